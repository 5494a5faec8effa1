/*
 * Parses a push action into a DoActionDispatchBean holding an action id and a follow-up action id.
 * On execution it hands the task id, message id and that follow-up id to
 * PushCommandHandler.isAllowed.
 */
package com.igexin.push.core.handler.action;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.core.handler.PushCommandHandler;
import com.igexin.push.core.action.DoActionDispatchBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class DoActionDispatchAction implements PushMessageInterface {

    @Override
    public boolean executeAction(PushTaskBean task, BaseActionBean action) {

        // Forwarding is skipped when either argument is null or the follow-up id is null or empty,
        // and the method reports true in every case.
        if (task != null && action != null && !TextUtils.isEmpty(action.getDoActionId())) {
            PushCommandHandler.getInstance().isAllowed(task.getTaskId(), task.getMessageId(), action.getDoActionId());
        }
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject actionObj) {

        try {
            DoActionDispatchBean actionBean = new DoActionDispatchBean();
            // The type is a fixed decoded string, not a value read from the JSON.
            actionBean.setType(StringDecoder._se_v1("").intern());
            // If either key is absent, getString throws JSONException, which is caught below, so
            // parsing yields null rather than a partly filled bean.
            actionBean.setActionId(actionObj.getString(StringDecoder._se_v1("").intern()));
            actionBean.setDoActionId(actionObj.getString(StringDecoder._se_v1("").intern()));
            return actionBean;
        } catch (JSONException ignored) {

        }
        return null;
    }

    @Override
    public ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action) {

        // There is no preparation step, so execution may always proceed.
        return ActionPrepareState.success;
    }
}
