/*
 * Tests the install path. InstallLauncher.install starts PackageInstallerActivity for a downloaded
 * package file. That activity sends an ACTION_INSTALL_PACKAGE intent whose content URI
 * UpdateProvider serves. Install progress is sent to EventDispatcher callbacks. A callback
 * registered in setUp and removed in tearDown records each event as "type:code", so the expected
 * sequence can be compared as one string. For a missing file, the test expects a failure code
 * after the first event and no started activity.
 */
package com.huawei.updatesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.updatesdk.b.d.InstallLauncher;
import com.huawei.updatesdk.core.intent.IntentWrapper;
import com.huawei.updatesdk.event.Callback;
import com.huawei.updatesdk.event.EventDispatcher;
import com.huawei.updatesdk.framework.runtime.context.AppContextHolder;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    /**
     * Events are kept in arrival order. JUnit creates a new instance for each test, so no test
     * sees another's events.
     */
    private final List<String> events = new ArrayList<>();
    private final Callback callback = new Callback() {
        @Override
        public void onEvent(int type, IntentWrapper intentWrapper) {
            // both the event and the error code go under hidden (empty) keys: the error code is what stays
            events.add(type + ":" + intentWrapper.getInt("", 0));
        }
    };

    @Before
    public void setUp() {
        // Registered before each test so events fired during install are captured. It is removed
        // afterwards so the dispatcher's listener list does not keep this instance.
        EventDispatcher.getListeners().addCallback(callback);
    }

    @After
    public void tearDown() {
        EventDispatcher.getListeners().removeCallback(callback);
    }

    @Test
    public void downloadedPackageIsHandedToTheInstallerActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "update.apk");
        // Three bytes are written so the later size check has a known value.
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {1, 2, 3});
        }
        InstallLauncher.install(app, apk.getPath(), "com.example.app");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
        // The mask ignores other flags. Only FLAG_ACTIVITY_NEW_TASK is required, because the
        // launch comes from an application context rather than an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("[2:1]", events.toString());
    }

    @Test
    public void installerReadsThePackageThroughTheUpdateProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The context must be set first, because the package file is placed in the holder's cache
        // directory.
        AppContextHolder.getInstance().setContext(app);
        File apk = new File(AppContextHolder.getInstance().getCacheDir(), "update.apk");
        // Creates the cache directory if needed; otherwise the FileOutputStream would fail.
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {1, 2, 3});
        }
        // the path goes under the extra name that InstallLauncher uses (hidden)
        Intent intent = new Intent(app, PackageInstallerActivity.class).putExtra("", apk.getPath());

        // create() runs onCreate, and the install intent is expected to have been started by then.
        PackageInstallerActivity activity = Robolectric.buildActivity(PackageInstallerActivity.class, intent).create().get();

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals(UpdateProvider.getAuthority(app), install.getData().getAuthority());
        // The provider is registered under the same authority, so the URI taken from the intent
        // resolves to it. A size of 3 confirms it opened the file written above.
        UpdateProvider provider = Robolectric.setupContentProvider(UpdateProvider.class, UpdateProvider.getAuthority(app));
        assertEquals(3, provider.openFile(install.getData(), "r").getStatSize());
    }

    @Test
    public void missingPackageReportsInstallFailureAndStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The file is never created. The expected result is a start event followed by code -10003,
        // with no activity started.
        InstallLauncher.install(app, new File(app.getCacheDir(), "absent.apk").getPath(), "com.example.app");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[2:1, 2:-10003]", events.toString());
    }
}
