/*
 * Wraps a caught exception as an InternalException subtype, keeping it as the cause.
 */
package com.misaza.commons.exception;

public class InitializedException extends InternalException {

	private static final long serialVersionUID = -382017460066620940L;
	
	public InitializedException(Exception cause) {
		super(cause);
	}
}
