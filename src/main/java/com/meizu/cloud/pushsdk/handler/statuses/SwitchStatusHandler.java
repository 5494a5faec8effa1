/*
 * Handles push switch results. matchesIntent filters by action and push method. parseStatus builds
 * a PushSwitchStatus, and for a matching result code it logs the status and stores its
 * notification-message and through-message switches. showNotification then passes the status to
 * onPushStatus. The switches are stored for the package named in the intent, not for this app's
 * own package.
 */
package com.meizu.cloud.pushsdk.handler.statuses;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.intent.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.PackageUtils;

/**
 *  {@link PushSwitchStatus} 处理器
 */
public class SwitchStatusHandler extends BaseMessageHandler {

    public SwitchStatusHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType() {
        // Fixed type code, distinct from the codes of the other handlers in this package.
        return 256;
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String pushMethod = this.getPushMethod(intent);
            if (StringDecoder._se_v1("").intern().equals(pushMethod)) {
                return true;
            }
        }

        return false;
    }

    protected PushSwitchStatus parseStatus(Intent intent) {
        String payload = intent.getStringExtra(StringDecoder._se_v1("").intern());
        PushSwitchStatus status;
        // The non-empty string payload is used first, and the serialized extra otherwise. The code
        // is read next, so one of them must exist.
        if (!TextUtils.isEmpty(payload)) {
            status = StatusParser.parsePushSwitchStatus(payload);
        } else {
            status = (PushSwitchStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }
        String code = status.getCode();
        if (StringDecoder._se_v1("").intern().equals(code)) {
            // The package name comes from the intent, so the stored switches can belong to a
            // package other than the context's own.
            String packageName = this.getPackageNameFromIntent(intent);
            String message = StringDecoder._se_v1("").intern()
                    + packageName + StringDecoder._se_v1("").intern()
                    + status;
            DebugLogger.e(StringDecoder._se_v1("").intern(), message);
            // Both switches are written together from the same status, so they always reflect one
            // result for that package.
            PackageUtils.setNotificationMessageSwitch(this.getContext(), packageName, status.isSwitchNotificationMessage());
            PackageUtils.setThroughMessageSwitch(this.getContext(),  packageName, status.isSwitchThroughMessage());
        }
        return status;
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return this.parseStatus(intent);
    }

    @Override
    protected void showNotification(Object object, NotificationListener listener) {
        this.notifyStatus((PushSwitchStatus)object, listener);
    }

    protected void notifyStatus(PushSwitchStatus status, NotificationListener listener) {
        // Delivery happens only with both a callback and a non-null status.
        if (this.getCallback() != null) {
            if (status != null) {
                this.getCallback().onPushStatus(this.getContext(), status);
            }
        }
    }

}
