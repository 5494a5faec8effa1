/*
 * Holds the single HTTP client that this package's network classes share. It has a logging
 * interceptor followed by one that refuses requests when the device reports no network.
 */
package com.getui.gtc.net;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.util.log.GtcLog;

import java.io.IOException;

public final class HttpClientHolder {
    public static GtHttpClient httpClient = new GtHttpClient.Builder().addInterceptor(new LoggerInterceptor(GtcLog.Instance.get().logger)).addInterceptor(new Interceptor() {
        // Fails fast when no network is available.
        @Override
        public final Response intercept(Chain chain) throws IOException {
            if (NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
                return chain.proceed(chain.request());
            }
            // This is an IllegalStateException, not an IOException, so if it reaches the
            // server-switch loops in DimFetcher and LogReporter unwrapped, they rethrow it instead
            // of moving to another server.
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
    }).build();
}
