// Stand-in for libbox, the proxy core (a native library no registry here serves): a box that
// proxies nothing. The box started and not yet closed stays readable in running.
package io.nekohasekai.libbox;

public final class Box {
    public static volatile Box running;

    public final String config;
    public final PlatformInterface platform;

    public Box(String config, PlatformInterface platform) {
        this.config = config;
        this.platform = platform;
    }

    public void start() {
        running = this;
    }

    public void close() {
        running = null;
    }
}
