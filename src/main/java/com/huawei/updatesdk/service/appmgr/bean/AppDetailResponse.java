package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.framework.core.task.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

// The server's answer to an AppInfoRequest: the package info, absent when there is no update.
public class AppDetailResponse extends BaseResponse {
    private UpdatePackageInfo pkgInfo;

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        JSONObject info = json.optJSONObject("pkgInfo");
        if (info != null) {
            this.pkgInfo = new UpdatePackageInfo();
            this.pkgInfo.fromJson(info);
        }
    }

    public UpdatePackageInfo getPkgInfo() {
        return this.pkgInfo;
    }
}
