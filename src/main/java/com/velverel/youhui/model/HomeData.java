/*
 * Holds home content as four lists: two banner advert lists, category data and goods. Each getter
 * returns the stored ArrayList itself, which stays null until its setter runs, so callers must
 * check for null before iterating. Serializing an instance throws NotSerializableException unless
 * Advert, Category and Goods objects in those lists are serializable too.
 */
package com.velverel.youhui.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeData implements Serializable {
    private ArrayList<Advert> banner1_advert_list;
    private ArrayList<Advert> banner2_advert_list;
    private ArrayList<Category> cate_data;
    private ArrayList<Goods> goods_list;

    public ArrayList<Advert> getBanner1_advert_list() {
        return banner1_advert_list;
    }

    public void setBanner1_advert_list(ArrayList<Advert> banner1_advert_list) {
        this.banner1_advert_list = banner1_advert_list;
    }

    public ArrayList<Advert> getBanner2_advert_list() {
        return banner2_advert_list;
    }

    public void setBanner2_advert_list(ArrayList<Advert> banner2_advert_list) {
        this.banner2_advert_list = banner2_advert_list;
    }

    public ArrayList<Category> getCate_data() {
        return cate_data;
    }

    public void setCate_data(ArrayList<Category> cate_data) {
        this.cate_data = cate_data;
    }

    public ArrayList<Goods> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<Goods> goods_list) {
        this.goods_list = goods_list;
    }
}
