package com.dalritra.android.wfx.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知列表（notification!notificationNum.action，operation为2）的返回，status为"1"时list有效
 */
public class NotificationBean {

    /** 状态 */
    private String status;
    /** 提示信息 */
    private String message;
    /** 通知列表 */
    private List<NotificationMessageBean> list = new ArrayList<NotificationMessageBean>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<NotificationMessageBean> getList() {
        return list;
    }

    public void setList(List<NotificationMessageBean> list) {
        this.list = list;
    }
}
