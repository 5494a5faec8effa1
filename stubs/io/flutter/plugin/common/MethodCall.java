// Stand-in for Flutter's method call (the Flutter engine is a host that no registry here serves).
package io.flutter.plugin.common;

public final class MethodCall {

  public final String method;
  public final Object arguments;

  public MethodCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }
}
