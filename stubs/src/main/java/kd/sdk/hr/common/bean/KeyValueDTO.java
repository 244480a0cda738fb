/* Stand-in of the host platform: a key and its value. */
package kd.sdk.hr.common.bean;

import java.io.Serializable;

public class KeyValueDTO<K, V> implements Serializable {
    private K key;
    private V value;

    public KeyValueDTO(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
