/*
 * One comment or reply under a post, parsed from the comment list and from the reply to sending a
 * comment. It is Serializable, so a whole comment can be written out with Java serialization; its
 * type decides whether byUserName, the person replied to, applies.
 */
package com.dalritra.android.wfx.domain;

import java.io.Serializable;

/**
 * 帖子的一条评论
 */
public class TopicReviewBean implements Serializable {

    /**
     * A fixed version number keeps serialized comments readable after recompiling, as long as the
     * fields stay compatible; an incompatible field change needs a new number.
     */
    private static final long serialVersionUID = 1L;

    /** 评论ID */
    private String commentId;
    /** 评论人账号 */
    private String userId;
    /** 评论人名字 */
    private String userName;
    /** 被回复人的名字（type为2时） */
    private String byUserName;
    /** 评论内容 */
    private String content;
    /** 评论时间 */
    private String time;
    /** 1为评论，2为回复 */
    private int type;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getByUserName() {
        return byUserName;
    }

    public void setByUserName(String byUserName) {
        this.byUserName = byUserName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Kept as an int, 1 for a comment and 2 for a reply; other values pass through unchecked.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
