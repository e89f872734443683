package com.misaza.commons.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import com.misaza.commons.exception.InternalException;

public class Encriptor {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new InternalException(e);
		}
	}
}
