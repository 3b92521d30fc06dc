/*
 * Decompiled Kotlin lambda posted with runOnUiThread: answers a channel call with a value. The int
 * is the decompiler's case number; this class has one behaviour.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

public final class ResultCallback implements Runnable {
    private final MethodChannel.Result result;
    private final Object value;

    public ResultCallback(MethodChannel.Result result, Object value, int caseNumber) {
        this.result = result;
        this.value = value;
    }

    @Override
    public void run() {
        result.success(value);
    }
}
