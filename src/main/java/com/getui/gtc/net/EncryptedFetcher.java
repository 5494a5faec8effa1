/*
 * Fetches a URL asynchronously and decrypts the response body with a key and IV, both derived from
 * a Base64 key the caller supplies, then hands the plaintext to a callback. Failed requests are
 * retried from inside the failure callback, using one retry counter shared by every call in the
 * process.
 */
package com.getui.gtc.net;

import android.util.Base64;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.util.log.GtcLog;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class EncryptedFetcher {
    /**
     * Static, so all concurrent fetches share one retry budget, and any response resets it to
     * zero.
     */
    private static int retryCount;

    public static void fetchEncrypted(final String url, final String key, final StringCallback stringCallback) {
        HttpClientHolder.httpClient.newCall(new Request.Builder().url(url).method(StringDecoder._se_v1("").intern()).tag(StringDecoder._se_v1("").intern()).build()).enqueue(new Call.Callback() {
            @Override
            public final void onFailure(Call call, Exception e) {
                GtcLog.logWarn(new StringBuilder(StringDecoder._se_v1("").intern()).append(call.request().url()).toString());
                GtcLog.logException(e);
                // Retries up to three times with a growing delay.
                if (retryCount < 3) {
                    retryCount++;
                    try {
                        // The delays are 5, 10 and 15 seconds for the three retries, and each
                        // sleep blocks the thread running this callback. After the fourth failure
                        // in a row nothing more happens, and the callback is never called.
                        Thread.sleep(retryCount * 5000);
                    } catch (InterruptedException ignored) {
                    }
                    EncryptedFetcher.fetchEncrypted(url, key, stringCallback);
                }
            }

            @Override
            public final void onResponse(Call call, Response response) {
                retryCount = 0;
                byte[] body = response.getBody();
                try {
                    // The IV is derived from a digest of the Base64-decoded key.
                    byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);
                    SecretKey wrapperKey = CryptTools.wrapperKey(StringDecoder._se_v1("").intern(), keyBytes);
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(CryptTools.digest(StringDecoder._se_v1("").intern(), keyBytes));
                    byte[] decrypted = CryptTools.decrypt(StringDecoder._se_v1("").intern(), wrapperKey, ivParameterSpec, body);
                    // Decodes the plaintext with the platform default charset.
                    String content = new String(decrypted);
                    GtcLog.logDebug(new StringBuilder(StringDecoder._se_v1("").intern()).append(call.request().url()).append(StringDecoder._se_v1("").intern()).append(content).toString());
                    if (stringCallback != null) {
                        stringCallback.onResult(content);
                    }
                } catch (Throwable th) {
                    // A malformed Base64 key or a failed decryption is only logged, and the
                    // callback is not called.
                    GtcLog.logException(th);
                }
            }
        });
    }

    /**
     * This type is separate from DimFetcher's callback of the same name, and it receives only
     * decrypted content.
     */
    public interface StringCallback {
        void onResult(String result);
    }
}
