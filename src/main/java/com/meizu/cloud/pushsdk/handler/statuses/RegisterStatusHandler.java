/*
 * Handles registration result intents. matchesIntent accepts one action and push method.
 * parseRegisterStatus builds a RegisterStatus from a string payload or a serialized extra and
 * records the push id and an absolute expiry for this app, and showNotification forwards the
 * status to the callback. onPreHandle also queues a background token check: it reads and clears a
 * flag kept for the push service package, and it stores a fetched token only when none is saved.
 * All persisted values go through PackageUtils, keyed by either this app's package or the push
 * service package.
 */
package com.meizu.cloud.pushsdk.handler.statuses;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.intent.BaseMessageHandler;
import com.meizu.cloud.pushsdk.logging.executor.CachedExecutor;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtils;

/**
 *  {@link RegisterStatus} 处理器
 */
public class RegisterStatusHandler extends BaseMessageHandler {

    public RegisterStatusHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    /**
     * 检查标记后，本地未保存 token 时主动获取并保存
     */
    private void fetchTokenIfMissing() {
        String pushPkg = MzSystemUtils.getMzPushServicePackageName(getContext());
        if (!PackageUtils.needsTokenCheck(getContext(), pushPkg)) {
            return;
        }
        PackageUtils.setNeedsTokenCheck(getContext(), pushPkg, false);
        String token = PackageUtils.getToken(getContext(), pushPkg);
        if (!TextUtils.isEmpty(token)) {
            return;
        }
        String remoteToken = fetchRemoteToken();
        if (!TextUtils.isEmpty(remoteToken)) {
            PackageUtils.putToken(getContext(), pushPkg, remoteToken);
        }
    }


    @Override
    public int getMessageType() {
        // Fixed type code, distinct from the codes of the other handlers in this package.
        return 512;
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Returns true only when both the action and the push method match; a matching action with
        // another method falls through to false.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String pushMethod = this.getPushMethod(intent);
            if (StringDecoder._se_v1("").intern().equals(pushMethod)) {
                return true;
            }
        }
        return false;
    }

    protected RegisterStatus parseRegisterStatus(Intent intent) {
        String payload = intent.getStringExtra(StringDecoder._se_v1("").intern());
        RegisterStatus status;
        // A non-empty string payload takes precedence, and the serialized extra is the fallback.
        // Because the status is dereferenced right below, one of the two extras must be present.
        if (!TextUtils.isEmpty(payload)) {
            status = StatusParser.parseRegisterStatus(payload);
        } else {
            status = (RegisterStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }
        if (!TextUtils.isEmpty(status.getPushId())) {
            PackageUtils.setPushId(this.getContext(), status.getPushId(), this.getContext().getPackageName());
            // Stores an absolute expiry in seconds: current millis divided by 1000, plus the
            // relative expire time. For example, 5,000,000 ms and 3600 give 5000 + 3600 = 8600.
            // The sum is computed as a long and narrowed to int.
            PackageUtils.setExpireTime(this.getContext(),
                    (int) (System.currentTimeMillis() / 1000 + status.getExpireTime()),
                    this.getContext().getPackageName());

        }
        return status;
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return this.parseRegisterStatus(intent);
    }

    @Override
    protected void showNotification(Object object, NotificationListener listener) {
        this.notifyStatus((RegisterStatus) object, listener);
    }

    protected void notifyStatus(RegisterStatus status, NotificationListener listener) {
        if (this.getCallback() != null) {
            // Nothing is delivered when no callback is set or when parsing produced null.
            if (status != null) {
                this.getCallback().onRegisterStatus(this.getContext(), status);
            }
        }
    }

    @Override
    protected void onPreHandle(Object object) {
        this.scheduleRefresh((RegisterStatus) object);
    }

    /**
     * 在线程池中执行 {@link #fetchTokenIfMissing()}
     */
    protected void scheduleRefresh(RegisterStatus status) {
        CachedExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                fetchTokenIfMissing();
            }
        });
    }

}
