/*
 * Adds a list of notification messages to the common status and message; the list starts empty, so
 * a reply without it leaves no null.
 */
package com.dalritra.android.wfx.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知列表（notification!notificationNum.action，operation为2）的返回，status为"1"时list有效
 */
public class NotificationBean extends GeneralBean {
    /** 通知列表 */
    private List<NotificationMessageBean> list = new ArrayList<NotificationMessageBean>();

    public List<NotificationMessageBean> getList() {
        return list;
    }

    public void setList(List<NotificationMessageBean> list) {
        this.list = list;
    }
}
