package com.huawei.hms.scankit.codec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A part of the upload request that writes itself as JSON.
 */
public interface Payload {
    JSONObject toJson() throws JSONException;
}
