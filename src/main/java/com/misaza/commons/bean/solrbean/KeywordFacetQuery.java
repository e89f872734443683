/*
 * Renders facet.query=field:value with only the value URL-encoded as UTF-8, so "red shoe" becomes
 * red+shoe.
 */
package com.misaza.commons.bean.solrbean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Facet查询 文本检索
 * <p/>
 * facet.query=field:value (value 做 URLEncode)
 */
public class KeywordFacetQuery implements Criteria {

    private String field;
    private String value;

    public KeywordFacetQuery(String field, String value) {
        super();
        this.field = field;
        this.value = value;
    }

    @Override
    public String toQueryString() {
        try {
            return "facet.query=" + field + ":" + URLEncoder.encode(value, "utf8");
        } catch (UnsupportedEncodingException e) {

        }
        // This null is reached only if the charset is unsupported; SolrQuery would then append it
        // as the text null.
        return null;
    }

}
