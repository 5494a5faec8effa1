/*
 * Parses the sound title of a notification from JSON; it can also be set directly.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

import java.io.Serializable;

/** Further settings of a notification: the title of its sound. */
public class AdvanceSettingEx implements Serializable {
    private String soundTitle;

    public static AdvanceSettingEx parse(JSONObject object) {
        AdvanceSettingEx setting = new AdvanceSettingEx();
        // A null fallback leaves the title null when the key is absent.
        setting.soundTitle = object.optString("soundTitle", null);
        return setting;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }
}
