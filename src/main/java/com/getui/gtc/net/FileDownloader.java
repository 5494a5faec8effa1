/*
 * Downloads a policy item's file to a local path over the shared client, but only when a per-type
 * rate record in the ConfigManager database allows it. The record is read and rewritten on every
 * call, including refused ones.
 */
package com.getui.gtc.net;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.db.ConfigManager;
import com.getui.gtc.entity.PolicyConfig;

import java.io.File;

public final class FileDownloader {

    public static void download(PolicyConfig.PolicyItem policyItem, String path) throws Exception {
        if (!shouldThrottle(policyItem)) {
            // The request URL is taken from policyItem.hash.
            Request request = new Request.Builder().url(policyItem.hash).method(StringDecoder._se_v1("").intern()).build();
            Response response = HttpClientHolder.httpClient.newCall(request).execute();
            if (response.body() != null) {
                response.body().file(new File(path));
                return;
            }
            // A missing body and a throttled call both end in a RuntimeException, so the method
            // returns normally only after writing the file.
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        throw new RuntimeException(StringDecoder._se_v1("").intern());
    }

    // After 10 downloads within an hour, blocks further downloads of this type for an hour.
    private static boolean shouldThrottle(PolicyConfig.PolicyItem policyItem) {
        int count = ConfigManager.Instance.get().database.getCount(policyItem.type);
        long timestamp = ConfigManager.Instance.get().database.getTimestamp(policyItem.type);
        long currentTimeMillis = System.currentTimeMillis();
        boolean throttled = true;
        // Reaching 10 refuses this call and marks the type as blocked, with a count of -1 and a
        // fresh timestamp.
        if (count >= 10) {
            count = -1;
            timestamp = currentTimeMillis;
        } else {
            long elapsed = currentTimeMillis - timestamp;
            if (count < 0) {
                // While the type is blocked, the first call after the hour only resets the record
                // to count 0 and is itself still refused; the next call goes through.
                if (elapsed > 3600000L) {
                    timestamp = currentTimeMillis;
                    count = 0;
                }
            } else if (elapsed > 3600000L) {
                timestamp = currentTimeMillis;
                count = 0;
                throttled = false;
            } else {
                // The timestamp is not updated here. For example, after a reset stores 0, allowed
                // calls store 1 through 10 and the call after that is refused, so 11 calls pass in
                // one window.
                count++;
                throttled = false;
            }
        }
        ConfigManager.Instance.get().database.saveRecord(policyItem.type, timestamp, count);
        return throttled;
    }
}
