package com.igexin.push.schedule;

import static org.junit.Assert.assertTrue;

import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkStartTest {

    /** The network check runs at once; it sees no network (the service name it asks for is hidden) and comes back in 20 minutes. */
    @Test
    public void startingThePushServiceSetsTheLinkChecksGoing() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        NetworkCheckTask check = NetworkCheckTask.getInstance();
        long until = System.currentTimeMillis() + 5000;
        while (check.executeTime < System.currentTimeMillis() + 600000 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertTrue(PushConfig.taskInitDone && PushConfig.networkInitDone);
        assertTrue(KeepAliveTask.getInstance().isQueued);
        assertTrue(check.isQueued);
        assertTrue(check.executeTime > System.currentTimeMillis() + 600000);
    }
}
