/*
 * Serialises an event header into a new JSONObject per call. It holds the event type, id, note,
 * time, source, version and result from this record and BaseRecord, under keys produced by
 * StringDecoder.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHeader extends BaseRecord
{
    public String note = "";
    
    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        final String key = StringDecoder._se_v1("").intern();
        final String value = StringDecoder._se_v1("").intern();
        jsonObject.put(key, value);
        // The same decoded value is stored again under a second key.
        jsonObject.put(StringDecoder._se_v1("").intern(), value);
        jsonObject.put(StringDecoder._se_v1("").intern(), this.eventType);
        jsonObject.put(StringDecoder._se_v1("").intern(), this.eventId);
        // org.json's put removes the key for a null value, so a null note passed to setNote is
        // left out.
        jsonObject.put(StringDecoder._se_v1("").intern(), this.note);
        jsonObject.put(StringDecoder._se_v1("").intern(), this.eventTime);
        jsonObject.put(StringDecoder._se_v1("").intern(), this.source);
        jsonObject.put(StringDecoder._se_v1("").intern(), this.version);
        jsonObject.put(StringDecoder._se_v1("").intern(), this.result);
        return jsonObject;
    }
    
    public void setNote(final String note) {
        this.note = note;
    }
}
