/*
 * Robolectric test of ServerManager's server lists, kept per name: built-in lists added in code,
 * lists read from the "gtc_servers" preferences, switching to the next server after a failure, and
 * moving a confirmed server to the front. Every call goes through static state, so each step
 * depends on the ones before it.
 */
package com.getui.gtc.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest {
    @Test
    public void failedServerIsSwitchedAndWorkingOneKeptFirst() {
        Robolectric.setupContentProvider(GtcProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        ServerManager.addBuildInServerMap(Collections.singletonMap("dim", Arrays.asList("", "http://127.0.0.1:1")));
        // Stored as one comma-separated string; updateConfigServerMap reads it, giving ":2" and
        // then ":3" for "log".
        context.getSharedPreferences("gtc_servers", 0).edit().putString("log", "http://127.0.0.1:2,http://127.0.0.1:3").commit();
        ServerManager.updateConfigServerMap();
        assertEquals("http://127.0.0.1:1", ServerManager.getServer("dim"));
        assertEquals("http://127.0.0.1:2", ServerManager.getServer("log"));
        // Switching away from ":2" moves to ":3" and returns true; switching away from ":3", the
        // last entry, returns false and falls back to ":2".
        assertTrue(ServerManager.switchServer("log", "http://127.0.0.1:2"));
        assertEquals("http://127.0.0.1:3", ServerManager.getServer("log"));
        assertFalse(ServerManager.switchServer("log", "http://127.0.0.1:3"));
        assertEquals("http://127.0.0.1:2", ServerManager.getServer("log"));
        // Confirming ":3" makes it current and rewrites the preference with it first: ":3,:2".
        ServerManager.confirmServer("log", "http://127.0.0.1:3");
        assertEquals("http://127.0.0.1:3", ServerManager.getServer("log"));
        assertEquals("http://127.0.0.1:3,http://127.0.0.1:2", context.getSharedPreferences("gtc_servers", 0).getString("log", null));
    }
}
