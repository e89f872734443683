/*
 * A keyword parameter; the one-argument constructor uses prefix q, which gives q=encoded value.
 */
package com.misaza.commons.bean.solrbean;

public class KeyWord extends AbstractKeyCriteria {

	public KeyWord(String prefix, String value) {
		super(prefix, value);
	}

	public KeyWord(String value) {
		this("q", value);
	}
	
	public static void main(String[] args) {
		new KeyWord("111");
	}

}
