/*
 * Holds a raw sort fragment, returned unchanged; SolrQuery adds the sort= prefix and the commas.
 */
package com.misaza.commons.bean.solrbean;

/**
 * sort=field desc
 */
public class ExpressionSort implements Criteria {

	private String expression;
	
	public ExpressionSort(String expression) {
		super();
		this.expression = expression;
	}
	
	@Override
	public String toQueryString() {
		return expression;
	}

}
