package com.huawei.hms.framework.network.grs.connection;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/** Opens the https connection of a lookup request (the system's trust store and host name check). */
public final class ConnectionOpener {
    public static final int CONNECT_TIMEOUT_MS = 10000;

    private ConnectionOpener() {
    }

    /** Null when the url is not https. */
    public static HttpsURLConnection openConnection(String url, Context context, String serviceName) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        if (!(connection instanceof HttpsURLConnection)) {
            return null;
        }
        HttpsURLConnection https = (HttpsURLConnection) connection;
        https.setConnectTimeout(CONNECT_TIMEOUT_MS);
        https.setReadTimeout(CONNECT_TIMEOUT_MS);
        https.setUseCaches(false);
        return https;
    }
}
