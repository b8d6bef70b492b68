/*
 * Pairs a viewed Goods object with the time it was looked at, kept as a String. The constructor
 * sets both, and the setters can replace either later.
 */
package com.velverel.youhui.model;

import java.io.Serializable;

public class GoodsViewRecord implements Serializable {
    private Goods goods;
    private String lookTime;

    public GoodsViewRecord(Goods goods, String lookTime) {
        this.goods = goods;
        this.lookTime = lookTime;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public String getLookTime() {
        return lookTime;
    }

    public void setLookTime(String lookTime) {
        this.lookTime = lookTime;
    }
}
