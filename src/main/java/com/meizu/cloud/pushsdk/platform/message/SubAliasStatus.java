/*
 * Alias result filled by parseValue from the value object during the base JSON constructor; the
 * setters allow building one directly.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONException;
import org.json.JSONObject;

/** Result of an alias command: the alias now set (empty when unset). */
public class SubAliasStatus extends BasicPushStatus {
    private String pushId;
    private String alias;

    public SubAliasStatus() {
    }

    public SubAliasStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) throws JSONException {
        pushId = value.optString("pushId", null);
        // A missing alias key gives null rather than an empty string; only a present key yields a
        // string, possibly empty.
        alias = value.optString("alias", null);
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        return super.toString() + "{alias=" + alias + "}";
    }
}
