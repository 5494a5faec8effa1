/*
 * Event record that adds a name, a code, a timestamp and a payload to the base JSON. toJson builds
 * on BaseRecord.toJson and returns null if either step fails.
 */
package com.xiaomi.stats.data;

import apkmanager.stringen.decode.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRecord extends BaseRecord {

    public EventRecord() {
    }

    public long timestamp;
    public int eventCode;
    public String eventName;
    public String payload;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject jsonobject = super.toJson();
            // A null base object means the shared fields failed, so the whole record is dropped.
            if (jsonobject == null) {
                return null;
            }
            jsonobject.put(StringDecoder._se_v1("").intern(), eventName);
            jsonobject.put(StringDecoder._se_v1("").intern(), eventCode);
            jsonobject.put(StringDecoder._se_v1("").intern(), timestamp);
            String key = StringDecoder._se_v1("").intern();
            String value;
            // A missing payload is written as an empty string rather than left out.
            if (payload == null) {
                value = "";
            } else {
                value = payload;
            }
            jsonobject.put(key, value);
            return jsonobject;
        } catch (JSONException jsonexception) {
            PushLogger.logThrowable(jsonexception);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        // BaseRecord.toJsonString calls back into this class's toJson, so the event fields are
        // included.
        return super.toJsonString();
    }

}
