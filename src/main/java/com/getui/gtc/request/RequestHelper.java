/*
 * Sends configuration requests through HttpRequest and RequestExecutor, using a server that
 * ServerManager chooses under a decoded name. requestConfig targets either the SdkInfo's own URL
 * or a URL built from the current server, and passes the body to the caller only in one narrow
 * case. requestWithFailover wraps the caller's Callback so that a success confirms the server that
 * was used. An IOException asks ServerManager to switch away from that server and, if it does,
 * sends the whole request again to the new one.
 */
package com.getui.gtc.request;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.util.log.Logger;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;
import java.util.Map;

public final class RequestHelper {

    public interface ResultCallback {
        void onResult(Map<String, String> result);
    }

    /**
     * 按SdkInfo发起配置请求；仅当第一个结果为空时回调第二个结果
     */
    public static Map<String, String> requestConfig(final SdkInfo sdkInfo, final ResultCallback callback) {
        // The server is read before the URL is chosen; it goes unused when SdkInfo supplies its
        // own URL.
        final String server = ServerManager.getServer(StringDecoder._se_v1("").intern());

        String url;
        // A non-empty psUrl takes precedence over the server-based URL.
        if (TextUtils.isEmpty(sdkInfo.getPsUrl())) {
            url = String.format(StringDecoder._se_v1("").intern(), server);
        } else {
            url = sdkInfo.getPsUrl();
        }
        Callback cb = new Callback() {
            @Override
            public void onFailure(String string) {
                Logger.debug(StringDecoder._se_v1("").intern() + string);
            }

            @Override
            public void onException(Exception e) {
            }

            @Override
            public void onSuccess(Map<String, String> headers, Map<String, String> map) {
                // The body reaches the caller only when headers are null and the body is non-null;
                // a response that carries headers is dropped, and exceptions are ignored.
                if (headers == null) {
                    if (map == null) {
                        return;
                    }
                    if (callback != null) {
                        callback.onResult(map);
                    }
                }
            }
        };
        HttpRequest request = new HttpRequest.Builder()
                .url(url)
                .moduleName(sdkInfo.getModuleName())
                .cid(sdkInfo.getCid())
                .version(sdkInfo.getVersion())
                .appId(sdkInfo.getAppid())
                .prepare()
                .callback(cb)
                .build();
        return RequestExecutor.execute(GtcProvider.context(), request);
    }

    /**
     * 请求失败（IOException）时切换服务器并重试
     */
    public static Map<String, String> requestWithFailover(final Callback callback) {
        // Captured once per attempt, so the confirm and the switch both refer to the server this
        // request actually used, even if the current server changes in the meantime.
        final String server = ServerManager.getServer(StringDecoder._se_v1("").intern());

        Callback cb = new Callback() {
            @Override
            public void onFailure(String s) {
                Logger.debug(StringDecoder._se_v1("").intern() + s);
                if (callback != null) {
                    callback.onFailure(s);
                }
            }

            @Override
            public void onException(Exception e) {
                // Only IOExceptions trigger failover; other exceptions lead to no retry and never
                // reach the caller. The retry recurses and fetches the new current server,
                // repeating while switchServer keeps returning true, and its return value is
                // discarded.
                if (e instanceof IOException) {
                    if (ServerManager.switchServer(StringDecoder._se_v1("").intern(), server)) {
                        Logger.debug(StringDecoder._se_v1("").intern() + server + StringDecoder._se_v1("").intern() + ServerManager.getServer(StringDecoder._se_v1("").intern()));
                        requestWithFailover(callback);
                    }
                }
            }

            @Override
            public void onSuccess(Map<String, String> headers, Map<String, String> body) {
                // Marks the captured server as working before passing the response on.
                ServerManager.confirmServer(StringDecoder._se_v1("").intern(), server);
                if (callback != null) {
                    callback.onSuccess(headers, body);
                }
            }
        };
        HttpRequest request = new HttpRequest.Builder()
                .moduleName(StringDecoder._se_v1("").intern())
                .url(String.format(StringDecoder._se_v1("").intern(), server))
                .appId(DeviceIdManager.appId)
                .cid(DeviceIdManager.deviceId)
                .version(StringDecoder._se_v1("").intern())
                .prepare()
                .callback(cb)
                .build();
        // Returns the first attempt's result; any failover retries report only through the
        // callback.
        return RequestExecutor.execute(GtcProvider.context(), request);
    }
}
