/*
 * Robolectric tests of PushServiceLoader: finding a manifest-declared service by its base class,
 * and sendMessage handing a Bundle to pushInterface and then reporting the outcome to the callback
 * given to the constructor.
 */
package com.getui.gtc.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushServiceLoaderTest {
    @Test
    public void findServiceInfoFindsDeclaredSubclassOfService() {
        // Looks up a declared service whose class extends the given one; the Pair holds its
        // ServiceInfo and the resolved Class.
        android.util.Pair<android.content.pm.ServiceInfo, Class> found = PushServiceLoader.findServiceInfo(
                org.robolectric.RuntimeEnvironment.getApplication(), android.app.Service.class);
        org.junit.Assert.assertNotNull(found.first);
        assertTrue(android.app.Service.class.isAssignableFrom(found.second));
    }

    @Test
    public void sendMessageHandsDataToPushAndReportsLoad() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicBoolean loaded = new AtomicBoolean();
        final AtomicReference<Bundle> seen = new AtomicReference<>();
        // Receives whether loading succeeded; the latch lets the test wait because the callback
        // can arrive on another thread.
        PushServiceLoader loader = new PushServiceLoader(ok -> {
            loaded.set(ok);
            done.countDown();
        });
        // Replaced with a lambda so the test can see the Bundle and report success.
        loader.pushInterface = data -> {
            seen.set(data);
            return true;
        };
        // Five strings go in, yet the Bundle that reaches pushInterface holds a single entry.
        loader.sendMessage("appid", "key", "secret", "a", "b");
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(loaded.get());
        assertEquals(1, seen.get().size());
    }
}
