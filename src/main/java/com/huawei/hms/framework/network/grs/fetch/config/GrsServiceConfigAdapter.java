/*
 * Builds the server setting from a json text, with the preference value taking priority over the
 * shipped asset. Fields missing from the json keep the model's defaults. It returns null when
 * neither source has text or the json can't be parsed.
 */
package com.huawei.hms.framework.network.grs.fetch.config;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.fetch.model.GrsServiceConfig;
import com.huawei.hms.framework.network.grs.utils.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server setting: the json in preferences "grs_settings"/"server_config" if set, else the asset
 * {@link #ASSET}: {"roots": ["https://..."], "format": "/%s/query", "suffix": "/query", "timeout": 10}.
 */
public final class GrsServiceConfigAdapter {
    public static final String ASSET = "grs/grs_server_config.json";
    public static final String PREFS = "grs_settings";
    public static final String PREF_KEY = "server_config";

    private GrsServiceConfigAdapter() {
    }

    public static GrsServiceConfig getService(Context context) {
        // An empty stored value counts as unset, so the code falls back to the asset.
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREF_KEY, "");
        if (TextUtils.isEmpty(json)) {
            json = AssetReader.readAsset(ASSET, context);
        }
        // Both sources being empty yields null, so callers must handle a missing config.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            GrsServiceConfig config = new GrsServiceConfig();
            JSONArray roots = obj.optJSONArray("roots");
            List<String> urls = new ArrayList<>();
            // Without a "roots" array the list stays empty and is still set; it is not left null.
            if (roots != null) {
                for (int i = 0; i < roots.length(); i++) {
                    // If any one element fails to read, the whole config fails through the catch
                    // below.
                    urls.add(roots.getString(i));
                }
            }
            config.setUrls(urls);
            // The current getters give the fallbacks: "/%s" for format, "" for suffix and 10 for
            // timeout. For example, json with only roots keeps all three.
            config.setFormat(obj.optString("format", config.getFormat()));
            config.setSuffix(obj.optString("suffix", config.getSuffix()));
            config.setTimeout(obj.optInt("timeout", config.getTimeout()));
            return config;
        } catch (JSONException e) {
            Logger.w("GrsServiceConfigAdapter", "bad server config", e);
            return null;
        }
    }
}
