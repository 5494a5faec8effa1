package com.igexin.push.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The push client's server addresses. They are settings: system properties
 * (push.connect.address "socket://host:port", push.xfr.address a list of such addresses split by ',',
 * push.bi.url) that the app or a test sets; the config server the last config named is kept.
 */
public final class SDKUrlConfig {

    public static final String KEY_CONNECT = "push.connect.address";
    public static final String KEY_XFR = "push.xfr.address";
    public static final String KEY_BI = "push.bi.url";

    static volatile String idcConfigUrl;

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

    public static void setIdcConfigUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            idcConfigUrl = url;
        }
    }
}
