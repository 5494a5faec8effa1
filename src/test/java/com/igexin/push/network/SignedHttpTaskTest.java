/*
 * Tests SignedHttpTask against a local HttpServer that counts requests and answers 200 with no
 * body. Request is a minimal PushRequest recording which callback fired, so a test can tell an
 * answered request, a failed one and one dropped before either callback.
 */
package com.igexin.push.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.igexin.push.core.PushConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignedHttpTaskTest {
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;

    static final class Request extends PushRequest {
        Exception error;
        byte[] data;

        Request(String url, byte[] body) {
            super(url);
            requestBody = body;
        }

        @Override
        public int getActionId() {
            return 0;
        }

        @Override
        public void onSuccess(byte[] data) {
            this.data = data;
        }

        @Override
        public void onError(Exception e) {
            error = e;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** (A request that goes out ends in its error: see core.request.ConfigFetchTaskTest.) */
    @Test
    public void aBodyOverTheLimitIsDroppedUnsent() {
        // A 1 KB limit against a 2048-byte body: the test expects no hit on the server and neither
        // callback run, so the oversize request ends without any report.
        PushConfig.maxBodySizeKb = 1;
        Request request = new Request(url(), new byte[2048]);
        new SignedHttpTask(request).runTask();
        assertEquals(0, hits.get());
        assertNull(request.error);
        assertNull(request.data);
    }
}
