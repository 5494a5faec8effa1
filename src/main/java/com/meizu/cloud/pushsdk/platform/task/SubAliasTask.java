/*
 * Subscribes, unsubscribes or looks up a push alias through the task flow in BasePushTask,
 * choosing by aliasAction: 0 subscribes, 1 unsubscribes and 2 reads the stored alias. Every status
 * goes to the target package through PlatformMessageSender, with the app's own package used when
 * no target is set. When a service resolves, actions other than 2 send an intent carrying the
 * credentials and alias, while action 2 answers from the local store without an intent. Otherwise
 * requestAliasStatus calls the server, but skips the call when the stored alias and the pending
 * flags show there is nothing to do.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.error.ErrorDetail;
import com.meizu.cloud.pushsdk.network.response.ApiResponse;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Extends the raw base type, so statuses arrive as BasicPushStatus and are cast to SubAliasStatus.
 */
public class SubAliasTask extends BasePushTask {

    private String alias;
    private String pushId;
    private int aliasAction;
    /**
     * Pending flags keyed by target package and action; a missing key counts as pending, and the
     * map lives only as long as this instance.
     */
    private final Map<String, Boolean> aliasStates = new HashMap<String, Boolean>();


    public SubAliasTask(Context context, PushRequests client, ScheduledExecutorService executorService) {
        // appId, appKey and pushId start null, so isPrepared fails until all three are set through
        // the setters.
        this(context, null, null, null, client, executorService);
    }
    public SubAliasTask(Context context, PushRequests client, ScheduledExecutorService executorService, boolean checkEnabled) {
        this(context, client, executorService);
        // Passing false turns off isServiceAvailable and isPackageChanged, so the task always
        // takes the queryStatus path and reports only by code.
        this.checkEnabled = checkEnabled;
    }

    public SubAliasTask(Context context, String appId, String appKey, PushRequests client, ScheduledExecutorService executorService) {
        super(context, appId, appKey, client, executorService);
    }

    public SubAliasTask(Context context, String appId, String appKey, String pushId, PushRequests client, ScheduledExecutorService executorService) {
        this(context, appId, appKey, client, executorService);
        this.pushId = pushId;
    }

    private void saveAliasState(boolean pending) {
        // A null targetPackage is joined as the text "null", so its key differs from one built
        // with the app's package name.
        this.aliasStates.put(this.targetPackage + StringDecoder._se_v1("").intern() + this.aliasAction, pending);
    }

    private void saveAlias(String alias) {
        // Falls back to the app's own package when no target is set, the same rule loadAlias and
        // sendStatus follow.
        String packageName = TextUtils.isEmpty(this.targetPackage) ? this.context.getPackageName() : this.targetPackage;
        PackageUtils.saveAlias(this.context, packageName, alias);
    }

    private String loadAlias() {
        String packageName = TextUtils.isEmpty(this.targetPackage) ? this.context.getPackageName() : this.targetPackage;
        return PackageUtils.getAlias(this.context, packageName);
    }

    private boolean isStatePending() {
        Boolean state = this.aliasStates.get(this.targetPackage + StringDecoder._se_v1("").intern() + this.aliasAction);
        // Unknown keys return true, so the first request for each package and action always
        // reaches the server.
        return state == null || state.booleanValue();
    }

    private boolean isTargetDefault() {
        // Local alias storage is updated before the server call only when the task is disabled and
        // aimed at this one specific target.
        return !this.enabled && StringDecoder._se_v1("").intern().equals(this.targetPackage);
    }

    public void setAliasAction(int aliasAction) {
        this.aliasAction = aliasAction;
    }

    @Override
    protected void handleStatus(BasicPushStatus status) {
        sendStatus((SubAliasStatus) status);
    }

    protected void sendStatus(SubAliasStatus status) {
        String targetPackage = TextUtils.isEmpty(this.targetPackage) ? this.context.getPackageName() : this.targetPackage;
        PlatformMessageSender.sendSubAliasStatus(this.context, targetPackage, status);
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    protected boolean isPrepared() {
        // All three values must be non-empty; pushId is checked here, not by the base class.
        return !TextUtils.isEmpty(this.appId) && !TextUtils.isEmpty(this.appKey) && !TextUtils.isEmpty(this.pushId);
    }

    @Override
    protected BasicPushStatus createFailureStatus() {
        return buildMissingParamsStatus();
    }


    @Override
    protected Intent buildIntent() {
        // Action 2 only reads the stored alias, so no intent is built; the base class then sends
        // nothing and takes its status from buildAliasStatus.
        if (this.aliasAction != 2) {
            Intent intent = new Intent();
            intent.putExtra(StringDecoder._se_v1("").intern(), this.appId);
            intent.putExtra(StringDecoder._se_v1("").intern(), this.appKey);
            intent.putExtra(StringDecoder._se_v1("").intern(), this.context.getPackageName());
            intent.putExtra(StringDecoder._se_v1("").intern(), this.pushId);
            // Neither action nor package is set here; sendIntent adds both before starting the
            // service.
            intent.putExtra(StringDecoder._se_v1("").intern(), this.getType());
            intent.putExtra(StringDecoder._se_v1("").intern(), this.aliasAction);
            intent.putExtra(StringDecoder._se_v1("").intern(), this.alias);
            return intent;
        } else {
            return null;
        }
    }

    @Override
    protected BasicPushStatus queryStatus() {
        return this.requestAliasStatus();
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    protected BasicPushStatus buildFallbackStatus() {
        return buildAliasStatus();
    }

    @Override
    protected int getType() {
        // Type 8 is neither 2 nor 32, so shouldSkipRequest is false and the base class asks for
        // the fallback status.
        return 8;
    }

    // Status naming the first missing parameter
    protected SubAliasStatus buildMissingParamsStatus() {
        SubAliasStatus result = new SubAliasStatus();
        result.setCode(StringDecoder._se_v1("").intern());
        // Only the first empty field is named, checked in the order appId, appKey, pushId; if all
        // are present no message is set.
        if (TextUtils.isEmpty(this.appId)) {
            result.setMessage(StringDecoder._se_v1("").intern());
        } else if (TextUtils.isEmpty(this.appKey)) {
            result.setMessage(StringDecoder._se_v1("").intern());
        } else if (TextUtils.isEmpty(this.pushId)) {
            result.setMessage(StringDecoder._se_v1("").intern());
        }
        return result;
    }

    // Sends the alias request unless the stored alias already matches and no request is pending
    protected SubAliasStatus requestAliasStatus() {
        SubAliasStatus status = new SubAliasStatus();
        status.setPushId(this.pushId);
        status.setMessage("");
        ApiResponse result = null;
        // This code marks success: it is set when a request is skipped, and a server reply
        // carrying it clears the pending flag.
        String resultCode = StringDecoder._se_v1("").intern();
        switch (this.aliasAction) {
            case 0:
                // Precondition: alias must be set, since equals is called on it. Example: when the
                // stored alias equals alias and a previous reply cleared the flag, the call is
                // skipped and success is returned at once.
                if (!this.alias.equals(this.loadAlias()) || this.isStatePending()) {
                    this.saveAliasState(true);
                    if (this.isTargetDefault()) {
                        this.saveAlias(this.alias);
                    }
                    result = this.pushRequests.subscribeAlias(this.appId, this.appKey, this.pushId, this.alias);
                } else {
                    status.setCode(resultCode);
                    status.setAlias(this.alias);
                }
                break;
            case 1:
                // Unsubscribe is skipped only when nothing is stored and the flag was cleared;
                // otherwise it is sent even when the stored alias is empty.
                if (TextUtils.isEmpty(this.loadAlias()) && !this.isStatePending()) {
                    status.setCode(resultCode);
                    status.setAlias("");
                } else {
                    this.saveAliasState(true);
                    if (this.isTargetDefault()) {
                        this.saveAlias("");
                    }
                    result = this.pushRequests.unsubscribeAlias(this.appId, this.appKey, this.pushId, this.alias);
                }
                break;
            // Action 2 never contacts the server. Any other action value leaves the status with
            // only pushId and an empty message, and no code.
            case 2:
                status.setAlias(this.loadAlias());
                status.setCode(resultCode);
        }
        if (result != null) {
            String tag = StringDecoder._se_v1("").intern();
            if (result.isSuccess()) {
                // The parsed response replaces the status built above, so the fields set earlier
                // are dropped.
                status = new SubAliasStatus((String) result.getResult());
                DebugLogger.e(tag,
                        StringDecoder._se_v1("").intern() + status);
                if (resultCode.equals(status.getCode())) {
                    // Only the success code clears the pending flag; any other code leaves it set,
                    // so the next call sends the request again.
                    this.saveAliasState(false);
                }
            } else {
                ErrorDetail error = result.getError();
                if (error.getErrorBody() != null) {
                    DebugLogger.e(tag, StringDecoder._se_v1("").intern() + error.getErrorCode()
                            + StringDecoder._se_v1("").intern() + error.getErrorBody());
                }
                // The network error code becomes the status code, which executeTask then checks
                // with isErrorStatus and isCodeInRange; for example, 404 makes it return false.
                status.setCode(String.valueOf(error.getErrorCode()));
                status.setMessage(error.getErrorMessage());
                DebugLogger.e(tag,
                        StringDecoder._se_v1("").intern() + status);
            }
        }

        return status;
    }

    protected SubAliasStatus buildAliasStatus() {
        SubAliasStatus status = null;
        if (this.aliasAction == 2) {
            status = new SubAliasStatus();
            // Gives the same answer as action 2 in requestAliasStatus, used when a service
            // resolves; other actions return null, so the base class reports nothing before
            // sending the intent.
            status.setCode(StringDecoder._se_v1("").intern());
            status.setPushId(this.pushId);
            status.setAlias(this.loadAlias());
            status.setMessage(StringDecoder._se_v1("").intern());
        }
        return status;
    }

}
