/*
 * Posted with runOnUiThread: answers a channel call with a value.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

public final class ResultCallback implements Runnable {
    private final MethodChannel.Result result;
    private final Object value;

    public ResultCallback(MethodChannel.Result result, Object value) {
        this.result = result;
        this.value = value;
    }

    @Override
    public void run() {
        result.success(value);
    }
}
