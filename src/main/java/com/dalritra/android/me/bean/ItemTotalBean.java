/*
 * Holds one statistics page: its name, its period as a yyyy-MM string, and two lists of ItemBean
 * entries.
 */
package com.dalritra.android.me.bean;

import java.util.List;

/**
 * 业务统计中的一页：名称、统计时间（yyyy-MM），合计项和分项
 */
public class ItemTotalBean {

    private String name;
    private String time;
    /**
     * Total entries for the page.
     */
    private List<ItemBean> countArray;
    /**
     * Per-item breakdown entries; neither list has a default, so both may be null.
     */
    private List<ItemBean> itemArray;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ItemBean> getCountArray() {
        return countArray;
    }

    public void setCountArray(List<ItemBean> countArray) {
        this.countArray = countArray;
    }

    public List<ItemBean> getItemArray() {
        return itemArray;
    }

    public void setItemArray(List<ItemBean> itemArray) {
        this.itemArray = itemArray;
    }
}
