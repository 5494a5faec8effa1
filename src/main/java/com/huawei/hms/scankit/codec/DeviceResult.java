/*
 * Builds the app and device part of an upload request. Eight string fields default to empty, and
 * toJson, overriding Footer's, writes each one under its own name into a new JSONObject.
 */
package com.huawei.hms.scankit.codec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App and device fields of an upload request.
 */
public class DeviceResult extends Footer {
    public String appId = "";
    public String appVersion = "";
    public String category = "";
    public String eventData = "";
    public String model = "";
    public String brand = "";
    public String osVersion = "";
    public String label = "";

    @Override
    public JSONObject toJson() throws JSONException {
        // A new object is built on every call. A field set to null is left out, because
        // JSONObject.put removes the key for a null value.
        JSONObject json = new JSONObject();
        json.put("appId", appId);
        json.put("appVersion", appVersion);
        json.put("category", category);
        json.put("eventData", eventData);
        json.put("model", model);
        json.put("brand", brand);
        json.put("osVersion", osVersion);
        json.put("label", label);
        return json;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
