/*
 * Serializable bean with a name, an int series and a string level, exposed through plain getters
 * and setters so it can pass through Java serialization.
 */
package com.misaza.info.bean;

import java.io.Serializable;

public class Brand implements Serializable {
    private String name;
    private int series;
    private String level;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSeries() {
        return series;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
