/*
 * Enumerates page channels, each pairing a display label with a numeric index; indexes 1–9 and
 * 1001–1006 form two separate ranges, and 1004 is not used.
 */
package com.misaza.info.util;

public enum Channel {

    BT("图片及报价",1),
    TUANCHEINDEX("综述",2),
    PRICE("报价",3),
    PING("评价",4),
    SALE("销量",5),
    PARAM("参数",6),
    FUEL("油耗",7),
    PHOTO("图片",8),
    DEALER("经销商",9),
    CITYINDEX("城市首页",1001),
    SEARCHSTYLE("车型汽车团购",1002),
    BRAND("品牌汽车团购",1003),
    BUY("报名底层页",1005),
    CITYZIXUNINDEX("城市资讯首页",1006)
    ;

    private String name;
    private int index;
    private Channel(String name,int index){
        this.name = name;
        this.index = index;
    }

    public int getIndex(){
        return index;
    }

    public String getName(){
        return name;
    }
}
