/*
 * Checks scheduling at start-up: starting PushService queues the keep-alive and network-check
 * singletons on TaskExecutor and sets PushConfig.initialized, and polling while offline with a
 * network pulls the network check forward.
 */
package com.igexin.push.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.codec.TaskExecutor;
import com.igexin.push.core.PushConfig;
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
        assertTrue(PushConfig.initialized);
    }
    @Test
    public void pollingWhileOfflineBringsTheNetworkCheckForward() {
        PushConfig.online = false;
        PushConfig.networkAvailable = true;
        // initialized is saved and restored because it is static state other tests read.
        boolean started = PushConfig.initialized;
        PushConfig.initialized = true;
        try {
            PollingTask.SingletonHolder.getInstance().runTask();
            // Expected: reconnectDelay becomes 100 ms and the network check is due no later than
            // 100 ms from now.
            assertEquals(100L, PushConfig.reconnectDelay);
            assertTrue(NetworkCheckTask.getInstance().executeTime <= System.currentTimeMillis() + 100);
        } finally {
            PushConfig.initialized = started;
        }
    }
}
