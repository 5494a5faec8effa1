package com.vivo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.action.PushTaskFactory;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.PushLogger;

/**
 * The area's start: takes the push service's intents, decodes them into a {@link PushCommand} and runs the task
 * that {@link PushTaskFactory} picks, with the app's {@link PushMessageCallback} (set through {@link #setCallback}).
 */
public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    private static volatile PushMessageCallback callback;

    public static void setCallback(PushMessageCallback appCallback) {
        callback = appCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushCoreManager.getInstance().init(context);
        PushCommand command = PushCommand.fromIntent(intent);
        PushTask task = PushTaskFactory.create(context, command, callback);
        if (task == null) {
            PushLogger.w("PushMessageReceiver", "no task for " + command);
            return;
        }
        task.run();
    }
}
