/*
 * Describes one goods category by id, name and icon asset path, all strings that the getters
 * return unchanged. Because it is Serializable, it can travel in an Intent or Bundle extra.
 */
package com.velverel.youhui.model;

import java.io.Serializable;

/**
 * cate_icon_id is an asset path such as "cate_icon/ic_category_food.png".
 */
public class Category implements Serializable {
    private String cate_id;
    private String cate_name;
    private String cate_icon_id;

    /**
     * Leaves every field null, so each getter returns null.
     */
    public Category() {
    }

    public Category(String cate_id, String cate_name, String cate_icon_id) {
        this.cate_id = cate_id;
        this.cate_name = cate_name;
        this.cate_icon_id = cate_icon_id;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public String getCate_icon_id() {
        return cate_icon_id;
    }
}
