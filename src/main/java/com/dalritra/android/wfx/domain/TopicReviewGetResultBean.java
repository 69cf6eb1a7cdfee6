/*
 * Holds a list of TopicReviewBean on top of GeneralBean's fields; the list stays null until
 * setList is called.
 */
package com.dalritra.android.wfx.domain;

import java.util.List;

public class TopicReviewGetResultBean extends GeneralBean {
	private List<TopicReviewBean> list;

	public List<TopicReviewBean> getList() {
		return list;
	}

	public void setList(List<TopicReviewBean> list) {
		this.list = list;
	}

}
