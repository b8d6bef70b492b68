/*
 * A Serializable record of one commission-earning order. It holds the order number, goods name and
 * thumbnail URL, platform source, money amounts, times, and status and source text. Every field is
 * a String, including commission, total_money, order_amount and the add and verify times, so
 * formatting and any arithmetic happen in callers, which must parse the text and allow for null.
 * Each field has one plain getter and setter with no checks. CommissionSummary holds a list of
 * these objects.
 */
package com.velverel.youhui.model;

import java.io.Serializable;

public class CommissionOrder implements Serializable {
    /**
     * These amounts are strings, so compare or sum them only after parsing, for example as
     * BigDecimal. Compared as text, "10" sorts before "9".
     */
    private String commission;
    private String order_sn;
    private String total_money;
    private String add_time;
    private String source_view;
    private String order_status_view;
    private String order_amount;
    private String verify_time;
    private String goods_thumbnail_url;
    private String goods_name;
    private String platform_source;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getSource_view() {
        return source_view;
    }

    public void setSource_view(String source_view) {
        this.source_view = source_view;
    }

    public String getOrder_status_view() {
        return order_status_view;
    }

    public void setOrder_status_view(String order_status_view) {
        this.order_status_view = order_status_view;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getVerify_time() {
        return verify_time;
    }

    public void setVerify_time(String verify_time) {
        this.verify_time = verify_time;
    }

    public String getGoods_thumbnail_url() {
        return goods_thumbnail_url;
    }

    public void setGoods_thumbnail_url(String goods_thumbnail_url) {
        this.goods_thumbnail_url = goods_thumbnail_url;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getPlatform_source() {
        return platform_source;
    }

    public void setPlatform_source(String platform_source) {
        this.platform_source = platform_source;
    }
}
