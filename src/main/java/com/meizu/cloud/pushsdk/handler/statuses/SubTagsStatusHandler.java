/*
 * Handles tag subscription results. Intents chosen by their action and push method are turned into
 * a SubTagsStatus and passed to the callback's onSubTagsStatus. Unlike the alias and switch
 * handlers, this one persists nothing. Parsing only chooses between a string payload and a
 * serialized extra.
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
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

/**
 *  {@link SubTagsStatus} 处理器
 */
public class SubTagsStatusHandler extends BaseMessageHandler {

    public SubTagsStatusHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType() {
        // Fixed type code, distinct from the codes of the other handlers in this package.
        return 2048;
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

    protected SubTagsStatus parseSubTagsStatus(Intent intent) {
        String payload = intent.getStringExtra(StringDecoder._se_v1("").intern());
        SubTagsStatus status;
        // If the payload is empty and the serialized extra is absent, this returns null. Since no
        // field of the status is read here, notifyStatus then simply delivers nothing.
        if (!TextUtils.isEmpty(payload)) {
            status = StatusParser.parseSubTagsStatus(payload);
        } else {
            status = (SubTagsStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }
        return status;
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return this.parseSubTagsStatus(intent);
    }

    @Override
    protected void showNotification(Object object, NotificationListener listener) {
        this.notifyStatus((SubTagsStatus)object, listener);
    }

    protected void notifyStatus(SubTagsStatus status, NotificationListener listener) {
        // Both the callback and the status must be non-null for the status to be delivered.
        if (this.getCallback() != null) {
            if (status != null) {
                this.getCallback().onSubTagsStatus(this.getContext(), status);
            }
        }

    }
}
