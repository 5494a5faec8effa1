/*
 * Attaches the photo browser plug-in to a fresh engine, sends two calls through a method channel
 * on the plug-in's messenger and records each answer in order.
 */
package com.example.photo_browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserPluginTest {

  @Test
  public void answersWithPlatformVersionElseNotImplemented() {
    FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
    FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(
        RuntimeEnvironment.getApplication(), engine, engine.getDartExecutor());
    new PhotoBrowserPlugin().onAttachedToEngine(binding);

    MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "");
    List<Object> answers = new ArrayList<>();
    // Success records the answered value itself, while error and notImplemented record marker
    // strings, so one list shows both the kind and the content of each answer.
    MethodChannel.Result result = new MethodChannel.Result() {
      @Override
      public void success(Object value) {
        answers.add(value);
      }

      @Override
      public void error(String code, String message, Object details) {
        answers.add("error");
      }

      @Override
      public void notImplemented() {
        answers.add("notImplemented");
      }
    };
    channel.invokeMethod("", null, result);
    channel.invokeMethod("getPlatformVersion", null, result);
    // Two answers means each call got one reply. The first must end with the platform release
    // version, and the call to getPlatformVersion must get notImplemented.
    assertEquals(2, answers.size());
    assertTrue(((String) answers.get(0)).endsWith(Build.VERSION.RELEASE));
    assertEquals("notImplemented", answers.get(1));
  }
}
