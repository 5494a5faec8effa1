/*
 * Logs the method and url of a failing call through the sink, then rethrows the same exception, so
 * error handling further out is unchanged; successful responses pass through untouched.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.util.log.GtcLog;

import java.io.IOException;

/** Logs each request that fails, with its url. */
public final class LoggerInterceptor implements Interceptor {
    private final GtcLog.Sink logger;

    public LoggerInterceptor(GtcLog.Sink logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException | RuntimeException e) {
            // chain.request() is the request as this interceptor received it, before any later
            // interceptor such as crypt rewrote it.
            logger.e(chain.request().method() + " " + chain.request().url(), e);
            throw e;
        }
    }
}
