/*
 * Carries one alias-delete result: the code, the aliases that succeeded and failed, and the
 * request id, all fixed at construction. The AliasSyncTask's callback and context are read only
 * when it runs, and nothing is sent when the callback is null.
 */
package com.vivo.push.action;

import java.util.List;

/** Hands a sync result of {@link AliasSyncTask} to the app callback's onDelAlias. */
final class SyncAliasRemoveRunnable implements Runnable {
    final AliasSyncTask task;
    final int code;
    final List<String> done;
    final List<String> failed;
    final String requestId;

    SyncAliasRemoveRunnable(AliasSyncTask task, int code, List<String> done, List<String> failed, String requestId) {
        this.task = task;
        this.code = code;
        this.done = done;
        this.failed = failed;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onDelAlias(task.context, code, done, failed, requestId);
        }
    }
}
