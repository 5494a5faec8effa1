/*
 * Obtains a push id for the target package, reusing the stored one while it is still valid. A
 * stored id is valid when it starts with the device id and its stored expiry time in epoch seconds
 * has not passed, either as stored or after PushIdConverter conversion. Otherwise the stored id is
 * cleared and a new one is requested through PushRequests. The new id and its absolute expiry are
 * saved back through PackageUtils. While the device id is empty, register schedules up to three
 * retries on a separate executor; each retry posts message 0 to a main-looper handler that calls
 * execute again. handleStatus delivers the resulting RegisterStatus to the target package, or to
 * the own package if none is set.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.util.executor.ExecutorFactory;
import com.meizu.cloud.pushsdk.logging.DeviceIds;
import com.meizu.cloud.pushsdk.network.response.ApiResponse;
import com.meizu.cloud.pushsdk.network.error.ErrorDetail;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.PushIdConverter;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterTask extends BasePushTask {
    /**
     * Runs on the main looper, so retried executions triggered from the retry executor's thread
     * run on the main thread.
     */
    private Handler handler;
    private ScheduledExecutorService retryExecutor;
    /**
     * Counts consecutive retries caused by an empty device id. It is reset to 0 once a request is
     * actually sent.
     */
    private int retryCount = 0;

    public RegisterTask(Context context, String appId, String appKey, PushRequests requests, ScheduledExecutorService executor) {
        super(context, appId, appKey, requests, executor);
        this.retryExecutor = ExecutorFactory.getExecutor();
        this.handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 0) {
                    execute();
                }
            }
        };
    }

    public RegisterTask(Context context, PushRequests requests, ScheduledExecutorService executor) {
        this(context, null, null, requests, executor);
    }

    public RegisterTask(Context context, PushRequests requests, ScheduledExecutorService executor,  boolean enabled) {
        this(context, requests, executor);
        this.checkEnabled = enabled;
    }

    @Override
    protected BasicPushStatus buildFallbackStatus() {
        return createNullStatus();
    }

    @Override
    protected int getType() {
        return 2;
    }

    protected RegisterStatus buildMissingParamsStatus() {
        RegisterStatus stats = new RegisterStatus();
        stats.setCode(StringDecoder.decode("").intern());
        // appId is checked first; when both values are present, the status carries only the code
        // and no message.
        if(TextUtils.isEmpty(appId)) {
            stats.setMessage(StringDecoder.decode("").intern());
        } else if(TextUtils.isEmpty(appKey)) {
            stats.setMessage(StringDecoder.decode("").intern());
        }
        return stats;
    }

    protected RegisterStatus createNullStatus() {
        return null;
    }

    @Override
    protected BasicPushStatus createFailureStatus() {
        return buildMissingParamsStatus();
    }

    @Override
    public Intent buildIntent() {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode("").intern(), appId);
        intent.putExtra(StringDecoder.decode("").intern(), appKey);
        intent.putExtra(StringDecoder.decode("").intern(),
                context.getPackageName());
        intent.putExtra(StringDecoder.decode("").intern(), getType());
        return intent;
    }

    private boolean isExpired(String imei, String pushId, int expireTime) {
        // An empty device id or push id counts as expired, as does an id that does not begin with
        // the device id.
        if(!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(pushId)) {
            if(!pushId.startsWith(imei)) {
                return true;
            } else {
                // expireTime is absolute epoch seconds; with expireTime 1000 the id stays valid up
                // to second 1000 and expires from 1001.
                return System.currentTimeMillis() / 1000 > (long) expireTime;
            }
        } else {
            return true;
        }
    }

    /**
     * check package pushId is expired or not
     */
    protected boolean checkPushId(String pushId, int expireTime) {
        String imei = DeviceIds.getDeviceId(context);
        boolean expired = isExpired(imei, pushId, expireTime);
        if(expired) {
            // The converted id is used only for this second check. register still reports and
            // keeps the original stored value.
            pushId = PushIdConverter.convert(pushId);
            expired = isExpired(imei, pushId, expireTime);
        }
        return expired;
    }

    public RegisterStatus register() {
        RegisterStatus stats = new RegisterStatus();
        String oldPushId = PackageUtils.getPushId(context, targetPackage);
        int expireTime = PackageUtils.getExpireTime(context, targetPackage);
        // A valid stored id is returned with its remaining lifetime. For example, an expiry of
        // 5000 read at second 4400 reports 600.
        if(!checkPushId(oldPushId, expireTime)) {
            stats.setCode(StringDecoder.decode("").intern());
            stats.setMessage(StringDecoder.decode("").intern());
            stats.setPushId(oldPushId);
            // remaining validity in seconds
            stats.setExpireTime((int) (expireTime - System.currentTimeMillis() / 1000));
            return stats;
        }
        // The stale id is cleared before any retry or request, so a failed attempt leaves no
        // outdated id stored.
        PackageUtils.setPushId(context, "", targetPackage);
        String imei = DeviceIds.getDeviceId(context);
        // device id not ready: re-register after retryCount * 10 seconds
        if(TextUtils.isEmpty(imei) && retryCount < 3) {
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + retryCount * 10 + StringDecoder.decode("").intern());
            // Successive attempts wait 0, 10 and 20 seconds. On the fourth attempt retryCount is
            // 3, so the request goes ahead even with an empty device id.
            scheduleRetry(retryCount * 10);
            retryCount++;
            stats.setCode(StringDecoder.decode("").intern());
            stats.setMessage(StringDecoder.decode("").intern());
            return stats;
        } else {
            retryCount = 0;
            ApiResponse result = this.pushRequests.register(appId, appKey, imei);
            if(result.isSuccess()) {
                // The response body string is parsed into the status. Nothing is stored when it
                // has no push id.
                stats = new RegisterStatus((String) result.getResult());
                DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + stats);
                if(!TextUtils.isEmpty(stats.getPushId())) {
                    PackageUtils.setPushId(context, stats.getPushId(), targetPackage);
                    // The server's relative expire time is stored as an absolute time. For
                    // example, now 4000 plus 3600 gives 7600, which isExpired later compares
                    // against.
                    PackageUtils.setExpireTime(context, (int) ((System.currentTimeMillis() / 1000) + stats.getExpireTime()), targetPackage);
                }
            } else {
                ErrorDetail error = result.getError();
                if(error.getErrorBody() != null) {
                    DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + error.getErrorCode() + StringDecoder.decode("").intern() + error.getErrorBody());
                }
                // On failure the numeric error code becomes the status code as a string, such as
                // 500 becoming "500".
                stats.setCode(error.getErrorCode() + "");
                stats.setMessage(error.getErrorMessage());
                DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + stats);
            }
            return stats;
        }
    }

    @Override
    public BasicPushStatus queryStatus() {
        return register();
    }

    @Override
    public void handleStatus(BasicPushStatus status) {
        sendRegisterStatus((RegisterStatus) status);
    }

    public void sendRegisterStatus(RegisterStatus status) {
        // An empty target package falls back to this app's own package name.
        PlatformMessageSender.sendRegisterStatus(context, !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName(), status);
    }

    @Override
    public boolean isPrepared() {
        DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + MzSystemUtils.isBrandMeizu(this.context));
        // Only appId and appKey decide readiness; the brand check above is only logged.
        return !TextUtils.isEmpty(this.appId) && !TextUtils.isEmpty(this.appKey);
    }

    protected void scheduleRetry(long delaySeconds) {
        // The device id is read again before the handler message 0 triggers execute on the main
        // looper.
        retryExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                DeviceIds.getDeviceId(context);
                handler.sendEmptyMessage(0);
            }
        }, delaySeconds, TimeUnit.SECONDS);
    }
}
