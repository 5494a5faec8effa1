/*
 * Abstract base of upload payloads that holds six header strings, all empty until subclasses fill
 * them through the setters below.
 */
package com.huawei.hms.scankit.codec;

/**
 * The signed header of an upload request.
 */
public abstract class BaseRecord implements Payload {
    public String eventType = "";
    public String eventId = "";
    public String eventTime = "";
    public String source = "";
    public String version = "";
    public String result = "";

    public void setEvent(String event) {
        this.eventType = event;
    }

    public void setEventCode(String eventCode) {
        this.eventId = eventCode;
    }

    public void setTimestamp(String timestamp) {
        this.eventTime = timestamp;
    }

    /**
     * The setter names differ from the fields they write: setCategory fills source, setDeviceType
     * fills version and setContent fills result.
     */
    public void setCategory(String category) {
        this.source = category;
    }

    public void setDeviceType(String deviceType) {
        this.version = deviceType;
    }

    public void setContent(String content) {
        this.result = content;
    }
}
