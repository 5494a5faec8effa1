/*
 * Unregister result: the value object's "result" flag becomes isUnRegisterSuccess, which stays
 * false when the flag or the whole value object is missing.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONException;
import org.json.JSONObject;

/** Result of an unregister command. */
public class UnRegisterStatus extends BasicPushStatus {
    private boolean isUnRegisterSuccess;

    public UnRegisterStatus() {
    }

    public UnRegisterStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) throws JSONException {
        isUnRegisterSuccess = value.optBoolean("result");
    }

    public boolean isUnRegisterSuccess() {
        return isUnRegisterSuccess;
    }
}
