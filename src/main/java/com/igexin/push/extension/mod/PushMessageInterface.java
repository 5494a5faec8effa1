package com.igexin.push.extension.mod;

import com.igexin.push.core.handler.action.ActionPrepareState;

import org.json.JSONObject;

/** One kind of push action: read from the task's JSON, prepared, then run. */
public interface PushMessageInterface {

    BaseActionBean parseAction(JSONObject actionObj);

    ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action);

    boolean executeAction(PushTaskBean task, BaseActionBean action);
}
