package com.huawei.updatesdk.framework.core.task.model;

import android.text.TextUtils;

import com.huawei.updatesdk.framework.runtime.context.AppContextHolder;
import com.huawei.updatesdk.verify.VerifierFactory;

import org.json.JSONException;
import org.json.JSONObject;

// A request to the store's server: its method, its JSON body, and the server address (the one dispatched, else the
// verifier's: GRS when a country is set, else the configured one).
public abstract class RequestDispatcher {
    private static volatile String serverUrl = "";

    public static void dispatch(String url) {
        serverUrl = url == null ? "" : url;
    }

    public abstract String getMethod();

    protected abstract void fillBody(JSONObject body) throws JSONException;

    public String getRequestBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("method", getMethod());
        fillBody(body);
        return body.toString();
    }

    public String getUrl() {
        if (!TextUtils.isEmpty(serverUrl)) {
            return serverUrl;
        }
        return VerifierFactory.getProvider(null).getServerUrl(AppContextHolder.getInstance().getContext());
    }
}
