/*
 * Carries the signed-in user's session token, identity, level, invite data, bank account, balance
 * and commission figures, all as strings. Only the four bank fields have setters, so they are the
 * only part that can change in place. Everything else changes only when the whole object is
 * replaced. Being Serializable, the whole object is written out as one unit, token included.
 */
package com.velverel.youhui.model;

import java.io.Serializable;

/**
 * Stored in prefs by AppPrefs.saveUserInfo, so it stays Serializable.
 */
public class UserInfo implements Serializable {
    /**
     * The token is stored in the same object as the profile, so anything that reads the stored
     * UserInfo also gets the session token.
     */
    private String token;
    private String user_id;
    private String level;
    private String level_name;
    private String invite_code;
    private String update_invite_time;
    private String mobile;
    private String nickname;
    private String avatar;
    private String gender;
    private String bank_name;
    private String bank_account;
    private String bank_account_real_name;
    private String sub_bank_name;
    /**
     * The balance, the invite counts and the commission and order figures below are strings as
     * received. Parse them, for example with BigDecimal for money, before doing arithmetic, and
     * treat null as absent rather than zero.
     */
    private String account_balance;
    private String invite_a_num;
    private String invite_b_num;
    private String invite_tips;
    private String invite_more_tips;
    private String today_paid_commission;
    private String today_order_num;
    private String current_month_paid_commission;

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getLevel() {
        return level;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getUpdate_invite_time() {
        return update_invite_time;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getBank_name() {
        return bank_name;
    }

    /**
     * The bank setters change only this in-memory object. The change persists only when the object
     * is saved again.
     */
    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getBank_account_real_name() {
        return bank_account_real_name;
    }

    public void setBank_account_real_name(String bank_account_real_name) {
        this.bank_account_real_name = bank_account_real_name;
    }

    public String getSub_bank_name() {
        return sub_bank_name;
    }

    public void setSub_bank_name(String sub_bank_name) {
        this.sub_bank_name = sub_bank_name;
    }

    public String getAccount_balance() {
        return account_balance;
    }

    public String getInvite_a_num() {
        return invite_a_num;
    }

    public String getInvite_b_num() {
        return invite_b_num;
    }

    public String getInvite_tips() {
        return invite_tips;
    }

    public String getInvite_more_tips() {
        return invite_more_tips;
    }

    public String getToday_paid_commission() {
        return today_paid_commission;
    }

    public String getToday_order_num() {
        return today_order_num;
    }

    public String getCurrent_month_paid_commission() {
        return current_month_paid_commission;
    }
}
