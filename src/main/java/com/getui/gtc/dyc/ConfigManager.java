/*
 * Keeps named string maps as JSON in the gtc_dyc preferences, each with its save time under
 * name@time. getConfig returns the stored map at once. When that map is missing or older than the
 * SDK's cache time, it also starts an asynchronous encrypted POST to the SDK's server. A reply
 * that parses as JSON is saved under the app id, announced to ListenerRegistry's listeners, and
 * then passed to the SDK's own callback. Every save goes through saveConfig, so local saves and
 * server replies reach listeners the same way.
 */
package com.getui.gtc.dyc;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.dyc.logging.DycLogger;
import com.getui.gtc.net.HttpClientHolder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The dynamic configurations, each a map of strings stored under a name (the "gtc_dyc" preferences, as JSON).
 * An SDK's configuration is stored under its app id and fetched again from its server once older than its cache time.
 */
public final class ConfigManager {
    private static final String PREFS = "gtc_dyc";
    private static final String TIME_SUFFIX = "@time";
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return GtcProvider.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized Map<String, Map<String, String>> getAllConfigs() {
        Map<String, Map<String, String>> all = new HashMap<>();
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            // Skips timestamp entries and non-string values, so a key ending in @time is never
            // returned as a configuration.
            if (!e.getKey().endsWith(TIME_SUFFIX) && e.getValue() instanceof String) {
                all.put(e.getKey(), fromJson((String) e.getValue()));
            }
        }
        return all;
    }

    public synchronized Map<String, String> getConfigByName(String name) {
        String json = prefs().getString(name, null);
        return json == null ? null : fromJson(json);
    }

    public void saveConfig(String name, Map<String, String> config) {
        // commit writes synchronously inside the lock, so a later read under the same lock sees
        // the new value. Listeners are called only after the lock is released.
        synchronized (this) {
            prefs().edit().putString(name, new JSONObject(config).toString())
                    .putLong(name + TIME_SUFFIX, System.currentTimeMillis()).commit();
        }
        ListenerRegistry.getInstance().announce(name, config);
    }

    /** The stored configuration of the SDK (null before the first reply); fetches a new one when it is out of date. */
    public Map<String, String> getConfig(SdkConfig config) {
        String name = config.getAppId();
        Map<String, String> stored = getConfigByName(name);
        // A missing timestamp counts as 0, so the age is the whole current epoch time and exceeds
        // any ordinary cache time.
        long age = System.currentTimeMillis() - prefs().getLong(name + TIME_SUFFIX, 0);
        // Example: the cache time is 3600000 and the map was saved 4000000 ms ago. The age is
        // greater, so a fetch starts, but the old map is still returned.
        if (stored == null || age > config.getCacheTimeMillis()) {
            fetch(config);
        }
        // The fetch is asynchronous, so this returns the map as it was. The new map arrives later
        // through the listeners and the SDK callback.
        return stored;
    }

    private void fetch(final SdkConfig config) {
        try {
            JSONObject json = new JSONObject();
            json.put("appid", config.getAppId());
            json.put("appkey", config.getAppKey());
            json.put("region", config.getRegion());
            // An empty endpoint adds nothing. Otherwise it is appended as is, with no separator
            // inserted.
            String url = config.getServerUrl() + (TextUtils.isEmpty(config.getEndpoint()) ? "" : config.getEndpoint());
            Request request = new Request.Builder().url(url)
                    .body(RequestBody.create(MediaType.parse("application/json"), json.toString()))
                    .cryptInterceptor(new GtRASCryptoInterceptor(config.getAppSecret(), config.getAppId())).build();
            HttpClientHolder.httpClient.newCall(request).enqueue(new Call.Callback() {
                @Override
                public void onFailure(Call call, Exception e) {
                    DycLogger.logWarning(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String body = response.body().string();
                    try {
                        // A reply that is not a JSON object is logged and dropped, leaving the
                        // stored copy as it was.
                        new JSONObject(body);
                    } catch (Exception e) {
                        DycLogger.logException(e);
                        return;
                    }
                    Map<String, String> received = fromJson(body);
                    // Saving notifies the registered listeners before the SDK's own callback runs.
                    saveConfig(config.getAppId(), received);
                    if (config.getCallback() != null) {
                        config.getCallback().onConfigChanged(config.getAppId(), received);
                    }
                }
            });
        } catch (Throwable t) {
            DycLogger.logException(t);
        }
    }

    /**
     * Values are kept as optString text, so numbers and nested objects become strings. Unreadable
     * text gives an empty map, not null.
     */
    private static Map<String, String> fromJson(String text) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (Exception e) {
            DycLogger.logException(e);
        }
        return map;
    }
}
