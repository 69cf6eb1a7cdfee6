package com.dalritra.android.me.bean;

import java.util.List;

/**
 * 业务统计：标题和各页的数据（下标 0 项目、1 成本、2 费用、3 资金）
 */
public class BusinessStatisticsBean {

    private String title;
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
