package com.huawei.hms.framework.network.grs.c.a;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.report.d;
import com.huawei.hms.framework.network.grs.utils.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class a {
    private static final String a = "";

    private static d b = null;

    /**
     * Loads the configuration once and caches the parsed result.
     */
    public static synchronized d a(Context context) {

        if (null != b) {
            return b;
        }

        String jsonStr = AssetReader.readAsset(StringDecoder._se_v1("").intern(), context);
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject obj = json.getJSONObject(StringDecoder._se_v1("").intern());
            List<String> services = null;
            JSONArray array = obj.getJSONArray(StringDecoder._se_v1("").intern());
            if ((array != null) && array.length() > 0) {
                services = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    services.add(array.get(i).toString());
                }
            }
            d b = new d();
            b.a(services);

            String appVersion = obj.getString(StringDecoder._se_v1("").intern());
            b.b(appVersion);

            String sdkVersion = obj.getString(StringDecoder._se_v1("").intern());
            b.a(sdkVersion);

            int ttl = obj.getInt(StringDecoder._se_v1("").intern());
            b.a(ttl);
            com.huawei.hms.framework.network.grs.c.a.a.b = b;
        } catch (JSONException e) {
            Logger.w(a, StringDecoder._se_v1("").intern(), e);
        }
        return b;
    }
}
