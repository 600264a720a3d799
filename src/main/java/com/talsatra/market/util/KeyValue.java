/*
 * Pairs a string key with a value of any type; both references are final.
 */
package com.talsatra.market.util;

public final class KeyValue<T> {
	public final String key;
	public final T value;

	public KeyValue(String key, T value) {
		this.key = key;
		this.value = value;
	}
}
