package com.dalritra.android.me.app;

/**
 * One app of the uploaded app grouping: whose grid, which app, its group, its place and whether
 * it is in common use.
 */
public class AppSortModel {

	/**
	 * Every field is a string stored exactly as given. Nothing here checks or converts a value.
	 */
	private String account;
	private String appKey;
	private String group;
	private String sort;
	private String inCommonUse;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getInCommonUse() {
		return inCommonUse;
	}

	public void setInCommonUse(String inCommonUse) {
		this.inCommonUse = inCommonUse;
	}
}
