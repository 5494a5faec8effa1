/*
 * Holds the three alert flags, read from JSON by parse or set one at a time, that
 * BasePushNotification turns into notification defaults.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

import java.io.Serializable;

/** Alerts of a notification: sound, lights, vibration. */
public class NotifyType implements Serializable {
    private boolean sound = true;
    private boolean lights = true;
    private boolean vibrate = true;

    public static NotifyType parse(JSONObject object) {
        NotifyType type = new NotifyType();
        // Each flag falls back to true when its key is missing, matching the field defaults.
        // {"sound":false} gives sound off, with lights and vibration on.
        type.sound = object.optBoolean("sound", true);
        type.lights = object.optBoolean("lights", true);
        type.vibrate = object.optBoolean("vibrate", true);
        return type;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isLights() {
        return lights;
    }

    public void setLights(boolean lights) {
        this.lights = lights;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
