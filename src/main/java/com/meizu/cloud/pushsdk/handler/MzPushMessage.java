/*
 * Copies the few fields an app callback needs out of a MessageV3 into a small object. It has no
 * setters, so fromMessageV3 is the only shown way to fill it.
 */
package com.meizu.cloud.pushsdk.handler;

import org.json.JSONObject;

/** The message as the app's callback gets it. */
public class MzPushMessage {
    private String title;
    private String content;
    private String taskId;
    private int clickType;
    private String selfDefineContentString;

    public static MzPushMessage fromMessageV3(MessageV3 message) {
        MzPushMessage pushMessage = new MzPushMessage();
        // Title and content come through MessageV3's getters, so they are "" rather than null;
        // taskId may be null.
        pushMessage.title = message.getTitle();
        pushMessage.content = message.getContent();
        pushMessage.taskId = message.getTaskId();
        pushMessage.clickType = message.getClickType();
        pushMessage.selfDefineContentString = message.getParamsMap() == null
                ? "" : new JSONObject(message.getParamsMap()).toString();
        return pushMessage;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getClickType() {
        return clickType;
    }

    /** The message's own parameters as a JSON object string ("" when it has none). */
    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
