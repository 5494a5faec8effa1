package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.framework.core.task.model.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

// Asks the store's server for the update of a package (null: the store's own).
public class AppInfoRequest extends RequestDispatcher {
    // the method TaskFactory registers the reply type under (its names are hidden there: empty)
    public static final String APIMETHOD = "";

    private final String pkgName;

    public AppInfoRequest(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
    public String getMethod() {
        return APIMETHOD;
    }

    @Override
    protected void fillBody(JSONObject body) throws JSONException {
        if (this.pkgName != null) {
            body.put("pkgName", this.pkgName);
        }
    }
}
