/*
 * Handles alias subscription results. An intent that matches the expected action and push method
 * is parsed into a SubAliasStatus. When the result code equals a fixed value, the alias is saved
 * for this app, and the status is then passed to the callback's onSubAliasStatus. The alias is
 * persisted through PackageUtils under the app's own package name.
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
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.PackageUtils;

/**
 *  {@link SubAliasStatus} 处理器
 */
public class SubAliasStatusHandler extends BaseMessageHandler {

    public SubAliasStatusHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType() {
        // Fixed type code, distinct from the codes of the other handlers in this package.
        return 4096;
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

    protected SubAliasStatus parseSubAliasStatus(Intent intent) {
        String payload = intent.getStringExtra(StringDecoder._se_v1("").intern());
        SubAliasStatus status;
        // The string payload is used when it is non-empty, and the serialized extra is the
        // fallback. One of them must be present, because the status is read right after.
        if (!TextUtils.isEmpty(payload)) {
            status = StatusParser.parseSubAliasStatus(payload);
        } else {
            status = (SubAliasStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }
        String code = status.getCode();
        // Only a matching code stores the alias; any other code returns the status without
        // touching saved data. The constant is on the left, so a null code just fails the test.
        if (StringDecoder._se_v1("").intern().equals(code)) {
            this.saveAlias(status.getAlias());
        }
        return status;
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return this.parseSubAliasStatus(intent);
    }

    @Override
    protected void showNotification(Object object, NotificationListener listener) {
        this.notifyStatus((SubAliasStatus)object, listener);
    }

    protected void notifyStatus(SubAliasStatus status, NotificationListener listener) {
        // Delivery is skipped when there is no callback or no status.
        if (this.getCallback() != null) {
            if (status != null) {
                this.getCallback().onSubAliasStatus(this.getContext(), status);
            }
        }
    }

    private void saveAlias(String alias) {
        PackageUtils.saveAlias(this.getContext(), this.getContext().getPackageName(), alias);
    }

}
