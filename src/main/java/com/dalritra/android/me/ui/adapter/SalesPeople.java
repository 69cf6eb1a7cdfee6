package com.dalritra.android.me.ui.adapter;

/**
 * A salesperson of the project detail's picker: account and name.
 */
public class SalesPeople {

	private String salesAccount;
	private String salesName;

	public String getSalesAccount() {
		return salesAccount;
	}

	public void setSalesAccount(String salesAccount) {
		this.salesAccount = salesAccount;
	}

	public String getSalesName() {
		return salesName;
	}

	public void setSalesName(String salesName) {
		this.salesName = salesName;
	}
}
