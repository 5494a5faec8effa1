package com.igexin.push.core.handler.action;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.push.core.handler.PushCommandHandler;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveTaskAction implements PushMessageInterface {

    @Override
    public boolean executeAction(PushTaskBean task, BaseActionBean action) {

        PushCommandHandler.getInstance();
        // Removal matches only an entry stored under this exact joined key.
        String taskId = PushCommandHandler.joinWithSeparator(task.getTaskId(),
                task.getMessageId());
        PushLog.log(StringDecoder._se_v1("").intern() + taskId);
        try {
            // Any exception from the removal is logged and swallowed, and the action still reports
            // success.
            PushConfig.pendingTasks.remove(taskId);
        } catch (Exception e) {
            PushLog.log(StringDecoder._se_v1("").intern() + e.toString());
        }

        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject actionObj) {

        try {
            BaseActionBean actionBean = new BaseActionBean();
            // A plain BaseActionBean is enough because execution reads only the task. The type is
            // a fixed decoded string.
            actionBean.setType(StringDecoder._se_v1("").intern());
            actionBean.setActionId(actionObj.getString(StringDecoder._se_v1("").intern()));
            return actionBean;
        } catch (JSONException e) {
        }
        return null;
    }

    public ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action) {
        return ActionPrepareState.success;
    }
}
