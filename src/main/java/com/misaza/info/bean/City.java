/*
 * Serializable bean holding a city name, a py string and an int openStatus, with plain getters and
 * setters, so Java serialization or a bean mapper can handle it.
 */
package com.misaza.info.bean;

import java.io.Serializable;

public class City implements Serializable {
    private String name;
    private String py;
    private int openStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }
}
