/*
 * Robolectric tests of the unencrypted request paths: RequestHelper.requestConfig posting SdkInfo
 * fields as JSON and delivering the reply map, and FileDownloader writing a fetched file to a
 * given path. Each test runs a LocalServer whose received queue exposes request bodies, so the
 * tests check what was sent as well as what came back. GtcProvider is installed first in every
 * test.
 */
package com.getui.gtc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.LocalServer;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.entity.PolicyConfig;
import com.getui.gtc.request.RequestHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
public class NetworkTest {
    @Test
    public void configRequestIsSentAndReplyParsed() throws Exception {
        Robolectric.setupContentProvider(GtcProvider.class);
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Map<String, String>> got = new AtomicReference<>();
        // Replies to every request with the same plain JSON.
        try (LocalServer server = new LocalServer(body -> "{\"run\":\"true\"}".getBytes(StandardCharsets.UTF_8))) {
            SdkInfo info = new SdkInfo.Builder().moduleName("mod1").version("1.0").appid("app").cid("cid1")
                    .psUrl(server.url("/ps")).build();
            // The callback may run on another thread; the result goes through an AtomicReference
            // and the latch releases the wait.
            RequestHelper.requestConfig(info, result -> {
                got.set(result);
                done.countDown();
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // take blocks until the server has queued a body, so this also proves a request
            // reached it.
            String sent = new String(server.received.take(), StandardCharsets.UTF_8);
            assertTrue(sent, sent.contains("\"module\":\"mod1\"") && sent.contains("\"cid\":\"cid1\""));
        }
        assertEquals("true", got.get().get("run"));
    }

    @Test
    public void laterRepliesReachOnlyTheStoreNotTheCallback() throws Exception {
        Robolectric.setupContentProvider(GtcProvider.class);
        CountDownLatch first = new CountDownLatch(1);
        AtomicReference<Map<String, String>> late = new AtomicReference<>();
        try (LocalServer server = new LocalServer(body -> "{\"n\":\"1\"}".getBytes(StandardCharsets.UTF_8))) {
            SdkInfo info = new SdkInfo.Builder().moduleName("mod2").psUrl(server.url("/ps")).build();
            RequestHelper.requestConfig(info, result -> first.countDown());
            assertTrue(first.await(10, TimeUnit.SECONDS));
            server.received.take();
            // Once a reply is held, requestConfig returns it directly, here the map from the first
            // reply with "n" = "1", while a second request still goes out.
            Map<String, String> held = RequestHelper.requestConfig(info, late::set);
            assertEquals("1", held.get("n"));
            // Confirms the second request was sent; the sleep gives its reply time to arrive
            // before late is checked.
            server.received.take();
            Thread.sleep(300);
        }
        // late stays null: the callback passed to the second call never ran.
        assertEquals(null, late.get());
    }

    @Test
    public void policyFileIsDownloaded() throws Exception {
        Robolectric.setupContentProvider(GtcProvider.class);
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ext/7");
        try (LocalServer server = new LocalServer(body -> "payload".getBytes(StandardCharsets.UTF_8))) {
            PolicyConfig.PolicyItem item = new PolicyConfig.PolicyItem();
            item.type = 7;
            // The server URL is given in the hash field; the file content asserted below shows
            // that the download is fetched from it.
            item.hash = server.url("/file");
            FileDownloader.download(item, target.getPath());
        }
        // Read after the server is closed, so the download has already been written by the time
        // download returned.
        assertEquals("payload", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
