/*
 * Keeps at most one Activity bound through a shared singleton, holding it by weak reference so the
 * guard never keeps it alive. bindActivity refuses, and finishes, any activity offered while the
 * bound one is still alive. unbindActivity frees the slot only for that same activity, so callers
 * pair a bind on start with an unbind on end.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.support.log.HMSLog;

import java.lang.ref.WeakReference;

public class ActivityGuard {
    public static final ActivityGuard instance = new ActivityGuard();
    /**
     * Null after an unbind; the referent can also be cleared by the collector, and getActivity
     * treats both cases as a free slot.
     */
    public WeakReference<Activity> activityRef;

    public final Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public boolean bindActivity(Activity activity) {
        String logger = StringDecoder._se_v1("").intern();
        HMSLog.i(logger, StringDecoder._se_v1("").intern());
        // Only one activity may be bound at a time; a further one is finished right away.
        if (getActivity() != null) {
            activity.finish();
            HMSLog.i(logger, StringDecoder._se_v1("").intern());
            return false;
        }
        this.activityRef = new WeakReference<>(activity);
        return true;
    }

    public void unbindActivity(Activity activity) {
        String logger = StringDecoder._se_v1("").intern();
        HMSLog.i(logger, StringDecoder._se_v1("").intern());
        // The equality check stops a refused second activity from unbinding the one that is
        // actually bound.
        if (activity != null && activity.equals(getActivity())) {
            HMSLog.i(logger, StringDecoder._se_v1("").intern());
            this.activityRef = null;
        }
    }
}
