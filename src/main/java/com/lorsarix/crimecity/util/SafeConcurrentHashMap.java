package com.lorsarix.crimecity.util;

import java.util.concurrent.ConcurrentHashMap;

public class SafeConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {

    /**
     * ConcurrentHashMap rejects null keys, so the value for a null key lives here outside the map.
     * size, remove and the other methods do not see it.
     */
    private volatile V nullKeyValue;

    @Override
    public V get(Object key) {
        return key != null ? super.get(key) : nullKeyValue;
    }

    @Override
    public V put(K key, V value) {
        V result;
        if (key != null) {
            result = super.put(key, value);
        } else {
            // Returns the previous null-key value, matching put's contract. The read and the
            // write happen under one lock.
            synchronized (this) {
                result = nullKeyValue;
                nullKeyValue = value;
            }
        }

        return result;
    }
}
