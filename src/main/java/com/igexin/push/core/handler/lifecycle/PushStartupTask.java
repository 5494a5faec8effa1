/*
 * Turns a pushed command into a task: its JSON needs taskid and messageid, and appid falls back to
 * PushConfig.appId. The task is then registered, the raw JSON is stored as a message, and the
 * task's first action runs.
 */
package com.igexin.push.core.handler.lifecycle;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushPermissionChecker;
import com.igexin.push.core.action.PushMessage;
import com.igexin.push.core.handler.BaseHandler;
import com.igexin.push.core.handler.PushCommandHandler;
import com.igexin.push.core.dbstore.MessageStore;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.message.PushCommand;

import org.json.JSONObject;

/**
 * Handles a pushed command (type 5): its JSON (taskid, messageid, appid, actions) becomes a task that is kept
 * and stored, and the task's first action runs.
 */
public final class PushStartupTask extends BaseHandler {

    @Override
    public final boolean onEvent(Object event) {
        if (!(event instanceof PushCommand)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(((PushCommand) event).content);
            PushTaskBean task = new PushTaskBean();
            // getString throws when a key is missing, which ends in false before anything is
            // registered or stored.
            task.setTaskId(json.getString("taskid"));
            task.setMessageId(json.getString("messageid"));
            task.setAppid(json.optString("appid", PushConfig.appId));
            // This must come before runTask, because isAllowed finds the task in taskMap by this
            // same joined key.
            PushConfig.taskMap.put(PushCommandHandler.joinWithSeparator(task.getTaskId(), task.getMessageId()), task);
            // The current time serves as both id and timestamp, with type byte 3.
            MessageStore.getInstance().addMessage(new PushMessage(System.currentTimeMillis(), json.toString(), (byte) 3,
                    System.currentTimeMillis()));
            return PushPermissionChecker.getInstance().runTask(json, task);
        } catch (Exception e) {
            return false;
        }
    }
}
