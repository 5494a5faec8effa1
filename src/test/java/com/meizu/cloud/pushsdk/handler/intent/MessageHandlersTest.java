/*
 * Checks NotificationMessageHandler and MessageV3Handler of the Meizu push SDK. It covers posting
 * a notification message and reporting its arrival, the statistics sent before handling, how
 * getActionType picks a display status, rejection by shouldHandle, and dispatching null.
 * getActionType's status is chosen from show-time windows, advertisement package records and
 * screen state. setUp builds a fresh recording receiver and a handler bound to it before each
 * test. Messages come from MessageV3.parse with this app's package and task id "task-1".
 */
package com.meizu.cloud.pushsdk.handler.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.PowerManager;

import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.util.MessageStatsReporter;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageHandlersTest {
    /** The app's receiver, recording what the handlers hand it. */
    static class Recorder extends PushMessageReceiver {
        /**
         * The last message passed to onNotificationArrived and the last intent passed to
         * onIntentMessage.
         */
        MzPushMessage arrived;
        Intent intentMessage;

        @Override
        public void onNotificationArrived(Context context, MzPushMessage message) {
            arrived = message;
        }

        @Override
        public void onIntentMessage(Context context, Intent intent) {
            intentMessage = intent;
        }
    }

    private Application app;
    private Recorder recorder;
    private NotificationMessageHandler handler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        recorder = new Recorder();
        handler = new NotificationMessageHandler(app, recorder);
    }

    private MessageV3 message(String json) {
        return MessageV3.parse(app.getPackageName(), app.getPackageName(), "1", "device", "task-1", "seq", json, false, 0);
    }

    /**
     * Builds a timeDisplaySetting JSON window whose start and end are epoch milliseconds written
     * as strings.
     */
    private static String window(long start, long end) {
        return "{\"timeDisplaySetting\":{\"timeDisplay\":true,\"startShowTime\":\"" + start + "\",\"endShowTime\":\"" + end + "\"}}";
    }

    @Test
    public void notificationMessageIsPostedAndReported() {
        MessageV3 m = message("{\"title\":\"Hello\",\"content\":\"Body\"}");

        // buildNotification creates the notification, and showNotification posts it and calls
        // onNotificationArrived.
        handler.showNotification(m, handler.buildNotification(m));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        // The title is read from the posted notification's extras.
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("task-1", recorder.arrived.getTaskId());
    }

    @Test
    public void arrivingMessageIsNotCountedAsClicked() {
        // Makes a service resolvable for PUSH_SERVICE_ACTION from package "com.push.service", so
        // that statistics reports have a target to be started at.
        ResolveInfo pushService = new ResolveInfo();
        pushService.serviceInfo = new ServiceInfo();
        pushService.serviceInfo.packageName = "com.push.service";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MzSystemUtils.PUSH_SERVICE_ACTION), pushService);
        MessageV3 m = message("{\"title\":\"t\"}");

        // Both handlers run their pre-handle step on the same arriving message.
        handler.onPreHandle(m);
        new MessageV3Handler(app, recorder).onPreHandle(m);

        // Drains every started service; none may carry the notification_click event, while reports
        // of other events are allowed.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals("notification_click", started.getStringExtra(MessageStatsReporter.EXTRA_EVENT));
        }
    }

    @Test
    public void receiverHandsIntentMessageToCallback() {
        // onReceive must pass this intent on to onIntentMessage unchanged, which assertSame checks
        // by identity.
        Intent intent = new Intent("").putExtra("", "payload");

        recorder.onReceive(app, intent);

        assertSame(intent, recorder.intentMessage);
    }

    @Test
    public void displayStatusFollowsScreenAdAndShowTime() {
        // Fixes a single reference time; each window below is offset from it by 10 to 20 seconds.
        long now = System.currentTimeMillis();
        // A message with no show-time window gives 0.
        assertEquals(0, handler.getActionType(message("{\"title\":\"t\"}")));
        // A window that ran from 20 s ago to 10 s ago has already ended and gives 1.
        assertEquals(1, handler.getActionType(message(window(now - 20000, now - 10000))));
        // A window from 10 s ago to 10 s ahead contains now and gives 2.
        assertEquals(2, handler.getActionType(message(window(now - 10000, now + 10000))));
        // A window from 10 s ahead to 20 s ahead has not begun yet and gives 3.
        assertEquals(3, handler.getActionType(message(window(now + 10000, now + 20000))));

        // Recording a time for "com.ad" makes the advertisement message below give 5.
        PackageUtils.savePackageTime(app, "com.ad", now);
        assertEquals(5, handler.getActionType(message(
                "{\"advertisementOption\":{\"adPackage\":\"com.ad\",\"adInstallPackage\":\"com.ad\"}}")));

        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // With the screen not interactive, a message with brightRemind set gives 4.
        shadowOf(pm).setIsInteractive(false);
        assertEquals(4, handler.getActionType(message("{\"brightRemindSetting\":{\"isBrightRemind\":true}}")));
    }

    @Test
    public void messageWithoutRuleParameterIsRejected() {
        // shouldHandle returns false for a plain message with only a title, checked against device
        // id "device".
        assertFalse(handler.shouldHandle(message("{\"title\":\"t\"}"), "device"));
    }

    @Test
    public void dispatchingNoMessageDoesNothing() {
        // The test passes as long as dispatching null returns without throwing.
        new MessageV3Handler(app, recorder).dispatchMessage(null);
    }
}
