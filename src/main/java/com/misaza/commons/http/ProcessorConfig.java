package com.misaza.commons.http;

/**
 * Settings of an HTTP request: timeout in milliseconds and the User-Agent header.
 */
public class ProcessorConfig {
	public int timeout;
	public String userAgent;
}
