/*
 * Fetches a notification's two images off the main thread, then posts the notification on the main
 * thread and reports the result to the callback. The icon and the picture load one after the other
 * on the background executor. An image that is not allowed, missing or fails is left null, and the
 * notification is still shown without it. Only the posting step decides between onLoaded and
 * onFailed.
 */
package com.vivo.push.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.push.PushExecutor;
import com.vivo.push.action.NotificationTask;
import com.vivo.push.model.InsideNotificationItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Loads the icon and picture of a notification over HTTP (when allowed), then posts it and tells the callback. */
public final class ImageLoadTask {
    private final Context context;
    private final InsideNotificationItem item;
    private final long sequence;
    /**
     * Read only by load; when false, no connection is opened and both images are null.
     */
    private final boolean allowNet;
    private final NotificationTask.NotificationCallback callback;

    public ImageLoadTask(Context context, InsideNotificationItem item, long sequence, boolean allowNet,
                         NotificationTask.NotificationCallback callback) {
        this.context = context;
        this.item = item;
        this.sequence = sequence;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    /** urls[0] = icon, urls[1] = picture; either may be null. */
    public void execute(final String[] urls) {
        PushExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                // A shorter array leaves the missing image null, e.g. a one-element array loads
                // only the icon.
                final Bitmap icon = load(urls.length > 0 ? urls[0] : null);
                final Bitmap picture = load(urls.length > 1 ? urls[1] : null);
                // Posting and the callback run on the main looper, after both loads have finished.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NotifyAdapterUtil.showNotification(context, item, icon, picture);
                            if (callback != null) callback.onLoaded();
                        } catch (Exception e) {
                            PushLogger.error("ImageLoadTask", e);
                            // Reached only when posting throws; load errors never get here because
                            // load has already turned them into null.
                            if (callback != null) callback.onFailed();
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        if (!allowNet || TextUtils.isEmpty(url)) return null;
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and for reading, which bounds how long a stalled
            // server holds the background thread.
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            // Any status but 200, e.g. 404 or 500, gives no image.
            if (c.getResponseCode() != 200) return null;
            InputStream in = c.getInputStream();
            try {
                // decodeStream returns null when the bytes are not an image, which is treated like
                // a failed load.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            PushLogger.error("ImageLoadTask", "load failed " + url + " for " + sequence + ": " + e);
            return null;
        } finally {
            // Runs on every path, including the early return for a status that is not 200.
            if (c != null) c.disconnect();
        }
    }
}
