/*
 * Loads the push SDK through a GtPushInterface on a dedicated background thread and reports
 * success to a callback; it also finds a manifest service whose class inherits from a given class.
 * The constructor starts the thread, sendMessage packs five strings into a Bundle and posts it,
 * and the handler passes that Bundle to loadSdk. pushInterface must be set before the message is
 * handled; if it is still null, the resulting exception is caught and reported as a failed load.
 */
package com.getui.gtc.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.GtPushInterface;
import com.getui.gtc.util.log.GtcLog;

public final class PushServiceLoader {
    /**
     * Filled on the first findServiceInfo call and then reused for every later call, whatever
     * context is passed.
     */
    private static PackageInfo cachedPackageInfo = null;
    /**
     * Bound to the loader thread, so messages sent to it are handled there and not on the sender's
     * thread.
     */
    public Handler handler;
    /**
     * Assigned from outside, since the shown code only reads it.
     */
    public GtPushInterface pushInterface;

    class LoadHandler extends Handler {
        final HandlerThread handlerThread;
        /**
         * May be null, and each use of it is guarded.
         */
        final SdkLoadCallback callback;

        LoadHandler(Looper looper, HandlerThread handlerThread, SdkLoadCallback callback) {
            super(looper);
            this.handlerThread = handlerThread;
            this.callback = callback;
        }

        @Override  // android.os.Handler
        public final void handleMessage(Message message) {
            try {
                // A negative what reports a failed load without touching the SDK.
                if (message.what < 0) {
                    if (callback != null) {
                        callback.onLoaded(false);
                        return;
                    }
                    return;
                }
                // loadSdk runs on the loader thread with the Bundle of five strings built by
                // sendMessage.
                boolean loaded = pushInterface.loadSdk(message.getData());
                if (callback != null) {
                    callback.onLoaded(loaded);
                }
            } catch (Exception e) {
                GtcLog.logException(e);
                if (callback != null) {
                    callback.onLoaded(false);
                }
            }
            // Quitting stops the looper, so only the first loading message is handled and any
            // later ones are dropped. The negative-what branch returns before this line and leaves
            // the thread running.
            handlerThread.quit();
        }
    }

    public PushServiceLoader(SdkLoadCallback callback) {
        HandlerThread handlerThread = new HandlerThread(StringDecoder._se_v1("").intern());
        handlerThread.start();
        // The handler uses the new thread's looper, and getLooper waits until the started thread
        // has prepared it.
        handler = new LoadHandler(handlerThread.getLooper(), handlerThread, callback);
    }

    /**
     * Finds a service declared in the manifest whose class extends the given class
     * within five levels of inheritance.
     */
    public static Pair<ServiceInfo, Class> findServiceInfo(Context context, Class baseClass) {
        try {
            if (cachedPackageInfo == null) {
                cachedPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            }
            ServiceInfo[] services = cachedPackageInfo.services;
            if (services != null) {
                if (services.length > 0) {
                    for (ServiceInfo serviceInfo : services) {
                        try {
                            // A class that cannot be loaded, or any other error for one service,
                            // is skipped silently and the search moves on.
                            Class serviceClass = Class.forName(serviceInfo.name);
                            // The base class itself never matches; only subclasses count.
                            if (serviceClass != baseClass) {
                                int levelsLeft = 5;
                                Class current = serviceClass;
                                boolean isSubclass = false;
                                // With levelsLeft starting at 5, the loop compares the service
                                // class, then its direct superclass and up to three more
                                // ancestors. A baseClass five or more levels up is therefore not
                                // found, and a null baseClass never matches.
                                while (current != null && baseClass != null && levelsLeft > 0) {
                                    if (current == baseClass) {
                                        isSubclass = true;
                                        break;
                                    }
                                    if (current.getSuperclass() == null) {
                                        break;
                                    }
                                    current = current.getSuperclass();
                                    levelsLeft--;
                                }
                                if (isSubclass) {
                                    // The first match in manifest order wins.
                                    return Pair.create(serviceInfo, serviceClass);
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        } catch (Throwable e) {
            GtcLog.Instance.get().logger.e(StringDecoder._se_v1("").intern(), e);
        }
        // Both fields are null when nothing matched or the package info could not be read.
        return Pair.create(null, null);
    }

    /**
     * The five strings are stored under fixed keys, and what is set to 0, the value that makes the
     * handler call loadSdk.
     */
    public final void sendMessage(String str, String str2, String str3, String str4, String str5) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder._se_v1("").intern(), str);
        bundle.putString(StringDecoder._se_v1("").intern(), str2);
        bundle.putString(StringDecoder._se_v1("").intern(), str3);
        bundle.putString(StringDecoder._se_v1("").intern(), str4);
        bundle.putString(StringDecoder._se_v1("").intern(), str5);
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = 0;
        message.setTarget(handler);
        message.sendToTarget();
    }
}
