/*
 * Holds one goods item for lists and detail: its identity, thumbnail, prices, coupon, sales and
 * commission figures, plus a client-side look_time. All fields except look_time are read-only
 * strings.
 */
package com.velverel.youhui.model;

import java.io.Serializable;

/**
 * Stored in the view history, so it stays Serializable. look_time is set on the client, in millis.
 */
public class Goods implements Serializable {
    private String goods_id;
    private String goods_name;
    private String goods_thumbnail_url;
    /**
     * Prices, discounts, counts and commissions are kept as the strings received. They must be
     * parsed before any arithmetic or numeric sorting, and a missing value is null, not zero.
     */
    private String min_group_price;
    private String coupon_discount;
    private String sold_quantity;
    private String commission;
    private String group_leader_commission;
    private String after_coupon_price;
    /**
     * A primitive long, so it reads 0 until setLook_time is called. It is serialized together with
     * the other fields.
     */
    private long look_time;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_thumbnail_url() {
        return goods_thumbnail_url;
    }

    public String getMin_group_price() {
        return min_group_price;
    }

    public String getCoupon_discount() {
        return coupon_discount;
    }

    public String getSold_quantity() {
        return sold_quantity;
    }

    public String getCommission() {
        return commission;
    }

    public String getGroup_leader_commission() {
        return group_leader_commission;
    }

    public String getAfter_coupon_price() {
        return after_coupon_price;
    }

    public long getLook_time() {
        return look_time;
    }

    /**
     * This is the only setter, so no other field can be changed after the object is filled.
     */
    public void setLook_time(long look_time) {
        this.look_time = look_time;
    }
}
