/*
 * Builds a range facet.query on one field, or on two fields joined by an operator. The
 * three-argument constructor leaves fieldMax and logicOperator null, so only fieldMin is used.
 */
package com.misaza.commons.bean.solrbean;

import com.misaza.commons.util.StringUtils;

/**
 * 范围Facet
 */
public class BetweenAndFacetQuery implements Criteria {

	private String fieldMin;
	private String fieldMax;
	private String begin;
	private String end;
	private String logicOperator;//逻辑运算符

	public BetweenAndFacetQuery(String fieldMin, String begin, String end) {
		this.fieldMin = fieldMin;
		this.begin = begin;
		this.end = end;
	}
	
	public BetweenAndFacetQuery(String fieldMin, String fieldMax, String begin, String end, String logicOperator) {
		this.logicOperator = logicOperator;
		this.fieldMin = fieldMin;
		this.fieldMax = fieldMax;
		this.begin = begin;
		this.end = end;
	}

	/**
	 * With both fields set, the same bounds apply to each. For example,
	 * ("min","max","20","30","AND") gives facet.query=min:[20 TO 30] AND max:[20 TO 30]. With only
	 * fieldMax set, fieldMax is used alone.
	 */
	public String toQueryString() {
		// facet.query=price_single:[20 TO 30] OR price:[20 TO 30]
		if (!StringUtils.isEmpty(fieldMin) && !StringUtils.isEmpty(fieldMax))
			return "facet.query=" + fieldMin + ":[" + begin + " TO " + end
					+ "] " + logicOperator + " " + fieldMax + ":[" + begin
					+ " TO " + end + "]";
		else
			return "facet.query=" + (StringUtils.isEmpty(fieldMin) ? fieldMax : fieldMin)
					+ ":[" + begin + " TO " + end + "]";
	}

}
