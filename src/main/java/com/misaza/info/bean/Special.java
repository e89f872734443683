/*
 * Serializable bean with a title, a url and a pubDate; pubDate is kept as a plain string, and only
 * getters and setters are provided.
 */
package com.misaza.info.bean;

import java.io.Serializable;

public class Special implements Serializable {
    private String title;
    private String url;
    private String pubDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }
}
