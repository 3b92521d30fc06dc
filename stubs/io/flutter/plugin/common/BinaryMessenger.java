// Stand-in for the Flutter engine's BinaryMessenger. No Dart runs: it keeps each channel's Android
// handler by name, and whoever plays the Dart side calls them and receives what Android sends.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    final Map<String, MethodChannel.MethodCallHandler> androidHandlers = new HashMap<>();
    final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    // Dart calls a method on the channel; the Android handler answers through result.
    public void callFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        androidHandlers.get(channel).onMethodCall(call, result);
    }

    // Receives the calls Android makes with invokeMethod on the channel.
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }
}
