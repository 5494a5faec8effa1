/*
 * Clears notifications posted for the target package, in one of three scopes chosen by mode: 0 for
 * all, 1 for a list of ids, 2 for one tag. The setters fill the mode, tag and ids fields. Both the
 * intent builders and queryStatus read these fields, so they must be set before the task runs.
 * queryStatus does the clearing locally through NotificationUtils and always returns null. The
 * intent builders describe the same request as extras, using the type code 64.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.resource.NotificationUtils;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import java.util.concurrent.ScheduledExecutorService;

public class NotifyTask extends BasePushTask {

    private String tag;
    /**
     * Holds the ids cleared in mode 1. buildExtraIntents reads them whenever they are non-null,
     * whatever the mode.
     */
    private int[] ids;
    private int mode;

    public NotifyTask(Context context, String appId, String appKey, PushRequests requests, ScheduledExecutorService executor) {
        super(context, appId, appKey, requests, executor);
        // The task's enabled flag follows whether the platform supports setting a drawable small
        // icon.
        this.enabled = MinSdkChecker.isSupportSetDrawableSmallIcon();
    }

    public NotifyTask(Context context, ScheduledExecutorService executor, boolean enabled) {
        this(context, null, null, null, executor);
        // The app id, app key and requests are left null here; only the executor and the check
        // flag are supplied.
        this.checkEnabled = enabled;
    }

    /**
     * 0(all), 1(id), 2(tag)
     */
    public void isCodeInRange(int mode) {
        this.mode = mode;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setIds(int... ids) {
        this.ids = ids;
    }

    @Override
    protected boolean isPrepared() {
        boolean ret = mode == 0;
        // && binds tighter than ||, so this reads as (ids present and mode 1) or (mode 2 with a
        // non-empty tag). For example, mode 1 with ids {3, 5} is prepared, mode 1 with null ids is
        // not, and mode 2 with an empty tag is not.
        ret = ret || (ids != null && ids.length > 0 && mode == 1 || mode == 2 && !TextUtils.isEmpty(tag));
        return ret;
    }

    @Override
    protected BasicPushStatus createFailureStatus() {
        return null;
    }

    @Override
    protected Intent buildIntent() {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode("").intern(),
                context.getPackageName());
        intent.putExtra(StringDecoder.decode("").intern(),
                getType());
        intent.putExtra(StringDecoder.decode("").intern(),
                mode);
        // Only mode 2 carries the tag as an extra.
        if(mode == 2) {
            intent.putExtra(StringDecoder.decode("").intern(),
                    tag);
        } else if(mode == 1) {
            // In mode 1 no single intent is returned; the per-id intents come from
            // buildExtraIntents.
            intent = null;
        }
        return intent;
    }

    @Override
    protected Intent[] buildExtraIntents() {
        Intent[] intents = null;
        if(ids != null) {
            // The array has one intent per id. An empty ids array yields an empty array, and null
            // ids yield null.
            intents = new Intent[ids.length];
            for(int i = 0; i < ids.length; ++i) {
                String message = StringDecoder.decode("").intern() + ids[i] + StringDecoder.decode("").intern();
                DebugLogger.i(StringDecoder.decode("").intern(), message);
                Intent intent = new Intent();
                intent.putExtra(StringDecoder.decode("").intern(),
                        context.getPackageName());
                intent.putExtra(StringDecoder.decode("").intern(),
                        getType());
                intent.putExtra(StringDecoder.decode("").intern(),
                        mode);
                intent.putExtra(StringDecoder.decode("").intern(),
                        ids[i] + "");
                intents[i] = intent;
            }
        }
        return intents;
    }

    @Override
    protected BasicPushStatus queryStatus() {
        int mode = this.mode;
        // This local log tag shadows the field; mode 2 below reads the notification tag through
        // this.tag.
        String tag = StringDecoder.decode("").intern();
        if (mode == 0) {
            // Without small-icon support, every notification is cleared first. The package-scoped
            // clear then runs in both cases.
            if(!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                DebugLogger.e(tag, StringDecoder.decode("").intern());
                NotificationUtils.clearAllNotification(context);
            }
            NotificationUtils.clearPackageNotification(context, targetPackage);
        } else if (mode == 1) {
            // A mode 1 task with null ids clears nothing and still returns null.
            if(ids != null) {
                for(int id : ids){
                    DebugLogger.e(tag, StringDecoder.decode("").intern() + id);
                    NotificationUtils.clearNotificationById(context, targetPackage, id);
                }
            }
        } else if (mode == 2) {
            NotificationUtils.clearNotificationByTag(context, targetPackage, this.tag);
        }
        return null;
    }

    @Override
    protected BasicPushStatus buildFallbackStatus() {
        return null;
    }

    @Override
    protected int getType() {
        // Fixed type code for this task, put into every intent built above.
        return 64;
    }

    @Override
    protected void handleStatus(BasicPushStatus status) {
    }
}
