/*
 * A key and its value, one entry of a map built by MapBuilder.
 */
package unnamed;

public final class KeyValue {
    final String key;
    final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
