package com.igexin.push.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The push client's server addresses. They are settings: system properties
 * (push.connect.address "socket://host:port", push.xfr.address "host:port" list split by ',',
 * push.bi.url, push.config.url) that the app or a test sets.
 */
public final class SDKUrlConfig {

    public static final String KEY_CONNECT = "push.connect.address";
    public static final String KEY_XFR = "push.xfr.address";
    public static final String KEY_BI = "push.bi.url";
    public static final String KEY_CONFIG = "push.config.url";

    private static volatile String idcConfigUrl;

    private SDKUrlConfig() {
    }

    public static String getConnectAddress() {
        return System.getProperty(KEY_CONNECT);
    }

    public static String[] getXfrAddress() {
        String list = System.getProperty(KEY_XFR);
        if (TextUtils.isEmpty(list)) {
            return new String[0];
        }
        return list.split(",");
    }

    public static List<String> getDefaultXfrList() {
        return new ArrayList<>(Arrays.asList(getXfrAddress()));
    }

    public static boolean hasMultipleXfr() {
        return getXfrAddress().length > 1;
    }

    public static String getBiUploadServiceUrl() {
        return System.getProperty(KEY_BI);
    }

    /** The config server: the one the last config named, else the setting. */
    public static String getConfigServiceUrl() {
        return idcConfigUrl != null ? idcConfigUrl : System.getProperty(KEY_CONFIG);
    }

    public static void setIdcConfigUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            idcConfigUrl = url;
        }
    }
}
