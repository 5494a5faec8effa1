package com.igexin.push.core.handler.action;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.api.GtcManager;
import com.igexin.push.core.handler.PushCommandHandler;
import com.igexin.push.core.action.RemoveExtBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoveExtAction implements PushMessageInterface {

  private static final String EMPTY = "";

  @Override
  public boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
    if (pushTaskBean != null && baseActionBean != null) {
      RemoveExtBean removeExtBean = (RemoveExtBean) baseActionBean;
      // A null or empty id array skips the removeExt call but not the follow-up forwarding below.
      if (removeExtBean.ids != null && removeExtBean.ids.length > 0) {
        Arrays.toString(removeExtBean.ids);
        GtcManager.getInstance().removeExt(StringDecoder._se_v1("").intern(), removeExtBean.ids);
      }
    }

    // Because this compares against EMPTY, a null follow-up id is still forwarded and only "" is
    // skipped.
    if(!EMPTY.equals(baseActionBean.getDoActionId())){
      PushCommandHandler.getInstance().isAllowed(pushTaskBean.getTaskId(),
              pushTaskBean.getMessageId(),
              baseActionBean.getDoActionId());
    }

    return true;
  }

  @Override
  public BaseActionBean parseAction(JSONObject jsonObject) {
    String ids = StringDecoder._se_v1("").intern();
    BaseActionBean removeExtBean = null;
    if (jsonObject.has(ids)) {
      try {
        // The value is read as a string and reparsed as a JSON array, so a string such as "[3,7]"
        // yields the ids {3, 7}.
        String idsStr = jsonObject.getString(ids);
        JSONArray idsJSONArray = new JSONArray(idsStr);
        int[] idsInt = null;
        if (idsJSONArray.length() > 0) {
          idsInt = new int[idsJSONArray.length()];
          for (int i = 0; i < idsJSONArray.length(); i++) {
            idsInt[i] = idsJSONArray.getInt(i);
          }
        } else {
          // An empty array yields null, so a parsed bean never carries an empty id list.
          return null;
        }

        RemoveExtBean actionBean = new RemoveExtBean();
        actionBean.setType(StringDecoder._se_v1("").intern());
        actionBean.ids = idsInt;
        // A missing action-id or follow-up key, or a non-integer element, throws here and leaves
        // the result null.
        actionBean.setActionId(jsonObject.getString(StringDecoder._se_v1("").intern()));
        actionBean.setDoActionId(jsonObject.getString(StringDecoder._se_v1("").intern()));
        removeExtBean = actionBean;
      } catch (Exception e) {
      }
    }

    return removeExtBean;
  }

  @Override
  public ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
    return ActionPrepareState.success;
  }
}
