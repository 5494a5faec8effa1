/*
 * Collects the service names of one request together with its base info and context, and renders
 * them as JSON. Names added with addService are used when there are any; otherwise the names
 * already stored for this package and base info are read from storage. Both paths put the names in
 * an array under a fixed key.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.config.GrsStorage;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrsRequestParams {
    private GrsBaseInfo baseInfo;
    private Context context;
    /**
     * Duplicate names collapse in this hash set, so the JSON array follows set iteration order,
     * not the order of the addService calls.
     */
    private Set<String> services;

    public GrsRequestParams(GrsBaseInfo baseInfo, Context context) {
        this.services = new HashSet<>();
        this.baseInfo = baseInfo;
        this.context = context;
    }

    private String buildRemoteJson() {
        Set<String> remoteServices = GrsStorage.getInstance(this.context.getPackageName(), this.baseInfo).getServiceNames();
        // When no names are stored, the result is an empty string, not an empty JSON object.
        if (remoteServices.isEmpty()) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (String service : remoteServices) {
            jsonArray.put(service);
        }
        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), jsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                jsonObject.toString());
        return jsonObject.toString();
    }

    private String buildLocalJson() {
        String TAG = StringDecoder._se_v1("").intern();
        Logger.v(TAG, StringDecoder._se_v1("").intern());
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (String service : this.services) {
            jsonArray.put(service);
        }
        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), jsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.v(TAG, StringDecoder._se_v1("").intern(),
                jsonObject.toString());
        return jsonObject.toString();
    }

    public Context getContext() {
        return this.context;
    }

    public void addService(String service) {
        this.services.add(service);
    }

    public GrsBaseInfo getBaseInfo() {
        return this.baseInfo;
    }

    /**
     * The source depends on whether addService was ever called. With zero added services and
     * stored names a and b, the result holds those two stored names.
     */
    public String toJson() {
        if (this.services.size() == 0) {
            return buildRemoteJson();
        }
        return buildLocalJson();
    }

    public Set<String> getServices() {
        return this.services;
    }
}
