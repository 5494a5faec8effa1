package com.getui.gtc.base.http;

import java.io.IOException;

/** Sees (and may change) each request and its reply on the way through the client. */
public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
