// Stand-in for libbox, the native proxy core: a type that project code only names.
package io.nekohasekai.libbox;

public final class LocalDNSTransport {
}
