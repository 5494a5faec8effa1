/*
 * Lists the callbacks through which the message handlers report to the app. They cover message and
 * notification events, raw string, boolean and intent payloads, and the results of register,
 * unregister, push switch, tag and alias requests. A final hook receives the notification builder.
 * PushMessageReceiver implements every method, only logging by default.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/** What the app is told by the message handlers. */
public interface HandlerCallback {
    /**
     * Message events carry an MzPushMessage, the app-facing view that MzPushMessage.fromMessageV3
     * derives from a MessageV3.
     */
    void onPushMessage(Context context, MzPushMessage message);

    void onNotificationArrived(Context context, MzPushMessage message);

    void onNotificationClicked(Context context, MzPushMessage message);

    void onPassThroughMessage(Context context, MzPushMessage message);

    void onAdvertisement(Context context, MzPushMessage message);

    void onThroughMessage(Context context, String message);

    void onThroughMessageWithExtras(Context context, String message, String extras);

    void onIntentMessage(Context context, Intent intent);

    void onStringMessage(Context context, String message);

    void onBooleanMessage(Context context, boolean value);

    /**
     * Each kind of status arrives as its own platform message object.
     */
    void onRegisterStatus(Context context, RegisterStatus status);

    void onUnRegisterStatus(Context context, UnRegisterStatus status);

    void onPushStatus(Context context, PushSwitchStatus status);

    void onSubTagsStatus(Context context, SubTagsStatus status);

    void onSubAliasStatus(Context context, SubAliasStatus status);

    void onUpdateNotificationBuilder(PushNotificationBuilder builder);
}
