package com.igexin.push.core;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.handler.action.ActionPrepareState;
import com.igexin.push.core.handler.action.DoActionDispatchAction;
import com.igexin.push.core.handler.action.NotifyActionHandler;
import com.igexin.push.core.handler.action.PackageCheckAction;
import com.igexin.push.core.handler.action.RemoveExtAction;
import com.igexin.push.core.handler.action.RemoveTaskAction;
import com.igexin.push.core.handler.action.SetDelayTimeAction;
import com.igexin.push.core.handler.action.StopServiceAction;
import com.igexin.push.core.handler.PushCommandHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the actions of push tasks: a task's JSON lists its actions ("actions": objects with a "type" and an
 * action id), each is read by the action kind its type names; an action runs when it is prepared, and may go
 * on with the next one by its id. It also checks whether the app may show notifications.
 */
public final class PushPermissionChecker {

    public static final String KEY_ACTIONS = "actions";
    public static final String KEY_TYPE = "type";

    private static final PushPermissionChecker INSTANCE = new PushPermissionChecker();
    private static volatile boolean checked;

    private final Map<String, PushMessageInterface> kinds = new HashMap<>();
    private final Map<String, PushMessageInterface> parsed = new HashMap<>();
    public volatile boolean notificationsEnabled = true;

    private PushPermissionChecker() {
        kinds.put("cancelnotify", new NotifyActionHandler());
        kinds.put("goto", new DoActionDispatchAction());
        kinds.put("checkapp", new PackageCheckAction());
        kinds.put("removeext", new RemoveExtAction());
        kinds.put("removetask", new RemoveTaskAction());
        kinds.put("setdelay", new SetDelayTimeAction());
        kinds.put("stopservice", new StopServiceAction());
    }

    public static PushPermissionChecker getInstance() {
        return INSTANCE;
    }

    private static String key(String taskId, String messageId, String actionId) {
        return PushCommandHandler.joinWithSeparator(PushCommandHandler.joinWithSeparator(taskId, messageId), actionId);
    }

    /** Reads the task's actions into it; false when one can't be read. */
    public final boolean isTaskAllowed(JSONObject payload, PushTaskBean task) {
        return readActions(payload, task) != null;
    }

    /** Reads the task's actions and runs the first one; false when none ran. */
    public final boolean runTask(JSONObject payload, PushTaskBean task) {
        String first = readActions(payload, task);
        return first != null && isAllowed(task.getTaskId(), task.getMessageId(), first);
    }

    /** The id of the task's first action, null when one of them can't be read. */
    private String readActions(JSONObject payload, PushTaskBean task) {
        JSONArray actions = payload == null ? null : payload.optJSONArray(KEY_ACTIONS);
        if (actions == null || task == null) {
            return null;
        }
        String first = null;
        boolean all = true;
        for (int i = 0; i < actions.length(); i++) {
            JSONObject actionObj = actions.optJSONObject(i);
            PushMessageInterface kind = actionObj == null ? null : kinds.get(actionObj.optString(KEY_TYPE));
            BaseActionBean bean = kind == null ? null : kind.parseAction(actionObj);
            if (bean == null || bean.getActionId() == null) {
                all = false;
                continue;
            }
            task.putBaseAction(bean);
            parsed.put(key(task.getTaskId(), task.getMessageId(), bean.getActionId()), kind);
            if (first == null) {
                first = bean.getActionId();
            }
        }
        return all ? first : null;
    }

    /** Runs the action with the given id of the task (taskId, messageId); false when there is none or it failed. */
    public final boolean isAllowed(String taskId, String messageId, String actionId) {
        PushTaskBean task = (PushTaskBean) PushConfig.taskMap.get(PushCommandHandler.joinWithSeparator(taskId, messageId));
        PushMessageInterface kind = parsed.get(key(taskId, messageId, actionId));
        BaseActionBean bean = task == null ? null : task.getBaseAction(actionId);
        if (kind == null || bean == null) {
            return false;
        }
        if (kind.prepareExecuteAction(task, bean) != ActionPrepareState.success) {
            return false;
        }
        try {
            task.setCurrentActionid(Integer.parseInt(actionId));
        } catch (NumberFormatException ignored) {
        }
        return kind.executeAction(task, bean);
    }

    public static boolean needsCheck() {
        return !checked;
    }

    /** Reads whether the app's notifications are switched on. */
    public final void runCheck() {
        Context context = PushConfig.context;
        if (context != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationsEnabled = manager == null || manager.areNotificationsEnabled();
        }
        checked = true;
    }

    public final void handleIntent(Intent intent) {
        runCheck();
    }

    public final void check(Intent intent) {
        runCheck();
    }
}
