/*
 * Holds one message's statistics fields, which are set through a fluent Builder and turned into a
 * JSON string by serialize. A shared instance, built with no fields set, answers per-task push
 * stat lookups through get.
 */
package com.meizu.cloud.pushsdk.handler.rule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A statistics event of a message (task, sequence, push time, device) with its JSON form; {@link #getInstance()}
 * gives the per-task push stats.
 */
public class StatsEvent {
    /**
     * Built from an empty Builder, so all four fields of the shared instance are null.
     */
    private static final StatsEvent INSTANCE = new StatsEvent(new Builder());
    private final String taskId;
    private final String seqId;
    private final String pushTimestamp;
    private final String deviceId;

    private StatsEvent(Builder builder) {
        this.taskId = builder.taskId;
        this.seqId = builder.seqId;
        this.pushTimestamp = builder.pushTimestamp;
        this.deviceId = builder.deviceId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static StatsEvent getInstance() {
        return INSTANCE;
    }

    /** The push stats of a task: status 0, for this task. */
    public PushStat get(String taskId) {
        // Makes a new PushStat on each call; nothing is kept between calls.
        return new PushStat("{}", null, null, null, taskId);
    }

    /**
     * org.json drops a key that is put with a null value, so unset fields are left out. With only
     * taskId "t1" set, the result is {"taskId":"t1"}. A JSONException keeps the fields already
     * put.
     */
    public String serialize() {
        JSONObject object = new JSONObject();
        try {
            object.put("taskId", taskId);
            object.put("seqId", seqId);
            object.put("pushTimestamp", pushTimestamp);
            object.put("deviceId", deviceId);
        } catch (JSONException ignored) {
        }
        return object.toString();
    }

    /**
     * Setters may be called in any order and repeated. build copies the current values, so one
     * Builder can make several events.
     */
    public static class Builder {
        private String taskId;
        private String seqId;
        private String pushTimestamp;
        private String deviceId;

        public Builder taskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder seqId(String seqId) {
            this.seqId = seqId;
            return this;
        }

        public Builder pushTimestamp(String pushTimestamp) {
            this.pushTimestamp = pushTimestamp;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public StatsEvent build() {
            return new StatsEvent(this);
        }
    }
}
