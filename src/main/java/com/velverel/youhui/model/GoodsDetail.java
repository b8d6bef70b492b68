package com.velverel.youhui.model;

import java.util.ArrayList;

/**
 * One goods with its gallery, links and similar goods, from Goods/detail.
 */
public class GoodsDetail {
    private String goods_id;
    private String goods_name;
    private String goods_desc;
    private String min_group_price;
    private String coupon_discount;
    private String sold_quantity;
    private String commission;
    private String group_leader_commission;
    private String after_coupon_price;
    private String url;
    private String short_url;
    private ArrayList<String> goods_gallery_urls;
    private ArrayList<Goods> similar_list;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_desc() {
        return goods_desc;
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

    public String getUrl() {
        return url;
    }

    public String getShort_url() {
        return short_url;
    }

    public ArrayList<String> getGoods_gallery_urls() {
        return goods_gallery_urls;
    }

    public ArrayList<Goods> getSimilar_list() {
        return similar_list;
    }
}
