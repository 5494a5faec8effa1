package com.getui.gtc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.DeviceIdManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GtcManager2Test {
    @Test
    public void fetchClientIdHandsTheMadeIdToTheCallback() throws Exception {
        Robolectric.setupContentProvider(GtcProvider.class);
        // an id known from before: making a new one stops at SystemIdProvider, whose database name is hidden (empty)
        DeviceIdManager.deviceId = "0123456789abcdef0123456789abcdef3f";
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> got = new AtomicReference<>();
        String now = GtcManager2.InstanceHolder.getInstance().fetchClientId(new GtcIdCallback.Stub() {
            @Override
            public void onSuccess(String id) {
                got.set(id);
                done.countDown();
            }

            @Override
            public void onFailure(String message) {
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("0123456789abcdef0123456789abcdef3f", got.get());
        assertEquals(now, got.get());
    }
}
