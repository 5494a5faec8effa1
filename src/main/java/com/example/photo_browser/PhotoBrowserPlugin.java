/*
 * A Flutter plugin answering one method on its channel with a fixed prefix followed by the Android
 * release version. Any other method name gets notImplemented.
 */
package com.example.photo_browser;

import android.os.Build;

import apkmanager.stringen.decode.StringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PhotoBrowserPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

  private MethodChannel channel;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    channel = new MethodChannel(binding.getBinaryMessenger(), StringDecoder.decode("").intern());
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    // Only the handler is cleared; the channel field keeps its reference until the next attach
    // replaces it.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals(StringDecoder.decode("").intern())) {
      // On a device whose release is "14", the reply is the decoded prefix immediately followed by
      // 14.
      result.success((StringDecoder.decode("").intern()) + Build.VERSION.RELEASE);
    } else {
      result.notImplemented();
    }
  }
}
