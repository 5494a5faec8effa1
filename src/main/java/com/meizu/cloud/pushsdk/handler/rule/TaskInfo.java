/*
 * Wraps a task's status JSON (a code, an enabled flag and a list of tags) together with a
 * MessageTarget built from the app id, package name and task id. It can cross process boundaries
 * as a Parcelable. The JSON constructor keeps the raw text, reads each field that is present and
 * non-null, and builds the target whether or not parsing succeeded. writeToParcel and the Parcel
 * constructor handle code, enabled, tags, info and rawJson in the same order, and CREATOR routes
 * both factory methods through that constructor.
 */
package com.meizu.cloud.pushsdk.handler.rule;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskInfo implements Parcelable {
    private int code;
    private boolean enabled;
    /**
     * Null when the JSON has no tags entry; otherwise holds the array's strings in array order.
     */
    private List<String> tags;
    private MessageTarget info;
    private String rawJson;
    public static final Creator<TaskInfo> CREATOR = new Creator<TaskInfo>() {
        public TaskInfo fromParcel(Parcel parcel) {
            return new TaskInfo(parcel);
        }

        public TaskInfo[] arrayOf(int size) {
            return new TaskInfo[size];
        }

        public TaskInfo createFromParcel(Parcel parcel) {
            return this.fromParcel(parcel);
        }

        public TaskInfo[] newArray(int size) {
            return this.arrayOf(size);
        }
    };

    protected TaskInfo(Parcel parcel) {
        this.code = parcel.readInt();
        this.enabled = parcel.readByte() != 0;
        // createStringArrayList gives null when a null list was written, so absent tags survive
        // the round trip.
        this.tags = parcel.createStringArrayList();
        // The MessageTarget class loader is passed so the nested Parcelable's class can be
        // resolved while reading.
        this.info = (MessageTarget)parcel.readParcelable(MessageTarget.class.getClassLoader());
        this.rawJson = parcel.readString();
    }

    /**
     * A JSONException partway through keeps the fields read before it; code and enabled otherwise
     * default to 0 and false.
     */
    public TaskInfo(String json, String appId, String packageName, String taskId) {
        String codeKey = StringDecoder._se_v1("").intern();
        String enabledKey = StringDecoder._se_v1("").intern();
        String tagsKey = StringDecoder._se_v1("").intern();
        this.rawJson = json;
        try {
            JSONObject object = new JSONObject(json);
            if(!object.isNull(codeKey)) {
                this.code = object.getInt(codeKey);
            }

            if(!object.isNull(enabledKey)) {
                this.enabled = object.getBoolean(enabledKey);
            }

            if(!object.isNull(tagsKey)) {
                JSONArray tagArray = object.getJSONArray(tagsKey);
                this.tags = new ArrayList<>();

                for(int i = 0; i < tagArray.length(); ++i) {
                    this.tags.add(tagArray.getString(i));
                }
            }
        } catch (JSONException e) {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), message);
        }

        // Placed after the try so that info is set even when the JSON fails to parse.
        this.info = new MessageTarget(appId, packageName, taskId);
    }

    public int getCode() {
        return this.code;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public MessageTarget getInfo() {
        return this.info;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return StringDecoder._se_v1("").intern() + this.code + StringDecoder._se_v1("").intern() + this.enabled + StringDecoder._se_v1("").intern() + this.tags + StringDecoder._se_v1("").intern() + this.info + StringDecoder._se_v1("").intern() + this.rawJson;
    }

    /**
     * The write order must mirror the Parcel constructor, since each read depends on the previous
     * ones.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.code);
        parcel.writeByte((byte)(this.enabled?1:0));
        parcel.writeStringList(this.tags);
        parcel.writeParcelable(this.info, flags);
        parcel.writeString(this.rawJson);
    }
}
