/*
 * Robolectric test of UpdateProvider's round trip: a file written where getLocalFile points is
 * turned into a content Uri by getUriForFile and read back through openFile on a provider
 * registered under getAuthority.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.huawei.hms.update.provider.UpdateProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UpdateProviderTest {

    @Test
    public void downloadedFileIsServedBackThroughItsContentUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Maps a file name to a place in app storage; the parent directory may not exist yet, so
        // it is created before writing.
        File file = UpdateProvider.getLocalFile(app, "pkg.apk");
        assertNotNull(file);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("apk-bytes".getBytes(StandardCharsets.UTF_8));
        }

        Uri uri = UpdateProvider.getUriForFile(app, file);
        assertNotNull(uri);
        // Registered under getAuthority(app), so this provider answers openFile for that
        // authority.
        UpdateProvider provider = Robolectric.setupContentProvider(UpdateProvider.class,
            UpdateProvider.getAuthority(app));
        ParcelFileDescriptor pfd = provider.openFile(uri, "r");
        // 64 bytes is more than the 9-byte content, so one read gets all of it, and n sets the
        // length of the string.
        byte[] buf = new byte[64];
        int n;
        try (FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
            n = in.read(buf);
        }
        assertEquals("apk-bytes", new String(buf, 0, n, StandardCharsets.UTF_8));
    }
}
