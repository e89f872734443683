/*
 * Renders facet.query=field:value by string concatenation without encoding. A value of any type is
 * turned into text this way, and null becomes null.
 */
package com.misaza.commons.bean.solrbean;

/**
 * Facet : 单次查询
 * <p/>
 * facet.query=type:Book 这里 value 不做 URLEncode
 */
public class SimpleFacteQuery implements Criteria {

    private String field;
    private Object value;

    public SimpleFacteQuery(String field, Object value) {
        super();
        this.field = field;
        this.value = value;
    }

    @Override
    public String toQueryString() {
        return "facet.query=" + field + ":" + value;
    }


}
