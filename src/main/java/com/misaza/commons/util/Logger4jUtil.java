/*
 * Logs a debug message only when that logger has debug enabled.
 */
package com.misaza.commons.util;

import org.apache.log4j.Logger;

public class Logger4jUtil {

	public static void debug(Logger logger, String msg) {
		if (logger.isDebugEnabled()) {
			logger.debug(msg);
		}
	}
}
