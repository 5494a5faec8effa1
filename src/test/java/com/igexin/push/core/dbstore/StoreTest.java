/*
 * Exercises MessageStore's per-type limits and lookups, SettingsStore loading and flushing a fresh
 * in-memory database without a token, setRegion's change detection, and PrefJsonCache dropping old
 * entries. The stores are shared singletons, so the message test clears its list first.
 */
package com.igexin.push.core.dbstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.core.AppContextHolder;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.PushMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private static Context start() {
        Context app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        return app;
    }

    @Test
    public void messagesAreKeptFoundAndDeletedWithinTheirTypeLimits() {
        start();
        MessageStore store = MessageStore.getInstance();
        store.messages.clear();
        for (int i = 1; i <= 4; i++) {
            store.addMessage(new PushMessage(i, "{\"n\":" + i + "}", (byte) 5, System.currentTimeMillis()));
        }
        // Four type-5 messages leave three, so type 5 keeps at most three, and id 2 is still among
        // them.
        assertEquals(3, store.messages.size());
        assertEquals("{\"n\":2}", store.findById(2).content);

        store.addMessage(new PushMessage(10, "a", (byte) 2, 0L));
        store.addMessage(new PushMessage(11, "b", (byte) 2, 0L));
        // For type 2 the second message pushes out the first, so that type keeps only one.
        assertNull(store.findById(10));
        assertEquals("b", store.findById(11).content);

        store.deleteById(2, true);
        assertNull(store.findById(2));
    }

    @Test
    public void freshSettingsLoadAndSaveWithoutAToken() {
        start();
        // SQLiteDatabase.create(null) gives an in-memory database, so loading starts from nothing
        // stored.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        PushConfig.identityToken = null;
        PushConfig.timestamp = 0L;
        SettingsStore.getInstance().loadFromDatabase(db);
        SettingsStore.getInstance().flush(db);
        assertTrue(PushConfig.optionLoaded);
    }

    @Test
    public void settingsAreSetAndJsonCacheEntriesReadBack() throws Exception {
        Context app = start();
        SettingsStore.getInstance().setRegion("2026-12-19");
        assertEquals("2026-12-19", PushConfig.region);
        // Setting the same value again returns false, as nothing changed.
        assertFalse(SettingsStore.getInstance().setRegion("2026-12-19"));

        PrefJsonCache cache = new PrefJsonCache(app);
        long now = System.currentTimeMillis();
        cache.putEntry("fresh", new JSONObject().put("", String.valueOf(now)));
        // Dated six days back; the test expects that to be past the cache's window, while the
        // entry stamped now is kept.
        cache.putEntry("stale", new JSONObject().put("", String.valueOf(now - 6L * 24 * 3600 * 1000)));

        // A second instance does the reading, so entries must outlive the instance that wrote
        // them.
        JSONObject entries = new PrefJsonCache(app).getValidEntries();
        assertTrue(entries.has("fresh"));
        assertFalse(entries.has("stale"));
    }
}
