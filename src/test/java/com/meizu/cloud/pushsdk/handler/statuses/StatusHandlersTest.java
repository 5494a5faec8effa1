/*
 * Checks two Meizu status handlers against a recording receiver. RegisterStatusHandler parses a
 * register reply from an intent, stores the push id and expiry through PackageUtils and calls
 * onRegisterStatus. StringMessageHandler passes a string extra on to onStringMessage.
 */
package com.meizu.cloud.pushsdk.handler.statuses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusHandlersTest {
    /**
     * Keeps the last register status and the last string message passed to the receiver.
     */
    static class Recorder extends PushMessageReceiver {
        RegisterStatus registered;
        String string;

        @Override
        public void onRegisterStatus(Context context, RegisterStatus status) {
            registered = status;
        }

        @Override
        public void onStringMessage(Context context, String message) {
            string = message;
        }
    }

    private Application app;
    private Recorder recorder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        recorder = new Recorder();
    }

    @Test
    public void registerStatusStoresPushIdAndCallsBack() {
        RegisterStatusHandler handler = new RegisterStatusHandler(app, recorder);
        // The reply has code "200", pushId "P9" and expireTime 3600.
        Intent intent = new Intent("").putExtra("", "{\"code\":\"200\",\"value\":{\"pushId\":\"P9\",\"expireTime\":3600}}");

        // parseIntent turns the intent into a status, and showNotification, given no notification,
        // stores it and calls back.
        handler.showNotification(handler.parseIntent(intent), null);

        assertEquals("P9", PackageUtils.getPushId(app, app.getPackageName()));
        // The check compares seconds with seconds and passes only if the stored expiry lies after
        // the current time.
        assertTrue(PackageUtils.getExpireTime(app, app.getPackageName()) > System.currentTimeMillis() / 1000);
        assertEquals("P9", recorder.registered.getPushId());
    }

    @Test
    public void stringStatusReachesCallback() {
        // handleIntent must report that it handled the intent, and the string put into the intent
        // must reach onStringMessage unchanged.
        assertTrue(new StringMessageHandler(app, recorder).handleIntent(new Intent("").putExtra("", "")));

        assertEquals("", recorder.string);
    }
}
