/*
 * Maps a decoded command's code to the task that handles it, then prepares that task: the context
 * is set on every task it returns, and the app callback is set only on tasks that extend
 * BaseNotifyTask.
 */
package com.vivo.push.action;

import android.content.Context;

import com.vivo.push.PushCommand;
import com.vivo.push.PushTask;
import com.vivo.push.sdk.PushMessageCallback;

/** Picks the task for a command code, gives it the context and (for notify tasks) the app callback. */
public final class PushTaskFactory {
    /** Codes of the tag and alias sync results (StringListsCommand). */
    public static final int CODE_SYNC_TAGS = 10;
    public static final int CODE_SYNC_ALIAS = 11;
    /**
     * 9 is also the code PushCommand.create turns into a ControlCommand.
     */
    public static final int CODE_REFRESH = 9;

    private PushTaskFactory() {
    }

    public static PushTask create(Context context, PushCommand command, PushMessageCallback callback) {
        // A null command, which fromIntent returns for an unknown code, yields no task.
        if (command == null) return null;
        PushTask task;
        switch (command.getCommand()) {
            case 3: task = new PassThroughTask(command); break;
            case 4: task = new NotificationTask(command); break;
            case 5: task = new NotifySkipHandler(command); break;
            case CODE_REFRESH: task = new PackageRefreshTask(command); break;
            case CODE_SYNC_TAGS: task = new SyncTagsTask(command); break;
            case CODE_SYNC_ALIAS: task = new AliasSyncTask(command); break;
            case 12: task = new ComponentSwitchTask(command); break;
            case 20: task = new RevokeNotifyTask(command); break;
            case 2016: task = new ConfigUpdateTask(command); break;
            // Several result codes share one dispatch task. Any code not listed here, such as
            // 2001, returns null before a context is set.
            case 2002: case 2003: case 2004: case 2005: case 2009: case 2011:
                task = new CommandDispatchTask(command); break;
            default: return null;
        }
        task.setContext(context);
        if (task instanceof BaseNotifyTask) ((BaseNotifyTask) task).setCallback(callback);
        return task;
    }
}
