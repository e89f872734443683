/*
 * Serializable bean pairing a link's display name with its url through plain getters and setters.
 */
package com.misaza.info.bean;

import java.io.Serializable;

public class FriendLink implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
