/*
 * Wraps another DownloadController so that download runs on a shared background thread, while its
 * progress and result callbacks are posted to the main looper. The executor is static and
 * single-threaded, so downloads from all proxy instances run one after another in submission
 * order. cancel goes straight to the delegate on the caller's thread, without being queued.
 */
package com.huawei.hms.availableupdate;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadedCallbackProxy implements DownloadController {
    /**
     * One thread is shared by every instance, so a second download waits until the first
     * delegate.download call returns.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();
    public final DownloadController delegate;

    public ThreadedCallbackProxy(DownloadController delegate) {
        // Rejects a null delegate at construction rather than at the first download.
        Checker.checkNonNull(delegate, StringDecoder._se_v1("").intern());
        this.delegate = delegate;
    }

    // Runs the download on a background thread and reports back on the main thread.
    @Override
    public void download(final DownloadListener cb, final DownloadParams param) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ThreadedCallbackProxy.this.delegate.download(ThreadedCallbackProxy.wrapCallback(cb), param);
            }
        });
    }

    @Override
    public void cancel() {
        this.delegate.cancel();
    }

    /**
     * Only forwards to wrapOnMainThread.
     */
    public static DownloadListener wrapCallback(DownloadListener cb) {
        return wrapOnMainThread(cb);
    }

    public static DownloadListener wrapOnMainThread(final DownloadListener cb) {
        return new DownloadListener() {
            @Override
            public void onProgress(final int state, final int rtot, final int total, final File file) {
                // A new Handler is made per event, but all of them post to the same main looper,
                // so events keep their posting order and a result posted after progress is
                // delivered after it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onProgress(state, rtot, total, file);
                    }
                });
            }

            @Override
            public void onResult(final int result, final DownloadParams param) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onResult(result, param);
                    }
                });
            }
        };
    }
}
