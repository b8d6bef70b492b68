/*
 * A Serializable holder of app-wide settings: nested AppInit and CustomConfig objects, a list of
 * hot search keywords, and several values kept as strings, including the minimum withdrawal amount
 * and the settlement days. Each getter returns the stored reference itself, so a caller that
 * changes the returned list changes this object's list too. Amounts and day counts are strings, so
 * callers must parse them and handle null or non-numeric text. needRefresh is the only field not
 * in snake_case.
 */
package com.velverel.youhui.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppConfig implements Serializable {
    private AppInit app_init;
    private CustomConfig custom;
    private String invite_tip;
    private String bitmap;
    private ArrayList<String> hot_search_keyword;
    private String min_withdraw_money;
    private String h5_user_grade;
    private String settle_account_days;
    private String search_tips;
    /**
     * A primitive boolean, so it reads false until setNeedRefresh is called.
     */
    private boolean needRefresh;

    public AppInit getApp_init() {
        return app_init;
    }

    public void setApp_init(AppInit app_init) {
        this.app_init = app_init;
    }

    public CustomConfig getCustom() {
        return custom;
    }

    public void setCustom(CustomConfig custom) {
        this.custom = custom;
    }

    public String getInvite_tip() {
        return invite_tip;
    }

    public void setInvite_tip(String invite_tip) {
        this.invite_tip = invite_tip;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public String getH5_user_grade() {
        return h5_user_grade;
    }

    public void setH5_user_grade(String h5_user_grade) {
        this.h5_user_grade = h5_user_grade;
    }

    public ArrayList<String> getHot_search_keyword() {
        return hot_search_keyword;
    }

    public void setHot_search_keyword(ArrayList<String> hot_search_keyword) {
        this.hot_search_keyword = hot_search_keyword;
    }

    public String getMin_withdraw_money() {
        return min_withdraw_money;
    }

    public void setMin_withdraw_money(String min_withdraw_money) {
        this.min_withdraw_money = min_withdraw_money;
    }

    public String getSettle_account_days() {
        return settle_account_days;
    }

    public void setSettle_account_days(String settle_account_days) {
        this.settle_account_days = settle_account_days;
    }

    public String getSearch_tips() {
        return search_tips;
    }

    public void setSearch_tips(String search_tips) {
        this.search_tips = search_tips;
    }
}
