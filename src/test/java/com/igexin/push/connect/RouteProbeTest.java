/*
 * Checks that the primary route manager probes each configured route and moves a reachable one
 * ahead of a dead one, using a closed local port for the dead route and a live loopback server for
 * the good one.
 */
package com.igexin.push.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteProbeTest {

    @Test
    public void probesTheRoutesAndPutsTheReachableOneFirst() throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        int downPort;
        // Binding and then closing gives a free port nothing listens on, so a connect there is
        // refused.
        try (ServerSocket closed = new ServerSocket(0, 1, local)) {
            downPort = closed.getLocalPort();
        }
        try (ServerSocket server = new ServerSocket(0, 5, local)) {
            server.setSoTimeout(5000);
            String up = "socket://127.0.0.1:" + server.getLocalPort();
            // The dead route is listed first, so the manager moving the live one ahead is visible.
            System.setProperty(SDKUrlConfig.KEY_XFR, "socket://127.0.0.1:" + downPort + "," + up);

            PrimaryRouteManager manager = PrimaryRouteManager.getInstance();
            // Before probing, the routes keep the order given in the property.
            assertEquals("socket://127.0.0.1:" + downPort, manager.state.routes.get(0).getHost());
            manager.startAll();
            // accept waits up to the five-second timeout; a connection arriving shows startAll
            // probed the live route.
            try (Socket probe = server.accept()) {
                assertNotNull(probe);
            }
            // Polls every 20 ms for up to five seconds for tokenAlt, then expects UPGRADED, the
            // live route first and its TTL below Integer.MAX_VALUE.
            long until = System.currentTimeMillis() + 5000;
            while (PushConfig.tokenAlt == null && System.currentTimeMillis() < until) {
                Thread.sleep(20);
            }
            assertNotNull(PushConfig.tokenAlt);
            assertEquals(Connection.State.UPGRADED, manager.state.currentState);
            assertEquals(up, manager.state.routes.get(0).getHost());
            assertTrue(manager.state.routes.get(0).getTtl() < Integer.MAX_VALUE);
        } finally {
            System.clearProperty(SDKUrlConfig.KEY_XFR);
        }
    }
}
