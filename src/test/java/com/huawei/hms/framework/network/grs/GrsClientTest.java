/*
 * Robolectric tests of GrsClient's URL lookup by service and key: from an answer cached in the
 * "grs_config_cache" preferences, from a server answer saved by GrsFetcher, and through GrsApi
 * when the configured root server never answers. In the first test the JSON sits under the key
 * getGrsParasKey derives from GrsBaseInfo, and its expiry in epoch milliseconds sits under that
 * key plus "time".
 */
package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.client.GrsClientHolder;
import com.huawei.hms.framework.network.grs.fetch.GrsFetcher;
import com.huawei.hms.framework.network.grs.fetch.GrsResponse;
import com.huawei.hms.framework.network.grs.fetch.config.GrsServiceConfigAdapter;
import com.huawei.hms.framework.network.grs.report.GrsRequestParams;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsClientTest {
    /**
     * Only the app name and the serving country are set; the tests differ in the country.
     */
    private static GrsBaseInfo info(String country) {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setAppName("demo");
        info.setSerCountry(country);
        return info;
    }

    @Test
    public void unexpiredAnswerInPreferencesIsUsed() {
        Context ctx = RuntimeEnvironment.getApplication();
        GrsBaseInfo info = info("DE");
        String key = info.getGrsParasKey(false, true, ctx);
        // The expiry lies 60 seconds ahead, so the entry is still valid when it is read.
        ctx.getSharedPreferences("grs_config_cache", Context.MODE_PRIVATE).edit()
                .putString(key, "{\"scan\":{\"ROOT\":\"https://scan.example.test\"}}")
                .putString(key + "time", String.valueOf(System.currentTimeMillis() + 60000))
                .commit();
        // Looks up service "scan", key "ROOT", inside the cached JSON.
        assertEquals("https://scan.example.test", new GrsClient(ctx, info).synGetGrsUrl("scan", "ROOT"));
    }

    @Test
    public void serverAnswerWithMaxAgeIsReadBackAsCached() {
        Context ctx = RuntimeEnvironment.getApplication();
        GrsBaseInfo info = info("DE");
        // the max-age header is named by a hidden string; the answer's data keys are hidden too, so its json is given
        GrsResponse answer = new GrsResponse(200, Collections.singletonMap(StringDecoder.decode("").intern(),
                Collections.singletonList("max-age=600")), new byte[0], 0) {
            @Override
            public String getResultJson() {
                return "{\"scan\":{\"ROOT\":\"https://scan.example.test\"}}";
            }
        };
        // onResponse saves the answer, and a new GrsClient then reads the URL back.
        new GrsFetcher(new GrsRequestParams(info, ctx), new GrsClientHolder(ctx)).onResponse(answer);
        assertEquals("https://scan.example.test", new GrsClient(ctx, info).synGetGrsUrl("scan", "ROOT"));
    }

    @Test
    public void failedServerLookupIsReportedAndGivesNull() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Clears recorded analytics events so the final check sees only this test's report.
        HianalyticsHelper.getInstance().clear();
        // stand-in for the lookup server on 127.0.0.1
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // Points the lookup at the local socket, which accepts no connection, with a timeout
            // of 3.
            ctx.getSharedPreferences(GrsServiceConfigAdapter.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(GrsServiceConfigAdapter.PREF_KEY,
                            "{\"roots\":[\"https://127.0.0.1:" + server.getLocalPort() + "\"],\"timeout\":3}")
                    .commit();
            // Init returns 0, yet the lookup yields null because no answer comes back.
            assertEquals(0, GrsApi.grsSdkInit(ctx, info("FR")));
            assertNull(GrsApi.synGetGrsUrl("update", "ROOT"));
        }
        // Polls up to 50 times at 100 ms, about 5 seconds, because the failure report can arrive
        // after the lookup returns.
        for (int i = 0; i < 50 && HianalyticsHelper.getInstance().getEvents().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertFalse(HianalyticsHelper.getInstance().getEvents().isEmpty());
    }
}
