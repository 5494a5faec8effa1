/*
 * Reads a notification's two style codes from JSON and exposes them unchanged.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

import java.io.Serializable;

/** Style of a notification: base style and inner layout codes (see styleenum). */
public class NotificationStyle implements Serializable {
    private int baseStyle;
    private int innerStyle;

    public static NotificationStyle parse(JSONObject object) {
        NotificationStyle style = new NotificationStyle();
        // optInt gives 0 when a key is missing or is not a number, so an empty object yields base
        // style 0 and inner style 0.
        style.baseStyle = object.optInt("baseStyle");
        style.innerStyle = object.optInt("innerStyle");
        return style;
    }

    public int getBaseStyle() {
        return baseStyle;
    }

    public int getInnerStyle() {
        return innerStyle;
    }
}
