/*
 * Holds one contact from the company directory. It keeps the name, full pinyin, avatar path and
 * intro, and exposes them through the Searchable getters so the contact can appear in global
 * search results.
 */
package com.dalritra.android.me.im;

import com.dalritra.android.me.app.Searchable;

/**
 * 企业通讯录中的一个人，可以出现在全局搜索结果中（按拼音排序）
 */
public class Employee extends Searchable {

    private static final long serialVersionUID = 1L;

    /** 姓名 */
    private String name;
    /** 姓名全拼 */
    private String pinyin;
    /** 头像路径 */
    private String iconPath;
    /** 简介（部门、职务等） */
    private String intr;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setIntr(String intr) {
        this.intr = intr;
    }

    /**
     * The person's name serves as the search result title.
     */
    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getIconPath() {
        return iconPath;
    }

    @Override
    public int getSearchType() {
        // Every Employee reports the same type constant, which marks it as a person among search
        // results.
        return TYPE_EMP;
    }

    @Override
    public String getIntr() {
        return intr;
    }
}
