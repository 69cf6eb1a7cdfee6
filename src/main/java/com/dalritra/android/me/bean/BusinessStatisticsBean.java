/*
 * Holds the data-wall statistics reply: a title and one ItemTotalBean per page, in the fixed order
 * noted on the list.
 */
package com.dalritra.android.me.bean;

import java.util.List;

/**
 * 数据墙的业务统计（getBusinessStatistics）：标题和各页（项目、成本、费用、资金）的统计
 */
public class BusinessStatisticsBean {

    private String title;
    /** 按页的顺序：0 项目，1 成本，2 费用，3 资金 */
    private List<ItemTotalBean> dataArray;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ItemTotalBean> getDataArray() {
        return dataArray;
    }

    public void setDataArray(List<ItemTotalBean> dataArray) {
        this.dataArray = dataArray;
    }
}
