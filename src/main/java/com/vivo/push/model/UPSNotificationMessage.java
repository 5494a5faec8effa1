/*
 * Plain holder of one notification's fields as handed to the app's callback.
 * NotificationMessageBuilder.build fills it from the internal item, and the app only reads it.
 * Each field has a getter and setter with no checks, except that params is never left null.
 */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/** The notification as the app's callback sees it. */
public class UPSNotificationMessage {
    private long msgId;
    private String title;
    private String content;
    private int skipType;
    private String skipContent;
    private int targetType;
    private String tragetContent;
    /**
     * Starts as an empty map, so getParams never returns null on a fresh message.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public long getMsgId() { return msgId; }
    public void setMsgId(long msgId) { this.msgId = msgId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getSkipType() { return skipType; }
    public void setSkipType(int skipType) { this.skipType = skipType; }
    public String getSkipContent() { return skipContent; }
    public void setSkipContent(String skipContent) { this.skipContent = skipContent; }
    public int getTargetType() { return targetType; }
    public void setTargetType(int targetType) { this.targetType = targetType; }
    public String getTragetContent() { return tragetContent; }
    public void setTragetContent(String tragetContent) { this.tragetContent = tragetContent; }
    public Map<String, String> getParams() { return params; }
    /**
     * A null map is swapped for a new empty one, which keeps the non-null rule; a non-null map is
     * stored as given.
     */
    public void setParams(Map<String, String> params) { this.params = params == null ? new HashMap<String, String>() : params; }

    /**
     * Shows only the id and the skip type, e.g. UPSNotificationMessage(42, skipType=1).
     */
    @Override
    public String toString() { return "UPSNotificationMessage(" + msgId + ", skipType=" + skipType + ")"; }
}
