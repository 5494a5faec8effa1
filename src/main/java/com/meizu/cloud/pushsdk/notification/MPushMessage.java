/*
 * Holds a notification's task id, title, text, click type with its activity or web address, and
 * extra parameters. It is Serializable and has only getters, with no setters or constructor that
 * fills the fields.
 */
package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;
import java.util.Map;

/** A notification message in the push service's older serialized form. */
public class MPushMessage implements Serializable {
    private String taskId;
    private String title;
    private String content;
    private int clickType;
    private String activity;
    private String webUrl;
    private Map<String, String> params;

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getClickType() {
        return clickType;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
