package com.igexin.push.core.handler.action;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.core.handler.PushCommandHandler;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.PackageCheckBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public final class PackageCheckAction implements PushMessageInterface {

    /**
     * getPackageInfo throws for an unknown package. That exception, and any other one such as a
     * null context, counts as not installed.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            return PushConfig.context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {

        }

        return false;
    }

    @Override
    public boolean executeAction(PushTaskBean task, BaseActionBean action) {
        PackageCheckBean bean = (PackageCheckBean) action;
        String taskId = task.getTaskId(), messageId = task.getMessageId();

        // Holds the follow-up id chosen below. If the branch that applies has a null or empty id,
        // the method returns true without forwarding anything, even when the other branch has an
        // id. For example, with the package installed, the installed id "" and the uninstalled id
        // "x", nothing is forwarded.
        String url = null;
        if (isPackageInstalled(bean.packageName)) {
            if (bean.installedDoActionId != null && !bean.installedDoActionId.equals(""))
                url = bean.installedDoActionId;
            else
                return true;
        } else {
            if (bean.uninstalledDoActionId != null && !bean.uninstalledDoActionId.equals(""))
                url = bean.uninstalledDoActionId;
            else
                return true;
        }
        PushCommandHandler.getInstance();
        // Hands the task id, message id and chosen follow-up id to PushCommandHandler.
        PushCommandHandler.isAllowed(taskId, messageId, url);
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject actionObj) {

        // The key names are decoded once here and reused for both the has checks and the reads
        // below.
        String key_doActionId = StringDecoder._se_v1("").intern();
        String payload = StringDecoder._se_v1("").intern();
        String packageName = StringDecoder._se_v1("").intern();
        String installedDoActionId = StringDecoder._se_v1("").intern();
        String uninstalledDoActionId = StringDecoder._se_v1("").intern();

        try {
            PackageCheckBean actionBean;
            // Both required keys must be present, or the result is null. The type is a fixed
            // decoded string rather than a JSON value.
            if (actionObj.has(key_doActionId) && actionObj.has(StringDecoder._se_v1("").intern())) {
                actionBean = new PackageCheckBean();
                actionBean.setType(StringDecoder._se_v1("").intern());
                actionBean.setActionId(actionObj.getString(StringDecoder._se_v1("").intern()));
            } else {
                return null;
            }

            if (actionObj.has(payload)) {
                JSONObject payloadObj = actionObj.getJSONObject(payload);
                if (payloadObj.has(packageName)) {
                    actionBean.packageName = payloadObj.getString(packageName);
                } else
                    return null;
            } else
                return null;

            // At least one follow-up key must exist. A key that is absent leaves its field on the
            // bean unset.
            if (actionObj.has(installedDoActionId) || actionObj.has(uninstalledDoActionId)) {
                if (actionObj.has(installedDoActionId)) {
                    actionBean.installedDoActionId = actionObj.getString(installedDoActionId);
                }

                if (actionObj.has(uninstalledDoActionId)) {
                    actionBean.uninstalledDoActionId = actionObj.getString(uninstalledDoActionId);
                }
            } else
                return null;

            // Any exception, such as a payload value that is not an object, falls through to
            // return null.
            return actionBean;
        } catch (Exception e) {

        }

        return null;
    }

    public ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action) {
        return ActionPrepareState.success;
    }
}
