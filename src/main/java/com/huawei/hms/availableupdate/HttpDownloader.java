/*
 * Downloads a URL over HTTPS into a caller's stream, either whole or from a start offset. download
 * calls initConnection to open and configure the connection, sends the request, and copies the
 * body only when the status fits the request. The volatile state is shared across threads: cancel
 * sets it so that copyStream aborts at its next chunk, and close resets it and disconnects. The
 * caller reads the result from the returned HTTP status code.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class HttpDownloader implements HttpClientApi {
    public HttpsURLConnection connection;
    // -1: closed, 0: connected, 1: cancelled
    public volatile int state = -1;

    @Override
    public int download(String url, OutputStream outputStream, int start, int end, Context context) throws IOException, DownloadException {
        String intern = StringDecoder._se_v1("").intern();
        InputStream inputStream = null;
        try {
            initConnection(url, context);
            if (this.connection == null) {
                HMSLog.i(intern, StringDecoder._se_v1("").intern());
                IOUtils.closeQuietly(inputStream);
                return -1;
            }
            this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
            // A range header built from start and end is sent only for a positive start, so start
            // 0 asks for the whole resource.
            if (start > 0) {
                this.connection.addRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + start + StringDecoder._se_v1("").intern() + end);
            }
            int responseCode = this.connection.getResponseCode();
            // A ranged request must get 206 (partial content) and a full request must get 200;
            // with start 500 and a 200 reply, nothing is written and 200 is returned.
            if ((start > 0 && responseCode == 206) || (start <= 0 && responseCode == 200)) {
                inputStream = this.connection.getInputStream();
                copyStream(new BufferedInputStream(inputStream, 4096), outputStream);
                outputStream.flush();
            }
            IOUtils.closeQuietly(inputStream);
            return responseCode;
        } catch (Throwable th) {
            IOUtils.closeQuietly(inputStream);
            throw th;
        }
    }

    // Copies until end of stream; aborts with an exception once cancelled.
    public final void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException, DownloadException {
        byte[] buffer = new byte[4096];
        while (true) {
            int read = inputStream.read(buffer);
            if (-1 != read) {
                outputStream.write(buffer, 0, read);
                // Cancellation is checked after each write, so the chunk read when cancel came is
                // still written; a blocked read is not interrupted and is bounded only by the read
                // timeout.
                if (this.state == 1) {
                    throw new DownloadException(StringDecoder._se_v1("").intern());
                }
            } else {
                return;
            }
        }
    }

    public final void initConnection(String url, Context context) throws IOException {
        int i = this.state;
        String intern = StringDecoder._se_v1("").intern();
        // A connection still marked open is only logged; opening goes ahead and replaces
        // this.connection.
        if (i == 0) {
            HMSLog.e(intern, StringDecoder._se_v1("").intern());
        }
        URLConnection openConnection = new URL(url).openConnection();
        if (openConnection == null) {
            HMSLog.i(intern, StringDecoder._se_v1("").intern());
        } else if (openConnection instanceof HttpsURLConnection) {
            this.connection = (HttpsURLConnection) openConnection;
            try {
                SecureSSLSocketFactory instance = SecureSSLSocketFactory.getInstance(context);
                if (instance != null) {
                    this.connection.setSSLSocketFactory(instance);
                }
                this.connection.setSSLSocketFactory(instance);
            } catch (KeyManagementException | NoSuchAlgorithmException | IOException | CertificateException | KeyStoreException | IllegalArgumentException | IllegalAccessException e) {
                HMSLog.e(intern, StringDecoder._se_v1("").intern() + e.getMessage());
                throw new IOException(StringDecoder._se_v1("").intern());
            }
            // Both timeouts are 30 seconds.
            this.connection.setConnectTimeout(30000);
            this.connection.setReadTimeout(30000);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            this.connection.setInstanceFollowRedirects(true);
            this.state = 0;
        } else {
            HMSLog.i(intern, StringDecoder._se_v1("").intern());
            this.connection = null;
        }
    }

    @Override
    public void close() {
        this.state = -1;
        HttpsURLConnection httpsURLConnection = this.connection;
        if (httpsURLConnection != null) {
            httpsURLConnection.disconnect();
        }
    }

    @Override
    public void cancel() {
        this.state = 1;
    }
}
