// Stand-in for Flutter's method channel (the Flutter engine is a host that no registry here serves):
// a call sent on the messenger reaches the handler, and its answer (success, error or notImplemented) comes back.
package io.flutter.plugin.common;

public class MethodChannel {

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
  }

  /** What a handler answered, as it travels back over the messenger. */
  private static final class Envelope {
    final String errorCode;
    final String errorMessage;
    final Object value;

    Envelope(String errorCode, String errorMessage, Object value) {
      this.errorCode = errorCode;
      this.errorMessage = errorMessage;
      this.value = value;
    }
  }

  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    if (handler == null) {
      messenger.setMessageHandler(name, null);
      return;
    }
    messenger.setMessageHandler(name, (message, reply) -> handler.onMethodCall((MethodCall) message, new Result() {
      @Override
      public void success(Object result) {
        reply.reply(new Envelope(null, null, result));
      }

      @Override
      public void error(String errorCode, String errorMessage, Object errorDetails) {
        reply.reply(new Envelope(errorCode, errorMessage, errorDetails));
      }

      @Override
      public void notImplemented() {
        reply.reply(null);
      }
    }));
  }

  public void invokeMethod(String method, Object arguments, Result callback) {
    messenger.send(name, new MethodCall(method, arguments), reply -> {
      if (callback == null) {
        return;
      }
      if (reply == null) {
        callback.notImplemented();
      } else {
        final Envelope envelope = (Envelope) reply;
        if (envelope.errorCode != null) {
          callback.error(envelope.errorCode, envelope.errorMessage, envelope.value);
        } else {
          callback.success(envelope.value);
        }
      }
    });
  }
}
