/*
 * Handles notification-click intents: parseMessage builds a MessageV3 from a string extra, else a
 * parcelable extra, else a serialized MPushMessage under the same key. handleMessage first resets
 * the package's saved time and launches whatever the message's click type asks for, then calls
 * onNotificationClicked when title and content are set, reports the click and calls
 * showAdvertisement. shouldHandle defers to the inherited two-argument handleMessage check.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.intent.BaseMessageHandler;
import com.meizu.cloud.pushsdk.handler.rule.StatsEvent;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.util.MessageStatsReporter;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import java.util.Map;

public class NotificationClickHandler extends BaseMessageHandler {

    public NotificationClickHandler(Context context, HandlerCallback callback) {
        super(context, callback);
        this.callerContext = context;
    }

    /**
     * Constructor context, used only for showAdvertisement; the other calls use getContext().
     */
    private Context callerContext;


    private Intent buildClickIntent(Context context, MessageV3 message) {
        // Target package is the URI package name, or the upload-data package name when that is
        // empty.
        String packageName = message.getUriPackageName();
        if (TextUtils.isEmpty(packageName)) {
            packageName = message.getUploadDataPackageName();
        }
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + packageName);
        Intent intent;
        // Click type 0 opens the package's launcher intent; getLaunchIntentForPackage returns null
        // when the package has no launchable activity, so no extras are added and nothing is
        // started.
        if (message.getClickType() == 0) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null && message.getParamsMap() != null) {
                for (Map.Entry<String, String> e : message.getParamsMap().entrySet()) {
                    DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getKey() + StringDecoder._se_v1("").intern() + e.getValue());
                    // Entries with an empty key or value are skipped, e.g. params {a=1, b=""} add
                    // only the extra a.
                    if (!TextUtils.isEmpty(e.getKey()) && !TextUtils.isEmpty(e.getValue())) {
                        String value = e.getValue();
                        intent.putExtra(e.getKey(), value);
                    }
                }
            }
        } else if (1 == message.getClickType()) {
            // Click type 1 builds an explicit intent naming packageName and the message's activity
            // class, carrying the same filtered params.
            intent = new Intent();
            if (message.getParamsMap() != null) {
                for (Map.Entry<String, String> e : message.getParamsMap().entrySet()) {
                    DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getKey() + StringDecoder._se_v1("").intern() + e.getValue());
                    if (!TextUtils.isEmpty(e.getKey()) && !TextUtils.isEmpty(e.getValue())) {
                        String value = e.getValue();
                        intent.putExtra(e.getKey(), value);
                    }
                }
            }

            intent.setClassName(packageName, message.getActivity());
            DebugLogger.i(StringDecoder._se_v1("").intern(), intent.toUri(Intent.URI_INTENT_SCHEME));
        } else if (2 == message.getClickType()) {
            // Click type 2 opens the web URL under a fixed action, restricted to the URI package
            // when one is given.
            Uri uri = Uri.parse(message.getWebUrl());
            intent = new Intent(StringDecoder._se_v1("").intern(), uri);
            String url = message.getUriPackageName();
            if (!TextUtils.isEmpty(url)) {
                intent.setPackage(url);
                DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + url);
            }
        } else if (3 == message.getClickType()) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            // Type 3, like any unknown type, yields no intent, so launchClickIntent starts
            // nothing.
            intent = null;
        } else {
            //not match any type
            intent = null;
        }

        if (intent != null) {
            // Every built intent carries the task id taken from the StatsEvent entry for this
            // message's task id.
            String taskId = StatsEvent.getInstance().get(message.getTaskId()).getConfig().getTaskId();
            intent.putExtra(StringDecoder._se_v1("").intern(), taskId);
        }
        return intent;
    }

    private MessageV3 parseMessageString(String messageString) {
        return MessageParser.parse(messageString);
    }

    private void launchClickIntent(MessageV3 message) {

        // Stores 0 as the package time, whereas AdvertisementHandler stores the current millis.
        PackageUtils.savePackageTime(getContext(),message.getPackageName(),0);

        Intent intent = buildClickIntent(getContext(), message);
        if (intent != null) {
            // NEW_TASK is needed because getContext() may not be an Activity, and startActivity
            // from a non-Activity context throws without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                String errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
                DebugLogger.e(StringDecoder._se_v1("").intern(), errorMessage);

            }
        }
    }

    private MessageV3 parseMessageExtra(Intent intent) {
        String TAG = StringDecoder._se_v1("").intern();
        String EXCEPTION_MESSAGE = StringDecoder._se_v1("").intern();
        String EXTRA_KEY = StringDecoder._se_v1("").intern();
        MessageV3 messageV3 = null;
        try {
            // Returning here still runs the finally block, but its fallback is skipped because
            // messageV3 is already set.
            messageV3 = intent.getParcelableExtra(EXTRA_KEY);
            if (messageV3 != null) {
                return messageV3;
            }
        } catch (Exception e) {
            DebugLogger.e(TAG, StringDecoder._se_v1("").intern());
        } finally {
            // fall back to the serialized message when no parcelable one was found
            if (messageV3 == null) {
                DebugLogger.e(TAG, EXCEPTION_MESSAGE);
                // Reached when the parcelable read threw or gave null: the same key is read as a
                // serialized MPushMessage and converted using the intent's package name and device
                // id.
                MPushMessage mpushMessage = (MPushMessage) intent.getSerializableExtra(EXTRA_KEY);
                messageV3 = MessageV3.parse(getPackageNameFromIntent(intent), getDeviceId(intent),
                        mpushMessage.getTaskId(), mpushMessage);
            }
        }
        return messageV3;
    }

    @Override
    public int getMessageType() {
        return 64;
    }

    protected void handleMessage(MessageV3 message, NotificationListener callback) {
        if (message == null) {
            return;
        }
        launchClickIntent(message);
        // Callback only fires with a non-empty title and content; launching and reporting happen
        // regardless.
        if (!TextUtils.isEmpty(message.getTitle()) && !TextUtils.isEmpty(message.getContent())) {
            if (getCallback() != null) {
                this.getCallback().onNotificationClicked(this.getContext(), MzPushMessage.fromMessageV3(message));
            }
        }

        recordMessage(message);

        showAdvertisement(callerContext, message);
    }

    @Override
    protected void showNotification(Object o, NotificationListener callback) {
        handleMessage((MessageV3) o, callback);
    }
    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String cmd = getPushMethod(intent);
            if (StringDecoder._se_v1("").intern().equals(cmd)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean shouldHandle(Object o, String pushMethod) {
        // Calls the inherited handleMessage(MessageV3, String) overload, which returns a boolean,
        // not the void method above.
        return verifyMessage((MessageV3) o, pushMethod);
    }

    protected void recordMessage(Object o) {
        reportMessage((MessageV3) o);
    }

    protected boolean verifyMessage(MessageV3 message, String pushMethod) {
       return handleMessage(message, pushMethod);
    }

    @Override
    protected Object parseIntent(Intent intent) {
       return parseMessage(intent);
    }

    protected void reportMessage(MessageV3 message) {
        MessageStatsReporter.reportNotificationClicked(getContext(),
                message.getUploadDataPackageName(),
                TextUtils.isEmpty(message.getDeviceId())?getDeviceId(null):message.getDeviceId(),
                message.getTaskId(),
                message.getSeqId(),
                message.getPushTimestamp());
    }

    protected MessageV3 parseMessage(Intent intent){
        DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // A non-empty string extra wins; otherwise parseMessageExtra tries the parcelable and
        // serialized forms.
        String messageString = intent.getStringExtra(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(messageString)) {
            return parseMessageString(messageString);
        } else {
            return parseMessageExtra(intent);
        }
    }
}
