/*
 * Receives the push service's broadcasts and routes each one through a new MessageDispatcher,
 * passing itself as the HandlerCallback that the handlers report to. Every callback here only
 * writes an info line through DebugLogger, so a subclass changes behaviour by overriding the
 * callbacks it cares about. NotificationService reuses the same defaults by creating an instance
 * of this class.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageDispatcher;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * The app's receiver for the push service's intents: hands each to the message dispatcher with itself as the
 * handlers' callback. The callbacks log what arrives; an app overrides those it needs.
 */
public class PushMessageReceiver extends BroadcastReceiver implements HandlerCallback {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A fresh dispatcher with its full handler list is built for each broadcast. The result of
        // dispatch is not used, so an intent that no handler takes is dropped silently.
        new MessageDispatcher(context, this).dispatch(intent);
    }

    public void onPushMessage(Context context, MzPushMessage message) {
        // Expects a non-null message, since its task id is read for the log line.
        DebugLogger.i(TAG, "push message " + message.getTaskId());
    }

    public void onNotificationArrived(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, "notification arrived " + message.getTaskId());
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, "notification clicked " + message.getTaskId());
    }

    public void onPassThroughMessage(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, "pass-through message " + message.getTaskId());
    }

    public void onAdvertisement(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, "advertisement " + message.getTaskId());
    }

    /**
     * Gets the pass-through payload as a plain string; the variant below adds an extras string
     * beside it.
     */
    public void onThroughMessage(Context context, String message) {
        DebugLogger.i(TAG, "through message " + message);
    }

    public void onThroughMessageWithExtras(Context context, String message, String extras) {
        DebugLogger.i(TAG, "through message " + message + " " + extras);
    }

    /**
     * Logs the whole intent through its toString.
     */
    public void onIntentMessage(Context context, Intent intent) {
        DebugLogger.i(TAG, "intent message " + intent);
    }

    public void onStringMessage(Context context, String message) {
        DebugLogger.i(TAG, "string message " + message);
    }

    public void onBooleanMessage(Context context, boolean value) {
        DebugLogger.i(TAG, "boolean message " + value);
    }

    /**
     * Status objects are logged through their toString.
     */
    public void onRegisterStatus(Context context, RegisterStatus status) {
        DebugLogger.i(TAG, "register status " + status);
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
        DebugLogger.i(TAG, "unregister status " + status);
    }

    public void onPushStatus(Context context, PushSwitchStatus status) {
        DebugLogger.i(TAG, "push status " + status);
    }

    public void onSubTagsStatus(Context context, SubTagsStatus status) {
        DebugLogger.i(TAG, "sub tags status " + status);
    }

    public void onSubAliasStatus(Context context, SubAliasStatus status) {
        DebugLogger.i(TAG, "sub alias status " + status);
    }

    /**
     * Left empty, so by default the builder stays as it is.
     */
    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
    }
}
