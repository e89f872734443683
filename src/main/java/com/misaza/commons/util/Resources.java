/*
 * Loads one properties file into a static table when the class initialises; getString then answers
 * every lookup from that table.
 */
package com.misaza.commons.util;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Reads application.properties from the classpath once.
 */
public class Resources {
	private final static Logger logger = Logger.getLogger(Resources.class);
	private static Properties properties = new Properties();

	static {
		try {
			InputStream in = Resources.class.getClassLoader().getResourceAsStream("application.properties");
			if (in != null) {
				properties.load(in);
				in.close();
			}
		} catch (Exception e) {
			logger.error("load application.properties error", e);
		}
	}

	/**
	 * Returns null for a key the file does not hold.
	 */
	public static String getString(String key) {
		return properties.getProperty(key);
	}
}
