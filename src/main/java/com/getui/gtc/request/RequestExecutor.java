/*
 * Sends HttpRequests on the ScheduleQueue and keeps each module's last good reply as JSON in the
 * gtc_request preferences. execute reads the held map, returns it to the caller and queues the
 * POST. The reply is parsed into a flat string map, stored under the module name, and passed to
 * onSuccess together with the map held before. An exception goes to onException and an unreadable
 * reply goes to onFailure, and in both cases the stored copy is left as it was.
 */
package com.getui.gtc.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.net.HttpClientHolder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs config requests: returns the module's config held now (the "gtc_request" preferences) at once, sends the
 * request in the background, keeps the reply (a JSON object of strings) and hands both to the callback.
 */
final class RequestExecutor {
    private static final String PREFS = "gtc_request";

    private RequestExecutor() {
    }

    static Map<String, String> execute(final Context context, final HttpRequest request) {
        // Read before queueing, so current is the copy from before this request even if the reply
        // comes quickly.
        final Map<String, String> current = read(context, request.moduleName);
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                Map<String, String> received;
                try {
                    Request http = new Request.Builder().url(request.url)
                            .body(RequestBody.create(MediaType.parse("application/json"), request.body)).build();
                    Response response = HttpClientHolder.httpClient.newCall(http).execute();
                    // A missing body is parsed as "", which fails, so it is reported through
                    // onFailure rather than as an exception.
                    received = parse(response.body() == null ? "" : response.body().string());
                } catch (Exception e) {
                    // onException does nothing by default, so a callback that only overrides
                    // onFailure never hears of network errors.
                    if (request.callback != null) {
                        request.callback.onException(e);
                    }
                    return;
                }
                if (received == null) {
                    if (request.callback != null) {
                        request.callback.onFailure("unreadable reply from " + request.url);
                    }
                    return;
                }
                // apply updates the in-memory preferences at once and writes to disk later.
                // String.valueOf gives the same key "null" that read() uses for a null module
                // name.
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(String.valueOf(request.moduleName),
                        new JSONObject(received).toString()).apply();
                if (request.callback != null) {
                    // current is null when no config was held before this call.
                    request.callback.onSuccess(current, received);
                }
            }
        });
        return current;
    }

    private static Map<String, String> read(Context context, String moduleName) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = sp.getString(String.valueOf(moduleName), null);
        return json == null ? null : parse(json);
    }

    private static Map<String, String> parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
            return map;
        } catch (Exception e) {
            // Any parse failure gives null, which both callers treat as no usable config.
            return null;
        }
    }
}
