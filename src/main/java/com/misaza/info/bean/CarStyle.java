/*
 * Serializable bean for one car style offered in a city, with derived purchase-page and picture
 * URLs. The buy URL is built from the city code returned by CommonUtil and the style id. The
 * picture getters turn a stored relative picture value into a full URL under HOST_PIC the first
 * time they are read.
 */
package com.misaza.info.bean;

import com.misaza.commons.util.StringUtils;
import com.misaza.info.util.CommonUtil;

import java.io.Serializable;

public class CarStyle implements Serializable {
    private int id;
    private String name;
    private int brandId;
    private int manNum;
    private int passNum;
    private String color;
    private int cityId;
    private int saveMoney;
    private String spic;
    private String bpic;
    /**
     * Public, static and not final, so reassigning it changes the picture URLs of every instance
     * read afterwards.
     */
    public static String HOST_PIC = "http://pic.carshop.example";

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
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

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getBuyUrl() {
        return "http://" + CommonUtil.getCityCode(cityId) + ".carshop.example/c" + id + "/tuan/";
    }

    public static void main(String[] args) {
        System.out.println(CommonUtil.getCityCode(10));
    }

    public int getSaveMoney() {
        return saveMoney;
    }

    public void setSaveMoney(int saveMoney) {
        this.saveMoney = saveMoney;
    }

    public String getSpic() {
        if (StringUtils.isNotEmpty(spic) && !spic.startsWith("http")) {
            // The result is written back to the field, so later calls see a value starting with
            // http and return it unchanged; for example, spic "123" becomes HOST_PIC +
            // "/car123_s.jpg". Null or empty values are returned as they are.
            spic = HOST_PIC + "/car" + spic + "_s.jpg";
        }
        return spic;
    }

    public String getBpic() {
        if (StringUtils.isNotEmpty(bpic) && !bpic.startsWith("http")) {
            bpic = HOST_PIC + "/car" + bpic + "_pcb.jpg";
        }
        return bpic;
    }

    public void setSpic(String spic) {
        this.spic = spic;
    }

    public void setBpic(String bpic) {
        this.bpic = bpic;
    }

}
