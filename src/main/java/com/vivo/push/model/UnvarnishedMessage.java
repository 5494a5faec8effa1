/*
 * Holds a pass-through message and moves it to and from a JSON string. The string constructor
 * reads the same keys that unpackToJson writes, so a message survives the round trip. Parsing
 * never throws: a string that is not a JSON object is kept whole as the content.
 */
package com.vivo.push.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A pass-through (transparent) message: content plus params, carried as JSON. */
public class UnvarnishedMessage {
    private long msgId;
    private int targetType;
    private String tragetContent;
    private String content;
    /**
     * Never null: it starts empty and setParams replaces null with an empty map, which
     * unpackToJson relies on when it wraps the map.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public UnvarnishedMessage() {
    }

    /**
     * Missing keys fall back to 0 for the numbers and null for the strings. Each params value is
     * read with optString, so a JSON number 5 becomes the text "5".
     */
    public UnvarnishedMessage(String json) {
        try {
            JSONObject o = new JSONObject(json);
            msgId = o.optLong("msgId");
            targetType = o.optInt("targetType");
            tragetContent = o.optString("tragetContent", null);
            content = o.optString("content", null);
            JSONObject p = o.optJSONObject("params");
            if (p != null) {
                Iterator<String> keys = p.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    params.put(k, p.optString(k));
                }
            }
        } catch (Exception e) {
            // Non-JSON input such as hello fails at the first step, so msgId stays 0 and content
            // becomes hello.
            content = json;
        }
    }

    public String unpackToJson() {
        try {
            JSONObject o = new JSONObject();
            o.put("msgId", msgId);
            o.put("targetType", targetType);
            // With org.json a null value removes the key, so a null tragetContent or content is
            // left out and the constructor reads it back as null.
            o.put("tragetContent", tragetContent);
            o.put("content", content);
            o.put("params", new JSONObject(params));
            return o.toString();
        } catch (Exception e) {
            // Returns null instead of throwing when the JSON cannot be built.
            return null;
        }
    }

    public long getMsgId() { return msgId; }
    public void setMsgId(long msgId) { this.msgId = msgId; }
    public int getTargetType() { return targetType; }
    public void setTargetType(int targetType) { this.targetType = targetType; }
    public String getTragetContent() { return tragetContent; }
    public void setTragetContent(String tragetContent) { this.tragetContent = tragetContent; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Map<String, String> getParams() { return params; }
    public void setParams(Map<String, String> params) { this.params = params == null ? new HashMap<String, String>() : params; }
}
