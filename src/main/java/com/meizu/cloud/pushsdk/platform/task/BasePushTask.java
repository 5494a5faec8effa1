/*
 * Runs one push request for a subclass along one of three paths and reports the resulting status
 * through handleStatus. executeTask first checks isPrepared, and if that fails it reports a
 * failure status. If a handling service resolves, the task reports any fallback status and sends
 * the subclass's intents to that service. Otherwise it takes a status from queryStatus and reports
 * it only for certain codes or a changed package. resolveServiceName stores the service package
 * that sendIntent and isPackageChanged later read, so resolution has to happen before either of
 * them.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushServiceStarter;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * T is the status type handed to handleStatus; subclasses supply preparation checks, intents and
 * statuses through the abstract methods.
 */
public abstract class BasePushTask<T extends BasicPushStatus> {

    protected final Context context;
    protected final PushRequests pushRequests;
    /**
     * When this is null, execute runs the task on the calling thread.
     */
    private ScheduledExecutorService executor;
    protected String appId;
    protected String appKey;
    protected String targetPackage;
    /**
     * Both flags default to true; isServiceAvailable needs both, and checkEnabled also gates
     * isPackageChanged.
     */
    protected boolean enabled = true;
    protected boolean checkEnabled = true;
    /**
     * Stays null until resolveServiceName finds a service; sendIntent targets it and
     * isPackageChanged compares it with the app's own package.
     */
    private String servicePackage = null;

    public BasePushTask(Context context, String appId, String appKey, PushRequests pushRequests,
        ScheduledExecutorService executorService) {
        this.executor = executorService;
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.pushRequests = pushRequests;
    }

    private boolean isCodeInRange(int code) {
        // Bounds are inclusive: 110000 and 200000 both match, while 109999 does not.
        return code >= 110000 && code <= 200000;
    }

    // Codes in these ranges, or zero, mark a finished request
    private boolean isErrorStatus(T result) {
        // Integer.valueOf throws NumberFormatException for a code that is not a decimal integer,
        // null included. Example: "404" falls between 200 and 600 and yields true, so executeTask
        // returns false; "110001" matches no range and yields false, so executeTask returns true.
        int code = Integer.valueOf(result.getCode());
        if (code > 200 && code < 600 || code > 1000 && code < 2000 || code == 0) {
            return true;
        }
        return false;
    }

    private boolean isPackageChanged() {
        // A null servicePackage, left when no service was resolved, also counts as changed.
        return checkEnabled && !context.getPackageName().equals(servicePackage);
    }

    // Finds the service handling the action, preferring one package over the first match
    protected String resolveServiceName(Context context, String action) {
        String serviceName = null;
        // An empty action skips the query, returns null and leaves servicePackage as it was.
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
            if (services != null) {
                for (ResolveInfo info : services) {
                    String packageName = info.serviceInfo.packageName;
                    if (StringDecoder._se_v1("").intern().equals(packageName)) {
                        servicePackage = info.serviceInfo.packageName;
                        serviceName = info.serviceInfo.name;
                        break;
                    }
                }
                // With no preferred match the first resolved service wins; an empty list returns
                // null and keeps servicePackage from any earlier call.
                if (TextUtils.isEmpty(serviceName) && services.size() > 0) {
                    servicePackage = services.get(0).serviceInfo.packageName;
                    serviceName = services.get(0).serviceInfo.name;
                }

            }
        }
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + servicePackage);
        return serviceName;
    }

    protected void sendIntent(Intent intent) {
        try {
            // Overwrites any package or action the builder set, so every intent goes to the
            // resolved service package under one fixed action.
            intent.setPackage(servicePackage);
            intent.setAction(StringDecoder._se_v1("").intern());
            // A failure to start is only logged, so executeTask still goes on to send the
            // remaining intents.
            context.startService(intent);
        } catch (Exception exp) {
            DebugLogger.e(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + exp.getMessage());
        }
    }

    protected abstract void handleStatus(T status);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected abstract boolean isPrepared();

    protected abstract T createFailureStatus();

    public void setAppId(String appId) {
        this.appId = appId;
    }

    protected abstract Intent buildIntent();

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    /**
     * By default there are no extra intents; a subclass may return several, each sent after the
     * main intent.
     */
    protected Intent[] buildExtraIntents() {
        return null;
    }

    protected abstract T queryStatus();

    protected abstract T buildFallbackStatus();

    protected abstract int getType();

    protected boolean isServiceAvailable() {
        // Short-circuits: when either flag is false no service is resolved and servicePackage is
        // not refreshed, which also means sendIntent would have no fresh package.
        return checkEnabled && enabled && !TextUtils.isEmpty(resolveServiceName(context,
                StringDecoder._se_v1("").intern()));
    }

    protected boolean shouldSkipRequest() {
        // Types 2 and 32 skip the fallback status in executeTask and allow its early return for
        // one code.
        return 2 == getType() || 32 == getType();
    }

    public boolean execute() {
        // With an executor the task runs later and true is returned at once, so the caller never
        // sees executeTask's result.
        if (null != executor) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    executeTask();
                }
            });
            return true;
        }
        return executeTask();
    }

    public boolean executeTask() {
        boolean result = true;
        String tag = StringDecoder._se_v1("").intern();
        BasicPushStatus status = null;
        if (this.isPrepared()) {
            if (this.isServiceAvailable()) {
                DebugLogger.i(tag, StringDecoder._se_v1("").intern());

                // The fallback status is requested only for types outside shouldSkipRequest; a
                // null result reports nothing.
                if (!shouldSkipRequest()) {
                    status = this.buildFallbackStatus();
                    if (status != null) {
                        DebugLogger.e(tag,
                                StringDecoder._se_v1("").intern() + status);
                        this.handleStatus((T) status);
                    }
                }

                Intent intent = this.buildIntent();
                if (intent != null) {
                    this.sendIntent(intent);
                }

                Intent[] extraIntents = this.buildExtraIntents();
                if (extraIntents != null) {
                    DebugLogger.e(tag,
                            StringDecoder._se_v1("").intern() + extraIntents.length);
                    for (Intent extraIntent : extraIntents) {
                        this.sendIntent(extraIntent);
                    }
                }
                PushServiceStarter.start(context);
            } else {
                // No service resolved, so the subclass produces the status itself.
                status = this.queryStatus();
                DebugLogger.i(tag,
                        StringDecoder._se_v1("").intern() + status);
                if (status != null) {
                    // For skip types, a status with this code ends the task with true before any
                    // report or code check.
                    if (this.shouldSkipRequest() && StringDecoder._se_v1("").intern()
                            .equals(status.getCode())) {
                        return true;
                    }

                    // A changed or unresolved service package reports the status whatever its
                    // code.
                    if (this.isPackageChanged()) {
                        DebugLogger.e(tag,
                                StringDecoder._se_v1("").intern());
                        this.handleStatus((T) status);
                    } else {
                        String code = status.getCode();
                        // An empty code is replaced by a default so Integer.valueOf below has text
                        // to parse; the next comparison still reads status.getCode(), not the
                        // substituted value.
                        if (TextUtils.isEmpty(code)) {
                            code = StringDecoder._se_v1("").intern();
                        }

                        if (StringDecoder._se_v1("").intern()
                                .equals(status.getCode())) {
                            this.handleStatus((T) status);
                        }

                        int codeValue = Integer.valueOf(code);
                        // Codes from 110000 to 200000 are reported with their message; other codes
                        // are reported only if they matched the test above.
                        if (isCodeInRange(codeValue)) {
                            DebugLogger.e(tag,
                                    StringDecoder._se_v1("").intern() + codeValue
                                            + StringDecoder._se_v1("").intern() + status.getMessage());
                            this.handleStatus((T) status);
                        }
                    }
                }
            }
        } else {
            DebugLogger.e(tag,
                    StringDecoder._se_v1("").intern());
            // Reached only when isPrepared fails; the failure status is always reported and then
            // decides the result below.
            status = this.createFailureStatus();
            this.handleStatus((T) status);
        }

        // A null status, as when the service path gets no fallback status, leaves the result true;
        // otherwise code "0" gives false and "110001" gives true.
        if (status != null) {
            DebugLogger.e(tag,
                    StringDecoder._se_v1("").intern() + status.getCode());
            boolean finished = this.isErrorStatus((T) status);
            result = !finished;
        }
        return result;
    }
}
