/*
 * Holds one name/value pair inside a detail row, both kept as strings.
 */
package com.dalritra.android.me.bean;

/**
 * 业务明细中的一项：名称和数值
 */
public class DetailItemBean {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
