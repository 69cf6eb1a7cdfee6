/*
 * Wraps a list of GroupHistoryBean together with result and description strings and an isRefresh
 * flag. data starts as an empty list, so getData returns null only after setData(null).
 */
package com.dalritra.android.wfx.domain;

import java.util.ArrayList;
import java.util.List;

public class GroupHistoryListBean {

	private List<GroupHistoryBean> data = new ArrayList<GroupHistoryBean>();
	//添加了一个自定义的属性
	public boolean isRefresh;

	public String result;
	public String description;

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public List<GroupHistoryBean> getData() {
		return data;
	}

	public void setData(List<GroupHistoryBean> data) {
		this.data = data;
	}
}
