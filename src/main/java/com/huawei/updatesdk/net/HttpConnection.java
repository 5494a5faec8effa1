/*
 * Sends a gzip-compressed HTTPS POST and gathers the whole reply body as a string. post opens the
 * connection through openSecureConnection and writes the body after gzip has compressed it. It
 * then reads the normal stream or the error stream, depending on the status, and copies that
 * stream through a pooled buffer into a GrowableByteBuffer. The connection is kept in a field so
 * that disconnect can drop it from outside, and each post call replaces it.
 */
package com.huawei.updatesdk.net;

import android.content.Context;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.stringtable.GrowableByteBuffer;
import com.huawei.updatesdk.stringtable.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpConnection {
    /**
     * Holds the connection from the latest post call and stays null until post opens one.
     */
    private HttpURLConnection connection = null;

    /**
     * Returns an unconnected connection that uses the secure socket factory for this context and
     * strict hostname checking when it connects. A non-https URL makes the cast throw
     * ClassCastException.
     */
    public static HttpsURLConnection openSecureConnection(String url, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
        httpsURLConnection.setSSLSocketFactory(SecureSSLSocketFactory.getInstance(context));
        httpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return httpsURLConnection;
    }

    /**
     * Compresses data in memory, using its length as the gzip buffer size. An empty array makes
     * that size zero, which GZIPOutputStream rejects with IllegalArgumentException. An IOException
     * is only logged, so the returned bytes may be partial.
     */
    private byte[] gzip(byte[] data) {
        String message = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(new GZIPOutputStream(byteArrayOutputStream, data.length));
            dataOutputStream.write(data, 0, data.length);
            dataOutputStream.flush();
        } catch (IOException e) {
            UpdateLog.error(tag, message, e);
        } finally {
            if (dataOutputStream != null) {
                try {
                    // Closing finishes the gzip stream and writes its trailer, which has to happen
                    // before toByteArray reads the bytes out below.
                    dataOutputStream.close();
                } catch (IOException e) {
                    UpdateLog.error(tag, message, e);
                }
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Returns the status code and body for any HTTP status, after encoding body in charset and
     * gzip-compressing it. Connect times out after 5 s and each read after 10 s. On any failure
     * the method disconnects, closes both streams and rethrows.
     */
    public Response post(String url, String body, String charset, String headerValue, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        Response response = new Response();
        DataOutputStream dataOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            this.connection = openSecureConnection(url, context);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(10000);
            this.connection.setRequestMethod(StringDecoder.decode("").intern());
            this.connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            this.connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            this.connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            // The caller's headerValue is sent under a fixed header name.
            this.connection.setRequestProperty(StringDecoder.decode("").intern(), headerValue);
            dataOutputStream = new DataOutputStream(this.connection.getOutputStream());
            dataOutputStream.write(gzip(body.getBytes(charset)));
            dataOutputStream.flush();
            // getResponseCode completes the request and waits for the status, so it must come
            // after the body has been written and flushed.
            int responseCode = this.connection.getResponseCode();
            response.responseCode = responseCode;
            // Non-200 replies are read from the error stream, so the returned body holds the
            // server's error text.
            if (responseCode == 200) {
                bufferedInputStream = new BufferedInputStream(this.connection.getInputStream());
            } else {
                bufferedInputStream = new BufferedInputStream(this.connection.getErrorStream());
            }
            GrowableByteBuffer bodyBuffer = new GrowableByteBuffer();
            // Each read appends only the bytes it returned, so stale contents left in the pooled
            // array never reach the body.
            byte[] buffer = BufferPool.getInstance().obtain();
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                bodyBuffer.append(buffer, read);
            }
            // The array goes back to the pool only on this success path; if reading throws, it is
            // left to garbage collection.
            BufferPool.getInstance().recycle(buffer);
            response.body = bodyBuffer.asString();
            if (this.connection != null) {
                this.connection.disconnect();
            }
            FileUtils.closeQuietly(dataOutputStream);
            FileUtils.closeQuietly(bufferedInputStream);
            return response;
        } catch (Throwable th) {
            if (this.connection != null) {
                this.connection.disconnect();
            }
            FileUtils.closeQuietly(dataOutputStream);
            FileUtils.closeQuietly(bufferedInputStream);
            throw th;
        }
    }

    /**
     * Can be called while post is running to drop the connection it uses.
     */
    public void disconnect() {
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }

    /**
     * Filled only inside post, which writes the private fields directly; Java allows an enclosing
     * class to do this with a nested class.
     */
    public static class Response {
        private String body;
        private int responseCode;

        public int getResponseCode() {
            return this.responseCode;
        }

        public String getBody() {
            return this.body;
        }
    }
}
