/*
 * Holds one push task's ids and its actions keyed by action id, and tracks which action is
 * running. setCurrentActionid moves the old current id into the previous slot before storing the
 * new one, so the pair reflects the last two actions set. The stop flag is only stored here.
 */
package com.igexin.push.extension.mod;

import java.util.HashMap;
import java.util.Map;

/** A push task: its ids, its actions by action id, the action being run and whether it was stopped. */
public class PushTaskBean {

    private String appid;
    private String taskId;
    private String messageId;
    private String id;
    private int currentActionid;
    private int perActionid;
    private boolean stop;
    /**
     * Keyed by each action's own id: a second action with the same id replaces the first, and a
     * lookup of an unknown id gives null.
     */
    private final Map<String, BaseActionBean> actions = new HashMap<>();

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCurrentActionid(int actionId) {
        // Must run before the assignment below. For example, with current 3, setting 5 gives
        // previous 3 and current 5.
        this.perActionid = this.currentActionid;
        this.currentActionid = actionId;
    }

    /** The action run before the current one. */
    public int getPerActionid() {
        return perActionid;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void putBaseAction(BaseActionBean action) {
        actions.put(action.getActionId(), action);
    }

    public BaseActionBean getBaseAction(String actionId) {
        return actions.get(actionId);
    }
}
