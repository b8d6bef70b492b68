/*
 * Wraps commission orders with their totals: count, money and commission as strings, plus an
 * ArrayList of CommissionOrder items. The totals are stored separately and not computed from the
 * list, so nothing keeps total_num equal to the list size. getList returns the stored list itself,
 * which is null until set.
 */
package com.velverel.youhui.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommissionSummary implements Serializable {
    private String total_num;
    private String total_money;
    private String total_commission;
    private ArrayList<CommissionOrder> list;

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getTotal_commission() {
        return total_commission;
    }

    public void setTotal_commission(String total_commission) {
        this.total_commission = total_commission;
    }

    public ArrayList<CommissionOrder> getList() {
        return list;
    }

    public void setList(ArrayList<CommissionOrder> list) {
        this.list = list;
    }
}
