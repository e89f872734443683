/*
 * One query fragment that renders itself as URL parameter text.
 */
package com.misaza.commons.bean.solrbean;

public interface Criteria {

    public String toQueryString();

}
