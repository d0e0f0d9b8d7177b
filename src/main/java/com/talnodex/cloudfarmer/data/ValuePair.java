package com.talnodex.cloudfarmer.data;

/**
 * A key with a replaceable value, e.g. a pig batch with its add/minus record.
 */
public class ValuePair<K, V> {
	private final K key;
	private V value;

	public ValuePair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}
}
