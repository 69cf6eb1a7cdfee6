/*
 * Holds one statistics entry: its name, its value and an optional percentage, all kept as the
 * strings received.
 */
package com.dalritra.android.me.bean;

/**
 * 业务统计中的一项：名称、数值和占比
 */
public class ItemBean {

    private String name;
    private String value;
    /** 占比，可为空 */
    private String percent;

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

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
