/*
 * Contract for turning a value of type T into bytes for Redis and back.
 */
package com.misaza.commons.cache.redis.serializer;

import com.misaza.commons.cache.redis.exception.SerializationException;

public interface RedisSerializer<T> {

    byte[] serialize(T t) throws SerializationException;

    T deserialize(byte[] bytes) throws SerializationException;
}
