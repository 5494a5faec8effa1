/*
 * Checks the task layer of the vivo push SDK: PushTaskFactory turns an incoming PushCommand into a
 * PushTask, and each test checks that task's effects. A command is built from a command code plus
 * a Bundle of fields, and the effects are read from preferences, the notification manager, started
 * services and a recording PushMessageCallback. setUp initializes PushCoreManager with the
 * application and makes the background executor run each job at once on the calling thread. That
 * lets run() execute a task and then idle the main looper to flush whatever the task posted there.
 * Some tests instead deliver intents through the manifest receiver, PushMessageReceiver, with the
 * callback set on it beforehand.
 */
package com.vivo.push.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCoreManager;
import com.vivo.push.PushExecutor;
import com.vivo.push.PushMessage;
import com.vivo.push.PushTask;
import com.vivo.push.command.RetryCommand;
import com.vivo.push.command.StringListCommand;
import com.vivo.push.command.TimedCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.ConfigRefresher;
import com.vivo.push.util.NotificationMessageBuilder;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PushPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTasksTest {

    /** The app's callback: records what it is given. */
    static class RecordingCallback implements PushMessageCallback {
        UnvarnishedMessage passThrough;
        UPSNotificationMessage arrived;
        List<String> deletedTags;
        List<String> deletedAliases;

        public boolean onNotificationMessageArrived(Context c, UPSNotificationMessage m) { arrived = m; return false; }
        public boolean isAllowNet(Context c) { return false; }
        public void onTransmissionMessage(Context c, UnvarnishedMessage m) { passThrough = m; }
        public void onNotificationMessageClicked(Context c, UPSNotificationMessage m) { }
        public void onSetTags(Context c, int code, List<String> t, List<String> f, String r) { }
        public void onDelTags(Context c, int code, List<String> t, List<String> f, String r) { deletedTags = t; }
        public void onSetAlias(Context c, int code, List<String> a, List<String> f, String r) { }
        public void onDelAlias(Context c, int code, List<String> a, List<String> f, String r) { deletedAliases = a; }
    }

    private Application app;
    private RecordingCallback callback;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushCoreManager.getInstance().init(app);
        // Runnable::run executes every submitted job at once on the caller's thread, so no test
        // has to wait for a background thread.
        PushExecutor.setBackgroundExecutor(Runnable::run);
        callback = new RecordingCallback();
    }

    /** The push service's intent as a peer would send it: code plus one field ("" is the hidden key). */
    private static PushCommand incoming(int code, Bundle fields) {
        // create chooses the command type from the code, and readFrom fills the command's fields
        // from the bundle wrapped in a PushMessage.
        PushCommand command = PushCommand.create(code);
        command.readFrom(new PushMessage(fields));
        return command;
    }

    private void run(PushTask task) {
        // The task runs synchronously, and idling the main looper then runs anything it posted to
        // the main thread.
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void retryConfigIsStored() {
        Bundle b = new Bundle();
        b.putInt("", 5);
        // Code 2016 yields a RetryCommand, which the cast requires; the field carries the value 5.
        RetryCommand retry = (RetryCommand) incoming(2016, b);
        run(PushTaskFactory.create(app, retry, callback));
        // The stored value must be 5; the default of -1 would show that nothing was stored.
        assertEquals(5, PushPreferences.getInstance().getInt("", -1));
    }

    @Test
    public void passThroughReachesTheAppCallback() {
        UnvarnishedMessage sent = new UnvarnishedMessage();
        sent.setContent("hello");
        Bundle b = new Bundle();
        // Code 3 carries the message as JSON, in the form produced by unpackToJson.
        b.putString("", sent.unpackToJson());
        run(PushTaskFactory.create(app, incoming(3, b), callback));
        assertNotNull(callback.passThrough);
        assertEquals("hello", callback.passThrough.getContent());
    }

    @Test
    public void notificationMessageIsPosted() {
        InsideNotificationItem item = new InsideNotificationItem();
        item.setTitle("Title");
        item.setContent("Body");
        Bundle b = new Bundle();
        // Code 4 carries a serialized notification item; the task calls
        // onNotificationMessageArrived and posts exactly one notification.
        b.putString("", NotificationMessageBuilder.serialize(item));
        run(PushTaskFactory.create(app, incoming(4, b), callback));
        assertNotNull(callback.arrived);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void shownNotificationIsReportedToPushService1400() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = PackageUtils.PUSH_SERVICE_PACKAGE;
        // Installs the push service package with versionCode 1400.
        pi.versionCode = 1400;
        shadowOf(app.getPackageManager()).installPackage(pi);
        InsideNotificationItem item = new InsideNotificationItem();
        item.setTitle("Title");
        Bundle b = new Bundle();
        b.putString("", NotificationMessageBuilder.serialize(item));
        run(PushTaskFactory.create(app, incoming(4, b), callback));
        boolean reported = false;
        // Drains every started service and succeeds if any one of them is a command 2012 report
        // whose long extra is 6.
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            reported |= sent.getIntExtra(PushCommand.KEY_COMMAND, -1) == 2012 && sent.getLongExtra("", -1L) == 6L;
        }
        assertTrue(reported);
    }

    @Test
    public void revokeWithdrawsTheNotificationAndReports() {
        InsideNotificationItem item = new InsideNotificationItem();
        // msgId 77 links the notification shown here to the revoke command below.
        item.setMsgId(77L);
        item.setTitle("T");
        // Posts the notification directly through NotifyAdapterUtil, without going through a task.
        NotifyAdapterUtil.showNotification(app, item, null, null);
        Bundle b = new Bundle();
        b.putLong("", 77L);
        // Code 20 yields a TimedCommand that carries id 77 as the notification to withdraw.
        TimedCommand revoke = (TimedCommand) incoming(20, b);
        run(PushTaskFactory.create(app, revoke, callback));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // The first service started after the revoke is its command 2012 report.
        Intent report = shadowOf(app).getNextStartedService();
        assertNotNull(report);
        assertEquals(2012, report.getIntExtra(PushCommand.KEY_COMMAND, -1));
    }

    /** A sync result as the push service sends it to the manifest's receiver ("" is the hidden list key). */
    private void receiveSync(int code, String item) {
        // The callback is set statically on the receiver class, because onReceive runs on a
        // freshly built receiver instance.
        com.vivo.push.PushMessageReceiver.setCallback(callback);
        Intent intent = new Intent(com.vivo.push.PushMessageReceiver.ACTION_RECEIVE);
        intent.putExtra(PushCommand.KEY_COMMAND, code);
        // The sync list holds only the given item.
        intent.putStringArrayListExtra("", new ArrayList<>(Arrays.asList(item)));
        new com.vivo.push.PushMessageReceiver().onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tagSyncThroughTheReceiverStoresAndCallsBack() {
        // Stores "a" and "b" as tags; syncing "a" removes it from "tags", leaving {"b"}, and
        // onDelTags receives ["a"].
        PushCoreManager.getInstance().storeAddedItems(Arrays.asList("a", "b"));
        receiveSync(PushTaskFactory.CODE_SYNC_TAGS, "a");
        assertEquals(new HashSet<>(Arrays.asList("b")), PushCoreManager.getInstance().getItems("tags"));
        assertEquals(Arrays.asList("a"), callback.deletedTags);
    }

    @Test
    public void aliasSyncThroughTheReceiverStoresAndCallsBack() {
        // Stores "x" and "y" as aliases; syncing "x" leaves {"y"} under "aliases", and onDelAlias
        // receives ["x"].
        PushCoreManager.getInstance().saveFirstItems(Arrays.asList("x", "y"));
        receiveSync(PushTaskFactory.CODE_SYNC_ALIAS, "x");
        assertEquals(new HashSet<>(Arrays.asList("y")), PushCoreManager.getInstance().getItems("aliases"));
        assertEquals(Arrays.asList("x"), callback.deletedAliases);
    }

    @Test
    public void configRefreshRuns() {
        // Reads the refresh count before the task runs; a ControlCommand task must raise it by
        // exactly one.
        int before = ConfigRefresher.getInstance(app).getRefreshCount();
        run(PushTaskFactory.create(app, new com.vivo.push.command.ControlCommand(), callback));
        assertEquals(before + 1, ConfigRefresher.getInstance(app).getRefreshCount());
    }

    @Test
    public void requestWithoutPushServiceGets1005Only() {
        // No push service is installed here, so the result stored for "req-1" becomes 1005 and no
        // service is started.
        StringListCommand request = new StringListCommand(true, app.getPackageName(), new ArrayList<>(Arrays.asList("x")));
        request.setRegId("req-1");
        run(PushTaskFactory.create(app, request, callback));
        assertEquals(Integer.valueOf(1005), PushCoreManager.getInstance().getResult("req-1"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void requestIsForwardedToInstalledPushService() {
        // Installs the push service package as enabled so that the request can be forwarded to it.
        PackageInfo pi = new PackageInfo();
        pi.packageName = PackageUtils.PUSH_SERVICE_PACKAGE;
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = PackageUtils.PUSH_SERVICE_PACKAGE;
        pi.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(pi);
        StringListCommand request = new StringListCommand(true, app.getPackageName(), new ArrayList<>(Arrays.asList("x")));
        request.setRegId("req-2");
        run(PushTaskFactory.create(app, request, callback));
        Intent sent = shadowOf(app).getNextStartedService();
        assertNotNull(sent);
        // The forwarded intent carries command 2002, and the result for "req-2" is not 1005.
        assertEquals(2002, sent.getIntExtra(PushCommand.KEY_COMMAND, -1));
        assertFalse(Integer.valueOf(1005).equals(PushCoreManager.getInstance().getResult("req-2")));
    }

    @Test
    public void receiverRunsThePassThroughJobFromAnIntent() {
        com.vivo.push.PushMessageReceiver.setCallback(callback);
        UnvarnishedMessage sent = new UnvarnishedMessage();
        sent.setContent("via receiver");
        Intent intent = new Intent(com.vivo.push.PushMessageReceiver.ACTION_RECEIVE);
        intent.putExtra(PushCommand.KEY_COMMAND, 3);
        // The same code 3 pass-through as in the task test, but delivered as an intent extra
        // through the manifest receiver.
        intent.putExtra("", sent.unpackToJson());
        new com.vivo.push.PushMessageReceiver().onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("via receiver", callback.passThrough.getContent());
    }

    @Test
    public void clickWithCallbackOnlyCancelsReportsAndCallsBack() {
        final UPSNotificationMessage[] clicked = new UPSNotificationMessage[1];
        // Overrides only the click callback, so every other method keeps the recording behaviour
        // of RecordingCallback.
        RecordingCallback cb = new RecordingCallback() {
            @Override
            public void onNotificationMessageClicked(Context c, UPSNotificationMessage m) { clicked[0] = m; }
        };
        InsideNotificationItem item = new InsideNotificationItem();
        item.setSkipType(3);
        com.vivo.push.command.NotificationMessageCommand click =
                new com.vivo.push.command.NotificationMessageCommand(app.getPackageName(), 9L, item);
        run(PushTaskFactory.create(app, click, cb));
        assertNotNull(clicked[0]);
        assertEquals(3, clicked[0].getSkipType());
        Intent report = shadowOf(app).getNextStartedService();
        assertNotNull(report);
        assertEquals(2012, report.getIntExtra(PushCommand.KEY_COMMAND, -1));
    }

    @Test
    public void componentSwitchDisablesThePushService() {
        android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
        ri.serviceInfo = new android.content.pm.ServiceInfo();
        ri.serviceInfo.packageName = app.getPackageName();
        ri.serviceInfo.name = "com.example.PushService";
        Intent query = new Intent("").setPackage(app.getPackageName());
        // Makes the app's own "com.example.PushService" resolvable by a query limited to this
        // package, so that the task can find it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(query, ri);
        Bundle b = new Bundle();
        b.putInt("", 2);
        // Code 12 with field value 2 leads the task to disable the resolved service, which
        // getComponentEnabledSetting then shows.
        run(PushTaskFactory.create(app, incoming(12, b), callback));
        android.content.ComponentName service = new android.content.ComponentName(app, "com.example.PushService");
        assertEquals(android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(service));
    }
}
