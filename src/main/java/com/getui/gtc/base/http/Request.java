/*
 * An immutable request made through Builder. newBuilder copies every field, so an interceptor can
 * replace one part, such as the body, and build a new request. The default method is resolved
 * once, at build time.
 */
package com.getui.gtc.base.http;

/** An HTTP request; a blank method means GET, or POST when there is a body. */
public final class Request {
    private final String url;
    private final String method;
    private final RequestBody body;
    /**
     * Stored and carried over by newBuilder, but no getter reads it here.
     */
    private final Object tag;
    private final Interceptor cryptInterceptor;

    private Request(Builder b) {
        url = b.url;
        body = b.body;
        // Example: a method of null or "  " gives "POST" with a body and "GET" without one; any
        // other value is kept as given, not upper-cased.
        method = b.method == null || b.method.trim().isEmpty() ? (b.body != null ? "POST" : "GET") : b.method;
        tag = b.tag;
        cryptInterceptor = b.cryptInterceptor;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public RequestBody body() {
        return body;
    }

    public Interceptor cryptInterceptor() {
        return cryptInterceptor;
    }

    /**
     * The method is already resolved here, so a copy keeps, for example, "POST" even if its body
     * is later set to null.
     */
    public Builder newBuilder() {
        return new Builder().url(url).method(method).body(body).tag(tag).cryptInterceptor(cryptInterceptor);
    }

    public static final class Builder {
        private String url;
        private String method;
        private RequestBody body;
        private Object tag;
        private Interceptor cryptInterceptor;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Encrypts the body on the way out and decrypts the reply (see the crypt package). */
        public Builder cryptInterceptor(Interceptor cryptInterceptor) {
            this.cryptInterceptor = cryptInterceptor;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
