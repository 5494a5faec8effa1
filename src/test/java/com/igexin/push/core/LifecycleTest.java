package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.push.message.LoginMessage;
import com.igexin.push.task.message.HeartbeatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void acceptedLoginAndHeartbeatUpdateTheSession() throws Exception {
        Delivery.start();
        PushConfig.loggedIn = false;
        PushConfig.intervalMillis = 30000L;
        LoginMessage login = new LoginMessage();
        login.decode(new byte[]{1});

        Delivery.receive(login);
        Delivery.receive(new HeartbeatMessage());

        assertTrue(Delivery.waitFor(() -> PushConfig.loggedIn && PushState.getInstance().getState() == PushState.State.ACTIVE));
        assertEquals(0L, PushConfig.intervalMillis);
    }

    @Test
    public void refusedLoginLeavesTheClientLoggedOut() throws Exception {
        Delivery.start();
        PushConfig.loggedIn = false;
        LoginMessage login = new LoginMessage();
        login.decode(new byte[]{0});

        com.igexin.push.core.handler.PushCommandHandler.getInstance().onCommand(login);

        assertTrue(!PushConfig.loggedIn);
    }
}
