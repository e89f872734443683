/*
 * Equality filter fq=field:value with only the value URL-encoded as UTF-8. For example, ("city","a
 * b") gives fq=city:a+b.
 */
package com.misaza.commons.bean.solrbean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 简单过滤,即相等的比较
 */
public class SimpleFQ implements Criteria {

    private String field;
    private String value;

    public SimpleFQ(String field, String value) {
        this.field = field;
        this.value = value;
    }

    @Override
    public String toQueryString() {
        try {
            return "fq=" + field + ":" + URLEncoder.encode(value, "utf8");
        } catch (UnsupportedEncodingException e) {
        }
        // If the charset is unsupported, null is returned.
        return null;

    }

    /**
     * main only constructs an instance.
     */
    public static void main(String[] args) {
        new SimpleFQ("key", "5");
    }

}
