/*
 * Describes one module for gtc, assembled through Builder: each Builder setter stores one value
 * and returns the builder so calls can be chained, and build() passes the builder to the private
 * constructor, which copies each value across. Any value never set stays null.
 */
package com.getui.gtc.api;

import java.util.HashMap;
import java.util.Map;

/** Describes a module that gtc loads: its name, version, app id, client id, config url and stub classes. */
public final class SdkInfo {
    private final String moduleName;
    private final String version;
    private final String appid;
    private final String cid;
    private final String psUrl;
    /**
     * This is the same map object the Builder filled, taken by reference in the constructor rather
     * than copied.
     */
    private final Map<String, Boolean> stubs;

    private SdkInfo(Builder b) {
        moduleName = b.moduleName;
        version = b.version;
        appid = b.appid;
        cid = b.cid;
        psUrl = b.psUrl;
        stubs = b.stubs;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getVersion() {
        return version;
    }

    public String getAppid() {
        return appid;
    }

    public String getCid() {
        return cid;
    }

    public String getPsUrl() {
        return psUrl;
    }

    public static final class Builder {
        private String moduleName;
        private String version;
        private String appid;
        private String cid;
        private String psUrl;
        private final Map<String, Boolean> stubs = new HashMap<>();

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder appid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder psUrl(String psUrl) {
            this.psUrl = psUrl;
            return this;
        }

        /**
         * Maps a stub class name to its flag; adding the same class name again replaces the
         * earlier flag, as HashMap.put does.
         */
        public Builder addStub(String className, boolean enabled) {
            stubs.put(className, enabled);
            return this;
        }

        /**
         * Every SdkInfo built from this one builder shares the builder's single stubs map.
         */
        public SdkInfo build() {
            return new SdkInfo(this);
        }
    }
}
