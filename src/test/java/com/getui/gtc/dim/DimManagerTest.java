/*
 * Shows how the device info manager serves a value. The first read comes from the collector's map.
 * Once the map is emptied, a request gets the cached value only if it may use an expired value or
 * a cache interval has been set, and never when its valid times are zero.
 */
package com.getui.gtc.dim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.identity.DeviceInfoCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DimManagerTest {
    @Test
    public void valueIsReadThenServedFromCacheByItsRules() {
        Robolectric.setupContentProvider(GtcProvider.class);
        DimManager dim = DimManager.getInstance();
        DeviceInfoCollector.brandMap.put("model", "X1");
        assertEquals("X1", dim.get("MODEL"));
        DeviceInfoCollector.brandMap.remove("model");
        // no cache time configured and no system call: nothing, unless an expired value may stand in
        assertNull(dim.get(new DimRequest.Builder().key("MODEL").build()));
        assertEquals("X1", dim.get(new DimRequest.Builder().key("MODEL").useExpiredCacheForReserve(true).build()));
        // Setting an interval for MODEL makes the cached value valid again for a plain request.
        dim.set("interval", "MODEL", "60000");
        assertEquals("X1", dim.get(new DimRequest.Builder().key("MODEL").build()));
        assertNull(dim.get(new DimRequest.Builder().key("MODEL").ramCacheValidTime(0).storageCacheValidTime(0).build()));
    }
}
