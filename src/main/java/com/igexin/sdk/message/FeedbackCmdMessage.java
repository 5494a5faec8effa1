/*
 * Serializable record of a feedback result handed to the app: the task, message and action ids, a
 * timestamp and an action code, all fixed at construction.
 */
package com.igexin.sdk.message;

import java.io.Serializable;

/** A feedback command's result as the app receives it. */
public class FeedbackCmdMessage implements Serializable {

    final String taskId;
    final String messageId;
    final String actionId;
    final long timeStamp;
    final int action;

    public FeedbackCmdMessage(String taskId, String messageId, String actionId, long timeStamp, int action) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.actionId = actionId;
        this.timeStamp = timeStamp;
        this.action = action;
    }
}
