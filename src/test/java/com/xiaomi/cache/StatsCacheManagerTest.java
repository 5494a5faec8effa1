/*
 * Robolectric tests of where StatsCacheManager writes and reads its cache files in the app's
 * external files directory. One test checks the name and place of a flushed record's file; the
 * other checks that loading deletes the file it reads.
 */
package com.xiaomi.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.stats.data.BaseRecord;
import com.xiaomi.stats.data.PerfRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StatsCacheManagerTest {

    @Test
    public void recordsWithoutGroupGoIntoTheCacheFolder() {
        Application app = RuntimeEnvironment.getApplication();
        StatsCacheManager cache = new StatsCacheManager(app);
        // Starts from an empty cache map so the flushed file holds only the record added below.
        cache.setCacheMap(new HashMap<String, HashMap<String, BaseRecord>>());
        PerfRecord record = new PerfRecord();
        record.count = 1;
        record.latency = 40;
        cache.addRecord(record);
        cache.flushToFiles();
        File dir = app.getExternalFilesDir("");
        assertTrue(new File(dir, "0").exists());
        // Guards against the name being appended to the folder path as text, which would make a
        // sibling file such as "files0" instead of a child.
        assertFalse(new File(dir.getParentFile(), dir.getName() + "0").exists());
    }

    @Test
    public void loadingConsumesTheCachedFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // "5grp0" is the same file name the dispatcher test expects for category 5 and package
        // "grp".
        File cached = new File(app.getExternalFilesDir(""), "5grp0");
        Files.write(cached.toPath(), "5grp31\t2,80\n".getBytes());
        new StatsCacheManager(app).loadCachedFiles();
        assertFalse(cached.exists());
    }
}
