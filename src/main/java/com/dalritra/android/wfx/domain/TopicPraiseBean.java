/*
 * Result of a like or unlike request, parsed by JsonParser.getTopicPraiseBean; the caller then
 * sets which post and which action it was, so one object describes the whole outcome.
 */
package com.dalritra.android.wfx.domain;

/**
 * 点赞/取消点赞（user!addPraise.action、user!cancelPraise.action）的返回；topicId和addPraise由请求方填入
 */
public class TopicPraiseBean {

    /** 1为成功 */
    private int status;
    /** 提示信息 */
    private String message;
    /** 帖子ID */
    private String topicId;
    /** true为点赞，false为取消 */
    private boolean addPraise;

    /**
     * The status is an int here, so success is the number 1, unlike the comment list reply, whose
     * status JsonParser compares with the string "1".
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public boolean isAddPraise() {
        return addPraise;
    }

    public void setAddPraise(boolean addPraise) {
        this.addPraise = addPraise;
    }
}
