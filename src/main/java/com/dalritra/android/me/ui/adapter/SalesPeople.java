package com.dalritra.android.me.ui.adapter;

/**
 * 销售人员：姓名和账号（账号为空表示全部销售）
 */
public class SalesPeople {

    private String salesName;
    private String salesAccount;

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public String getSalesAccount() {
        return salesAccount;
    }

    public void setSalesAccount(String salesAccount) {
        this.salesAccount = salesAccount;
    }
}
