package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** The app's plug-in list, as a Flutter build generates it. */
public final class GeneratedPluginRegistrant {

  private GeneratedPluginRegistrant() {
  }

  public static void registerWith(FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new com.example.photo_browser.PhotoBrowserPlugin());
  }
}
