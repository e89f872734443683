/*
 * A prefix=value parameter with any prefix; main only constructs one.
 */
package com.misaza.commons.bean.solrbean;

public class CommonCriteria extends AbstractKeyCriteria {

	public CommonCriteria(String prefix, String value) {
		super(prefix, value);
	}
	
	public static void main(String[] args) {
		new CommonCriteria("key","5");
	}

}
