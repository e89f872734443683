/*
 * Serializable bean for one news item with an id, title, url, pic, simpleInfo, classId and
 * addTime. In the tests SolrResult fills it from Solr docs by field name, and a doc field outside
 * this set makes that mapping fail.
 */
package com.misaza.info.bean;

import java.io.Serializable;

public class News implements Serializable {
    private int id;
    private String title;
    private String url;
    private String pic;
    private String simpleInfo;
    private int classId;
    /**
     * Kept as the raw string of the doc, such as "2026-01-02", with no date parsing.
     */
    private String addTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSimpleInfo() {
        return simpleInfo;
    }

    public void setSimpleInfo(String simpleInfo) {
        this.simpleInfo = simpleInfo;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
