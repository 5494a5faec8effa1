package com.igexin.push.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.message.HeartbeatTask;
import com.igexin.push.message.PushCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendQueueTest {
    private final com.igexin.push.control.ConnectionManager control = new com.igexin.push.control.ConnectionManager();
    private final ConnectionManager link = ConnectionManager.getInstance();

    @Before
    public void setUp() {
        System.setProperty(SDKUrlConfig.KEY_CONNECT, "socket://127.0.0.1:1");
        control.connected = true;
        PushConfig.loggedIn = false;
        link.taskQueue.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty(SDKUrlConfig.KEY_CONNECT);
    }

    @Test
    public void aSentMessageIsQueuedForTheSocketWriter() {
        HeartbeatTask heartbeat = new HeartbeatTask();
        assertEquals(0, control.send(SDKUrlConfig.getConnectAddress(), heartbeat, false));
        assertEquals(1, link.taskQueue.size());
        assertSame(heartbeat, link.taskQueue.peek().payload);
    }

    @Test
    public void beforeLoginOnlyLoginHeartbeatAndDataPass() {
        assertEquals(-3, control.send(SDKUrlConfig.getConnectAddress(), new PushCommand(), false));
        assertTrue(link.taskQueue.isEmpty());
        PushConfig.loggedIn = true;
        assertEquals(0, control.send(SDKUrlConfig.getConnectAddress(), new PushCommand(), false));
        assertEquals(1, link.taskQueue.size());
    }
}
