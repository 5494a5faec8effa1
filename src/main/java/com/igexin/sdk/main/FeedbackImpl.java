/*
 * Builds a JSON feedback record from a task's appid, taskid and messageid plus an action id and an
 * optional payload, and sends it under the feedback target through CommandSender. The two-argument
 * form sends no payload.
 */
package com.igexin.sdk.main;

import com.igexin.push.core.CommandSender;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

/** Reports what happened to a push message (an action id, with an optional payload) to the server. */
public final class FeedbackImpl {

    public static final String TARGET_FEEDBACK = "feedback";

    private static final FeedbackImpl INSTANCE = new FeedbackImpl();

    public static FeedbackImpl getInstance() {
        return INSTANCE;
    }

    public final boolean feedbackMessageAction(PushTaskBean task, String actionId) {
        return feedbackMessageAction(task, actionId, null);
    }

    public final boolean feedbackMessageAction(PushTaskBean task, String actionId, String payload) {
        if (task == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("appid", task.getAppid());
            json.put("taskid", task.getTaskId());
            json.put("messageid", task.getMessageId());
            json.put("actionid", actionId);
            if (payload != null) {
                json.put("payload", payload);
            }
            // Success means send returned 0. Any other code, a null task, or an exception while
            // building or sending gives false.
            return CommandSender.send(TARGET_FEEDBACK, json) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
