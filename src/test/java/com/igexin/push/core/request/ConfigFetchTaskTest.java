/*
 * Checks both outcomes of ConfigFetchTask: a successful body is decoded, applied to ServerConfig
 * and SdkConfig and kept in shared preferences, while a request that is never sent marks
 * PushConfig.deviceTag. The second test counts hits on a local HTTP server to show nothing reached
 * it.
 */
package com.igexin.push.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.igexin.base.codec.ByteCodec;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.core.AppContextHolder;
import com.igexin.push.core.PushConfig;
import com.igexin.push.network.SignedHttpTask;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTaskTest {

    @Test
    public void fetchedConfigIsAppliedAndKept() {
        Context app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        String config = "{\"heartbeatInterval\":60000,\"quietHours\":2,\"unknown\":1,\"feedbackEnabled\":\"no\"}";
        // Built as the server sends it: the JSON bytes through ByteCodec.encode, then Base64
        // without line wrapping.
        byte[] body = Base64.encode(ByteCodec.encode(config.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

        // onSuccess is called directly, so the given URLs are never contacted.
        new ConfigFetchTask("http://127.0.0.1:1/config", new JSONArray().put("http://127.0.0.1:2/idc")).onSuccess(body);

        // Known keys are applied, the unknown key is passed over, and feedbackEnabled reads true
        // even though the JSON gives the string "no"; the raw JSON is kept unchanged under
        // KEY_CONFIG.
        assertEquals(60000L, ServerConfig.heartbeatInterval);
        assertEquals(2, SdkConfig.quietHours);
        assertTrue(ServerConfig.feedbackEnabled);
        assertEquals(config, app.getSharedPreferences(ConfigManager.PREFS_NAME, 0).getString(ConfigManager.KEY_CONFIG, null));
        assertEquals(0L, PushConfig.deviceTag);
    }

    @Test
    public void requestThatCannotBeSentMarksTheDeviceTag() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // deviceTag starts at zero so the final check shows the failed request changed it.
        PushConfig.deviceTag = 0L;
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // Every request is counted and answered with an empty 200, so any that arrived would
            // show as a hit.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
            // the request method is a hidden string, so the connection refuses it before anything is sent
            new SignedHttpTask(new ConfigFetchTask(url, new JSONArray())).runTask();
        } finally {
            server.stop(0);
        }
        assertEquals(0, hits.get());
        assertFalse(PushConfig.deviceTag == 0L);
    }
}
