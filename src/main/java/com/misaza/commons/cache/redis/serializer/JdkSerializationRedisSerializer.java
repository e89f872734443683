/*
 * Turns any object into bytes with Java object streams and back. Every failure inside either
 * direction surfaces as the unchecked SerializationException.
 */
package com.misaza.commons.cache.redis.serializer;

import com.misaza.commons.cache.redis.exception.SerializationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization; null is stored as an empty array and an empty array reads back as null.
 */
public class JdkSerializationRedisSerializer implements RedisSerializer<Object> {

	@Override
	public byte[] serialize(Object object) throws SerializationException {
		if (object == null) {
			return new byte[0];
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(object);
			// Closing flushes the object stream's buffered data into out; reading out before this
			// could yield a truncated array.
			oos.close();
			return out.toByteArray();
		} catch (Exception e) {
			throw new SerializationException("Cannot serialize", e);
		}
	}

	@Override
	public Object deserialize(byte[] bytes) throws SerializationException {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			try {
				return ois.readObject();
			} finally {
				// Closed in finally so the stream is released even when readObject throws.
				ois.close();
			}
		} catch (Exception e) {
			throw new SerializationException("Cannot deserialize", e);
		}
	}
}
