/*
 * Builds one request from a method tag, a URL, ordered parameters and an optional file; execute
 * sends it and wraps the outcome in an ApiResponse. GET puts the parameters in the query string,
 * POST sends them form-encoded in the body, and UPLOAD sends them as multipart text parts followed
 * by the file. baseUrl is shared static state that starts empty, so init must run before relative
 * URLs are used.
 */
package com.meizu.cloud.pushsdk.network;

import com.meizu.cloud.pushsdk.network.error.ErrorDetail;
import com.meizu.cloud.pushsdk.network.response.ApiResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Small HTTP client on HttpURLConnection: GET (parameters in the query), POST (form body) and upload
 * (multipart with one file). A URL without a scheme is taken relative to the API base address, read from
 * the system property {@link #BASE_URL_PROPERTY}.
 */
public class HttpClient {
    public static final String BASE_URL_PROPERTY = "pushsdk.api.base";
    /**
     * 30 000 ms, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 30 * 1000;
    /**
     * Stays empty until init runs. A relative url then fails with a MalformedURLException, which
     * is reported as a failure with code -1.
     */
    private static String baseUrl = "";

    private final String method;
    private final String url;
    private final Map<String, String> params;
    private final String fileField;
    private final File file;

    private HttpClient(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.params = builder.params;
        this.fileField = builder.fileField;
        this.file = builder.file;
    }

    /** Reads the API base address from its setting. */
    public static void init() {
        baseUrl = System.getProperty(BASE_URL_PROPERTY, "");
    }

    public static Builder get(String url) {
        return new Builder("GET", url);
    }

    public static Builder post(String url) {
        return new Builder("POST", url);
    }

    public static Builder upload(String url) {
        return new Builder("UPLOAD", url);
    }

    public static class Builder {
        private final String method;
        private final String url;
        /**
         * LinkedHashMap keeps insertion order, so the query and the parts follow the order of the
         * params calls. A repeated key keeps its first position but takes the later value.
         */
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private String fileField;
        private File file;

        private Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder params(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        /**
         * Only the UPLOAD path reads the field name and file; GET and POST ignore them.
         */
        public Builder file(String field, File file) {
            this.fileField = field;
            this.file = file;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }

    public <T> ApiResponse<T> execute() {
        HttpURLConnection conn = null;
        try {
            String target = url != null && url.contains("://") ? url : baseUrl + (url == null ? "" : url);
            String query = encode(params);
            // Joins with & when the URL already has a query: "/reg?v=1" plus a=b gives
            // "/reg?v=1&a=b".
            if ("GET".equals(method) && query.length() > 0) {
                target += (target.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            if ("POST".equals(method)) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(query.getBytes("UTF-8"));
                os.close();
            } else if ("UPLOAD".equals(method)) {
                writeMultipart(conn);
            }
            int code = conn.getResponseCode();
            // Codes below 400 read the normal stream and others read the error stream. The error
            // stream may be null, which gives a null body.
            InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = is == null ? null : read(is);
            // Only 2xx counts as success. The body, a String, is cast unchecked to T.
            if (code >= 200 && code < 300) {
                return ApiResponse.success((T) body);
            }
            // Any other code, 3xx included, becomes a failure carrying the code, the status
            // message and the body.
            return ApiResponse.failure(new ErrorDetail(code, conn.getResponseMessage(), body));
        } catch (IOException e) {
            // Connection and I/O errors carry -1 as the code and the exception text as the
            // message.
            return ApiResponse.failure(new ErrorDetail(-1, e.toString(), null));
        } finally {
            // Runs on every path, so the connection is released after success, failure or an
            // exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void writeMultipart(HttpURLConnection conn) throws IOException {
        // The boundary is built from the current time in milliseconds. It separates the parts and,
        // followed by --, closes the body.
        String boundary = "----" + System.currentTimeMillis();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream os = conn.getOutputStream();
        // Each parameter becomes a text part holding its raw value, not the URL-encoded form that
        // GET and POST use.
        for (Map.Entry<String, String> e : params.entrySet()) {
            os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                    + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        // The file part streams the file in 4 KB chunks, and the input is closed even if writing
        // fails.
        if (file != null) {
            os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            os.write("\r\n".getBytes("UTF-8"));
        }
        os.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        os.close();
    }

    /**
     * Encodes keys and values in UTF-8 URL form, with & between pairs; a null value becomes empty.
     * {"a":"x y","b":null} gives "a=x+y&b=", and an empty map gives "".
     */
    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Reads to the end of the stream, closes it, and decodes all bytes at once as UTF-8, so
     * multi-byte characters split across buffers stay intact.
     */
    private static String read(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        is.close();
        return out.toString("UTF-8");
    }
}
