/*
 * Sends one log entry, tagged with its numeric type and the device id, to the current server of a
 * log server type. On I/O errors it switches servers and retries. A request that completes is
 * confirmed to ServerManager as the working server.
 */
package com.getui.gtc.net;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.util.log.GtcLog;

import java.io.IOException;

import org.json.JSONObject;

public final class LogReporter {

    /**
     * Blocks the calling thread. Only whether execute returns matters, because the response body
     * and status are not read. The method throws the first non-I/O failure, and also an
     * IOException once ServerManager declines to switch.
     */
    public static void reportWithRetry(String data, int logType) throws Exception {
        String logTag = StringDecoder._se_v1("").intern();
        // Retries on the next server as long as an I/O failure allows switching.
        while (true) {
            String serverType = StringDecoder._se_v1("").intern();
            String server = ServerManager.getServer(serverType);
            try {
                Request.Builder builder = new Request.Builder().url(String.format(StringDecoder._se_v1("").intern(), server)).method(StringDecoder._se_v1("").intern());
                MediaType mediaType = MediaType.parse(StringDecoder._se_v1("").intern());
                JSONObject json = new JSONObject();
                json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                // The type is sent as a string, not a number.
                json.put(StringDecoder._se_v1("").intern(), String.valueOf(logType));
                json.put(StringDecoder._se_v1("").intern(), DeviceIdManager.deviceId);
                // The payload is converted to bytes with the default charset, passed through
                // IOUtils.encode with flag 0, and turned back into text with a named charset
                // before going into the JSON. A null data throws here and ends the call without a
                // retry.
                json.put(StringDecoder._se_v1("").intern(), new String(IOUtils.encode(data.getBytes(), 0), StringDecoder._se_v1("").intern()));
                // The request tag includes the log type, so requests of different types carry
                // different tags.
                Request request = builder.body(RequestBody.create(mediaType, json.toString())).cryptInterceptor(new GtRASCryptoInterceptor(DeviceIdManager.appSecret, DeviceIdManager.appId)).tag(new StringBuilder(StringDecoder._se_v1("").intern()).append(logType).append(StringDecoder._se_v1("").intern()).toString()).build();
                GtcLog.logDebug(new StringBuilder(logTag).append(logType).append(StringDecoder._se_v1("").intern()).append(data).toString());
                HttpClientHolder.httpClient.newCall(request).execute();
                // Runs only after execute has returned, so a server is confirmed only once it has
                // answered.
                ServerManager.confirmServer(serverType, server);
                return;
            } catch (Exception e) {
                GtcLog.logWarn(new StringBuilder(logTag).append(logType).append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
                // Non-I/O errors are rethrown unchanged, and so is an IOException when switching
                // is refused.
                if (!(e instanceof IOException) || !ServerManager.switchServer(serverType, server)) {
                    throw e;
                }
                GtcLog.logWarn(new StringBuilder(logTag).append(logType).append(StringDecoder._se_v1("").intern()).append(server).append(StringDecoder._se_v1("").intern()).append(ServerManager.getServer(serverType)).toString());
            }
        }
    }
}
