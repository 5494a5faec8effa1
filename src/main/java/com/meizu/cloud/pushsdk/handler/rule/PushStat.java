/*
 * Parcelable record pairing a MessageTarget built from app id, package name and task id with a
 * push id and an integer status read from JSON. Instances come either from the JSON constructor or
 * from a Parcel through CREATOR.
 */
package com.meizu.cloud.pushsdk.handler.rule;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushStat implements Parcelable{
	private MessageTarget mConfig;
	private String mPushId;
	private int mStatus;

	protected PushStat(Parcel in) {
		// Read order must match writeToParcel (config, push id, status); changing the order on one
		// side only shifts the fields into the wrong members.
		mConfig = in.readParcelable(MessageTarget.class.getClassLoader());
		mPushId = in.readString();
		mStatus = in.readInt();
	}

	public static final Creator<PushStat> CREATOR = new Creator<PushStat>() {
		@Override
		public PushStat createFromParcel(Parcel in) {
			return new PushStat(in);
		}

		@Override
		public PushStat[] newArray(int size) {
			return new PushStat[size];
		}
	};

	public MessageTarget getConfig() {
		return mConfig;
	}

	public int getStatus() {
		return mStatus;
	}

	public String getPushId() {
		return mPushId;
	}

	public PushStat(String jsonString, String pushId, String appId, String packageName, String taskId){
		String status = StringDecoder._se_v1("").intern();
		mPushId = pushId;
		try {
			JSONObject item = new JSONObject(jsonString);
			// Status stays 0 when the key is missing, null, or the JSON fails to parse; the error
			// is only logged and mConfig is still built.
			if(!item.isNull(status)){
				mStatus = item.getInt(status);
			}
		} catch (JSONException e) {
			String message = StringDecoder._se_v1("").intern() + e.getMessage();
			DebugLogger.e(StringDecoder._se_v1("").intern(),message);
		}
		mConfig = new MessageTarget(appId,packageName,taskId);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append(StringDecoder._se_v1("").intern()).append(mConfig)
				.append(StringDecoder._se_v1("").intern()).append(mPushId).append("")
				.append(StringDecoder._se_v1("").intern()).append(mStatus)
				.append("");
		return buf.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mConfig, flags);
		dest.writeString(mPushId);
		dest.writeInt(mStatus);
	}
}
