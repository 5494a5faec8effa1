/*
 * Turns a MessageV3 into a flat JSON string and rebuilds a MessageV3 from such a string. serialize
 * writes the source fields plus the notification JSON. parse reads the same keys and hands them to
 * MessageV3.parse, which parses the notification JSON again into title, content and click
 * settings.
 */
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
            // When the message has no raw notification JSON, one is rebuilt from the shown fields,
            // so parse can restore them after the round trip.
            object.put("message", message.getNotificationMessage() != null ? message.getNotificationMessage()
                    : shownMessage(message).toString());
            object.put("throughMessage", message.getThroughMessage());
            object.put("delayedReportMillis", message.getDelayedReportMillis());
        } catch (JSONException e) {
            DebugLogger.e("MessageParser", "serialize error " + e.getMessage());
        }
        return object.toString();
    }

    /** What to show and what a click does, under the keys of the notification message, for a message without one. */
    private static JSONObject shownMessage(MessageV3 message) throws JSONException {
        JSONObject shown = new JSONObject();
        // The getters give "" for a missing title, content, activity or url, so these come back as
        // "" rather than null after parsing.
        shown.put("title", message.getTitle());
        shown.put("content", message.getContent());
        shown.put("clickType", message.getClickType());
        shown.put("activity", message.getActivity());
        shown.put("url", message.getWebUrl());
        shown.put("uriPackageName", message.getUriPackageName());
        if (message.getParamsMap() != null) {
            shown.put("parameters", new JSONObject(message.getParamsMap()));
        }
        return shown;
    }

    public static MessageV3 parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Missing keys become null, and a missing delayedReportMillis becomes 0.
            MessageV3 message = MessageV3.parse(object.optString("packageName", null),
                    object.optString("uploadDataPackageName", null),
                    object.optString("pushTimestamp", null), object.optString("deviceId", null),
                    object.optString("taskId", null), object.optString("seqId", null),
                    object.optString("message", null), false, object.optLong("delayedReportMillis"));
            // MessageV3.parse takes no through message, so it is set afterwards.
            message.setThroughMessage(object.optString("throughMessage", null));
            return message;
        } catch (JSONException e) {
            DebugLogger.e("MessageParser", "parse error " + e.getMessage());
            // Malformed input yields null, which callers must check.
            return null;
        }
    }
}
