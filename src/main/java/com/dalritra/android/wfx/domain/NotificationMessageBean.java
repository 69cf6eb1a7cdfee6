/*
 * Holds one circle notification: who sent it, what it says, and which post it points to, with that
 * post's own text beside it. All fields are strings, including the type and the time, and nothing
 * here checks or converts them.
 */
package com.dalritra.android.wfx.domain;

/**
 * 一条圈子消息通知（评论、回复、点赞等）
 */
public class NotificationMessageBean {

    /** 通知类型，"3"、"4"不能点开，"5"的内容是图片 */
    private String type;
    /** 相关帖子ID */
    private String messageId;
    /** 发通知的用户账号 */
    private String userid;
    /** 发通知的用户名字 */
    private String userName;
    /** 标题 */
    private String title;
    /** 内容 */
    private String content;
    /** 相关帖子的内容 */
    private String messageContent;
    /** 时间 */
    private String time;

    /**
     * The type stays a string, so callers match it with string equality, for example
     * "5".equals(getType()), not as a number.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
