/*
 * Holds the credentials, addresses, region, tag, cache duration and listener for one SDK config,
 * built through the nested Builder or rebuilt from a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order. The listener is not carried across a Parcel, so a
 * config read back from one has a null callback. Every field stays mutable through setters after
 * construction.
 */
package com.getui.gtc.dyc.config;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.decode.StringDecoder;

public class SdkConfig implements Parcelable {
    public static final String CONFIG_NAME = "sdkconfig";
    /**
     * Android uses this creator to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Creator<SdkConfig> CREATOR = new Creator<SdkConfig>() {
        @Override
        public SdkConfig createFromParcel(Parcel source) {
            return new SdkConfig(source);
        }

        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size];
        }
    };
    private String appId;
    private String appKey;
    private String appSecret;
    private String serverUrl;
    private String endpoint;
    private String region;
    private String tag;
    private long cacheTimeMillis;
    private ConfigListener callback;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side alone shifts
     * every later value into the wrong field.
     */
    protected SdkConfig(Parcel in) {
        appId = in.readString();
        appKey = in.readString();
        appSecret = in.readString();
        region = in.readString();
        serverUrl = in.readString();
        tag = in.readString();
        endpoint = in.readString();
        cacheTimeMillis = in.readLong();
    }

    /**
     * Copies every builder field. Tag has no builder method, so a built config has a null tag
     * until setTag is called.
     */
    private SdkConfig(Builder builder) {
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.endpoint = builder.endpoint;
        this.serverUrl = builder.serverUrl;
        this.region = builder.region;
        this.cacheTimeMillis = builder.cacheTimeMillis;
        this.callback = builder.callback;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public int describeContents() {
        // Returns 0 to mark that no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes appId, appKey, appSecret, region, serverUrl, tag, endpoint, then cacheTimeMillis.
        // Here region comes before serverUrl, unlike the field declarations.
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(appSecret);
        dest.writeString(region);
        dest.writeString(serverUrl);
        dest.writeString(tag);
        dest.writeString(endpoint);
        dest.writeLong(cacheTimeMillis);
    }

    /**
     * Collects values for an SdkConfig. Unset string fields stay null, except endpoint, which
     * starts from a StringDecoder value.
     */
    public static class Builder {
        private String appId;
        private String appKey;
        private String appSecret;
        private String serverUrl;
        private String region;
        private String endpoint = StringDecoder._se_v1("").intern();
        /**
         * Sets a default cache duration of 12 hours: 12 * 60 * 60 * 1000 = 43,200,000 ms. The long
         * literal keeps the product in long arithmetic.
         */
        private long cacheTimeMillis = 12L * 60 * 60 * 1000;
        private ConfigListener callback;

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder withServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder withEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder withRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder withCacheTimeMillis(long cacheTimeMillis) {
            this.cacheTimeMillis = cacheTimeMillis;
            return this;
        }

        public Builder withCallback(ConfigListener callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call builds a new SdkConfig from the builder's current values, so one builder can
         * produce several configs.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public long getCacheTimeMillis() {
        return cacheTimeMillis;
    }

    public void setCacheTimeMillis(long cacheTimeMillis) {
        this.cacheTimeMillis = cacheTimeMillis;
    }

    public ConfigListener getCallback() {
        return callback;
    }

    public void setCallback(ConfigListener callback) {
        this.callback = callback;
    }
}
