/*
 * Reply to sending a comment, parsed by JsonParser.getTopicReviewSendReturnBean: a numeric status,
 * a message and the new comment as a full TopicReviewBean.
 */
package com.dalritra.android.wfx.domain;

/**
 * 发表评论（comment!add.action）的返回：状态和新评论；MESSAGE_ID由请求方填入
 */
public class TopicReviewSendReturnBean {

    /** 1为成功 */
    private int status;
    /** 提示信息 */
    private String message;
    /** 帖子ID */
    private String MESSAGE_ID;
    /** 新发表的评论 */
    private TopicReviewBean comment;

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

    public String getMESSAGE_ID() {
        return MESSAGE_ID;
    }

    public void setMESSAGE_ID(String MESSAGE_ID) {
        this.MESSAGE_ID = MESSAGE_ID;
    }

    /**
     * Null when the reply has no comment member, so check status and null before using it.
     */
    public TopicReviewBean getComment() {
        return comment;
    }

    public void setComment(TopicReviewBean comment) {
        this.comment = comment;
    }
}
