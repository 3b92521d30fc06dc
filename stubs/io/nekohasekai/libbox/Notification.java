// Stand-in for libbox, the proxy core (a native library no registry here serves): a notification
// the box asks the platform to show.
package io.nekohasekai.libbox;

public final class Notification {
    public String identifier;
    public String title;
    public String body;
}
