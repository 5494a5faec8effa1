/*
 * Sends a byte body over HTTP or HTTPS and reads the reply as text. sendRequest calls
 * openConnection, which applies TLS settings to HTTPS connections, then sets the method, timeouts
 * and fixed headers, followed by the caller's headers. The body is then written, and the status
 * and body are read through readResponse. Failures become HttpResult codes rather than exceptions,
 * and the streams and connection are always released in the finally block.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

public abstract class HttpRequestHelper {

    /**
     * Sends the body to the given url. Returns -100 for an empty url, -101 when no connection
     * could be set up, and otherwise the last known response code (-102 if none was received).
     */
    public static HttpResult sendRequest(String url, byte[] body, Map<String, String> headers, String method) {
        String tag = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(url)) {
            return new HttpResult(-100, "");
        }
        // Stays -102 if an I/O failure occurs before the server's status code has been read.
        int responseCode = -102;
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // The body must be non-null. A null body throws NullPointerException, which none of
            // the catch clauses below handle.
            httpURLConnection = openConnection(url, body.length, headers, method);
            if (httpURLConnection == null) {
                return new HttpResult(-101, "");
            }
            outputStream = httpURLConnection.getOutputStream();
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(body);
            bufferedOutputStream.flush();
            // The status is stored before the body is read, so a later IOException still reports
            // the real code.
            responseCode = httpURLConnection.getResponseCode();
            return new HttpResult(responseCode, readResponse(httpURLConnection));
        } catch (SslConfigException unused) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
            return new HttpResult(-101, "");
        } catch (SecurityException | IOException unused) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
            return new HttpResult(responseCode, "");
        } finally {
            // The buffered wrapper is closed first so that it flushes into the raw stream, and the
            // connection is disconnected afterwards.
            IoUtils.closeQuietly(bufferedOutputStream);
            IoUtils.closeQuietly(outputStream);
            if (httpURLConnection != null) {
                IoUtils.disconnectQuietly(httpURLConnection);
            }
        }
    }

    public static HttpURLConnection openConnection(String url, int contentLength, Map<String, String> headers, String method) throws SslConfigException, IOException {
        if (TextUtils.isEmpty(url)) {
            Logger.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        }
        // A malformed url throws MalformedURLException, an IOException that sendRequest maps to
        // the -102 result.
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        applySslSettings(httpURLConnection);
        httpURLConnection.setRequestMethod(method);
        // Each timeout is 15000 ms (15 s), applied separately to connecting and to reading.
        httpURLConnection.setConnectTimeout(15000);
        httpURLConnection.setReadTimeout(15000);
        // Output must be enabled before getOutputStream is called, or that call fails.
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Content length is the byte count of the body, not its character count.
        httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), String.valueOf(contentLength));
        httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Caller headers are applied after the fixed ones, so a caller entry with the same key
        // replaces the fixed value.
        if (headers == null || headers.size() < 1) {
            return httpURLConnection;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            // Entries with a null or empty key are skipped, but null values are passed through.
            if (!(key == null || TextUtils.isEmpty(key))) {
                httpURLConnection.setRequestProperty(key, entry.getValue());
            }
        }
        return httpURLConnection;
    }

    public static String readResponse(HttpURLConnection httpURLConnection) throws IOException {
        InputStream inputStream = null;
        try {
            // HttpURLConnection throws here for error statuses (400 and above), so those replies
            // end in the catch block with an empty body.
            inputStream = httpURLConnection.getInputStream();
            return IoUtils.readString(inputStream);
        } catch (IOException unused) {
            // The body could not be read; log the status code and return an empty body.
            int responseCode = httpURLConnection.getResponseCode();
            String tag = StringDecoder._se_v1("").intern();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(responseCode);
            Logger.error(tag, sb.toString());
            return "";
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Plain HTTP connections are left untouched. An HTTPS connection without a usable
     * SSLSocketFactory is rejected instead of falling back to the default.
     */
    public static void applySslSettings(HttpURLConnection httpURLConnection) throws SslConfigException {
        if (httpURLConnection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
            SocketFactory instance = TlsSocketFactory.getInstance(AppContext.getContext());
            if (instance == null || !(instance instanceof SSLSocketFactory)) {
                throw new SslConfigException(StringDecoder._se_v1("").intern());
            }
            httpsURLConnection.setSSLSocketFactory((SSLSocketFactory) instance);
            // Host names are checked with the Apache library's strict verifier.
            httpsURLConnection.setHostnameVerifier(new StrictHostnameVerifier());
        }
    }

    /**
     * A checked exception that marks a failure in TLS setup, which sendRequest maps to -101.
     */
    private static class SslConfigException extends Exception {
        public SslConfigException(String str) {
            super(str);
        }
    }
}
