/*
 * Performance record that carries a latency type, a result code, a count, a latency and a
 * timestamp on top of the base fields. toJson appends these to the base JSON. toReportString gives
 * a comma-separated line instead.
 */
package com.xiaomi.stats.data;

import apkmanager.stringen.decode.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class PerfRecord extends BaseRecord {

    public int latencyType;
    public int code;
    public long count;
    public long latency;
    public long timestamp;

    /**
     * -1 marks latency and timestamp as not set, and they are written as -1 unless a caller
     * assigns them.
     */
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
            jsonobject.put(StringDecoder._se_v1("").intern(), code);
            jsonobject.put(StringDecoder._se_v1("").intern(), count);
            jsonobject.put(StringDecoder._se_v1("").intern(), latency);
            jsonobject.put(StringDecoder._se_v1("").intern(), timestamp);
            return jsonobject;
        } catch (JSONException jsonexception) {
            PushLogger.logThrowable(jsonexception);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        return super.toJsonString();
    }

    // One line of the perf report: group id, group name, type, code, count, total latency.
    public final String toReportString() {
        // Example: category 1, package a, type 2, code 0, count 3 and latency 40 give
        // 1,a,2,0,3,40. Fields are joined as they are, so a null package prints as null.
        return category + "," + packageName + "," + latencyType + "," + code + "," + count + "," + latency;
    }

}
