/*
 * Reads the SDK's settings asset once and keeps the parsed GrsSdkConfig in a static field, so
 * later calls skip the asset. Its json holds one object whose array and fields fill the services,
 * the app and SDK versions and the ttl.
 */
package com.huawei.hms.framework.network.grs.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.utils.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrsSdkConfigLoader {
    private static final String TAG = "";

    /**
     * Set only after every field has parsed, so it stays null after a missing or malformed asset,
     * and the next load tries again.
     */
    private static GrsSdkConfig config = null;

    /**
     * Loads the configuration once and caches the parsed result.
     */
    public static synchronized GrsSdkConfig load(Context context) {

        // load is synchronized on the class, so two first callers cannot both parse; the second
        // one returns the stored result here.
        if (null != config) {
            return config;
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
            // An empty array leaves services null, and setServices turns that into an empty list.
            if ((array != null) && array.length() > 0) {
                services = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    services.add(array.get(i).toString());
                }
            }
            GrsSdkConfig parsed = new GrsSdkConfig();
            parsed.setServices(services);

            String appVersion = obj.getString(StringDecoder._se_v1("").intern());
            parsed.setAppVersion(appVersion);

            String sdkVersion = obj.getString(StringDecoder._se_v1("").intern());
            parsed.setSdkVersion(sdkVersion);

            // getInt throws when the field is missing or not a number; the catch then leaves
            // config null, and null is returned.
            int ttl = obj.getInt(StringDecoder._se_v1("").intern());
            parsed.setTtl(ttl);
            GrsSdkConfigLoader.config = parsed;
        } catch (JSONException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
        }
        return config;
    }
}
