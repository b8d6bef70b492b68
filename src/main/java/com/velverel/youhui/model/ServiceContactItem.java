/*
 * Mutable holder for one contact channel: a display name, a platform code, a drawable resource id
 * and its contact values. All of these are set through setters.
 */
package com.velverel.youhui.model;

import java.util.ArrayList;

/**
 * platform is "wx", "qq" or "tel".
 */
public class ServiceContactItem {
    private String name;
    private String platform;
    /**
     * Android never issues 0 as a resource id, so the default 0 means no icon has been set.
     */
    private int resId;
    private ArrayList<String> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public ArrayList<String> getList() {
        return list;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }
}
