/*
 * A Serializable snapshot of commission statistics: one all-time settled total, plus order count,
 * paid commission and settled commission for each of four periods (today, yesterday, this month
 * and last month). The twelve period fields follow one naming pattern, a period prefix plus
 * order_num, paid_commission or settle_commission, so code that walks the periods can pair getters
 * by that pattern. Every value is a String with plain getters and setters and no parsing,
 * validation or derived totals. Nothing here checks that the period figures agree with
 * total_settle_commission.
 */
package com.velverel.youhui.model;

import java.io.Serializable;

public class CommissionStats implements Serializable {
    /**
     * The only field with no period prefix; no shown code derives it from the period fields, so it
     * is taken as given.
     */
    private String total_settle_commission;

    private String current_month_order_num; //本月订单数
    private String current_month_paid_commission;//本月支付佣金
    private String current_month_settle_commission; //本月结算佣金

    private String before_month_order_num;//上月订单数
    private String before_month_paid_commission; // 上月支付佣金
    private String before_month_settle_commission;//上月结算佣金

    /**
     * Order counts are strings as well. Integer.parseInt throws NumberFormatException on a null or
     * blank value, so callers need a fallback before doing arithmetic or comparisons.
     */
    private String today_order_num; //今日订单数
    private String today_paid_commission; //今日支付佣金
    private String today_settle_commission;//今日结算佣金

    private String yesterday_order_num; //昨日订单数
    private String yesterday_paid_commission;//昨日支付佣金
    private String yesterday_settle_commission;//昨日结算佣金

    public String getTotal_settle_commission() {
        return total_settle_commission;
    }

    /**
     * Setters store the given reference without checks, so passing null clears a value and later
     * getters return null.
     */
    public void setTotal_settle_commission(String total_settle_commission) {
        this.total_settle_commission = total_settle_commission;
    }

    public String getCurrent_month_order_num() {
        return current_month_order_num;
    }

    public void setCurrent_month_order_num(String current_month_order_num) {
        this.current_month_order_num = current_month_order_num;
    }

    public String getCurrent_month_paid_commission() {
        return current_month_paid_commission;
    }

    public void setCurrent_month_paid_commission(String current_month_paid_commission) {
        this.current_month_paid_commission = current_month_paid_commission;
    }

    public String getCurrent_month_settle_commission() {
        return current_month_settle_commission;
    }

    public void setCurrent_month_settle_commission(String current_month_settle_commission) {
        this.current_month_settle_commission = current_month_settle_commission;
    }

    public String getBefore_month_order_num() {
        return before_month_order_num;
    }

    public void setBefore_month_order_num(String before_month_order_num) {
        this.before_month_order_num = before_month_order_num;
    }

    public String getBefore_month_paid_commission() {
        return before_month_paid_commission;
    }

    public void setBefore_month_paid_commission(String before_month_paid_commission) {
        this.before_month_paid_commission = before_month_paid_commission;
    }

    public String getBefore_month_settle_commission() {
        return before_month_settle_commission;
    }

    public void setBefore_month_settle_commission(String before_month_settle_commission) {
        this.before_month_settle_commission = before_month_settle_commission;
    }

    public String getToday_order_num() {
        return today_order_num;
    }

    public void setToday_order_num(String today_order_num) {
        this.today_order_num = today_order_num;
    }

    public String getToday_paid_commission() {
        return today_paid_commission;
    }

    public void setToday_paid_commission(String today_paid_commission) {
        this.today_paid_commission = today_paid_commission;
    }

    public String getToday_settle_commission() {
        return today_settle_commission;
    }

    public void setToday_settle_commission(String today_settle_commission) {
        this.today_settle_commission = today_settle_commission;
    }

    public String getYesterday_order_num() {
        return yesterday_order_num;
    }

    public void setYesterday_order_num(String yesterday_order_num) {
        this.yesterday_order_num = yesterday_order_num;
    }

    public String getYesterday_paid_commission() {
        return yesterday_paid_commission;
    }

    public void setYesterday_paid_commission(String yesterday_paid_commission) {
        this.yesterday_paid_commission = yesterday_paid_commission;
    }

    public String getYesterday_settle_commission() {
        return yesterday_settle_commission;
    }

    public void setYesterday_settle_commission(String yesterday_settle_commission) {
        this.yesterday_settle_commission = yesterday_settle_commission;
    }
}
