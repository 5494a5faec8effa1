package com.huawei.updatesdk.service.appmgr.bean;

import org.json.JSONException;
import org.json.JSONObject;

// Package info of an update, as the server sends it.
public class UpdatePackageInfo {
    private String pkgName;

    void fromJson(JSONObject json) throws JSONException {
        this.pkgName = json.getString("pkgName");
    }

    public String getPkgName() {
        return this.pkgName;
    }
}
