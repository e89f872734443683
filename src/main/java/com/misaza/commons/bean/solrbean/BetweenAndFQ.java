/*
 * Renders a range filter fq=field:[begin TO end] by plain string concatenation without encoding,
 * so a null bound appears as the text null.
 */
package com.misaza.commons.bean.solrbean;

/**
 * 范围过滤
 * <p/>
 * fq=field:[begin TO end] 例如 fq=price:[34 TO 78]
 */
public class BetweenAndFQ implements Criteria {

    private String field;
    private Object begin;
    private Object end;

    public BetweenAndFQ(String field, Object begin, Object end) {
        this.field = field;
        this.begin = begin;
        this.end = end;
    }


    @Override
    public String toQueryString() {
        return "fq=" + field + ":[" + begin + " TO " + end + "]";
    }

}
