// Stand-in for the Flutter engine's MethodChannel, joined to Dart through the stand-in messenger.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.androidHandlers.put(name, handler);
    }

    // As with the real call without a callback, Dart's reply is not awaited.
    public void invokeMethod(String method, Object arguments) {
        MethodCallHandler dart = messenger.dartHandlers.get(name);
        if (dart != null) {
            dart.onMethodCall(new MethodCall(method, arguments), null);
        }
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
