/*
 * Tests three static checks of PushEnvironmentChecker: resolving an intent against the manifest,
 * refusing a null context with an exception, and a quiet-hours window that wraps past midnight.
 * The quiet-hours test writes static SdkConfig fields and resets quietHours in finally, so later
 * tests in the process don't inherit the window.
 */
package com.igexin.push.check;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;

import com.igexin.push.config.SdkConfig;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushService;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentCheckTest {

    /** A service the manifest doesn't declare. */
    public static class UndeclaredService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Test
    public void findsTheDeclaredPushServiceOnly() {
        Robolectric.buildService(PushService.class).create();
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(PushEnvironmentChecker.isServiceResolvable(new Intent(ctx, PushService.class), ctx));
        assertFalse(PushEnvironmentChecker.isServiceResolvable(new Intent(ctx, UndeclaredService.class), ctx));
    }

    @Test
    public void noContextIsRefused() {
        try {
            PushEnvironmentChecker.validateManifest(null);
            fail();
        } catch (GetuiPushException expected) {
        }
    }

    @Test
    public void quietHoursRunPastMidnight() {
        // Start 22 with 4 hours covers 22:00 to 02:00: 23:30 and 01:30 fall inside, 03:30 and
        // 12:30 outside, so the check has to wrap past hour 24.
        SdkConfig.quietStartHour = 22;
        SdkConfig.quietHours = 4;
        try {
            assertTrue(PushEnvironmentChecker.isInQuietHours(at(23)));
            assertTrue(PushEnvironmentChecker.isInQuietHours(at(1)));
            assertFalse(PushEnvironmentChecker.isInQuietHours(at(3)));
            assertFalse(PushEnvironmentChecker.isInQuietHours(at(12)));
        } finally {
            SdkConfig.quietHours = 0;
        }
    }

    /**
     * Today at the given hour and half past, so each probe sits mid-hour, clear of the window's
     * edges.
     */
    private static long at(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 30);
        return c.getTimeInMillis();
    }
}
