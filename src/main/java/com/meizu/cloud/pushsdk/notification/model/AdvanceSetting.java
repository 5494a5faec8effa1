/*
 * Parses a notification's alert settings from JSON into a NotifyType.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

import java.io.Serializable;

/** Advanced settings of a notification: its alerts. */
public class AdvanceSetting implements Serializable {
    /**
     * Starts as a NotifyType with all alerts on, which parse keeps when the JSON has no notifyType
     * object.
     */
    private NotifyType notifyType = new NotifyType();

    public static AdvanceSetting parse(JSONObject object) {
        AdvanceSetting setting = new AdvanceSetting();
        JSONObject type = object.optJSONObject("notifyType");
        if (type != null) {
            setting.notifyType = NotifyType.parse(type);
        }
        return setting;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }
}
