/*
 * Holds a business-detail reply. The title, row count, total and description are kept as the
 * strings received, next to the detail rows.
 */
package com.dalritra.android.me.bean;

import java.util.List;

/**
 * 业务明细（getBusinessDetails）：标题、条数、合计、说明和明细行
 */
public class BusinessDetailBean {

    private String title;
    private String rowNum;
    private String sumNum;
    private String description;
    /**
     * Unlike some other response beans, this list has no default and stays null until set.
     */
    private List<DetailDataBean> dataArray;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRowNum() {
        return rowNum;
    }

    public void setRowNum(String rowNum) {
        this.rowNum = rowNum;
    }

    public String getSumNum() {
        return sumNum;
    }

    public void setSumNum(String sumNum) {
        this.sumNum = sumNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<DetailDataBean> getDataArray() {
        return dataArray;
    }

    public void setDataArray(List<DetailDataBean> dataArray) {
        this.dataArray = dataArray;
    }
}
