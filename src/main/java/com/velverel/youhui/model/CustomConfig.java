/*
 * Holds the wei_xin, qq and tel contact lists. Each getter returns its stored list, which is null
 * if it was never filled.
 */
package com.velverel.youhui.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Customer service contacts from the init config.
 */
public class CustomConfig implements Serializable {
    private ArrayList<String> wei_xin;
    private ArrayList<String> qq;
    private ArrayList<String> tel;

    public ArrayList<String> getWei_xin() {
        return wei_xin;
    }

    public ArrayList<String> getQq() {
        return qq;
    }

    public ArrayList<String> getTel() {
        return tel;
    }
}
