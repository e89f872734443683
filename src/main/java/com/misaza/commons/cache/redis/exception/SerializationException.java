/*
 * Unchecked exception that carries the failing step's message and its cause.
 */
package com.misaza.commons.cache.redis.exception;

public class SerializationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SerializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
