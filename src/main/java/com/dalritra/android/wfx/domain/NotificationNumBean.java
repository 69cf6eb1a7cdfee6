/*
 * Carries the unread notification count parsed by JsonParser.getNotificationNumBean; an absent
 * count stays at Java's default of 0.
 */
package com.dalritra.android.wfx.domain;

/**
 * 未读通知数（notification!notificationNum.action，operation为1）的返回
 */
public class NotificationNumBean {

    /** 未读通知数 */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
