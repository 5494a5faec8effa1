/*
 * Runs one HTTP exchange for a PushRequest as a background scheduled task, making at most three
 * attempts. runTask sends a GET when the request has no body and a POST otherwise. Both build
 * their connection into the shared connection field, read the body through readResponse only on
 * status 200, and tear the connection down in finally. The first attempt that yields data goes to
 * request.onSuccess and ends the loop. If all three attempts yield none, request.onError is called
 * once. release lets the scheduler drop the current connection from outside.
 */
package com.igexin.push.network;

import android.os.Process;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.base.codec.ByteCodec;
import com.igexin.push.log.PushLog;
import com.igexin.task.scheduler.ScheduledTask;
import com.igexin.codec.ByteUtils;
import com.igexin.push.check.AppPackageUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpTask extends ScheduledTask {
    private static final String EMPTY = "";
    /**
     * Counts total attempts, not extra retries: the loop runs with i = 0, 1 and 2.
     */
    private static final int MAX_RETRIES = 3;
    /**
     * Applies separately to connect and read, so one stalled attempt can last about 40 s, and
     * three attempts roughly two minutes.
     */
    private static final int TIMEOUT_MS = 20000;
    public static final int TASK_ID = -2147483638;

    /**
     * Holds only the in-flight connection. get and post overwrite it and disconnect nulls it, so
     * release between attempts does nothing.
     */
    private HttpURLConnection connection;
    public PushRequest request;

    /**
     * runTask only inspects data; the flag is not read in this class.
     */
    final class Response2 {
        boolean success;
        byte[] data;

        public Response2(boolean success, byte[] data) {
            this.success = success;
            this.data = data;
        }
    }

    private HttpTask(PushRequest request) {
        super(0);
        this.request = request;
    }

    /**
     * Any Throwable or non-200 status yields a Response2 with null data. It never returns null,
     * which runTask relies on when it reads response.data.
     */
    private Response2 get(String url) {
        Response2 response;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setDoInput(true);

            byte[] data = readResponse(connection);
            if (data != null) {
                response = toResult(data);
            } else {
                return new Response2(false, null);
            }
        } catch (Throwable ex) {
            return new Response2(false, null);
        } finally {
            // finally also runs on the early returns, so each attempt closes its own connection
            // before the next one opens.
            disconnect();
        }

        return response;
    }

    /**
     * The body is passed through ByteCodec.encode, and the encoded bytes are sent.
     */
    private Response2 post(String url, byte[] data) {
        DataOutputStream dos = null;
        Response2 response;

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

            if (data == null) {
                return new Response2(true, null);
            }

            byte[] encoded = ByteCodec.encode(data);

            connection.connect();
            dos = new DataOutputStream(connection.getOutputStream());
            // Writes the encoded length, which need not equal the length of the caller's data.
            dos.write(encoded, 0, encoded.length);
            dos.flush();

            byte[] raw = readResponse(connection);
            if (raw != null) {
                response = toResult(raw);
            } else {
                return new Response2(false, null);
            }
        } catch (Throwable ex) {
            return new Response2(false, null);
        } finally {
            // dos is still null here when the failure happened before the output stream was
            // opened.
            ByteUtils.closeQuietly(dos);
            disconnect();
        }

        return response;
    }

    @Override
    public final void runTask() {
        super.runTask();
        // setThreadPriority acts on the calling thread, so it lowers the scheduler thread's
        // priority for this and later work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // A missing request or URL is only logged; neither onSuccess nor onError is called.
        if (request == null || request.url == null) {
            disconnect();
            PushLog.logFormatted(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        // Example: if attempts 1 and 2 fail and attempt 3 succeeds, onSuccess runs and onError
        // never does. If all three fail, onError runs once, on i == 2.
        for (int i = 0; i < MAX_RETRIES; i++) {
            Response2 response;
            if (request.requestBody == null) {
                response = get(request.url);
            } else {
                response = post(request.url, request.requestBody);
            }

            // A 200 reply with an empty body gives a zero-length array, not null, so it still
            // counts as success.
            if (response.data != null) {
                byte[] payload = response.data;
                deliver(payload);
                break;
            }

            if (i == MAX_RETRIES - 1) {
                request.onError(new Exception(StringDecoder._se_v1("").intern()));
            }
        }
    }

    /**
     * The catch keeps an exception thrown by onSuccess from escaping runTask.
     */
    private void deliver(byte[] data) {
        try {
            request.onSuccess(data);
        } catch (Exception e) {
            // swallow
        }
    }

    /**
     * Reads in 1024-byte chunks: a 2500-byte body arrives as 1024 + 1024 + 452. Exceptions and
     * non-200 statuses both return null.
     */
    private static byte[] readResponse(HttpURLConnection connection) {
        InputStream is = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            if (connection.getResponseCode() == 200) {
                is = connection.getInputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                return baos.toByteArray();
            }
            // On other codes the error stream is only taken to be closed.
            is = connection.getErrorStream();
        } catch (Exception ex) {
            // swallow
        } finally {
            ByteUtils.closeQuietly(is);
        }
        return null;
    }

    /**
     * Wraps the raw bytes unchanged, with the flag false.
     */
    private Response2 toResult(byte[] raw) {
        try {
            return new Response2(false, raw);
        } catch (Throwable ex) {
            PushLog.log(new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(ex.toString()).toString());
            return new Response2(true, null);
        }
    }

    private HttpURLConnection openPost(String url) throws IOException {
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
        return connection;
    }

    private HttpURLConnection openGet(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setDoInput(true);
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
            } catch (Exception e) {
                // swallow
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
        // Lets the scheduler abort whatever attempt currently owns the connection field.
        disconnect();
    }

    @Override
    public final void finish() {
    }
}
