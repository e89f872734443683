/*
 * Serializable bean for one group-buy entry. It holds an int id, a title, a url and an spic
 * string, the two counts manNum and passNum, the ints cid and did, and a carstyle string. It has
 * only plain getters and setters, so a mapper can fill it field by field and Java serialization
 * can store it whole.
 */
package com.misaza.info.bean;

import java.io.Serializable;

public class GroupBuy implements Serializable {
    private int id;
    private String title;
    private int cid;
    private String spic;
    private int manNum;
    private int passNum;
    private int did;
    private String carstyle;
    private String url;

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

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getSpic() {
        return spic;
    }

    public void setSpic(String spic) {
        this.spic = spic;
    }

    public int getManNum() {
        return manNum;
    }

    public void setManNum(int manNum) {
        this.manNum = manNum;
    }

    public int getPassNum() {
        return passNum;
    }

    public void setPassNum(int passNum) {
        this.passNum = passNum;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public String getCarstyle() {
        return carstyle;
    }

    public void setCarstyle(String carstyle) {
        this.carstyle = carstyle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
