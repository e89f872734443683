package com.misaza.commons.util;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public class Encriptor {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String getMD5(String str) {
		return DigestUtils.md5DigestAsHex(str.getBytes(StandardCharsets.UTF_8));
	}
}
