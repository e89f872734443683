/*
 * Key-value cache contract with an optional per-entry lifetime in seconds and the property name
 * for the Redis key prefix.
 */
package com.misaza.commons.cache;

public interface Cache {
	public static String REDIS_KEY_PREFIX="redis.key.prefix";
	void put(Object key, Object value, int validTimeSeconds);
	void put(Object key, Object value);
	Object get(Object key);
	boolean isTimeOut(Object key);
}
