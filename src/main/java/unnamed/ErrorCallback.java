/*
 * Posted with runOnUiThread: answers a channel call with the exception's simple class name and
 * message.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

public final class ErrorCallback implements Runnable {
    private final MethodChannel.Result result;
    private final Exception error;

    public ErrorCallback(MethodChannel.Result result, Exception error) {
        this.result = result;
        this.error = error;
    }

    @Override
    public void run() {
        result.error(error.getClass().getSimpleName(), error.getMessage(), null);
    }
}
