package com.meizu.cloud.pushsdk.handler;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

/** A message as a JSON string (to hand it to another package) and back. */
public class MessageParser {
    public static String serialize(MessageV3 message) {
        JSONObject object = new JSONObject();
        try {
            object.put("packageName", message.getPackageName());
            object.put("uploadDataPackageName", message.getUploadDataPackageName());
            object.put("pushTimestamp", message.getPushTimestamp());
            object.put("deviceId", message.getDeviceId());
            object.put("taskId", message.getTaskId());
            object.put("seqId", message.getSeqId());
            object.put("message", message.getNotificationMessage());
            object.put("delayedReportMillis", message.getDelayedReportMillis());
        } catch (JSONException e) {
            DebugLogger.e("MessageParser", "serialize error " + e.getMessage());
        }
        return object.toString();
    }

    public static MessageV3 parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return MessageV3.parse(object.optString("packageName", null), object.optString("uploadDataPackageName", null),
                    object.optString("pushTimestamp", null), object.optString("deviceId", null),
                    object.optString("taskId", null), object.optString("seqId", null),
                    object.optString("message", null), false, object.optLong("delayedReportMillis"));
        } catch (JSONException e) {
            DebugLogger.e("MessageParser", "parse error " + e.getMessage());
            return null;
        }
    }
}
