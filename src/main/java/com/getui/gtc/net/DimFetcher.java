/*
 * Builds a JSON request from the caller's value, several values read through DimManager, and
 * package identifiers, then posts it to the current server of one server type and returns one
 * string from the response's data object. The request is encrypted through PtRASCryptoInterceptor,
 * keyed with the app secret and id. fetchFromServer blocks the caller, while fetchAsync runs it on
 * the ScheduleQueue and hands the result to a callback. On an IOException the loop asks
 * ServerManager to switch servers and tries again, so one call can reach several servers before it
 * returns or throws.
 */
package com.getui.gtc.net;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.util.dim.DimHelper;
import com.getui.gtc.util.log.GtcLog;

import java.io.IOException;

import org.json.JSONObject;

public final class DimFetcher {

    /**
     * Callback for fetchAsync; it receives only successful results and is never told about errors.
     */
    public interface StringCallback {
        void onResult(String result);
    }

    /**
     * The same dataKey names both the nested object in the request and the response object the
     * result is read from. The method throws any failure that is not an I/O error, and also an I/O
     * error once ServerManager refuses to switch; a nonzero response code becomes a plain
     * Exception carrying the server's message, which is not retried.
     */
    static String fetchFromServer(String value) throws Exception {
        String dataKey = StringDecoder._se_v1("").intern();
        // Retries on the next server as long as an I/O failure allows switching.
        while (true) {
            // Reread on each pass, so after a switch the next iteration builds its request against
            // the server ServerManager now returns.
            String serverType = StringDecoder._se_v1("").intern();
            String server = ServerManager.getServer(serverType);
            try {
                JSONObject json = new JSONObject();
                json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                JSONObject data = new JSONObject();
                json.put(dataKey, data);
                // A null or empty value is left out of the request rather than sent as an empty
                // field.
                if (!TextUtils.isEmpty(value)) {
                    data.put(StringDecoder._se_v1("").intern(), value);
                }
                DimHelper.Instance.get();
                DimRequest dimRequest = new DimRequest.Builder().key(StringDecoder._se_v1("").intern()).useExpiredCacheForReserve(true).build();
                // Expired cache entries may serve as a reserve, and an empty result leaves the
                // field out; the two later lookups follow the same rule.
                String dimValue = (String) DimManager.getInstance().get(dimRequest);
                if (!TextUtils.isEmpty(dimValue)) {
                    data.put(StringDecoder._se_v1("").intern(), dimValue);
                }
                data.put(StringDecoder._se_v1("").intern(), DeviceIdManager.packageName);
                data.put(StringDecoder._se_v1("").intern(), GtcProvider.context().getPackageName());
                data.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                DimHelper.Instance.get();
                dimRequest = new DimRequest.Builder().key(StringDecoder._se_v1("").intern()).useExpiredCacheForReserve(true).build();
                dimValue = (String) DimManager.getInstance().get(dimRequest);
                if (!TextUtils.isEmpty(dimValue)) {
                    data.put(StringDecoder._se_v1("").intern(), dimValue);
                }
                DimHelper.Instance.get();
                dimRequest = new DimRequest.Builder().key(StringDecoder._se_v1("").intern()).useExpiredCacheForReserve(true).build();
                dimValue = (String) DimManager.getInstance().get(dimRequest);
                if (!TextUtils.isEmpty(dimValue)) {
                    data.put(StringDecoder._se_v1("").intern(), dimValue);
                }
                String body = json.toString();
                // The URL is a format string with the server substituted in, and the interceptor
                // takes the app secret and id from DeviceIdManager.
                Request request = new Request.Builder().url(String.format(StringDecoder._se_v1("").intern(), server)).method(StringDecoder._se_v1("").intern()).body(RequestBody.create(MediaType.parse(StringDecoder._se_v1("").intern()), body)).cryptInterceptor(new PtRASCryptoInterceptor(DeviceIdManager.appSecret, DeviceIdManager.appId)).tag(StringDecoder._se_v1("").intern()).build();
                // Runs synchronously on the calling thread; a failure here goes to the catch,
                // where only an IOException can lead to a retry.
                String response = HttpClientHolder.httpClient.newCall(request).execute().body().string();
                JSONObject result = new JSONObject(response);
                // getInt and getString throw if these fields are missing, and such JSON errors are
                // not I/O errors, so they end the call.
                int code = result.getInt(StringDecoder._se_v1("").intern());
                String message = result.getString(StringDecoder._se_v1("").intern());
                if (code != 0) {
                    throw new Exception(message);
                }
                return result.getJSONObject(dataKey).getString(StringDecoder._se_v1("").intern());
            } catch (Throwable th) {
                // The loop continues only when the failure is an IOException and ServerManager
                // agrees to move away from this server; the log line then records the old and new
                // server.
                if (!(th instanceof IOException) || !ServerManager.switchServer(serverType, server)) {
                    // Written as a throw so the compiler sees that this branch ends; rethrow
                    // itself never returns.
                    throw rethrow(th);
                }
                GtcLog.logError(new StringBuilder(StringDecoder._se_v1("").intern()).append(server).append(StringDecoder._se_v1("").intern()).append(ServerManager.getServer(serverType)).toString());
            }
        }
    }

    public static void fetchAsync(String value, StringCallback stringCallback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override  // java.lang.Runnable
            public final void run() {
                try {
                    // Runs on the ScheduleQueue thread, not the caller's thread.
                    String fetched = fetchFromServer(value);
                    if (stringCallback != null) {
                        stringCallback.onResult(fetched);
                    }
                } catch (Throwable th) {
                    // Failures are only logged, so the callback is not called at all when the
                    // fetch fails.
                    GtcLog.logError(new StringBuilder(StringDecoder._se_v1("").intern()).append(th.getMessage()).toString());
                }
            }
        });
    }

    // Rethrows any throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked exception passes through with its own
        // type even though T is inferred as RuntimeException at the call site.
        throw (T) thrown;
    }
}
