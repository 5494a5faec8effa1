package com.igexin.push.core.handler.broadcast;

import org.json.JSONArray;

/** Picks the config server from the address list the server sent: its first non-empty entry. */
public final class IdcUrlResolver {

    private IdcUrlResolver() {
    }

    public static String resolve(JSONArray urls) {
        if (urls == null) {
            return null;
        }
        for (int i = 0; i < urls.length(); i++) {
            String url = urls.optString(i, null);
            if (url != null && !url.isEmpty()) {
                return url;
            }
        }
        return null;
    }
}
