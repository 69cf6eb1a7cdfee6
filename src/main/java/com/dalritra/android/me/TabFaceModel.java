/*
 * Describes one bottom tab. It holds the label, icon, sort order, button id, Activity class name
 * and target component, plus the badge count. A list of these can be sorted by order, and
 * getIntent builds the Intent that opens the tab's Activity.
 */
package com.dalritra.android.me;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * 主界面底部一个tab的信息，来自清单里该tab的Activity（label和meta-data的icon、order、layoutId）
 */
public class TabFaceModel implements Comparable<TabFaceModel> {

    /** tab上的文字 */
    private CharSequence label;
    /** tab上的图标 */
    private Drawable icon;
    /** 排列顺序，小的在前 */
    private int order;
    /** tab按钮的id */
    private int layoutId;
    /** tab的Activity类名 */
    private String name;
    /** tab的Activity */
    private ComponentName activity;
    /** 角标上的数字；-2只显示角标 */
    private int noticeCount;

    public CharSequence getLabel() {
        return label;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActivity(ComponentName activity) {
        this.activity = activity;
    }

    /**
     * 启动这个tab的Activity的Intent
     */
    public Intent getIntent() {
        // Each call returns a new explicit Intent aimed at the stored component; if setActivity
        // was never called, no component is set.
        Intent intent = new Intent();
        intent.setComponent(activity);
        return intent;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    @Override
    public int compareTo(TabFaceModel another) {
        // Sorts ascending by order. It uses explicit comparisons rather than subtraction, so
        // extreme values such as Integer.MIN_VALUE cannot overflow and flip the sign. Equal orders
        // give 0, which leaves their relative placement to the sort in use.
        return order < another.order ? -1 : (order == another.order ? 0 : 1);
    }
}
