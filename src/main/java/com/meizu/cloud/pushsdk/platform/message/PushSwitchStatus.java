/*
 * Command result carrying the push id and the two switches, notification and pass-through
 * messages; the base JSON constructor calls parseValue, and the setters let the values be filled
 * without JSON.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONException;
import org.json.JSONObject;

/** Result of a push switch command: the notification and pass-through message switches. */
public class PushSwitchStatus extends BasicPushStatus {
    private String pushId;
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public PushSwitchStatus() {
    }

    public PushSwitchStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) throws JSONException {
        // A missing pushId gives null, and missing switches read as false; a reply with no value
        // object also leaves both switches false, the same as an explicit false.
        pushId = value.optString("pushId", null);
        switchNotificationMessage = value.optBoolean("switchNotificationMessage");
        switchThroughMessage = value.optBoolean("switchThroughMessage");
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public boolean isSwitchNotificationMessage() {
        return switchNotificationMessage;
    }

    public void setSwitchNotificationMessage(boolean switchNotificationMessage) {
        this.switchNotificationMessage = switchNotificationMessage;
    }

    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }

    public void setSwitchThroughMessage(boolean switchThroughMessage) {
        this.switchThroughMessage = switchThroughMessage;
    }

    @Override
    public String toString() {
        // Appends the two switches to the base code and message; pushId is left out.
        return super.toString() + "{notification=" + switchNotificationMessage + ", through=" + switchThroughMessage + "}";
    }
}
