/*
 * Robolectric test of the ActivityGuard singleton, which holds one bound activity at a time. A
 * bind succeeds while nothing is bound; a second bind is refused and finishes the refused
 * activity; unbinding the holder frees the slot.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityGuardTest {

    @Test
    public void keepsOneBridgeActivityAndFinishesASecond() {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        // The instance is shared and static, so the finally block unbinds both activities to leave
        // it empty for later tests.
        ActivityGuard guard = ActivityGuard.instance;
        try {
            assertTrue(guard.bindActivity(first));
            // Refused while first is bound, and the guard finishes the refused activity.
            assertFalse(guard.bindActivity(second));
            assertTrue(second.isFinishing());
            assertSame(first, guard.getActivity());
            guard.unbindActivity(first);
            // After first is unbound, the slot is free again.
            assertTrue(guard.bindActivity(second));
        } finally {
            guard.unbindActivity(second);
            guard.unbindActivity(first);
        }
    }
}
