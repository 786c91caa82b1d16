package com.lorsarix.framework.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * ConcurrentHashMap that takes a null key by keeping its value in a separate field.
 */
public class SafeConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {

	/**
	 * Value for the null key, outside the hash table, so size and iteration do not include it.
	 */
	private volatile V nullKeyValue;

	@Override
	public V get(Object key) {
		// the underlying ConcurrentHashMap fails on a null key
		return key != null ? super.get(key) : nullKeyValue;
	}

	@Override
	public V put(K key, V value) {
		// the underlying ConcurrentHashMap fails on a null key
		if (key != null) {
			return super.put(key, value);
		} else {
			synchronized (this) {
				V oldValue = nullKeyValue;
				nullKeyValue = value;
				return oldValue;
			}
		}
	}
}
