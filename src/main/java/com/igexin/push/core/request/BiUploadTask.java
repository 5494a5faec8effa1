/*
 * Sends an encoded byte body as a JSON request and reacts to the server's answer. Both
 * constructors build the request body at once through buildUploadPayload, which puts a mode, the
 * SDK version and the encoded body, turned into a string, into one JSON object. onSuccess accepts
 * the answer only when a given key holds an expected value. It then sets uploaded, clears the file
 * store in mode 10 and, when needsUpdate is set, updates a database row and schedules a settings
 * sync.
 */
package com.igexin.push.core.request;

import android.content.ContentValues;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.codec.ByteUtils;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.check.FileStore;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.dbstore.SettingsStore;
import com.igexin.push.core.dbstore.SettingsSyncTask;
import com.igexin.push.db.DbHelper;
import com.igexin.push.network.PushRequest;

import org.json.JSONObject;

/**
 * BI upload request. The encoded payload is wrapped in a JSON request body; a matching
 * response marks the upload as done.
 */
public final class BiUploadTask extends PushRequest {
    public static final String emptyValue = "";
    private boolean needsUpdate = false;
    private int mode;
    /**
     * Set to true only after a response passes both checks in onSuccess; nothing here resets it.
     */
    public boolean uploaded;

    /**
     * Fixes mode at 10 both in the field, which onSuccess reads, and in the payload itself.
     */
    public BiUploadTask(String url, byte[] body) {
        super(url);
        this.mode = 10;
        buildUploadPayload(body, 10);
    }

    private BiUploadTask(byte[] body, int mode) {
        super(SDKUrlConfig.getBiUploadServiceUrl());
        buildUploadPayload(body, mode);
    }

    private void buildUploadPayload(byte[] body, int mode) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(emptyValue).intern(), StringDecoder.decode(emptyValue).intern());
            json.put(StringDecoder.decode(emptyValue).intern(), String.valueOf(mode));
            json.put(StringDecoder.decode(emptyValue).intern(), PushConfig.sdkVersion);
            json.put(StringDecoder.decode(emptyValue).intern(), new String(ByteUtils.encode(body), StringDecoder.decode(emptyValue).intern()));

            // Reached only if every put and the string conversion succeed; any exception leaves
            // requestBody as the superclass left it.
            requestBody = json.toString().getBytes();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final int getActionId() {
        return 0;
    }

    @Override
    public final void onSuccess(byte[] data) {
        try {
            String resJson = new String(data);
            JSONObject json = new JSONObject(resJson);
            String key = StringDecoder.decode(emptyValue).intern();
            // A response without the key, or with another value below, returns without marking the
            // upload; a body that is not JSON throws and is rethrown unchanged.
            if (!json.has(key)) {
                return;
            }
            String value = json.getString(key);
            String expectedValue = StringDecoder.decode(emptyValue).intern();
            if (!expectedValue.equals(value)) {
                return;
            }

            uploaded = true;

            // In mode 10 the file store is cleared, and only after the server has confirmed the
            // upload.
            if (mode == 10) {
                FileStore.clearData();
            }

            if (needsUpdate) {
                ContentValues cv = new ContentValues();
                // The updated column is also the where column
                String[] whereColumns = new String[1];
                // The assignment inside put stores the decoded column name in whereColumns[0] at
                // the moment it is used, keeping the updated and matched column identical.
                cv.put(whereColumns[0] = StringDecoder.decode(emptyValue).intern(), StringDecoder.decode(emptyValue).intern());
                DbHelper dbHelper = PushCore.Holder.getInstance().dbHelper;
                String[] whereArgs = {StringDecoder.decode(emptyValue).intern()};
                dbHelper.update(StringDecoder.decode(emptyValue).intern(), cv, whereColumns, whereArgs);

                SettingsStore store = SettingsStore.getInstance();
                long currentTime = System.currentTimeMillis();
                // The time is stored before queueing, and a sync task is queued only when the
                // stored time differs from now, so two confirmations in the same millisecond queue
                // one task.
                if (PushConfig.lastSyncTime != currentTime) {
                    PushConfig.lastSyncTime = currentTime;
                    TaskExecutor.getInstance().execute(new SettingsSyncTask(store), false, true);
                }
            }
        } catch (Throwable th) {
            // Rethrows the original throwable unwrapped, so callers see the same type, whether
            // checked or not.
            throw sneakyThrow(th);
        }
    }

    /**
     * Rethrows any throwable, checked ones included, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
