/*
 * Sends one tag request for a push registration to the push server and forwards the parsed result
 * to the target package. The mode given to isCodeInRange picks the call: 0 subscribes to the tags
 * held in alias, 1 unsubscribes from them, 2 unsubscribes from all, and 3, the default, queries
 * the subscribed tags. pushId, mode and alias are read when queryStatus runs, so they must be set
 * before it. Nothing is cached or written locally; each query goes to the server.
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
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;

import java.util.concurrent.ScheduledExecutorService;

public class SubTagsCommand extends BasePushTask{

    private String pushId;
    /**
     * Defaults to 3, so a command whose mode is never set only queries the subscribed tags.
     */
    private int mode = 3;
    /**
     * Passed as the tags argument for modes 0 and 1 and carried in buildIntent; modes 2 and 3
     * ignore it.
     */
    private String alias;

    public SubTagsCommand(Context context, PushRequests request, ScheduledExecutorService executor) {
        this(context, null, null, null, request, executor);
    }

    public SubTagsCommand(Context context, PushRequests request, ScheduledExecutorService executor, boolean enabled) {
        this(context, request, executor);
        checkEnabled = enabled;
    }

    public SubTagsCommand(Context context, String appId, String appKey, PushRequests request, ScheduledExecutorService executor) {
        super(context, appId, appKey, request, executor);
    }

    public SubTagsCommand(Context context, String appId, String appKey, String pushId, PushRequests request, ScheduledExecutorService executor) {
        this(context, appId, appKey, request, executor);
        this.pushId = pushId;
    }

    @Override
    protected int getType() {
        return 4;
    }

    /**
     * Same order as the switch command: appId, appKey, then pushId, with a message only for the
     * first empty one.
     */
    protected SubTagsStatus buildMissingParamsStatus() {
        SubTagsStatus subTagsStatus = new SubTagsStatus();
        subTagsStatus.setCode(He269d5a8._se_v1("").intern());
        if(TextUtils.isEmpty(appId)) {
            subTagsStatus.setMessage(He269d5a8._se_v1("").intern());
        } else if(TextUtils.isEmpty(appKey)) {
            subTagsStatus.setMessage(He269d5a8._se_v1("").intern());
        } else if(TextUtils.isEmpty(pushId)) {
            subTagsStatus.setMessage(He269d5a8._se_v1("").intern());
        }
        return subTagsStatus;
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
        intent.putExtra(He269d5a8._se_v1("").intern(), alias);
        return intent;
    }

    @Override
    protected boolean isPrepared() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(pushId);
    }

    /**
     * A mode outside 0 to 3 leaves result null, which is logged and returns null instead of a
     * status.
     */
    protected SubTagsStatus requestTagsStatus() {
        SubTagsStatus subTagsStatus = new SubTagsStatus();
        // Raw ApiResponse, so the body is cast to String when it is parsed below.
        ApiResponse result = null;
        switch (mode) {
            case 0:
                result = pushRequests.subscribeTags(appId, appKey, pushId, alias);
                break;
            case 1:
                result = pushRequests.unsubscribeTags(appId, appKey, pushId, alias);
                break;
            case 2:
                result = pushRequests.unsubscribeAllTags(appId, appKey, pushId);
                break;
            case 3:
                result = pushRequests.checkSubscribeTags(appId, appKey, pushId);
                break;
            default:
                break;
        }
        String tag = He269d5a8._se_v1("").intern();
        if (null == result) {
            DebugLogger.e(tag, He269d5a8._se_v1("").intern());
            return null;
        } else{
            if(result.isSuccess()) {
                // Success replaces the empty status with one parsed from the response body, so
                // code and message come from the server.
                subTagsStatus = new SubTagsStatus((String) result.getResult());
                DebugLogger.e(tag, He269d5a8._se_v1("").intern() + subTagsStatus);
            } else {
                // Failure keeps the empty status and fills the code (the error code as decimal
                // text) and message from the error detail.
                ErrorDetail detail = result.getError();
                if(detail.getErrorBody() != null) {
                    DebugLogger.e(tag, He269d5a8._se_v1("").intern() + detail.getErrorCode() + He269d5a8._se_v1("").intern() + detail.getErrorBody() );
                }
                subTagsStatus.setCode(String.valueOf(detail.getErrorCode()));
                subTagsStatus.setMessage(detail.getErrorMessage());
                DebugLogger.e(tag, He269d5a8._se_v1("").intern() + subTagsStatus);
            }
            return subTagsStatus;
        }
    }

    @Override
    protected void handleStatus(BasicPushStatus status) {
        // The status must be a SubTagsStatus; any other type throws ClassCastException here.
        sendSubTagsStatus((SubTagsStatus) status);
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
     * Tags have no local state to apply, so the fallback yields no status.
     */
    protected SubTagsStatus buildEmptyStatus() {
        return null;
    }

    @Override
    protected BasicPushStatus queryStatus() {
        return requestTagsStatus();
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    protected void sendSubTagsStatus(SubTagsStatus status) {
        // An empty or null targetPackage sends the result to the calling app's own package.
        String receiver = TextUtils.isEmpty(this.targetPackage) ? context.getPackageName() : this.targetPackage;
        PlatformMessageSender.sendSubTags(context, receiver, status);
    }

    public void isCodeInRange(int mode) {
        this.mode = mode;
    }

    /**
     * The value becomes the tags argument of subscribeTags and unsubscribeTags.
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }
}
