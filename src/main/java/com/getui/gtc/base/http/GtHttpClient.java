/*
 * Runs each request through a chain: the client's interceptors in the order they were added, then
 * the request's own crypt interceptor, and finally send(), which does the network exchange over
 * HttpURLConnection. RealChain moves one index forward per proceed call, so each interceptor can
 * replace the request it passes on and the response it returns. The Builder's list is copied when
 * the client is built, so later addInterceptor calls do not affect a built client.
 */
package com.getui.gtc.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** A small HTTP client on HttpURLConnection: the interceptors run in order, then the request's crypt interceptor. */
public final class GtHttpClient {
    private final List<Interceptor> interceptors;

    private GtHttpClient(Builder builder) {
        interceptors = new ArrayList<>(builder.interceptors);
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }

    Response execute(Request request) throws IOException {
        // A fresh list for each request, so appending the crypt interceptor never alters the
        // client's shared list. Because crypt comes last, it sees the request after every other
        // interceptor has changed it, and it decrypts the reply before they see it.
        List<Interceptor> chain = new ArrayList<>(interceptors);
        if (request.cryptInterceptor() != null) {
            chain.add(request.cryptInterceptor());
        }
        return new RealChain(chain, 0, request).proceed(request);
    }

    /**
     * Only 2xx replies come back as a Response; any other status throws an IOException naming the
     * code and url, so interceptors see failures as exceptions. Connect and read each time out
     * after 15 seconds.
     */
    private static Response send(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(request.method());
            if (request.body() != null) {
                conn.setDoOutput(true);
                // The Content-Type header is set only when the body carries a type.
                if (request.body().contentType != null) {
                    conn.setRequestProperty("Content-Type", request.body().contentType.toString());
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.body().content);
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + request.url());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // Reads in 4 KB pieces until end of stream, holding the whole body in memory.
                for (int n; (n = in.read(buf)) != -1; ) {
                    bytes.write(buf, 0, n);
                }
            }
            return new Response(request, code, bytes.toByteArray());
        } finally {
            // Runs on both success and failure, so the connection is released even when a non-2xx
            // status throws.
            conn.disconnect();
        }
    }

    private static final class RealChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        /**
         * Example with the chain [A, B, crypt]: proceed at index 0 calls A with a chain at 1, A's
         * proceed calls B with 2, B's calls crypt with 3, and crypt's proceed finds 3 >= 3 and
         * sends.
         */
        @Override
        public Response proceed(Request request) throws IOException {
            if (index >= interceptors.size()) {
                return send(request);
            }
            // Passes on the request given to proceed, not this chain's stored request, so a
            // rewrite by the caller carries forward.
            return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, request));
        }
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public GtHttpClient build() {
            return new GtHttpClient(this);
        }
    }
}
