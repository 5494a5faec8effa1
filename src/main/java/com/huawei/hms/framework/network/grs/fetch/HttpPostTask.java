/*
 * Sends one HTTPS POST whose body is a string read from the local cache, then wraps the outcome in
 * a GrsResponse that is returned and passed to the optional callback. The steps run in a fixed
 * order: set the header and method, connect, write and close the body, then read the status and,
 * for 200 only, the response body. An IOException at any step becomes an exception-carrying
 * response. The timing and the wall-clock fields follow the same scheme as the GET task.
 */
package com.huawei.hms.framework.network.grs.fetch;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsLocalCache;
import com.huawei.hms.framework.network.grs.connection.ConnectionOpener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class HttpPostTask extends BaseHttpTask implements Callable<GrsResponse> {

    private static final String TAG;

    static {
        TAG = "";
    }

    public HttpPostTask(final String url, final int connectTimeout, final TaskCallback callback,
        final Context context, final String serviceName, final GrsBaseInfo grsBaseInfo,
        GrsLocalCache localCache) {
        // Unlike the GET task, this one keeps the local cache, because the POST body is read from
        // it.
        super(url, connectTimeout, callback, context, serviceName, grsBaseInfo, localCache);
    }

    @Override
    public GrsResponse call() {
        Logger.i(TAG, StringDecoder._se_v1("").intern());
        HttpsURLConnection urlConnection = null;
        GrsResponse response;
        Map<String, List<String>> headerFields = null;
        int httpCode = 0;
        long expire = 0;
        long lastModified = 0;
        byte[] mData = null;
        // Monotonic start time for the duration, e.g. a start of 500 and an end of 900 give 400
        // ms.
        long startTime = SystemClock.elapsedRealtime();
        try {
            expire = System.currentTimeMillis();
            urlConnection = ConnectionOpener.openConnection(getUrl(), getContext(), getServiceName());
            if (urlConnection == null) {
                Logger.w(TAG, StringDecoder._se_v1("").intern());
                // A null connection ends the task with null, and the callback is not called.
                return null;
            }
            // Headers and method must be set before connect(); HttpURLConnection rejects request
            // properties once it is connected.
            urlConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            urlConnection.setRequestMethod(StringDecoder._se_v1("").intern());
            // setDoOutput(true) is needed before getOutputStream can be used to send the body.
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            OutputStream outputStream = urlConnection.getOutputStream();
            // The cached string defaults to "", so a missing entry sends an empty body; it is
            // encoded with the charset whose name the second decoded string gives.
            byte[] body = getLocalCache().getString(StringDecoder._se_v1("").intern(), "").getBytes(StringDecoder._se_v1("").intern());
            outputStream.write(body);
            outputStream.close();
            // The status is read only after the body is written and its stream closed, so the full
            // request has been sent.
            httpCode = urlConnection.getResponseCode();
            // Any status other than 200 keeps mData null, and it becomes an empty array below.
            if (httpCode == HttpURLConnection.HTTP_OK) {
                InputStream stream = null;
                try {
                    stream = urlConnection.getInputStream();
                    mData = IoUtils.toByteArray(stream);
                } finally {
                    IoUtils.closeSecure(stream);
                }
            }
            headerFields = urlConnection.getHeaderFields();
            urlConnection.disconnect();
            long endTime = SystemClock.elapsedRealtime();

            lastModified = System.currentTimeMillis();
            if (mData == null) {
                mData = new byte[0];
            }
            response = new GrsResponse(httpCode, headerFields, mData, endTime - startTime);
        } catch (IOException e) {
            long endTime = SystemClock.elapsedRealtime();

            lastModified = System.currentTimeMillis();
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            response = new GrsResponse(e, endTime - startTime);
        }
        // Runs for both the normal and the exception response: the URL goes in as etag, the start
        // time as cache expiry and the end time as cache lifetime.
        response.setEtag(getUrl());
        response.setRetries(getRetries());
        response.setCacheExpiry(expire);
        response.setCacheLifetime(lastModified);
        if (getCallback() != null) {
            getCallback().onResponse(response);
        }
        return response;
    }
}
