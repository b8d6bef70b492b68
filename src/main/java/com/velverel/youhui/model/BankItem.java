/*
 * Holds one bank choice: an id, a display name and the asset path of its icon. The constructor
 * sets these fields and the getters read them.
 */
package com.velverel.youhui.model;

/**
 * bank_icon_name is an asset path such as "bank_icon/ic_bank_ny.png".
 */
public class BankItem {
    private String id;
    private String bank_name;
    private String bank_icon_name;

    public BankItem(String id, String bank_name, String bank_icon_name) {
        this.id = id;
        this.bank_name = bank_name;
        this.bank_icon_name = bank_icon_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_icon_name() {
        return bank_icon_name;
    }
}
