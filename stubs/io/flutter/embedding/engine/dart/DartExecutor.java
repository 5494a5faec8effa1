// Stand-in for the Flutter engine's Dart executor (a host program here): it serves as the engine's messenger.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

  private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

  public BinaryMessenger getBinaryMessenger() {
    return this;
  }

  @Override
  public void send(String channel, Object message, BinaryReply callback) {
    final BinaryMessageHandler handler;
    synchronized (handlers) {
      handler = handlers.get(channel);
    }
    if (handler == null) {
      if (callback != null) {
        callback.reply(null);
      }
      return;
    }
    // Here send calls this messenger's own handler for the channel; Flutter's sends it to Dart
    // instead.
    handler.onMessage(message, callback == null ? reply -> { } : callback);
  }

  @Override
  public void setMessageHandler(String channel, BinaryMessageHandler handler) {
    synchronized (handlers) {
      if (handler == null) {
        handlers.remove(channel);
      } else {
        handlers.put(channel, handler);
      }
    }
  }
}
