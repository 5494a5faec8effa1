/*
 * Handles advertisement push intents: matchesIntent accepts one action and push-method pair,
 * parseIntent reads a parcelable MessageV3, and showNotification passes it to handleMessage. That
 * method records the ad package, notifies the callback when title and content are set, reports the
 * advertisement, then calls the inherited showAdvertisement with callerContext.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.intent.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.util.MessageStatsReporter;
import com.meizu.cloud.pushsdk.util.PackageUtils;

public class AdvertisementHandler extends BaseMessageHandler {


    /**
     * Constructor context, used for the package-time, stats and showAdvertisement calls.
     */
    private Context callerContext;
    public AdvertisementHandler(Context context, HandlerCallback callback) {
        super(context, callback);
        this.callerContext = context;
    }

    private void recordAdvertisement(MessageV3 message) {
        // Skipped unless an advertisement option has a non-empty ad package; the time saved is the
        // current wall-clock millis, while the report sends the option's separate install-package
        // field.
        if (message.getAdvertisementOption() != null &&
                !TextUtils.isEmpty(message.getAdvertisementOption().getAdPackage()))   {
            PackageUtils.savePackageTime(callerContext
                    ,message.getAdvertisementOption().getAdPackage(),System.currentTimeMillis());
            MessageStatsReporter.reportAdInstallPackage(callerContext,
                    message.getAdvertisementOption().getAdInstallPackage(),
                    message.getDeviceId(),
                    message.getTaskId(),
                    message.getSeqId(),
                    message.getPushTimestamp());
        }
    }
    @Override
    public int getMessageType() {
        // Fixed type code, distinct from the 64 and 131072 returned by the click and pass-through
        // handlers.
        return 1048576;
    }
    protected void handleMessage(MessageV3 message, NotificationListener callback){
        if(message == null){
            return;
        }
        recordAdvertisement(message);
        // An empty title or content only skips the callback; reporting and showAdvertisement still
        // run.
        if(!TextUtils.isEmpty(message.getTitle()) && !TextUtils.isEmpty(message.getContent())){
            if(this.getCallback() != null){
                getCallback().onAdvertisement(this.getContext(), MzPushMessage.fromMessageV3(message));
            }
        }
        recordMessage(message);
        showAdvertisement(callerContext, message);
    }

    @Override
    protected void showNotification(Object o, NotificationListener callback) {
        handleMessage((MessageV3)o,callback);
    }
    @Override
    public boolean matchesIntent(Intent intent) {
        // Both the intent action and its push method must equal fixed strings; anything else
        // returns false.
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String cmd = getPushMethod(intent);
            return StringDecoder._se_v1("").intern().equals(cmd);
        }
        return false;
    }

    protected void recordMessage(Object o) {
        reportMessage((MessageV3)o);
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseMessage(intent);
    }

    protected void reportMessage(MessageV3 message) {
        MessageStatsReporter.reportAdvertisement(getContext(),
                message.getUploadDataPackageName(),
                message.getDeviceId(),
                message.getTaskId(),
                message.getSeqId(),
                message.getPushTimestamp());
    }


    protected MessageV3 parseMessage(Intent intent){
        // Null when the extra is absent, which handleMessage then drops before any recording.
        return intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }
}
