/*
 * Performs the same retrying GET or POST exchange as HttpTask, but signs every request and can
 * verify and decode replies. Before the loop, runTask rejects oversized bodies and transforms the
 * body once with ByteUtils.encodeBytes. Each attempt then opens a connection and adds headers
 * through addHeaders: a fixed one, plus the auth key, encoded key info, a timestamp and a
 * signature. For POST it also encrypts the body with a key derived from a request header already
 * on the connection. Replies read on status 200 go through verifyResponse. When request.encrypt is
 * set and AppPackageUtil.isClassPresent holds, verifyResponse checks three response headers,
 * decodes the body and compares a recomputed signature.
 */
package com.igexin.push.network;

import android.os.Process;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.task.scheduler.ScheduledTask;
import com.igexin.codec.ByteUtils;
import com.igexin.push.check.AppPackageUtil;
import com.igexin.push.check.SecurityHelper;
import com.igexin.push.config.PushConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SignedHttpTask extends ScheduledTask {
    private static final String EMPTY = "";
    private static final int MAX_RETRIES = 3;
    private static final int TIMEOUT_MS = 20000;
    /**
     * Same value as HttpTask.TASK_ID, so both task types report one id to the scheduler.
     */
    public static final int TASK_ID = -2147483638;

    /**
     * Holds only the current attempt's connection; get and post replace it and disconnect clears
     * it.
     */
    private HttpURLConnection connection;
    public PushRequest request;

    /**
     * Here the flag is true on the failure paths of verifyResponse and post. runTask treats a true
     * flag, or null data, as a failed attempt.
     */
    final class SignedResponse {
        boolean success;
        byte[] data;

        public SignedResponse(boolean success, byte[] data) {
            this.success = success;
            this.data = data;
        }
    }

    public SignedHttpTask(PushRequest request) {
        super(0);
        this.request = request;
    }

    /**
     * The GET signature is computed over zero body bytes, since addHeaders receives null.
     */
    private SignedResponse get(String url) {
        SignedResponse response;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setDoInput(true);

            // Headers must be added before readResponse. Reading sends the request, and
            // HttpURLConnection rejects request properties once connected.
            addHeaders(connection, null);

            byte[] data = readResponse(connection);
            if (data != null) {
                response = verifyResponse(connection, data);
            } else {
                return new SignedResponse(false, null);
            }
        } catch (Throwable ex) {
            return new SignedResponse(false, null);
        } finally {
            disconnect();
        }

        return response;
    }

    private SignedResponse post(String url, byte[] data) {
        DataOutputStream dos = null;
        SignedResponse response;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);

            // Must precede encodeBody, which reads one of the request headers back to derive the
            // encryption key.
            addHeaders(connection, data);

            // data is the body runTask already ran through ByteUtils.encodeBytes; this adds
            // encryption on top.
            byte[] encoded = encodeBody(data, connection);
            // Null means the header was absent or encryption threw. The (true, null) result counts
            // as a failed attempt and is retried.
            if (encoded == null) {
                return new SignedResponse(true, null);
            }

            connection.connect();
            dos = new DataOutputStream(connection.getOutputStream());
            dos.write(encoded, 0, encoded.length);
            dos.flush();

            byte[] raw = readResponse(connection);
            if (raw != null) {
                response = verifyResponse(connection, raw);
            } else {
                return new SignedResponse(false, null);
            }
        } catch (Throwable ex) {
            return new SignedResponse(false, null);
        } finally {
            ByteUtils.closeQuietly(dos);
            disconnect();
        }

        return response;
    }

    /**
     * A null body is signed as an empty array, so a GET and an empty POST produce comparable
     * signatures. The signature comes from SecurityHelper.encryptAndEncode over the timestamp
     * string and the body. verifyResponse uses the same call to check replies, with the response
     * key in place of the timestamp.
     */
    private static void addHeaders(HttpURLConnection connection, byte[] data) {
        if (connection == null) {
            return;
        }
        if (data == null) {
            data = new byte[0];
        }

        connection.addRequestProperty(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());

        String key = new String(SecurityHelper.getAuthKey());
        connection.addRequestProperty(StringDecoder._se_v1("").intern(), key);

        key = SecurityHelper.getEncodedKeyInfo();
        connection.addRequestProperty(StringDecoder._se_v1("").intern(), key);

        // Taken fresh on every call, so each retry carries a new timestamp and signature.
        long timestamp = System.currentTimeMillis();
        key = String.valueOf(timestamp);

        String signature = SecurityHelper.encryptAndEncode(key, data);
        connection.addRequestProperty(StringDecoder._se_v1("").intern(), key);
        connection.addRequestProperty(StringDecoder._se_v1("").intern(), signature);
    }

    @Override
    public final void runTask() {
        super.runTask();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // The limit is checked on the body before encoding. Example: if maxBodySizeKb were 64, the
        // limit is 65536 bytes and a 65537-byte body is refused. Rejection is only logged; onError
        // is not called.
        if (request == null || request.url == null ||
                (request.requestBody != null && request.requestBody.length > PushConfig.maxBodySizeKb * 1024)) {
            disconnect();
            PushLog.logFormatted(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        // The encoded bytes overwrite request.requestBody. Every retry therefore sends the same
        // bytes, but running this task again on the same request would encode them a second time.
        // An empty body is left as is and still goes out as a POST.
        if (request.requestBody != null && request.requestBody.length > 0) {
            request.requestBody = ByteUtils.encodeBytes(request.requestBody);
        }

        for (int i = 0; i < MAX_RETRIES; i++) {
            SignedResponse response;
            if (request.requestBody == null) {
                response = get(request.url);
            } else {
                response = post(request.url, request.requestBody);
            }

            // On a failed third attempt (i == 2), onError fires and the continue then ends the
            // loop.
            if (response.success || response.data == null) {
                if (i == MAX_RETRIES - 1) {
                    request.onError(new Exception(StringDecoder._se_v1("").intern()));
                }
                continue;
            }

            byte[] payload = response.data;
            deliver(payload);
            break;
        }
    }

    private void deliver(byte[] data) {
        try {
            request.onSuccess(data);
        } catch (Exception ex) {
            // suppress
        }
    }

    /**
     * getInputStream throws for error statuses such as 404 or 500; the catch turns that into null.
     * Any other non-200 status, such as 204, also returns null.
     */
    private static byte[] readResponse(HttpURLConnection connection) {
        InputStream is = null;
        try {
            is = connection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            if (connection.getResponseCode() != 200) {
                return null;
            }

            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            return baos.toByteArray();
        } catch (Exception ex) {
            return null;
        } finally {
            ByteUtils.closeQuietly(is);
        }
    }

    /**
     * The key is SecurityHelper.digest3 of the header value's bytes, which uses the platform
     * default charset. This must match how the server derives it.
     */
    private static byte[] encodeBody(byte[] data, HttpURLConnection connection) {
        String header = StringDecoder._se_v1("").intern();
        try {
            if (connection.getRequestProperties().containsKey(header)) {
                String value = connection.getRequestProperty(header);
                if (value != null) {
                    byte[] key = SecurityHelper.digest3(value.getBytes());
                    return SecurityHelper.encryptData(data, key);
                }
            }
        } catch (Throwable ex) {
            PushLog.log(new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(ex.toString()).toString());
        }
        return null;
    }

    // With encryption on, the body is decoded with the key header and checked against the signature header.
    private SignedResponse verifyResponse(HttpURLConnection connection, byte[] raw) {
        // Any result with a true flag makes runTask retry; only (false, payload) is delivered.
        try {
            byte[] payload;

            // Checked for each response, so it reflects request.encrypt at the time of each
            // attempt.
            boolean isEncryptEnabled = request.encrypt && AppPackageUtil.isClassPresent();
            if (isEncryptEnabled) {
                String enc = connection.getHeaderField(StringDecoder._se_v1("").intern());
                // The first header must be present and equal a fixed expected value; anything else
                // is logged and rejected.
                if (enc == null || !enc.equals(StringDecoder._se_v1("").intern())) {
                    PushLog.log(StringDecoder._se_v1("").intern() + enc);
                    return new SignedResponse(true, null);
                }

                String key = connection.getHeaderField(StringDecoder._se_v1("").intern());
                if (key == null) {
                    PushLog.log(StringDecoder._se_v1("").intern());
                    return new SignedResponse(true, null);
                }

                String signature = connection.getHeaderField(StringDecoder._se_v1("").intern());
                if (signature == null) {
                    PushLog.log(StringDecoder._se_v1("").intern());
                    return new SignedResponse(true, null);
                }

                // Derived with digest3, the same way encodeBody derives the request key.
                byte[] rawKey = SecurityHelper.digest3(key.getBytes());
                payload = SecurityHelper.signData(raw, rawKey);

                // The signature is recomputed over the decoded payload, not the raw bytes
                // received.
                String computed = SecurityHelper.encryptAndEncode(key, payload);
                if (computed == null || !computed.equals(signature)) {
                    PushLog.log(StringDecoder._se_v1("").intern());
                    return new SignedResponse(true, null);
                }
            } else {
                // Without encryption, the raw bytes pass through unchanged and no header is
                // checked.
                payload = raw;
            }

            return new SignedResponse(false, payload);
        } catch (Throwable ex) {
            // Any Throwable during checking or decoding yields (true, null), which counts as a
            // failed attempt.
            PushLog.log(new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(ex.toString()).toString());
            return new SignedResponse(true, null);
        }
    }

    private HttpURLConnection openGet(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setDoInput(true);
        addHeaders(connection, null);
        return connection;
    }

    private HttpURLConnection openPost(String url, byte[] data) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        addHeaders(connection, data);
        return connection;
    }

    /**
     * The field is cleared only when disconnect returns normally.
     */
    private void disconnect() {
        if (connection != null) {
            try {
                connection.disconnect();
                connection = null;
            } catch (Exception ex) {
                // suppress
            }
        }
    }

    private boolean isEncryptEnabled() {
        return request.encrypt && AppPackageUtil.isClassPresent();
    }

    @Override
    public final int getTaskId() {
        return TASK_ID;
    }

    @Override
    public final void release() {
        // Lets the scheduler abort the attempt that currently owns the connection field.
        disconnect();
    }

    @Override
    public final void finish() {
    }
}
