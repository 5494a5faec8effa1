/*
 * Tests UpdateChecker. The server address comes from a GRS answer cached in shared preferences
 * when a country is set. A request to a local ServerSocket that accepts connections but never
 * replies is reported as error 1. A missing active network is reported as error 3. The listener
 * set in setUp records every callback as text and notes, for failures, whether it ran on the main
 * looper. awaitResult polls while idling that looper so callbacks posted to it run.
 */
package com.huawei.updatesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.updatesdk.b.d.UpdateChecker;
import com.huawei.updatesdk.framework.runtime.context.AppContextHolder;
import com.huawei.updatesdk.service.appmgr.bean.UpdatePackageInfo;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateListener;
import com.huawei.updatesdk.verify.VerifierFactory;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private Context ctx;
    /**
     * The listener fills this list, and awaitResult stops polling as soon as it holds anything.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().setContext(ctx);
        UpdateChecker.setListener(new CheckUpdateListener() {
            @Override
            public void onUpdateAvailable(UpdatePackageInfo pkgInfo) {
                results.add("update " + pkgInfo.getPkgName());
            }

            @Override
            public void onNoUpdate(int responseCode) {
                results.add("none " + responseCode);
            }

            @Override
            public void onCheckFailed(int responseCode) {
                results.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "bg ") + "error " + responseCode);
            }
        });
    }

    // the store's server address as the GRS answer cached in preferences for the country
    private String pointGrsAt(String url) {
        // The same country is set on OtaUpdateManager and on GrsBaseInfo, so the key built below
        // is for the country the checker uses.
        OtaUpdateManager.getInstance().setCountry("DE");
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("DE");
        String key = info.getGrsParasKey(false, true, ctx);
        // The JSON answer goes under the key, and a time 60 s in the future goes under key +
        // "time". commit() writes synchronously, so the entry is in place before the next call.
        ctx.getSharedPreferences("grs_config_cache", Context.MODE_PRIVATE).edit()
            .putString(key, "{\"\":{\"\":\"" + url + "\"}}")
            .putString(key + "time", String.valueOf(System.currentTimeMillis() + 60000))
            .commit();
        return url;
    }

    private void awaitResult() throws InterruptedException {
        // Up to 200 polls of 50 ms, about 10 s. Idling runs callbacks posted to the main looper,
        // which would otherwise not run while the test thread sleeps.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void serverAddressComesFromGrsWhenACountryIsSet() {
        String url = pointGrsAt("https://127.0.0.1:9/store");
        assertEquals(url, VerifierFactory.getProvider(null).getServerUrl(ctx));
        OtaUpdateManager.getInstance().setCountry(null);
        // no country: the configured address (its resource name is hidden, so none is found)
        assertEquals("", VerifierFactory.getProvider(null).getServerUrl(ctx));
    }

    @Test
    public void updateCheckReportsTheRequestErrorOnTheMainThread() throws Exception {
        // Port 0 picks any free port. The socket stays open until awaitResult returns, so every
        // request meets a listening but silent server.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            pointGrsAt("https://127.0.0.1:" + server.getLocalPort() + "/store");
            UpdateChecker.checkUpdate(false);
            awaitResult();
        }
        // the POST's method name is a hidden (empty) literal, so each of the 4 tries fails as an I/O error (1)
        assertEquals("[main error 1]", results.toString());
    }

    @Test
    public void noNetworkIsReportedWithoutARequest() throws Exception {
        // Clears the active network. contains is used, so other recorded results do not fail the
        // test as long as "main error 3" is among them.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UpdateChecker.checkUpdate(true);
        awaitResult();
        assertTrue(results.toString(), results.contains("main error 3"));
    }
}
