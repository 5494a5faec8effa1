package com.igexin.push.schedule;

import static org.junit.Assert.assertTrue;

import com.igexin.codec.TaskExecutor;
import com.igexin.sdk.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkStartTest {

    @Test
    public void startingThePushServiceQueuesTheHeartbeatAndTheNetworkCheck() {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        assertTrue(TaskExecutor.getInstance().taskQueue.tasks.contains(KeepAliveTask.getInstance()));
        assertTrue(TaskExecutor.getInstance().taskQueue.tasks.contains(NetworkCheckTask.getInstance()));
    }
}
