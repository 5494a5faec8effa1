/*
 * Turns a request to change or read a package's two push switches (notification messages and
 * pass-through messages) into a push-server call, and keeps a local copy of both switches through
 * PackageUtils. The mode given to isCodeInRange picks the action: 0 notification switch, 1
 * pass-through switch, 2 query both, 3 set both. setSwitchOn gives the wanted value, and both must
 * be set before queryStatus runs. applySwitch answers from local storage when that already matches
 * and no change is pending; otherwise it writes the local switch first and then calls
 * PushRequests. switchCache records, per target package and mode, whether a change still awaits
 * the server's answer, and handleStatus forwards the result through PlatformMessageSender.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.decode.He269d5a8;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.error.ErrorDetail;
import com.meizu.cloud.pushsdk.network.response.ApiResponse;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class PushSwitchCommand extends BasePushTask {

    /**
     * Required together with appId and appKey: while any of them is empty, isPrepared is false and
     * buildMissingParamsStatus names the first missing one.
     */
    private String pushId;
    /**
     * 0 notification switch, 1 pass-through switch, 2 query both, 3 set both; any other value
     * makes applySwitch send nothing and leaves the status with only pushId and the preset code.
     */
    private int mode = 0;
    /**
     * Keyed by targetPackage, a separator and mode; true means a change was sent but not yet
     * answered with the expected code, false means it was. A missing entry counts as pending, so
     * the first request for each key on this instance always reaches the server.
     */
    private final Map<String, Boolean> switchCache = new HashMap<String, Boolean>();
    /**
     * Wanted switch value. The mode 2 query ignores it, but buildEmptyStatus still writes it to
     * both local switches in that mode.
     */
    private boolean switchOn;

    public PushSwitchCommand(Context context, PushRequests request, ScheduledExecutorService executor) {
        this(context, null, null, null, request, executor);
    }

    /**
     * When checkEnabled is true and enabled is false at the end of requestSwitchStatus,
     * switch-change notices are broadcast after the request.
     */
    public PushSwitchCommand(Context context, PushRequests request, ScheduledExecutorService executor, boolean enabled) {
        this(context, request, executor);
        checkEnabled = enabled;
    }

    public PushSwitchCommand(Context context, String appId, String appKey, PushRequests request, ScheduledExecutorService executor) {
        super(context, appId, appKey, request, executor);
    }

    public PushSwitchCommand(Context context, String appId, String appKey, String pushId, PushRequests request, ScheduledExecutorService executor) {
        this(context, appId, appKey, request, executor);
        this.pushId = pushId;
    }

    @Override
    protected int getType() {
        return 16;
    }

    /**
     * Checks appId, then appKey, then pushId and sets the message for the first empty one only; if
     * all are set, only the code is filled.
     */
    protected PushSwitchStatus buildMissingParamsStatus() {
        PushSwitchStatus pushSwitchStatus = new PushSwitchStatus();
        pushSwitchStatus.setCode(He269d5a8._se_v1("").intern());
        if(TextUtils.isEmpty(appId)) {
            pushSwitchStatus.setMessage(He269d5a8._se_v1("").intern());
        } else if(TextUtils.isEmpty(appKey)) {
            pushSwitchStatus.setMessage(He269d5a8._se_v1("").intern());
        } else if(TextUtils.isEmpty(pushId)) {
            pushSwitchStatus.setMessage(He269d5a8._se_v1("").intern());
        }
        return pushSwitchStatus;
    }

    @Override
    protected Intent buildIntent() {
        Intent intent =  new Intent();
        intent.putExtra(He269d5a8._se_v1("").intern(), appId);
        intent.putExtra(He269d5a8._se_v1("").intern(), appKey);
        intent.putExtra(He269d5a8._se_v1("").intern(), context.getPackageName());
        intent.putExtra(He269d5a8._se_v1("").intern(), pushId);
        intent.putExtra(He269d5a8._se_v1("").intern(), getType());
        intent.putExtra(He269d5a8._se_v1("").intern(), mode);
        // The switch value travels as one of two string values rather than as a boolean extra.
        String switchOnString = switchOn ? He269d5a8._se_v1("").intern() : He269d5a8._se_v1("").intern();
        intent.putExtra(He269d5a8._se_v1("").intern(), switchOnString);
        return intent;
    }

    @Override
    protected boolean isPrepared() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(pushId);
    }

    /**
     * The code is preset so that a local-only answer (applySwitch returning null) comes back with
     * this code and the switch values read from local storage.
     */
    protected PushSwitchStatus requestSwitchStatus() {
        PushSwitchStatus switchStatus = new PushSwitchStatus();
        switchStatus.setPushId(pushId);
        String code = He269d5a8._se_v1("").intern();
        switchStatus.setCode(code);
        ApiResponse<String> result = applySwitch(switchStatus);
        String tag = He269d5a8._se_v1("").intern();
        if (null != result) {
            if (result.isSuccess()) {
                PushSwitchStatus status = new PushSwitchStatus(result.getResult());
                DebugLogger.e(tag, He269d5a8._se_v1("").intern() + status);
                // Only when the server's code equals the preset one is the change marked confirmed
                // and the server's values copied into the status and written to local storage,
                // overriding the optimistic write made in applySwitch.
                if(code.equals(status.getCode())) {
                    cacheState(false);
                    DebugLogger.e(tag, He269d5a8._se_v1("").intern());
                    switchStatus.setSwitchNotificationMessage(status.isSwitchNotificationMessage());
                    switchStatus.setSwitchThroughMessage(status.isSwitchThroughMessage());
                    setNotificationSwitch(status.isSwitchNotificationMessage());
                    setThroughSwitch(status.isSwitchThroughMessage());
                }
            } else {
                // On failure the code and message come from the error detail; the local switch
                // written in applySwitch stays as written and the cache entry stays true, so the
                // next identical request goes to the server again.
                ErrorDetail detail = result.getError();
                if(detail.getErrorBody() != null) {
                    DebugLogger.e(tag, He269d5a8._se_v1("").intern() + detail.getErrorCode() + He269d5a8._se_v1("").intern() + detail.getErrorBody() );
                }
                switchStatus.setCode(String.valueOf(detail.getErrorCode()));
                switchStatus.setMessage(detail.getErrorMessage());
                DebugLogger.e(tag, He269d5a8._se_v1("").intern() + switchStatus);
            }
        }
        DebugLogger.e(tag, He269d5a8._se_v1("").intern() + checkEnabled + He269d5a8._se_v1("").intern() + enabled);
        // Runs after every outcome, including local-only answers and failed requests.
        if(checkEnabled && !enabled) {
            sendSwitchMessage();
        }
        return switchStatus;
    }

    // Returns null when the locally stored switch state already answers the request
    private ApiResponse<String> applySwitch(PushSwitchStatus switchStatus) {
        // Example: mode 0, switchOn true, local notification switch true, cache entry false gives
        // a status filled from local storage and no request. With the entry missing or true, the
        // same call marks it pending, writes true locally and sends switchPush.
        switch (mode) {
            case  0:
                switchStatus.setMessage(He269d5a8._se_v1("").intern());
                boolean notificationSwitch = isNotificationEnabled();
                if(notificationSwitch == switchOn && !isChangePending()) {
                    switchStatus.setSwitchNotificationMessage(switchOn);
                    switchStatus.setSwitchThroughMessage(isThroughEnabled());
                    return null;
                }
                cacheState(true);
                setNotificationSwitch(switchOn);
                return pushRequests.switchPush(appId, appKey, pushId, mode, switchOn);
            case  1:
                switchStatus.setMessage(He269d5a8._se_v1("").intern());
                boolean throughSwitch = isThroughEnabled();
                if(throughSwitch == switchOn && !isChangePending()) {
                    switchStatus.setSwitchNotificationMessage(isNotificationEnabled());
                    switchStatus.setSwitchThroughMessage(switchOn);
                    return null;
                }
                cacheState(true);
                setThroughSwitch(switchOn);
                return pushRequests.switchPush(appId, appKey, pushId, mode, switchOn);
            case  2:
                switchStatus.setMessage(He269d5a8._se_v1("").intern());
                // A query is answered locally only once both switches have been stored at least
                // once and no change is pending.
                if (isNotificationSwitchSet() && isThroughSwitchSet() && !isChangePending()) {
                    switchStatus.setSwitchNotificationMessage(isNotificationEnabled());
                    switchStatus.setSwitchThroughMessage(isThroughEnabled());
                    return null;
                }
                cacheState(true);
                return pushRequests.checkPush(appId, appKey, pushId);
            case 3:
                switchStatus.setMessage(He269d5a8._se_v1("").intern());
                // Both local switches must equal switchOn to skip the request; a single mismatch
                // resends and rewrites both.
                if( isNotificationEnabled() != switchOn || isThroughEnabled() != switchOn
                        || isChangePending()) {
                    cacheState(true);
                    setBothSwitches(switchOn);
                    return pushRequests.switchAllPush(appId, appKey, pushId, switchOn);
                }
                switchStatus.setSwitchNotificationMessage(switchOn);
                switchStatus.setSwitchThroughMessage(switchOn);
            // After a local match, mode 3 falls through to the default branch and returns null
            // like the other local answers.
            default:
                break;
        }
        return null;
    }

    @Override
    protected void handleStatus(BasicPushStatus status) {
        // The status must be a PushSwitchStatus; any other type throws ClassCastException here.
        sendSwitchStatus((PushSwitchStatus) status);
    }

    @Override
    protected BasicPushStatus createFailureStatus() {
        return buildMissingParamsStatus();
    }

    @Override
    protected BasicPushStatus buildFallbackStatus() {
        return buildEmptyStatus();
    }

    /**
     * Writes switchOn to the local switch or switches for the current mode without a network call;
     * modes 2 and 3 both set both switches. The null return gives handleStatus nothing to send.
     */
    protected PushSwitchStatus buildEmptyStatus() {
        switch (mode) {
            case  0:
                setNotificationSwitch(switchOn);
                break;
            case  1:
                setThroughSwitch(switchOn);
                break;
            case  3:
            case  2:
                setBothSwitches(switchOn);
                break;
        }
        return null;
    }

    @Override
    protected BasicPushStatus queryStatus() {
        return requestSwitchStatus();
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    protected void sendSwitchStatus(PushSwitchStatus status) {
        // An empty or null targetPackage means the calling app's own package; each local-switch
        // helper below resolves the receiver the same way.
        String receiver = TextUtils.isEmpty(this.targetPackage) ? context.getPackageName() : this.targetPackage;
        PlatformMessageSender.sendPushStatus(context, receiver, status);
    }

    public void isCodeInRange(int mode) {
        this.mode = mode;
    }

    private void setNotificationSwitch(boolean switchOn) {
        String receiver = TextUtils.isEmpty(this.targetPackage) ? context.getPackageName() : this.targetPackage;
        PackageUtils.setNotificationMessageSwitch(context, receiver, switchOn);
    }

    private void setThroughSwitch(boolean switchOn) {
        String receiver = TextUtils.isEmpty(this.targetPackage) ? context.getPackageName() : this.targetPackage;
        PackageUtils.setThroughMessageSwitch(context, receiver, switchOn);
    }

    private void setBothSwitches(boolean switchOn) {
        String receiver = TextUtils.isEmpty(this.targetPackage) ? context.getPackageName() : this.targetPackage;
        PackageUtils.setNotificationMessageSwitch(context, receiver, switchOn);
        PackageUtils.setThroughMessageSwitch(context, receiver, switchOn);
    }

    private void cacheState(boolean on) {
        // The key uses targetPackage as it is, not the resolved receiver, so it must be built
        // identically here and in isChangePending for entries to match.
        this.switchCache.put(this.targetPackage + He269d5a8._se_v1("").intern() + this.mode, on);
    }

    private void sendSwitchMessage() {
        // Mode 3 sends one notice for type 0 and one for type 1; mode 2, a query, and unknown
        // modes send none.
        switch (mode) {
            case 0:
            case 1:
                PlatformMessageSender.notifySwitchChanged(context, mode, switchOn, this.targetPackage);
                break;
            case 3:
                PlatformMessageSender.notifySwitchChanged(context, 0, switchOn, this.targetPackage);
                PlatformMessageSender.notifySwitchChanged(context, 1, switchOn, this.targetPackage);
                break;
            default:
                break;
        }
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    private boolean isNotificationEnabled() {
        String receiver = TextUtils.isEmpty(this.targetPackage) ? context.getPackageName() : this.targetPackage;
        return  PackageUtils.isNotificationMessageSwitchOn(context, receiver);
    }

    private boolean isNotificationSwitchSet() {
        String receiver = TextUtils.isEmpty(this.targetPackage) ? context.getPackageName() : this.targetPackage;
        return PackageUtils.isNotificationMessageSwitchSet(context, receiver);
    }

    private boolean isThroughEnabled() {
        String receiver = TextUtils.isEmpty(this.targetPackage) ? context.getPackageName() : this.targetPackage;
        return PackageUtils.isThroughMessageSwitchOn(context, receiver);
    }

    private boolean isThroughSwitchSet() {
        String receiver = TextUtils.isEmpty(this.targetPackage) ? context.getPackageName() : this.targetPackage;
        return PackageUtils.isThroughMessageSwitchSet(context, receiver);
    }

    // A missing or true entry means the last change for this package and mode is not confirmed yet
    private boolean isChangePending() {
        Boolean on = this.switchCache.get(this.targetPackage + He269d5a8._se_v1("").intern() + this.mode);
        // A missing entry and true are both read as pending.
        boolean result = on == null || on;
        String debug = He269d5a8._se_v1("").intern() + this.targetPackage + He269d5a8._se_v1("").intern() + this.mode
                + He269d5a8._se_v1("").intern() + result;
        DebugLogger.e(He269d5a8._se_v1("").intern(), debug);
        return result;
    }
}
