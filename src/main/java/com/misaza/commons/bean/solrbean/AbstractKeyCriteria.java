/*
 * Builds a prefix=value parameter with the value URL-encoded as UTF-8. CommonCriteria and KeyWord
 * extend it.
 */
package com.misaza.commons.bean.solrbean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AbstractKeyCriteria implements Criteria {
	
	private String prefix;
	private String value;
	
	public AbstractKeyCriteria(String prefix, String value) {
		super();
		this.prefix = prefix;
		this.value = value;
	}
	
	
	@Override
	public String toQueryString() {
		try {
			return prefix + "=" + URLEncoder.encode(value, "utf8") ;
		} catch (UnsupportedEncodingException e) {
		}
		// If the charset is unsupported, null is returned.
		return null;
	}

}
