package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.utils.HashUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** What a service-address lookup is asked for: the app and its countries (served, registered, issue). */
public class GrsBaseInfo {
    private String appName;
    private String serCountry;
    private String regCountry;
    private String issueCountry;
    private String versionName;
    private String uid;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public GrsBaseInfo copy() {
        GrsBaseInfo info = new GrsBaseInfo();
        info.appName = appName;
        info.serCountry = serCountry;
        info.regCountry = regCountry;
        info.issueCountry = issueCountry;
        info.versionName = versionName;
        info.uid = uid;
        return info;
    }

    /**
     * The request parameters as a query string ("appName=..&serCountry=..").
     *
     * @param isRequest whether the query goes to the server (values are url-encoded)
     * @param isKey whether the result keys a cache (the uid is hashed instead of sent plain)
     * @param app app name to use instead of the base info's own, if not empty
     * @param context unused context of the caller
     */
    public String getGrsReqParamJoint(boolean isRequest, boolean isKey, String app, Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appName", TextUtils.isEmpty(app) ? appName : app);
        params.put("serCountry", upper(serCountry));
        params.put("regCountry", upper(regCountry));
        params.put("issueCountry", upper(issueCountry));
        params.put("versionName", versionName);
        params.put("uid", isKey && !TextUtils.isEmpty(uid) ? HashUtils.digest(uid) : uid);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (TextUtils.isEmpty(e.getValue())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(isRequest ? encode(e.getValue()) : e.getValue());
        }
        return sb.toString();
    }

    /** The cache key/tag of these parameters. */
    public String getGrsParasKey(boolean isRequest, boolean isKey, Context context) {
        return getGrsReqParamJoint(isRequest, isKey, appName, context);
    }

    private static String upper(String s) {
        return s == null ? null : s.toUpperCase(Locale.ENGLISH);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
