/*
 * Unchecked wrapper for another exception; its message is the cause's toString().
 */
package com.misaza.commons.exception;

public class InternalException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InternalException(Throwable cause) {
		super(cause);
	}
}
