/*
 * Downloads an image, re-encodes it as a PNG file under the configured cache directory and writes
 * the file path into one of two fields of the bean, which must be a PushTaskConfig, chosen by the
 * target type. The callback gets onSuccess with the bean after the file was written. It gets
 * onFailure when the bytes don't decode to a bitmap or when any step throws, since exceptions in
 * onSuccess are routed to onError.
 */
package com.igexin.push.core.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.PushTaskConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.network.PushRequest;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Image download request. On success it decodes the bitmap, saves it as a PNG in the
 * cache directory and stores the file path in the bean field selected by the target type.
 */
public final class ImageDownloadTask extends PushRequest {
    /**
     * Returned by getActionId to identify this request type.
     */
    public static final int ACTION_ID = 65557;
    public static final int TARGET_W_TYPE = 2;
    public static final int TARGET_X_TYPE = 8;
    private static final String emptyValue = "";
    private BaseActionBean bean;
    private String ownerTag;
    private int targetType;
    private DownloadCallback callback;
    private String fileName;
    /**
     * @param targetType {@link #TARGET_W_TYPE} or {@link #TARGET_X_TYPE}; selects the
     *                   bean field that receives the saved image path
     */
    public ImageDownloadTask(String url, String fileName, String ownerTag,
                             BaseActionBean bean, int targetType, DownloadCallback callback) {
        super(url);
        this.bean = bean;
        this.ownerTag = ownerTag;
        this.targetType = targetType;
        this.callback = callback;
        this.fileName = fileName;
        this.retryable = false;
    }


    /**
     * Stores path in the field chosen by targetType; any other type leaves the bean unchanged.
     */
    private void setImagePath(String path) {
        switch (targetType) {
            case TARGET_W_TYPE:
                ((PushTaskConfig) bean).locale = path;
                break;
            case TARGET_X_TYPE:
                ((PushTaskConfig) bean).extraParams = path;
                break;
            default:
                break;
        }
    }

    /**
     * Creates the cache directory with any missing parents when absent; a failed mkdirs is not
     * reported.
     */
    private static void ensureCacheDir() {
        File dir = new File(PushConfig.cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    @Override
    public final void onError(Exception e) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    public final void onSuccess(byte[] data) {
        boolean success = false;
        try {
            // Two decoded substrings are removed from the file name before it becomes part of the
            // output path.
            fileName = fileName.replace(StringDecoder.decode(emptyValue).intern(), emptyValue);
            fileName = fileName.replace(StringDecoder.decode(emptyValue).intern(), emptyValue);

            File cacheDir = new File(PushConfig.cacheDir);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Cache dir, cleaned name and a decoded suffix are joined with no separator, so the
            // cache dir value must already end in a path separator for the file to land inside it.
            String outPath = PushConfig.cacheDir + fileName + StringDecoder.decode(emptyValue).intern();
            // The file is opened before the bytes are decoded, so an undecodable image still
            // leaves an empty file behind.
            FileOutputStream out = new FileOutputStream(outPath);

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                // The quality of 100 is ignored for PNG, which is lossless; recycle frees the
                // pixel memory once the file is written.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                bitmap.recycle();
                // Same choice as setImagePath: type 2 fills locale, type 8 fills extraParams, and
                // any other type saves the file and updates no field yet still counts as success.
                switch (targetType) {
                    case TARGET_W_TYPE:
                        ((PushTaskConfig) bean).locale = outPath;
                        break;
                    case TARGET_X_TYPE:
                        ((PushTaskConfig) bean).extraParams = outPath;
                        break;
                    default:
                        break;
                }

                success = true;
            } else {
                out.close();
                success = false;
            }
            // A null callback is allowed; the file and the bean field are still written.
            if (callback != null) {
                if (success) {
                    callback.onSuccess(bean);
                } else {
                    new Exception(StringDecoder.decode(emptyValue).intern());
                    callback.onFailure();
                }
            }
        } catch (Exception e) {
            // A failed open, a null data array or a bean that is not a PushTaskConfig ends here
            // and reaches the callback through onError.
            onError(e);
        }
    }

    @Override
    public final int getActionId() {
        return ACTION_ID;
    }
}
