/*
 * Parses the advertised package and the package to install from JSON and exposes both through
 * getters.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

import java.io.Serializable;

/** Advertisement part of a message: the advertised package and the package to install. */
public class AdvertisementOption implements Serializable {
    private String adPackage;
    private String adInstallPackage;

    public static AdvertisementOption parse(JSONObject object) {
        AdvertisementOption option = new AdvertisementOption();
        // optString with a null fallback leaves each field null when its key is absent, so either
        // getter may return null.
        option.adPackage = object.optString("adPackage", null);
        option.adInstallPackage = object.optString("adInstallPackage", null);
        return option;
    }

    public String getAdPackage() {
        return adPackage;
    }

    public String getAdInstallPackage() {
        return adInstallPackage;
    }
}
