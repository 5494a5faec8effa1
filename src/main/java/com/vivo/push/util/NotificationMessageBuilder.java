/*
 * Converts the internal notification item to a JSON string and back, and copies it into the
 * message type the app's callback receives. serialize and parse use the same keys, so parsing a
 * serialized item gives back its fields. Both log failures and return null instead of throwing,
 * while build never returns null.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Turns an {@link InsideNotificationItem} into JSON and back. */
public final class NotificationMessageBuilder {
    private NotificationMessageBuilder() {
    }

    public static String serialize(InsideNotificationItem item) {
        // A null item gives null rather than the text of an empty object.
        if (item == null) return null;
        try {
            JSONObject o = new JSONObject();
            o.put("msgId", item.getMsgId());
            o.put("notifyType", item.getNotifyType());
            o.put("title", item.getTitle());
            o.put("content", item.getContent());
            // Null strings are dropped from the JSON, because org.json removes a key that is put
            // with a null value; parse then reads them back as null.
            o.put("iconUrl", item.getIconUrl());
            o.put("coverUrl", item.getCoverUrl());
            o.put("purePicUrl", item.getPurePicUrl());
            o.put("showBigPicOnMobileNet", item.isShowBigPicOnMobileNet());
            o.put("skipType", item.getSkipType());
            o.put("skipContent", item.getSkipContent());
            o.put("targetType", item.getTargetType());
            o.put("tragetContent", item.getTragetContent());
            o.put("params", new JSONObject(item.getParams()));
            return o.toString();
        } catch (Exception e) {
            PushLogger.error("NotificationMessageBuilder", e);
            return null;
        }
    }

    public static InsideNotificationItem parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            InsideNotificationItem item = new InsideNotificationItem();
            // Absent keys give defaults: 0 for numbers, false for the big-picture flag and null
            // for strings. For example, {"msgId":9} yields an item with id 9 and everything else
            // empty.
            item.setMsgId(o.optLong("msgId"));
            item.setNotifyType(o.optInt("notifyType"));
            item.setTitle(o.optString("title", null));
            item.setContent(o.optString("content", null));
            item.setIconUrl(o.optString("iconUrl", null));
            item.setCoverUrl(o.optString("coverUrl", null));
            item.setPurePicUrl(o.optString("purePicUrl", null));
            item.setShowBigPicOnMobileNet(o.optBoolean("showBigPicOnMobileNet"));
            item.setSkipType(o.optInt("skipType"));
            item.setSkipContent(o.optString("skipContent", null));
            item.setTargetType(o.optInt("targetType"));
            item.setTragetContent(o.optString("tragetContent", null));
            // Built even when the JSON has no params, so the item always gets a map, possibly
            // empty.
            Map<String, String> params = new HashMap<String, String>();
            JSONObject p = o.optJSONObject("params");
            if (p != null) {
                Iterator<String> keys = p.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    // optString turns non-string values into text, e.g. a JSON number 3 becomes
                    // "3".
                    params.put(k, p.optString(k));
                }
            }
            item.setParams(params);
            return item;
        } catch (Exception e) {
            // Malformed JSON ends here, and the caller gets null.
            PushLogger.error("NotificationMessageBuilder", e);
            return null;
        }
    }

    /** The callback's view of a notification. */
    public static com.vivo.push.model.UPSNotificationMessage build(InsideNotificationItem item) {
        com.vivo.push.model.UPSNotificationMessage m = new com.vivo.push.model.UPSNotificationMessage();
        // A null item still yields a message, with id 0, null texts and an empty params map.
        if (item == null) return m;
        m.setMsgId(item.getMsgId());
        m.setTitle(item.getTitle());
        m.setContent(item.getContent());
        m.setSkipType(item.getSkipType());
        m.setSkipContent(item.getSkipContent());
        m.setTargetType(item.getTargetType());
        m.setTragetContent(item.getTragetContent());
        // Copied into a new map, so changes the app makes to the message's params don't reach the
        // item.
        m.setParams(new HashMap<String, String>(item.getParams()));
        return m;
    }
}
