package com.dalritra.android.model;

/**
 * 模块点击统计中的一项：模块名和点击次数
 */
public class ModuleClick {

    private String name;
    private String count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
