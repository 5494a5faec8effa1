/*
 * Base of every command result: the JSON constructor reads code and message, then hands the nested
 * value object to the subclass's parseValue. Subclass fields are therefore filled during
 * super(json), before the subclass's own field initializers run, so those fields must not have
 * initializers or they would overwrite the parsed values.
 */
package com.meizu.cloud.pushsdk.platform.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** Result of a platform command: a code and a message, plus the fields of the command's "value" object. */
public abstract class BasicPushStatus implements Serializable {
    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_VALUE = "value";

    private String code;
    private String message;

    public BasicPushStatus() {
    }

    /** Parses the server's JSON reply {"code":..,"message":..,"value":{..}}. */
    public BasicPushStatus(String json) {
        // Null or empty input leaves code and message null and skips parseValue.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            code = object.optString(KEY_CODE, null);
            message = object.optString(KEY_MESSAGE, null);
            JSONObject value = object.optJSONObject(KEY_VALUE);
            if (value != null) {
                parseValue(value);
            }
        } catch (JSONException e) {
            // On malformed JSON or a JSONException from parseValue, the error text replaces the
            // message, while fields already read keep their values.
            message = e.getMessage();
        }
    }

    protected abstract void parseValue(JSONObject value) throws JSONException;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code='" + code + "', message='" + message + "'}";
    }
}
