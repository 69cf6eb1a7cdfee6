/*
 * Holds one detail row: its name/value items and the address of the page that opens when the row
 * is tapped.
 */
package com.dalritra.android.me.bean;

import java.util.List;

/**
 * 业务明细中的一行：各项（名称和数值），及点开后的页面地址
 */
public class DetailDataBean {

    private String url;
    private List<DetailItemBean> itemArray;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<DetailItemBean> getItemArray() {
        return itemArray;
    }

    public void setItemArray(List<DetailItemBean> itemArray) {
        this.itemArray = itemArray;
    }
}
