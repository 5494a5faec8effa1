/*
 * Checks Meizu platform tasks against a local HTTP server that plays back a canned reply. The
 * tasks are tag subscription, server errors, push switch requests, registration with retries, a
 * reflective-call helper, and clearing a shown notification by id. setUp starts the server on a
 * free loopback port and points HttpClient at it through a system property. The server's handler
 * records the request method and answers with replyCode and reply, which each test sets before
 * running a command. Results are checked on the last broadcast SubTagsStatus, on returned status
 * objects and in PackageUtils preferences, and tearDown stops the server after each test.
 */
package com.meizu.cloud.pushsdk.platform.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.logging.reflect.ClassHolder;
import com.meizu.cloud.pushsdk.logging.reflect.Result;
import com.meizu.cloud.pushsdk.network.HttpClient;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.model.NotificationTarget;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;
import com.meizu.cloud.pushsdk.util.PackageUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformTasksTest {
    private Application app;
    private HttpServer server;
    /**
     * Filled in by the server with the method of the last request; replyCode defaults to 200 and
     * reply is set by each test.
     */
    private String method;
    private int replyCode = 200;
    private String reply;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // stand-in for the push HTTP API
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context on "/" catches every path; reply is read on each request, so it has to
        // be set before a command sends one.
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            byte[] body = reply.getBytes("UTF-8");
            // The Content-Length sent is the byte length of the UTF-8 body.
            exchange.sendResponseHeaders(replyCode, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        // The base URL is built from the port actually bound and must be set before any command
        // builds its request.
        System.setProperty(HttpClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Takes the newest broadcast, checks that it targets this app's package and reads the
     * serialized SubTagsStatus extra from it.
     */
    private SubTagsStatus broadcastStatus() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        assertEquals(app.getPackageName(), intent.getPackage());
        return (SubTagsStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
    }

    @Test
    public void subscribeTagsSendsRequestAndBroadcastsReply() {
        reply = "{\"code\":\"200\",\"message\":\"ok\",\"value\":{\"pushId\":\"P1\",\"tags\":\"news,sport\"}}";
        SubTagsCommand command = new SubTagsCommand(app, "app-id", "app-key", "P1", new PushRequests(app), null);
        command.isCodeInRange(0);
        // The tags to subscribe, "news,sport", are passed through setAlias.
        command.setAlias("news,sport");

        // execute returns true on a "200" reply.
        assertTrue(command.execute());

        // The subscription is sent as a POST.
        assertEquals("POST", method);
        SubTagsStatus status = broadcastStatus();
        assertEquals("200", status.getCode());
        assertEquals("news,sport", status.getTags());
    }

    @Test
    public void serverErrorBecomesStatusCode() {
        // An HTTP 500 with a body that is not JSON.
        replyCode = 500;
        reply = "busy";
        SubTagsCommand command = new SubTagsCommand(app, "app-id", "app-key", "P1", new PushRequests(app), null);

        // execute reports failure, and the HTTP status reaches the broadcast as code "500".
        assertFalse(command.execute());

        assertEquals("500", broadcastStatus().getCode());
    }

    @Test
    public void switchReplyWithOtherCodeLeavesRequestedSwitch() {
        // The server reports both switches on, while the command below asks for them off.
        reply = "{\"code\":\"200\",\"value\":{\"switchNotificationMessage\":true,\"switchThroughMessage\":true}}";
        PushSwitchCommand command = new PushSwitchCommand(app, "app-id", "app-key", "P1", new PushRequests(app), null);
        command.isCodeInRange(0);
        command.setSwitchOn(false);

        PushSwitchStatus status = command.requestSwitchStatus();

        assertEquals("POST", method);
        // Both the returned status and the stored preference must still show the notification
        // switch off, as the command requested.
        assertFalse(status.isSwitchNotificationMessage());
        assertFalse(PackageUtils.isNotificationMessageSwitchOn(app, app.getPackageName()));
    }

    @Test
    public void registerWithoutDeviceIdSchedulesRetry() {
        // Under Robolectric there is no device id, yet register still returns a status object.
        RegisterTask task = new RegisterTask(app, "app-id", "app-key", new PushRequests(app), null);

        assertNotNull(task.register());
    }

    @Test
    public void reflectiveCallsWithOtherArgumentCountsFindTheirOwnMethods() {
        // the argument count differs from the declared one, so valueOf(char[], int, int) is found from the arguments
        Result<String> part = ClassHolder.forClass(String.class).method("valueOf", Object.class)
                .invokeStatic(new char[] {'a', 'b', 'c'}, 1, 2);
        Result<String> whole = ClassHolder.forClass(String.class).method("valueOf", Object.class).invokeStatic(42);

        // Offset 1 and count 2 over {'a','b','c'} give "bc", and the single argument 42 gives
        // "42".
        assertEquals("bc", part.value);
        assertEquals("42", whole.value);
    }

    @Test
    public void registerKeepsPushIdInTheAppsPreferences() {
        reply = "{\"code\":\"200\",\"value\":{\"pushId\":\"P7\",\"expireTime\":3600}}";
        // This constructor takes no app id or key.
        RegisterTask task = new RegisterTask(app, new PushRequests(app), null);
        for (int i = 0; i < 3; i++) {
            task.register();   // no device id here: three retries come first
        }

        // The fourth call reaches the server and returns the reply's pushId "P7".
        assertEquals("P7", task.register().getPushId());

        // The push id is also saved in the app's preferences under its package name.
        assertEquals("P7", PackageUtils.getPushId(app, app.getPackageName()));
    }

    @Test
    public void notifyByIdClearsTheShownNotification() {
        MessageV3 m = MessageV3.parse(app.getPackageName(), app.getPackageName(), "1", "device", "task-3", "seq",
                "{\"title\":\"t\",\"content\":\"c\"}", false, 0);
        // Shows a notification first so that clearing it can be seen, going from 1 notification to
        // 0.
        new DefaultNotification(app, new PushNotificationBuilder(app)).show(m);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        NotifyTask task = new NotifyTask(app, null, true);
        task.isCodeInRange(1);
        // The id comes from NotificationTarget.from on the same message, so it matches the
        // notification shown above.
        task.setIds(NotificationTarget.from(m).getNotifyId());

        task.execute();

        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
