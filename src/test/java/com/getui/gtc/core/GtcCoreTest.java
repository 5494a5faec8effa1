/*
 * Checks that fetching the client id returns the stored device id at once. It also checks that the
 * id is later broadcast to the app under the action given to the callback.
 */
package com.getui.gtc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.id.CidBroadcastCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GtcCoreTest {
    @Test
    public void fetchClientIdBroadcastsTheIdToTheApp() throws Exception {
        Robolectric.setupContentProvider(GtcProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        // an id known from before: making a new one stops at SystemIdProvider, whose database name is hidden (empty)
        DeviceIdManager.deviceId = "0123456789abcdef0123456789abcdef3f";
        String now = GtcCore.InstanceHolder.getInstance().fetchClientId(new CidBroadcastCallback(app, "test.CID", 1, "app1"));
        assertEquals(DeviceIdManager.deviceId, now);
        Intent sent = null;
        // Polls up to 100 times at 100 ms, so the broadcast has about ten seconds to appear before
        // the assertion fails.
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(100);
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("test.CID".equals(intent.getAction())) {
                    sent = intent;
                }
            }
        }
        assertNotNull(sent);
        Bundle extras = sent.getExtras();
        // The extra's key is not named here, so the id must sit under the first key in the bundle.
        assertEquals(now, extras.getString(extras.keySet().iterator().next()));
    }
}
