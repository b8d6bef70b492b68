/*
 * One earnings entry: an order number, a source label, a direction, an amount and a time, each
 * kept as the string received.
 */
package com.velverel.youhui.model;

/**
 * direction "dec" is money out; add_time is in epoch seconds.
 */
public class IncomeItem {
    private String order_sn;
    private String source_view;
    private String direction;
    private String money;
    /**
     * Holds seconds as text. Parse it and multiply by 1000 to get the millis that Date and
     * Calendar expect.
     */
    private String add_time;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getSource_view() {
        return source_view;
    }

    public String getDirection() {
        return direction;
    }

    public String getMoney() {
        return money;
    }

    public String getAdd_time() {
        return add_time;
    }
}
