package com.igexin.push.core.handler.action;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.core.handler.PushCommandHandler;
import com.igexin.push.core.dbstore.SettingsStore;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class StopServiceAction implements PushMessageInterface {

    public static final String EMPTY = "";

    @Override
    public boolean executeAction(PushTaskBean task, BaseActionBean action) {

        // Disabling happens first and unconditionally, whether or not a follow-up is forwarded.
        SettingsStore.getInstance().setEnabled(false);

        // Beans built by parseAction always carry a non-null id here, because getString throws
        // rather than return null.
        if (!action.getDoActionId().equals(EMPTY)) {
            PushCommandHandler.getInstance();
            PushCommandHandler.isAllowed(task.getTaskId(), task.getMessageId(), action.getDoActionId());
        }

        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject actionObj) {

        String key_doActionId = StringDecoder._se_v1("").intern();
        String key_actionId = StringDecoder._se_v1("").intern();
        try {
            if (actionObj.has(key_doActionId) && actionObj.has(key_actionId)) {
                BaseActionBean actionBean = new BaseActionBean();
                // The type is read from the JSON, so a missing type key throws and the result is
                // null.
                actionBean.setType(actionObj.getString(StringDecoder._se_v1("").intern()));
                actionBean.setActionId(actionObj.getString(key_actionId));
                actionBean.setDoActionId(actionObj.getString(key_doActionId));
                return actionBean;
            }
        } catch (JSONException e) {
        }

        return null;
    }

    public ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action) {
        return ActionPrepareState.success;
    }
}
