package com.igexin.push.core.handler.task;

import com.igexin.push.core.handler.broadcast.BindAliasAction;
import com.igexin.push.core.handler.broadcast.BroadcastAction;
import com.igexin.push.core.handler.broadcast.FeedbackCmdAction;
import com.igexin.push.core.handler.broadcast.UnbindAliasAction;
import com.igexin.push.core.handler.BaseHandler;
import com.igexin.push.message.JsonPayload;
import com.igexin.push.task.message.ResponseMessage;

import org.json.JSONObject;

/**
 * Handles the server's JSON answers (type 26, and the responses of type 37): each broadcast action
 * (bind alias, unbind alias, feedback command) checks whether the answer is its own and handles it.
 */
public class TaskActionHandler extends BaseHandler {

    private final BroadcastAction[] actions = {new BindAliasAction(), new UnbindAliasAction(), new FeedbackCmdAction()};

    @Override
    public boolean onEvent(Object event) {
        String text = null;
        if (event instanceof JsonPayload) {
            text = ((JsonPayload) event).content;
        } else if (event instanceof ResponseMessage) {
            text = ((ResponseMessage) event).content;
        }
        if (text == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(text);
            for (BroadcastAction action : actions) {
                action.handle(this, json);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
