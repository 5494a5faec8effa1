/*
 * Holds a notification's time-display flag and its start and end show times, read from JSON by
 * parse; the times stay strings and are not converted here.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

import java.io.Serializable;

/** Show-time window of a notification, in epoch milliseconds. */
public class TimeDisplaySetting implements Serializable {
    private boolean timeDisplay;
    private String startShowTime;
    private String endShowTime;

    public static TimeDisplaySetting parse(JSONObject object) {
        TimeDisplaySetting setting = new TimeDisplaySetting();
        setting.timeDisplay = object.optBoolean("timeDisplay");
        // A missing time key gives the string "0", and a missing timeDisplay gives false.
        setting.startShowTime = object.optString("startShowTime", "0");
        setting.endShowTime = object.optString("endShowTime", "0");
        return setting;
    }

    public boolean isTimeDisplay() {
        return timeDisplay;
    }

    public String getStartShowTime() {
        return startShowTime;
    }

    public String getEndShowTime() {
        return endShowTime;
    }
}
