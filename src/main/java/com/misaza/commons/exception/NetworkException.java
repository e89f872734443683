/*
 * Checked exception HttpClientProcessor throws for bad URLs, I/O failures and non-200 answers.
 */
package com.misaza.commons.exception;

public class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}
}
