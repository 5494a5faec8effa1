/*
 * Turns a MessageV3 into an Android notification and posts it through the app's
 * NotificationShower, under a tag and id taken from the message's task id. show sets up the
 * channel (Android O and later), icon, text, alert defaults and click intent. It then calls
 * applyStyle before building, so subclasses can change the builder. The click is a broadcast that
 * carries the message back to the push receiver, or to another package chosen in
 * PushNotificationBuilder.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.decode.He269d5a8;
import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.PushServices;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationTarget;
import com.meizu.cloud.pushsdk.notification.resource.NotificationResourceIds;

/**
 * Builds and posts the notification of a message: title, text, alerts and a click that goes back to the push
 * receiver with the message. Style classes add their expanded look in {@link #applyStyle}.
 */
public abstract class BasePushNotification implements NotificationListener {
    /**
     * Channel id, also used as the channel name, for every notification posted here; all styles
     * share it.
     */
    public static final String CHANNEL_ID = "push";
    protected final Context context;
    protected final PushNotificationBuilder builder;

    protected BasePushNotification(Context context, PushNotificationBuilder builder) {
        this.context = context;
        this.builder = builder;
    }

    @Override
    public void show(MessageV3 message) {
        NotificationTarget target = NotificationTarget.from(message);
        // A null message, or one with an empty task id, has no target, so nothing is posted.
        if (target == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder nb;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every show. Creating a channel whose id already exists does not add a second
            // channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
            nb = new Notification.Builder(context, CHANNEL_ID);
        } else {
            nb = new Notification.Builder(context);
        }
        int icon = NotificationResourceIds.getNotificationSmallIconId(context);
        // Fallback order is the SDK's small icon resource, then the app icon, then a system chat
        // icon; a zero id means that source has none.
        if (icon == 0) {
            icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                    : android.R.drawable.stat_notify_chat;
        }
        nb.setSmallIcon(icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setAutoCancel(true)
                .setContentIntent(clickIntent(message, target.getNotifyId()));
        AdvanceSetting setting = message.getAdvanceSetting();
        if (setting != null) {
            // Builds the alert bitmask from the three flags. Sound and vibrate on with lights off
            // gives DEFAULT_SOUND | DEFAULT_VIBRATE. With no setting, the builder's defaults are
            // left unset.
            int defaults = 0;
            defaults |= setting.getNotifyType().isSound() ? Notification.DEFAULT_SOUND : 0;
            defaults |= setting.getNotifyType().isLights() ? Notification.DEFAULT_LIGHTS : 0;
            defaults |= setting.getNotifyType().isVibrate() ? Notification.DEFAULT_VIBRATE : 0;
            nb.setDefaults(defaults);
        }
        applyStyle(nb, message);
        // Posting with the same tag and id replaces the earlier notification, so a repeated task
        // id updates its notification instead of adding another.
        PushServices.getInstance(context).getNotificationShower().show(target.getNotifyKey(), target.getNotifyId(), nb.build());
    }

    /**
     * The request code is the notification id, so different tasks get separate PendingIntents.
     * FLAG_UPDATE_CURRENT makes a repeat for the same id replace the extras of the existing one.
     */
    private PendingIntent clickIntent(MessageV3 message, int requestCode) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        String clickPackage = builder.getClickPackageName();
        // An empty click package, or this app's own package, targets PushMessageReceiver
        // explicitly. Any other package receives the intent by package, and its receiver is
        // matched by the action.
        if (TextUtils.isEmpty(clickPackage) || context.getPackageName().equals(clickPackage)) {
            intent.setClass(context, PushMessageReceiver.class);
        } else {
            intent.setPackage(clickPackage);
        }
        intent.putExtra(StringDecoder._se_v1("").intern(), message);
        intent.putExtra(He269d5a8._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The style's expanded look. */
    protected void applyStyle(Notification.Builder nb, MessageV3 message) {
    }
}
