/*
 * Data holder for one group chat history message: sender id and name, content, message type and
 * send time, each kept as a string with plain getters and setters.
 */
package com.dalritra.android.wfx.domain;

/**
 * 一条群组历史消息
 */
public class GroupHistoryBean {

    /** 发送人账号 */
    private String fromUserId;
    /** 发送人名字 */
    private String fromUserName;
    /** 消息内容 */
    private String content;
    /** 消息类型 */
    private String msgType;
    /** 发送时间 */
    private String sendTime;

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The type is kept as a raw string; no set of values is checked here.
     */
    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * The time stays as received; no parsing or format is applied here.
     */
    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
