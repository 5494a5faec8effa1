package com.xiaomi.stats.data;

import apkmanager.stringen.decode.StringDecoder;

import com.xiaomi.channel.commonutils.logger.b;

import org.json.JSONException;
import org.json.JSONObject;

public final class PerfRecord extends BaseRecord {

    public int latencyType;
    public long latency;
    public long timestamp;

    public PerfRecord() {
        latency = -1L;
        timestamp = -1L;
    }

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject jsonobject = super.toJson();
            if (jsonobject == null) {
                return null;
            }
            jsonobject.put(StringDecoder._se_v1("").intern(), latencyType);
            jsonobject.put(StringDecoder._se_v1("").intern(), latency);
            jsonobject.put(StringDecoder._se_v1("").intern(), timestamp);
            return jsonobject;
        } catch (JSONException jsonexception) {
            b.a(jsonexception);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        return super.toJsonString();
    }

}
