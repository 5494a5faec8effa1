/*
 * Robolectric tests of ConfigApi's fetch-and-store cycle against an in-process LocalServer. A
 * first call with a complete SdkConfig returns null and sends a request whose body is the app id
 * line followed by encrypted JSON. Once the encrypted reply arrives, the decoded map is stored and
 * passed to each registered ConfigListener. Later lookups, by name or by config, read the stored
 * map. Each test installs GtcProvider first and unregisters its listener in a finally block, so
 * the listener is removed even when an assertion fails.
 */
package com.getui.gtc.dyc.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.getui.gtc.LocalServer;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.util.crypto.CipherUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigApiTest {
    /**
     * Derives the 16-byte key that the reply is encrypted with and the request body is decrypted
     * with: the SHA-256 digest of the secret is 32 bytes, and Arrays.copyOf keeps the first 16.
     * Checked exceptions are rethrown unchecked so the helper can be used inside lambdas.
     */
    private static byte[] key(String secret) {
        try {
            return Arrays.copyOf(CryptTools.digest("SHA-256", secret.getBytes(StandardCharsets.UTF_8)), 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void receivedConfigIsStoredAndAnnounced() throws Exception {
        Robolectric.setupContentProvider(GtcProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        CountDownLatch announced = new CountDownLatch(1);
        AtomicReference<Map<String, String>> seen = new AtomicReference<>();
        // Runs off the test thread, so the map goes through an AtomicReference and the latch lets
        // the test wait for the announcement.
        ConfigListener listener = (name, config) -> {
            seen.set(config);
            announced.countDown();
        };
        // Every request gets the same reply: the JSON encrypted with the key derived from
        // "s3cret", so the client can only read it if it derives the key the same way.
        try (LocalServer server = new LocalServer(body -> {
            try {
                return CipherUtils.encrypt("{\"interval\":\"30\"}".getBytes(StandardCharsets.UTF_8), key("s3cret"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        })) {
            // Registered before getConfig so the announcement that follows the request cannot be
            // missed.
            ConfigApi.register(context, listener);
            SdkConfig config = new SdkConfig.Builder().withAppId("app1").withAppKey("k").withAppSecret("s3cret")
                    .withRegion("cn").withServerUrl(server.url("/config")).build();
            // Nothing is stored for app1 yet, so the call returns null at once and the fetch
            // finishes in the background; the latch wait below covers the reply.
            assertNull(ConfigApi.getConfig(context, config));
            assertTrue(announced.await(10, TimeUnit.SECONDS));
            byte[] sent = server.received.poll(1, TimeUnit.SECONDS);
            // The body starts with the app id and a newline in plain text; "app1\n" is 5 ASCII
            // characters and so 5 bytes, which puts the encrypted JSON at index 5.
            String head = "app1\n";
            String json = new String(CipherUtils.decrypt(Arrays.copyOfRange(sent, head.length(), sent.length), key("s3cret")));
            assertTrue(json, json.contains("\"appkey\":\"k\""));
        } finally {
            ConfigApi.unregister(context, listener);
        }
        // Checked after the server is closed: the announced map, the map stored under the app id
        // and the map getConfig returns all carry the reply's value.
        assertEquals("30", seen.get().get("interval"));
        assertEquals("30", ConfigApi.getConfigByName(context, "app1").get("interval"));
        // No LocalServer listens on port 9 of the loopback, so "30" can only come from the stored
        // map.
        assertEquals("30", ConfigApi.getConfig(context, new SdkConfig.Builder().withAppId("app1").withAppKey("k")
                .withAppSecret("s3cret").withRegion("cn").withServerUrl("http://127.0.0.1:9/").build()).get("interval"));
    }

    @Test
    public void unreadableReplyKeepsTheStoredConfig() throws Exception {
        Robolectric.setupContentProvider(GtcProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        // Seeds the store so the test can show that a bad reply leaves it as it was.
        ConfigApi.saveConfig(context, "app3", Collections.singletonMap("interval", "30"));
        CountDownLatch announced = new CountDownLatch(1);
        ConfigListener listener = (name, config) -> announced.countDown();
        try (LocalServer server = new LocalServer(body -> {
            try {
                // "busy" decrypts correctly but is not a JSON object, so the reply cannot be
                // parsed into a map.
                return CipherUtils.encrypt("busy".getBytes(StandardCharsets.UTF_8), key("s3cret"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        })) {
            ConfigApi.register(context, listener);
            ConfigApi.getConfig(context, new SdkConfig.Builder().withAppId("app3").withAppKey("k").withAppSecret("s3cret")
                    .withRegion("cn").withServerUrl(server.url("/config")).withCacheTimeMillis(-1).build());
            // Two seconds without a countDown means no listener was told of a new config.
            assertFalse(announced.await(2, TimeUnit.SECONDS));
        } finally {
            ConfigApi.unregister(context, listener);
        }
        assertEquals("30", ConfigApi.getConfigByName(context, "app3").get("interval"));
    }

    @Test
    public void incompleteConfigIsRefusedWithoutRequest() {
        Robolectric.setupContentProvider(GtcProvider.class);
        // The builder is given no app secret; getConfig returns null, and nothing is stored for
        // app2 afterwards.
        assertNull(ConfigApi.getConfig(RuntimeEnvironment.getApplication(),
                new SdkConfig.Builder().withAppId("app2").withAppKey("k").withRegion("cn").withServerUrl("http://127.0.0.1:9/").build()));
        assertNull(ConfigApi.getConfigByName(RuntimeEnvironment.getApplication(), "app2"));
    }
}
