/*
 * Extends Goods with a description, two link forms, an image gallery and similar goods, so a
 * detail reply can stand in wherever a plain Goods is expected.
 */
package com.velverel.youhui.model;

import java.util.ArrayList;

/**
 * One goods with its gallery, links and similar goods, from Goods/detail.
 */
public class GoodsDetail extends Goods {
    private String goods_desc;
    private String url;
    private String short_url;
    private ArrayList<String> goods_gallery_urls;
    /**
     * Each element is a plain Goods with only the base fields. The list is null if the reply
     * lacked it.
     */
    private ArrayList<Goods> similar_list;

    public String getGoods_desc() {
        return goods_desc;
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
