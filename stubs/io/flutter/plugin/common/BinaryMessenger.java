// Stand-in for the Flutter engine's messenger (the engine is a host program that no registry here serves):
// it routes a message sent on a channel to the handler set for that channel and hands the reply back.
package io.flutter.plugin.common;

public interface BinaryMessenger {

  interface BinaryMessageHandler {
    void onMessage(Object message, BinaryReply reply);
  }

  interface BinaryReply {
    void reply(Object reply);
  }

  void send(String channel, Object message, BinaryReply callback);

  void setMessageHandler(String channel, BinaryMessageHandler handler);
}
