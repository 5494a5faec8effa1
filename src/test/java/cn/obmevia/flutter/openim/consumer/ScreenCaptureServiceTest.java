/*
 * Robolectric tests of the capture service's start-and-wait contract. A callback passed to
 * runWhenProjectionReady waits until the service has started in the foreground, and later
 * callbacks run at once without another start. Removing the task stops the service, and stopping
 * it drops callbacks that are still waiting.
 */
package cn.obmevia.flutter.openim.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureServiceTest {

  @Test
  public void callbackWaitsForForegroundStartThenRunsAtOnce() {
    Application app = RuntimeEnvironment.getApplication();
    List<String> ran = new ArrayList<>();
    ScreenCaptureService.runWhenProjectionReady(app, () -> ran.add("first"));
    Intent intent = shadowOf(app).getNextStartedService();
    assertNotNull(intent);
    // Idling the main looper runs everything already posted, so the empty list proves the callback
    // waits for the service and not just for the looper.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(ran.isEmpty());

    // Creating the service with the captured intent and delivering a start command is what brings
    // it into the foreground.
    ServiceController<ScreenCaptureService> controller =
        Robolectric.buildService(ScreenCaptureService.class, intent).create().startCommand(0, 1);
    Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
    assertNotNull(notification);
    NotificationManager manager = app.getSystemService(NotificationManager.class);
    // The foreground notification must use a channel that the notification manager knows.
    assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("first"), ran);

    ScreenCaptureService.runWhenProjectionReady(app, () -> ran.add("second"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("first", "second"), ran);
    // There is no new start intent, because a running service needs no fresh start for a further
    // callback.
    assertEquals(null, shadowOf(app).getNextStartedService());

    controller.get().onTaskRemoved(new Intent());
    assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    controller.destroy();
  }

  @Test
  public void stopEndsTheServiceAndDropsWaitingCallbacks() {
    Application app = RuntimeEnvironment.getApplication();
    List<String> ran = new ArrayList<>();
    ScreenCaptureService.runWhenProjectionReady(app, () -> ran.add("dropped"));
    Intent intent = shadowOf(app).getNextStartedService();
    ServiceController<ScreenCaptureService> controller = Robolectric.buildService(ScreenCaptureService.class, intent).create();

    ScreenCaptureService.stop(app);
    assertEquals(ScreenCaptureService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    controller.destroy();
    // After stop and destroy, a new callback must start the service again, and neither callback
    // runs yet.
    ScreenCaptureService.runWhenProjectionReady(app, () -> ran.add("fresh"));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(ran.isEmpty());
    assertNotNull(shadowOf(app).getNextStartedService());
  }
}
