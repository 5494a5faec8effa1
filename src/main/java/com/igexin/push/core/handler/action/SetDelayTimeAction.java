package com.igexin.push.core.handler.action;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.codec.TaskExecutor;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.SetDelayTimeBean;
import com.igexin.push.core.dbstore.SettingsStore;
import com.igexin.push.core.dbstore.SettingsSyncTask;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class SetDelayTimeAction implements PushMessageInterface {

    public static final String EMPTY = "";

    @Override
    public boolean executeAction(PushTaskBean task, BaseActionBean base) {

        SetDelayTimeBean action = (SetDelayTimeBean) base;

        // delaySeconds is a long, so the product is computed in long arithmetic. For example, 3600
        // seconds at current time T gives T + 3,600,000 ms.
        long time = System.currentTimeMillis() + action.delaySeconds * 1000;
        // The store is enabled on every execution, even when the deadline is unchanged and no sync
        // is queued.
        SettingsStore.getInstance().setEnabled(true);
        SettingsStore store = SettingsStore.getInstance();
        // Schedule the store task only when the delay time changed
        if (PushConfig.delayTime != time) {
            PushConfig.delayTime = time;
            TaskExecutor.getInstance().execute(new SettingsSyncTask(store), false, true);
        }
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject actionObj) {

        String actionId = StringDecoder._se_v1("").intern();
        String doActionId = StringDecoder._se_v1("").intern();
        String delaySeconds = StringDecoder._se_v1("").intern();

        try {
            if (actionObj.has(doActionId) && actionObj.has(actionId) && actionObj.has(delaySeconds)) {
                SetDelayTimeBean actionBean = new SetDelayTimeBean();
                // Unlike here, the other action handlers set a fixed type. This one reads the type
                // from its own JSON key, and a missing type key throws and yields null.
                actionBean.setType(actionObj.getString(StringDecoder._se_v1("").intern()));
                actionBean.setActionId(actionObj.getString(actionId));
                actionBean.setDoActionId(actionObj.getString(doActionId));
                if (actionObj.has(delaySeconds))
                    actionBean.delaySeconds = Long.valueOf(actionObj.getString(delaySeconds));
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
