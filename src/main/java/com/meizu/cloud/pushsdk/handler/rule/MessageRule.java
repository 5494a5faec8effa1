/*
 * Decides whether an incoming push message satisfies a rule written as JSON, and pulls a parameter
 * out of a message's notification JSON. matchesRule first turns the rule text into a MessageRule
 * through parseRule. It then checks expiry, title, content, task id and a type-specific target
 * against the MessageV3, stopping at the first mismatch after logging it. getNotificationParam
 * reads a value nested two objects deep in the notification JSON and falls back to a top-level
 * value under the same key. RuleItem separately parses a small name/value/extra JSON object, and
 * all key names and log texts come from StringDecoder at call time.
 */
package com.meizu.cloud.pushsdk.handler.rule;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRule {
    /**
     * Expiry in seconds since the epoch, compared with the current time in matchesRule; stays 0
     * when the rule JSON does not provide it.
     */
    private int expireTime;
    /**
     * The value "-1" works as a wildcard: matchesRule skips the task id check while the field
     * still holds it.
     */
    private String taskId = String.valueOf(-1);
    /**
     * An empty title matches any message title, because String.contains is true for the empty
     * string; the same holds for content below.
     */
    private String title = "";
    private String content = "";
    /**
     * -1 means no type was given, which makes matchesRule reject the message; 1, 2 and 3 choose
     * which message field the target value is looked for in.
     */
    private int type = -1;
    private String targetValue = "";

    /**
     * Returns the nested value, else the top-level value under the same key, else null; an empty
     * notification message returns null without any parsing.
     */
    public static String getNotificationParam(MessageV3 messageV3) {
        String groupKey = StringDecoder._se_v1("").intern();
        String valueKey = StringDecoder._se_v1("").intern();
        String notificationMessage = messageV3.getNotificationMessage();
        boolean isEmpty = TextUtils.isEmpty(notificationMessage);
        String tag = StringDecoder._se_v1("").intern();
        String param = null;

        if(!isEmpty) {
            try {
                JSONObject root = new JSONObject(notificationMessage);
                // getJSONObject throws when this outer object is missing, which lands in the catch
                // and then in the fallback below.
                JSONObject extra = root.getJSONObject(StringDecoder._se_v1("").intern());
                if(!extra.isNull(groupKey)) {
                    JSONObject group = extra.getJSONObject(groupKey);
                    if(!group.isNull(valueKey)) {
                        param = group.getString(valueKey);
                    }
                }
            } catch (JSONException e) {
                String message = StringDecoder._se_v1("").intern();
                DebugLogger.e(tag, message + e.getMessage());
            } finally {
                // Fall back to a top-level value when no nested one was found
                if(TextUtils.isEmpty(param)) {
                    // A finally block runs both after a successful lookup and after a caught
                    // JSONException, so the fallback is tried whenever the nested lookup left
                    // param empty.
                    try {
                        // Reparses the whole text; any failure here, including a missing key, is
                        // swallowed and leaves param as it was.
                        JSONObject root = new JSONObject(notificationMessage);
                        param = root.getString(valueKey);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        DebugLogger.i(tag, StringDecoder._se_v1("").intern() + param);
        return param;
    }

    /**
     * Every failing check returns false at once, so a later check is only reached when all earlier
     * ones passed.
     */
    public static boolean matchesRule(String ruleJson, MessageV3 messageV3) {
        MessageRule rule = parseRule(ruleJson);
        String message = StringDecoder._se_v1("").intern() + rule;
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.e(tag, message);
        // With expireTime 100, a current time of 101000 ms gives 101 > 100 and the message is
        // rejected, while exactly 100 seconds still passes; a rule without an expiry keeps 0 and
        // is rejected at any present time.
        if(System.currentTimeMillis() / 1000L > (long)rule.getExpireTime()) {
            message = StringDecoder._se_v1("").intern();
            DebugLogger.e(tag, message);
            return false;
        } else if(!messageV3.getTitle().contains(rule.getTitle())) {
            message = StringDecoder._se_v1("").intern();
            DebugLogger.e(tag, message);
            return false;
        } else if(!messageV3.getContent().contains(rule.getContent())) {
            message = StringDecoder._se_v1("").intern();
            DebugLogger.e(tag, message);
            return false;
        } else if(!String.valueOf(-1).equals(rule.getTaskId()) && !rule.getTaskId().equals(messageV3.getTaskId())) {
            message = StringDecoder._se_v1("").intern();
            DebugLogger.e(tag, message);
            return false;
        } else if(rule.getType() == -1) {
            message = StringDecoder._se_v1("").intern();
            DebugLogger.e(tag, message);
            return false;
        } else {
            // Type values other than 1, 2 and 3 (and not -1) match no case and fall through to
            // true; case 3 is last, so it needs no break.
            switch(rule.getType()) {
                case 1:
                    if(!messageV3.getActivity().contains(rule.getTargetValue())) {
                        message = StringDecoder._se_v1("").intern();
                        DebugLogger.e(tag, message);
                        return false;
                    }
                    break;
                case 2:
                    if(!messageV3.getWebUrl().contains(rule.getTargetValue())) {
                        message = StringDecoder._se_v1("").intern();
                        DebugLogger.e(tag, message);
                        return false;
                    }
                    break;
                case 3:
                    // Custom content is read through an MzPushMessage built from the same message.
                    MzPushMessage pushMessage = MzPushMessage.fromMessageV3(messageV3);
                    if(!pushMessage.getSelfDefineContentString().contains(rule.getTargetValue())) {
                        message = StringDecoder._se_v1("").intern();
                        DebugLogger.e(tag, message);
                        return false;
                    }
            }

            return true;
        }
    }

    /**
     * Never throws: a parse failure is logged, and the rule comes back with whatever fields were
     * set before the failure, the rest keeping their defaults.
     */
    private static MessageRule parseRule(String ruleJson) {
        String expireTimeKey = StringDecoder._se_v1("").intern();
        String taskIdKey = StringDecoder._se_v1("").intern();
        String titleKey = StringDecoder._se_v1("").intern();
        String contentKey = StringDecoder._se_v1("").intern();
        String typeKey = StringDecoder._se_v1("").intern();
        String targetValueKey = StringDecoder._se_v1("").intern();
        MessageRule rule = new MessageRule();

        try {
            JSONObject object = new JSONObject(ruleJson);
            // isNull is true both for an absent key and for an explicit JSON null, so either case
            // keeps the field's default.
            if(!object.isNull(expireTimeKey)) {
                rule.setExpireTime(object.getInt(expireTimeKey));
            }

            if(!object.isNull(taskIdKey)) {
                rule.setTaskId(object.getString(taskIdKey));
            }

            if(!object.isNull(titleKey)) {
                rule.setTitle(object.getString(titleKey));
            }

            if(!object.isNull(contentKey)) {
                rule.setContent(object.getString(contentKey));
            }

            if(!object.isNull(typeKey)) {
                rule.setType(object.getInt(typeKey));
            }

            if(!object.isNull(targetValueKey)) {
                rule.setTargetValue(object.getString(targetValueKey));
            }
        } catch (Exception e) {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), message);
        }

        return rule;
    }

    public int getExpireTime() {
        return this.expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    public int getType() {
        return this.type;
    }

    public String getTargetValue() {
        return this.targetValue;
    }

    /**
     * Used by the log line in matchesRule; the decoded strings sit as labels between the field
     * values.
     */
    public String toString() {
        return StringDecoder._se_v1("").intern() + this.expireTime + StringDecoder._se_v1("").intern() + this.taskId + StringDecoder._se_v1("").intern() + this.title + StringDecoder._se_v1("").intern() + this.content + StringDecoder._se_v1("").intern() + this.type + StringDecoder._se_v1("").intern() + this.targetValue;
    }

    /**
     * Holds name, value and extra read from a JSON object; an empty or null string leaves all
     * three null.
     */
    public static class RuleItem {
        String extra;
        public String name;
        public String value;

        public RuleItem(String json) {
            String extraKey = StringDecoder._se_v1("").intern();
            String valueKey = StringDecoder._se_v1("").intern();
            String nameKey = StringDecoder._se_v1("").intern();
            if(!TextUtils.isEmpty(json)) {
                try {
                    JSONObject object = new JSONObject(json);
                    if(!object.isNull(nameKey)) {
                        this.setName(object.getString(nameKey));
                    }

                    if(!object.isNull(valueKey)) {
                        this.setValue(object.getString(valueKey));
                    }

                    if(!object.isNull(extraKey)) {
                        this.setExtra(object.getString(extraKey));
                    }
                } catch (JSONException e) {
                    // Fields read before the failing one are kept.
                    String message = StringDecoder._se_v1("").intern() + e.getMessage();
                    DebugLogger.e(StringDecoder._se_v1("").intern(), message);
                }
            }
        }

        public String getExtra() {
            return this.extra;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String toString() {
            return StringDecoder._se_v1("").intern() + this.name + StringDecoder._se_v1("").intern() + this.value + StringDecoder._se_v1("").intern() + this.extra;
        }
    }
}
