/*
 * Income and expend totals as strings, with the IncomeItem entries behind them. Any missing part
 * is null.
 */
package com.velverel.youhui.model;

import java.util.ArrayList;

public class IncomeData {
    private String income;
    private String expend;
    private ArrayList<IncomeItem> list;

    public String getIncome() {
        return income;
    }

    public String getExpend() {
        return expend;
    }

    public ArrayList<IncomeItem> getList() {
        return list;
    }
}
