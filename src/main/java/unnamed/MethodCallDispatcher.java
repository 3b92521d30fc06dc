/*
 * Handles MainActivity's two method channels, told apart by a number: 0 for the import-link
 * channel, 1 for the app-list channel.
 */
package unnamed;

import com.cs.clash_sing_app.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

public final class MethodCallDispatcher implements MethodChannel.MethodCallHandler {
    private final MainActivity activity;
    private final int channel;

    public MethodCallDispatcher(MainActivity activity, int channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (channel == 0 && "getPendingImportLinks".equals(call.method)) {
            // Dart now listens, so onNewIntent sends later links at once instead of queueing them.
            ArrayList<String> links = new ArrayList<>(activity.pendingImportLinks);
            activity.pendingImportLinks.clear();
            activity.channelReady = true;
            result.success(links);
        } else if (channel == 1 && "getInternetApps".equals(call.method)) {
            new Thread(() -> MainActivity.collectInternetApps(activity, result)).start();
        } else if (channel == 1 && "getLauncherApps".equals(call.method)) {
            new Thread(() -> MainActivity.collectLauncherApps(activity, result)).start();
        } else {
            result.notImplemented();
        }
    }
}
