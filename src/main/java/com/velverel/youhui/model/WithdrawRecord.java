/*
 * A Serializable record of one withdrawal request: the requested amount, bank account, status
 * text, add and settle times, and a remark. All fields are Strings with plain getters and setters,
 * so callers parse or format amounts and times. Like every field, settle_time stays null until it
 * is set.
 */
package com.velverel.youhui.model;

import java.io.Serializable;

public class WithdrawRecord implements Serializable {
    private String money;//money 申请金额
    private String bank_account;
    private String status_view;
    private String add_time;
    private String settle_time;
    private String remark;//说明

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getStatus_view() {
        return status_view;
    }

    public void setStatus_view(String status_view) {
        this.status_view = status_view;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getSettle_time() {
        return settle_time;
    }

    public void setSettle_time(String settle_time) {
        this.settle_time = settle_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
