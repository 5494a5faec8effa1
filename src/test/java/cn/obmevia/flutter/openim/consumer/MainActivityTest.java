/*
 * A Robolectric test that starts the main activity and checks its engine and plug-in list, then
 * starts the capture service. It then calls the activity's method channel: one method must answer
 * success with null and stop the service, and any other method must be reported as not
 * implemented.
 */
package cn.obmevia.flutter.openim.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.example.photo_browser.PhotoBrowserPlugin;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /** Records what a channel's handler answered. */
  static final class Answer implements MethodChannel.Result {
    /**
     * Each callback appends its kind, so the test can check both which callback fired and that
     * only one did.
     */
    final List<String> kinds = new ArrayList<>();
    Object value;

    @Override
    public void success(Object result) {
      kinds.add("success");
      value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
      kinds.add("error");
    }

    @Override
    public void notImplemented() {
      kinds.add("notImplemented");
    }
  }

  @Test
  public void launchConfiguresChannelThatStopsTheCaptureService() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertNotNull(activity.getFlutterEngine());
    // The plug-in list that the start registers holds the photo browser.
    assertNotNull(activity.getFlutterEngine().getPlugins().get(PhotoBrowserPlugin.class));

    Application app = RuntimeEnvironment.getApplication();
    // An empty callback is enough, because the call only has to make the service start, which the
    // next lines check.
    ScreenCaptureService.runWhenProjectionReady(app, () -> { });
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(ScreenCaptureService.class.getName(), started.getComponent().getClassName());

    // Channel and method names are hidden strings, so the app's own channel answers the call.
    MethodChannel channel = new MethodChannel(activity.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "");
    Answer answer = new Answer();
    channel.invokeMethod("", null, answer);
    assertEquals(List.of("success"), answer.kinds);
    assertNull(answer.value);
    // The stop shows up as a stopped-service intent that names the capture service class.
    Intent stopped = shadowOf(app).getNextStoppedService();
    assertEquals(ScreenCaptureService.class.getName(), stopped.getComponent().getClassName());

    Answer other = new Answer();
    channel.invokeMethod("other", null, other);
    assertEquals(List.of("notImplemented"), other.kinds);
    // Finding no further stopped service shows that the unknown method left the service running.
    assertTrue(shadowOf(app).getNextStoppedService() == null);
  }
}
