/*
 * Holds one push message: where it came from (packages, device, task, sequence, timestamp), an
 * optional report delay, an optional through message, and what to show. Two factory methods fill
 * it, one from an older MPushMessage and one from the push service's fields; the second reads the
 * JSON notification message into flat fields and nested setting objects. It also travels between
 * components as a Parcelable, whose constructor and writeToParcel must keep one field order. The
 * getters for the shown text fields turn null into an empty string.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;
import com.meizu.cloud.pushsdk.notification.model.AdvertisementOption;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.model.TimeDisplaySetting;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A push message as the handlers see it: where it came from (package, device id, task, sequence, time) and, parsed
 * from its JSON notification message, what to show and what a click does.
 */
public class MessageV3 implements Parcelable {
    private String packageName;
    /**
     * The older parse sets this to the same value as packageName; the other parse and the setter
     * may make them differ.
     */
    private String uploadDataPackageName;
    private String deviceId;
    private String taskId;
    private String seqId;
    private String pushTimestamp;
    /**
     * 0 unless given to the second parse or read from a parcel.
     */
    private long delayedReportMillis;
    /**
     * The raw JSON is kept as received so MessageParser can pass it on unchanged.
     */
    private String notificationMessage;
    /**
     * Neither parse sets this; only the setter and the parcel fill it.
     */
    private String throughMessage;
    private String title;
    private String content;
    /**
     * 0 when the JSON lacks clickType, since optInt defaults to 0.
     */
    private int clickType;
    private String activity;
    private String webUrl;
    private String uriPackageName;
    /**
     * Values are strings; non-string JSON values are converted to their text form when parsed.
     */
    private HashMap<String, String> paramsMap;
    /**
     * This and the following setting objects stay null when the JSON lacks the matching child
     * object.
     */
    private NotificationStyle notificationStyle;
    private TimeDisplaySetting timeDisplaySetting;
    private AdvertisementOption advertisementOption;
    private BrightRemindSetting brightRemindSetting;
    private AdvanceSetting advanceSetting;
    private AdvanceSettingEx advanceSettingEx;

    public MessageV3() {
    }

    /** From the older serialized form. */
    public static MessageV3 parse(String packageName, String deviceId, String taskId, MPushMessage pushMessage) {
        MessageV3 message = new MessageV3();
        message.packageName = packageName;
        message.uploadDataPackageName = packageName;
        message.deviceId = deviceId;
        message.taskId = taskId;
        // Copies only the shown fields. seqId, pushTimestamp, notificationMessage, uriPackageName
        // and the nested settings stay null.
        message.title = pushMessage.getTitle();
        message.content = pushMessage.getContent();
        message.clickType = pushMessage.getClickType();
        message.activity = pushMessage.getActivity();
        message.webUrl = pushMessage.getWebUrl();
        if (pushMessage.getParams() != null) {
            // A new map copies the params, so later changes to the source map do not reach this
            // message.
            message.paramsMap = new HashMap<String, String>(pushMessage.getParams());
        }
        return message;
    }

    /**
     * From the push service's fields; {@code notificationMessage} is the JSON of what to show. The flag is not kept;
     * {@code delayedReportMillis} delays the stats report.
     */
    public static MessageV3 parse(String packageName, String uploadDataPackageName, String pushTimestamp,
                                  String deviceId, String taskId, String seqId, String notificationMessage,
                                  boolean flag, long delayedReportMillis) {
        MessageV3 message = new MessageV3();
        // Stored as given; no argument is checked for null.
        message.packageName = packageName;
        message.uploadDataPackageName = uploadDataPackageName;
        // The timestamp is kept as text, not parsed into a number.
        message.pushTimestamp = pushTimestamp;
        message.deviceId = deviceId;
        message.taskId = taskId;
        message.seqId = seqId;
        message.notificationMessage = notificationMessage;
        message.delayedReportMillis = delayedReportMillis;
        // Null or empty JSON leaves every shown field unset, so the getters return "" and
        // clickType is 0.
        if (!TextUtils.isEmpty(notificationMessage)) {
            try {
                message.parseNotificationMessage(new JSONObject(notificationMessage));
            } catch (JSONException e) {
                DebugLogger.e("MessageV3", "parse notification message error " + e.getMessage());
            }
        }
        return message;
    }

    private void parseNotificationMessage(JSONObject object) {
        // optString with a null fallback keeps absent keys as null rather than "".
        title = object.optString("title", null);
        content = object.optString("content", null);
        clickType = object.optInt("clickType");
        activity = object.optString("activity", null);
        webUrl = object.optString("url", null);
        uriPackageName = object.optString("uriPackageName", null);
        JSONObject params = object.optJSONObject("parameters");
        if (params != null) {
            paramsMap = new HashMap<String, String>();
            // Every key of parameters is copied; an empty parameters object gives an empty map
            // rather than null.
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                paramsMap.put(key, params.optString(key));
            }
        }
        JSONObject child;
        // The assignment inside the test reuses one variable for each optional child.
        if ((child = object.optJSONObject("notificationStyle")) != null) {
            notificationStyle = NotificationStyle.parse(child);
        }
        if ((child = object.optJSONObject("timeDisplaySetting")) != null) {
            timeDisplaySetting = TimeDisplaySetting.parse(child);
        }
        if ((child = object.optJSONObject("advertisementOption")) != null) {
            advertisementOption = AdvertisementOption.parse(child);
        }
        if ((child = object.optJSONObject("brightRemindSetting")) != null) {
            brightRemindSetting = BrightRemindSetting.parse(child);
        }
        if ((child = object.optJSONObject("advanceSetting")) != null) {
            advanceSetting = AdvanceSetting.parse(child);
        }
        if ((child = object.optJSONObject("advanceSettingEx")) != null) {
            advanceSettingEx = AdvanceSettingEx.parse(child);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or moving a field in one without the
     * other shifts every later read.
     */
    protected MessageV3(Parcel in) {
        packageName = in.readString();
        uploadDataPackageName = in.readString();
        deviceId = in.readString();
        taskId = in.readString();
        seqId = in.readString();
        pushTimestamp = in.readString();
        delayedReportMillis = in.readLong();
        notificationMessage = in.readString();
        throughMessage = in.readString();
        title = in.readString();
        content = in.readString();
        clickType = in.readInt();
        activity = in.readString();
        webUrl = in.readString();
        uriPackageName = in.readString();
        // Maps and setting objects go through Java serialization; the unchecked casts rely on the
        // parcel having been written by writeToParcel.
        paramsMap = (HashMap<String, String>) in.readSerializable();
        notificationStyle = (NotificationStyle) in.readSerializable();
        timeDisplaySetting = (TimeDisplaySetting) in.readSerializable();
        advertisementOption = (AdvertisementOption) in.readSerializable();
        brightRemindSetting = (BrightRemindSetting) in.readSerializable();
        advanceSetting = (AdvanceSetting) in.readSerializable();
        advanceSettingEx = (AdvanceSettingEx) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(uploadDataPackageName);
        dest.writeString(deviceId);
        dest.writeString(taskId);
        dest.writeString(seqId);
        dest.writeString(pushTimestamp);
        // The long sits between strings; its position must match the readLong in the parcel
        // constructor.
        dest.writeLong(delayedReportMillis);
        dest.writeString(notificationMessage);
        dest.writeString(throughMessage);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(clickType);
        dest.writeString(activity);
        dest.writeString(webUrl);
        dest.writeString(uriPackageName);
        dest.writeSerializable(paramsMap);
        dest.writeSerializable(notificationStyle);
        dest.writeSerializable(timeDisplaySetting);
        dest.writeSerializable(advertisementOption);
        dest.writeSerializable(brightRemindSetting);
        dest.writeSerializable(advanceSetting);
        dest.writeSerializable(advanceSettingEx);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    /**
     * Required by Parcelable; it rebuilds messages, and arrays of them, from a parcel.
     */
    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            return new MessageV3(in);
        }

        @Override
        public MessageV3[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new MessageV3[size];
        }
    };

    public String getPackageName() {
        return packageName;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public void setUploadDataPackageName(String uploadDataPackageName) {
        this.uploadDataPackageName = uploadDataPackageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public void setPushTimestamp(String pushTimestamp) {
        this.pushTimestamp = pushTimestamp;
    }

    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public String getThroughMessage() {
        return throughMessage;
    }

    public void setThroughMessage(String throughMessage) {
        this.throughMessage = throughMessage;
    }

    public String getTitle() {
        // Null becomes "". For example, a message without a title gives "" here but null in
        // toString.
        return title == null ? "" : title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public int getClickType() {
        return clickType;
    }

    public String getActivity() {
        return activity == null ? "" : activity;
    }

    public String getWebUrl() {
        return webUrl == null ? "" : webUrl;
    }

    public String getUriPackageName() {
        // Unlike the text getters above, this one may return null.
        return uriPackageName;
    }

    public Map<String, String> getParamsMap() {
        // Returns the internal map itself, so changes a caller makes alter this message. It is
        // null when no parameters were parsed.
        return paramsMap;
    }

    public NotificationStyle getNotificationStyle() {
        return notificationStyle;
    }

    public TimeDisplaySetting getTimeDisplaySetting() {
        return timeDisplaySetting;
    }

    public AdvertisementOption getAdvertisementOption() {
        return advertisementOption;
    }

    public BrightRemindSetting getBrightRemindSetting() {
        return brightRemindSetting;
    }

    public AdvanceSetting getAdvanceSetting() {
        return advanceSetting;
    }

    public AdvanceSettingEx getAdvanceSettingEx() {
        return advanceSettingEx;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a missing title shows as null.
        return "MessageV3{taskId=" + taskId + ", title=" + title + ", package=" + uploadDataPackageName + "}";
    }
}
