package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.fetch.config.GrsServiceConfigAdapter;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsClientTest {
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
        ctx.getSharedPreferences("grs_config_cache", Context.MODE_PRIVATE).edit()
                .putString(key, "{\"scan\":{\"ROOT\":\"https://scan.example.test\"}}")
                .putString(key + "time", String.valueOf(System.currentTimeMillis() + 60000))
                .commit();
        assertEquals("https://scan.example.test", new GrsClient(ctx, info).synGetGrsUrl("scan", "ROOT"));
    }

    @Test
    public void failedServerLookupIsReportedAndGivesNull() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        HianalyticsHelper.getInstance().clear();
        // stand-in for the lookup server on 127.0.0.1
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            ctx.getSharedPreferences(GrsServiceConfigAdapter.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(GrsServiceConfigAdapter.PREF_KEY,
                            "{\"roots\":[\"https://127.0.0.1:" + server.getLocalPort() + "\"],\"timeout\":3}")
                    .commit();
            assertEquals(0, GrsApi.grsSdkInit(ctx, info("FR")));
            assertNull(GrsApi.synGetGrsUrl("update", "ROOT"));
        }
        for (int i = 0; i < 50 && HianalyticsHelper.getInstance().getEvents().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertFalse(HianalyticsHelper.getInstance().getEvents().isEmpty());
    }
}
