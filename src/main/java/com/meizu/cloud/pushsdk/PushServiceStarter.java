package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/** Starts the push system app's service after commands were handed to it, when one is installed. */
public class PushServiceStarter {
    public static void start(Context context) {
        start(context, new Intent());
    }

    /** Hands the intent (its extras) to the push system app's service, when one is installed. */
    public static void start(Context context, Intent intent) {
        String packageName = MzSystemUtils.getMzPushServicePackageName(context);
        if (packageName == null) {
            return;
        }
        try {
            intent.setAction(MzSystemUtils.PUSH_SERVICE_ACTION);
            intent.setPackage(packageName);
            context.startService(intent);
        } catch (Exception e) {
            DebugLogger.e("PushServiceStarter", "start push service failed " + e.getMessage());
        }
    }
}
