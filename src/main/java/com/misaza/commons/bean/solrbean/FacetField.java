/*
 * Renders facet.field=name so that term counts are requested for that field; the name is not
 * encoded.
 */
package com.misaza.commons.bean.solrbean;

public class FacetField implements Criteria {

	public String fieldName;
	
	public FacetField(String fieldName) {
		super();
		this.fieldName = fieldName;
	}

	
	public String toQueryString() {
		return "facet.field="+fieldName;
	}

}
