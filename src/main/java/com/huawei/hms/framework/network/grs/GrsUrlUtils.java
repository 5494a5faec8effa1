/*
 * Pulls one url out of the server's two-level json, looked up first by service and then by key,
 * and turns every failure into an empty string rather than null or an exception.
 */
package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads urls out of the server's service json: {"service": {"key": "url"}}. */
public final class GrsUrlUtils {
    private GrsUrlUtils() {
    }

    /**
     * The result is "" for empty json, a null service or key, a missing service, a missing key or
     * bad json; for example {"a":{"k":"u"}} with a and k gives u.
     */
    public static String parseServiceUrl(String json, String service, String key) {
        if (TextUtils.isEmpty(json) || service == null || key == null) {
            return "";
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject serviceObj = root.optJSONObject(service);
            return serviceObj == null ? "" : serviceObj.optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }
}
