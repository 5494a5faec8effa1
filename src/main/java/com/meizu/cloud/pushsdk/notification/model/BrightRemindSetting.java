package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

import java.io.Serializable;

/** Whether a notification should light the screen; such messages wait while the screen is off. */
public class BrightRemindSetting implements Serializable {
    private boolean isBrightRemind;

    public static BrightRemindSetting parse(JSONObject object) {
        BrightRemindSetting setting = new BrightRemindSetting();
        setting.isBrightRemind = object.optBoolean("isBrightRemind");
        return setting;
    }

    public boolean getIsBrightRemind() {
        return isBrightRemind;
    }
}
