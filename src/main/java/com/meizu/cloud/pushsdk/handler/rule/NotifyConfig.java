/*
 * Carries a notification setting (label, description, an enabled flag and two extra strings) that
 * can be built from JSON through parseConfig or passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the fields in one shared order: label,
 * description, enabled as a byte, extraInfo, extraValue. CREATOR routes createFromParcel and
 * newArray through that constructor and a plain array allocation. parseConfig fills only label,
 * description and enabled; the two extra strings change only through their setters.
 */
package com.meizu.cloud.pushsdk.handler.rule;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyConfig implements Parcelable  {
    private String label;
    private String description;
    private String extraInfo;
    private String extraValue;
    /**
     * Stays false unless set, so a config parsed from null, or from JSON without a state field,
     * reads as disabled.
     */
    private boolean enabled = false;
    /**
     * createFromParcel and newArray only delegate to fromParcel and arrayOf.
     */
    public static final Creator<NotifyConfig> CREATOR = new Creator<NotifyConfig>() {
        public NotifyConfig fromParcel(Parcel parcel) {
            return new NotifyConfig(parcel);
        }

        public NotifyConfig[] arrayOf(int size) {
            return new NotifyConfig[size];
        }

        public NotifyConfig createFromParcel(Parcel parcel) {
            return this.fromParcel(parcel);
        }

        public NotifyConfig[] newArray(int size) {
            return this.arrayOf(size);
        }
    };

    /**
     * Reads must follow the exact order of writeToParcel; changing one without the other shifts
     * every later field.
     */
    protected NotifyConfig(Parcel parcel) {
        this.label = parcel.readString();
        this.description = parcel.readString();
        // A byte of 0 becomes false and any other byte true, matching the 1 or 0 that
        // writeToParcel writes.
        this.enabled = parcel.readByte() != 0;
        this.extraInfo = parcel.readString();
        this.extraValue = parcel.readString();
    }

    public NotifyConfig() {
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    public int describeContents() {
        return 0;
    }

    public String getExtraValue() {
        return this.extraValue;
    }

    /**
     * Always returns a config, never null: a null object is logged and yields the defaults, and a
     * JSONException keeps the fields set before it.
     */
    public static NotifyConfig parseConfig(JSONObject object) {
        String stateKey = StringDecoder._se_v1("").intern();
        String descriptionKey = StringDecoder._se_v1("").intern();
        String labelKey = StringDecoder._se_v1("").intern();
        NotifyConfig config = new NotifyConfig();
        String tag = StringDecoder._se_v1("").intern();
        String message;
        if(object != null) {
            try {
                if(!object.isNull(labelKey)) {
                    config.setLabel(object.getString(labelKey));
                }

                if(!object.isNull(descriptionKey)) {
                    config.setDescription(object.getString(descriptionKey));
                }

                // Any nonzero state, for example 1, disables the config, while a missing state
                // leaves enabled at false.
                if(!object.isNull(stateKey)) {
                    // A state of 0 means enabled
                    if(object.getInt(stateKey) == 0) {
                        config.setEnabled(true);
                    } else {
                        config.setEnabled(false);
                    }
                }
            } catch (JSONException e) {
                message = StringDecoder._se_v1("").intern() + e.getMessage();
                DebugLogger.e(tag, message);
            }
        } else {
            message = StringDecoder._se_v1("").intern();
            DebugLogger.e(tag, message);
        }

        return config;
    }

    public String toString() {
        return StringDecoder._se_v1("").intern() + this.label + StringDecoder._se_v1("").intern() + this.description + StringDecoder._se_v1("").intern() + this.enabled + StringDecoder._se_v1("").intern() + this.extraInfo + StringDecoder._se_v1("").intern() + this.extraValue;
    }

    /**
     * The write order must stay in step with the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.label);
        parcel.writeString(this.description);
        parcel.writeByte((byte)(this.enabled?1:0));
        parcel.writeString(this.extraInfo);
        parcel.writeString(this.extraValue);
    }
}
