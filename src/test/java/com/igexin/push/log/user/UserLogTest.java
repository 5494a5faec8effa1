/*
 * Checks that ServiceMessenger holds lines logged before init, hands them to the consumer given to
 * init during that call, and passes later lines straight on.
 */
package com.igexin.push.log.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLogTest {

    @Test
    public void linesBufferedUntilTheAppLoggerIsSetThenHandedOn() {
        List<String> got = new ArrayList<>();
        ServiceMessenger messenger = ServiceMessenger.getInstance();
        messenger.log("a");
        assertTrue(got.isEmpty());

        messenger.init(RuntimeEnvironment.getApplication(), got::add);
        // Line "a" arrives during init itself, before anything new is logged.
        assertEquals("a", got.get(0));

        messenger.log("b");
        assertEquals("b", got.get(got.size() - 1));
    }
}
