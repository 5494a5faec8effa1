/*
 * Registers a method channel on the Flutter engine. One method name makes its handler stop the
 * screen capture foreground service, and any other call is answered as not implemented.
 */
package cn.obmevia.flutter.openim.consumer;

import apkmanager.stringen.decode.StringDecoder;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public class MainActivity extends FlutterFragmentActivity {

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    super.configureFlutterEngine(flutterEngine);
    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), StringDecoder.decode("").intern())
        .setMethodCallHandler(
            (call, result) -> {
              final String method = call.method;
              if (StringDecoder.decode("").intern().equals(method)) {
                ScreenCaptureService.stop(getApplicationContext());
                // The success reply is sent right after the stop request, without waiting for the
                // service's onDestroy to run.
                result.success(null);
              } else {
                result.notImplemented();
              }
            });
  }
}
