/*
 * Covers session lifecycle messages: an accepted login followed by a heartbeat, a session message
 * answered with a heartbeat, a session message's encoding, and a refused login. Everything checked
 * lives in static PushConfig and PushState fields, so each test sets them before sending anything.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.codec.ByteUtils;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.handler.lifecycle.SessionAction;
import com.igexin.push.message.HeartbeatTask;
import com.igexin.push.message.LoginMessage;
import com.igexin.push.message.TaskMessage;
import com.igexin.push.socket.Packet;
import com.igexin.push.task.message.HeartbeatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Queue;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class LifecycleTest {

    @Test
    public void acceptedLoginAndHeartbeatUpdateTheSession() throws Exception {
        Delivery.start();
        // Resetting login and state first lets the wait below show that these two messages set
        // them.
        PushConfig.loggedIn = false;
        PushState.getInstance().setState(null);
        PushConfig.intervalMillis = 30000L;
        LoginMessage login = new LoginMessage();
        login.decode(new byte[]{1});

        Delivery.receive(login);
        Delivery.receive(new HeartbeatMessage());

        // The test expects the heartbeat to leave intervalMillis at 0, after it was set to 30000
        // above.
        assertTrue(Delivery.waitFor(() -> PushConfig.loggedIn && PushState.getInstance().getState() == PushState.State.ACTIVE
                && PushConfig.intervalMillis == 0L));
    }

    @Test
    public void sessionMessageIsKeptAndAnsweredWithAHeartbeat() throws Exception {
        Delivery.startOpen();
        System.setProperty(SDKUrlConfig.KEY_CONNECT, "socket://127.0.0.1:1");
        com.igexin.push.socket.ConnectionManager link = com.igexin.push.socket.ConnectionManager.getInstance();
        // taskQueue is private, so reflection fetches it to clear it and later find the heartbeat
        // packet the action queues.
        Field queueField = com.igexin.push.socket.ConnectionManager.class.getDeclaredField("taskQueue");
        queueField.setAccessible(true);
        Queue<Packet> queue = (Queue<Packet>) queueField.get(link);
        queue.clear();
        TaskMessage session = new TaskMessage();
        // Nine bytes with 4242 written as a long at offset 0 and the last byte zero; after the
        // action the test expects sessionId 4242.
        byte[] body = new byte[9];
        ByteUtils.writeLong(4242L, body, 0);
        session.decode(body);
        try {
            // the handler PushCommandHandler keeps for command id 9
            new SessionAction().onEvent(session);
        } finally {
            System.clearProperty(SDKUrlConfig.KEY_CONNECT);
        }
        assertEquals(4242L, PushConfig.sessionId);
        assertTrue(queue.stream().anyMatch(p -> p.payload instanceof HeartbeatTask));
    }

    @Test
    public void sessionMessageWithoutExtraKeepsItsPayload() {
        TaskMessage session = new TaskMessage();
        session.payload = "p";
        byte[] encoded = session.encode();
        // With payload "p" the encoding is 12 bytes, byte 9 holding 1 and byte 10 the payload's
        // first character.
        assertEquals(12, encoded.length);
        assertEquals(1, encoded[9]);
        assertEquals('p', encoded[10]);
    }

    @Test
    public void refusedLoginLeavesTheClientLoggedOut() throws Exception {
        Delivery.start();
        PushConfig.loggedIn = false;
        LoginMessage login = new LoginMessage();
        login.decode(new byte[]{0});

        // The refused login goes straight to onCommand rather than through the scheduler, so
        // loggedIn can be checked at once.
        com.igexin.push.core.handler.PushCommandHandler.getInstance().onCommand(login);

        assertTrue(!PushConfig.loggedIn);
    }
}
