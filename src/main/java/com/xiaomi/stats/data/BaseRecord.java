/*
 * Holds the fields shared by every stats record and turns them into JSON. The constructor fills in
 * the OS version and the device ID from the platform, and callers set the public fields. toJson
 * writes all seven fields under decoded keys. Subclasses extend toJson and reuse toJsonString,
 * which turns a failed build into an empty string.
 */
package com.xiaomi.stats.data;

import android.os.Build;

import apkmanager.stringen.decode.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLogger;
import com.xiaomi.push.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRecord {

    public int category;
    public int versionCode;
    public String packageName;
    private String osVersion;
    private String deviceId;
    public String deviceModel;
    public String channel;

    public BaseRecord() {
        // The OS version is the release and the incremental build joined by a decoded separator.
        osVersion = (new StringBuilder()).append(Build.VERSION.RELEASE).append(StringDecoder._se_v1("").intern()).append(Build.VERSION.INCREMENTAL).toString();
        deviceId = DeviceInfo.getDeviceId();
    }

    public JSONObject toJson() {
        JSONObject jsonobject;
        jsonobject = new JSONObject();
        try {
            jsonobject.put(StringDecoder._se_v1("").intern(), category);
            jsonobject.put(StringDecoder._se_v1("").intern(), versionCode);
            jsonobject.put(StringDecoder._se_v1("").intern(), packageName);
            jsonobject.put(StringDecoder._se_v1("").intern(), osVersion);
            jsonobject.put(StringDecoder._se_v1("").intern(), deviceId);
            jsonobject.put(StringDecoder._se_v1("").intern(), deviceModel);
            jsonobject.put(StringDecoder._se_v1("").intern(), channel);
        } catch (JSONException e) {
            PushLogger.logThrowable(e);
            // A null result tells subclasses and toJsonString that the build failed.
            jsonobject = null;
        }
        return jsonobject;
    }

    public String toJsonString() {
        JSONObject jsonobject = toJson();
        if (jsonobject == null) {
            return "";
        } else {
            return jsonobject.toString();
        }
    }
}
