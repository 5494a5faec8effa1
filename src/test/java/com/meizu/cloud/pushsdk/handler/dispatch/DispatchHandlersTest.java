/*
 * Checks the Meizu push SDK's dispatch handlers against a receiver that records what it is given.
 * The cases are a notification click that opens an activity or a URL, a tapped notification whose
 * pending intent reaches the dispatcher, a pass-through message serialized into an intent and
 * parsed back, and an advertisement that records a package time and cancels its notification.
 * Messages are built from JSON with MessageV3.parse and carry the app's own package, so each
 * handler treats them as addressed to this app. Results are read from the Robolectric shadows of
 * the application and of NotificationManager.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DispatchHandlersTest {
    /**
     * Stores only the last clicked and the last advertisement message so that the tests can assert
     * on them.
     */
    static class Recorder extends PushMessageReceiver {
        MzPushMessage clicked;
        MzPushMessage advertisement;

        @Override
        public void onNotificationClicked(Context context, MzPushMessage message) {
            clicked = message;
        }

        @Override
        public void onAdvertisement(Context context, MzPushMessage message) {
            advertisement = message;
        }
    }

    private Application app;
    private Recorder recorder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        recorder = new Recorder();
    }

    /**
     * Every argument except the JSON is fixed, so each message carries task id "task-7", which the
     * click and advertisement assertions compare against.
     */
    private MessageV3 message(String json) {
        return MessageV3.parse(app.getPackageName(), app.getPackageName(), "1", "device", "task-7", "seq", json, false, 0);
    }

    @Test
    public void clickOpensTheMessageActivity() {
        // clickType 1 together with an activity and uriPackageName names the activity to start,
        // and the entries of parameters become intent extras, so "id" maps to "42".
        MessageV3 m = message("{\"title\":\"t\",\"content\":\"c\",\"clickType\":1,\"activity\":\"com.example.Detail\","
                + "\"uriPackageName\":\"com.example\",\"parameters\":{\"id\":\"42\"}}");

        // The notification argument is null; the handler starts the activity and passes the click
        // on to the receiver.
        new NotificationClickHandler(app, recorder).showNotification(m, null);

        // Robolectric records activity starts, and this takes the next one from that record.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.Detail", started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("id"));
        assertEquals("task-7", recorder.clicked.getTaskId());
    }

    @Test
    public void tappedNotificationReachesTheDispatcher() throws Exception {
        // DefaultNotification posts a real notification, whose contentIntent is fired below.
        new DefaultNotification(app, new PushNotificationBuilder(app)).show(message("{\"title\":\"t\",\"content\":\"c\"}"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Sending the pending intent only queues its delivery on the main looper; the delivery
        // happens when the looper is idled.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();

        // with every hidden key "", MessageV3Handler (first in the dispatcher) takes the click and stops (README)
        ClassCastException e = assertThrows(ClassCastException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        // The top stack frame pins the failure to parseMessageV3 and not to some other step of the
        // dispatch.
        assertEquals("parseMessageV3", e.getStackTrace()[0].getMethodName());
    }

    @Test
    public void passThroughTextSurvivesTheHandOverToAnotherPackage() {
        // A bare message that carries only a task id and the pass-through text.
        MessageV3 m = new MessageV3();
        m.setTaskId("task-8");
        m.setThroughMessage("hello");
        // the message goes under the extra name that BaseMessageHandler.dispatchMessage and parseMessage use (hidden)
        Intent handedOver = new Intent().putExtra("", MessageParser.serialize(m));

        // parseMessage reads the serialized message back out of the intent's extra.
        MessageV3 parsed = new PassThroughHandler(app, recorder).parseMessage(handedOver);

        // Both the text and the task id must survive serialization followed by parsing.
        assertEquals("hello", parsed.getThroughMessage());
        assertEquals("task-8", parsed.getTaskId());
    }

    @Test
    public void webClickOpensTheUrl() {
        // clickType 2 with a url makes the handler open that URL, which shows up as the data
        // string of the started intent.
        MessageV3 m = message("{\"clickType\":2,\"url\":\"https://example.invalid/page\"}");

        new NotificationClickHandler(app, recorder).showNotification(m, null);

        assertEquals("https://example.invalid/page", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void advertisementIsRecordedAndItsNotificationCancelled() {
        // An advertisementOption naming adPackage and adInstallPackage marks this message as an
        // advertisement.
        MessageV3 m = message("{\"title\":\"t\",\"content\":\"c\","
                + "\"advertisementOption\":{\"adPackage\":\"com.ad\",\"adInstallPackage\":\"com.ad\"}}");
        // Posts the notification first so that its cancellation can be seen, going from 1
        // notification to 0.
        new DefaultNotification(app, new PushNotificationBuilder(app)).show(m);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // AdvertisementHandler cancels the posted notification, records a time for "com.ad" and
        // calls onAdvertisement.
        new AdvertisementHandler(app, recorder).showNotification(m, null);

        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // A recorded time greater than zero shows that the package time was saved.
        assertTrue(PackageUtils.getPackageRecordTime(app, "com.ad") > 0);
        assertEquals("task-7", recorder.advertisement.getTaskId());
    }
}
