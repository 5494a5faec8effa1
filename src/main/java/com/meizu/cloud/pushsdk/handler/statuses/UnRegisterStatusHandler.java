/*
 * Handles unregistration results. Intents matching the action and push method are parsed into an
 * UnRegisterStatus. A successful result clears this app's stored push id, and the status is then
 * handed to the callback's onUnRegisterStatus. It undoes the push id that RegisterStatusHandler
 * stores under the same package name.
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
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.util.PackageUtils;

/**
 *  {@link UnRegisterStatus} 处理器
 */
public class UnRegisterStatusHandler extends BaseMessageHandler {

    public UnRegisterStatusHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType() {
        // Fixed type code, distinct from the codes of the other handlers in this package.
        return 1024;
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

    protected UnRegisterStatus parseUnRegisterStatus(Intent intent) {
        String status = intent.getStringExtra(StringDecoder._se_v1("").intern());
        UnRegisterStatus unRegisterStatus;
        // A non-empty string is parsed; otherwise the serialized extra is cast. One of them must
        // be present, since isUnRegisterSuccess is called on the result.
        if (!TextUtils.isEmpty(status)) {
            unRegisterStatus = StatusParser.parseUnRegisterStatus(status);
        } else {
            unRegisterStatus = (UnRegisterStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }
        if (unRegisterStatus.isUnRegisterSuccess()) {
            String pkg = this.getContext().getPackageName();
            // Overwrites the push id with an empty string; RegisterStatusHandler only ever stores
            // a non-empty one. A failed result leaves the stored id unchanged.
            PackageUtils.setPushId(this.getContext(), "", pkg);
        }
        return unRegisterStatus;
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return this.parseUnRegisterStatus(intent);
    }

    @Override
    protected void showNotification(Object object, NotificationListener listener) {
        this.notifyStatus((UnRegisterStatus)object, listener);
    }

    protected void notifyStatus(UnRegisterStatus status, NotificationListener listener) {
        // Nothing reaches the callback when it is unset or the status is null.
        if (this.getCallback() != null) {
            if (status != null) {
                this.getCallback().onUnRegisterStatus(this.getContext(), status);
            }
        }
    }

}
