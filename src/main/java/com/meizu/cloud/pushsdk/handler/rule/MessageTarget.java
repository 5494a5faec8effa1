/*
 * Carries a message's app id, package name and task id through an Android Parcel, so it can cross
 * process or component boundaries. Only the task id has a getter.
 */
package com.meizu.cloud.pushsdk.handler.rule;

import android.os.Parcel;
import android.os.Parcelable;

/** Which app and task a message belongs to. */
public class MessageTarget implements Parcelable {
    private final String appId;
    private final String packageName;
    private final String taskId;

    public MessageTarget(String appId, String packageName, String taskId) {
        this.appId = appId;
        this.packageName = packageName;
        this.taskId = taskId;
    }

    /**
     * Reads the three strings in the same order that writeToParcel writes them: appId,
     * packageName, taskId. Changing one order without the other would swap fields.
     */
    protected MessageTarget(Parcel in) {
        appId = in.readString();
        packageName = in.readString();
        taskId = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances from a Parcel.
     */
    public static final Creator<MessageTarget> CREATOR = new Creator<MessageTarget>() {
        @Override
        public MessageTarget createFromParcel(Parcel in) {
            return new MessageTarget(in);
        }

        @Override
        public MessageTarget[] newArray(int size) {
            return new MessageTarget[size];
        }
    };

    public String getTaskId() {
        return taskId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(packageName);
        dest.writeString(taskId);
    }

    @Override
    public String toString() {
        return "MessageTarget{appId=" + appId + ", packageName=" + packageName + ", taskId=" + taskId + "}";
    }
}
