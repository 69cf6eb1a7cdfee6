package com.dalritra.android.wfx.domain;

/**
 * 删除评论（comment!deleteComment.action）的返回，status为"1"时成功，否则message为错误提示
 */
public class CommentDelBean {

    /** 状态 */
    private String status;
    /** 提示信息 */
    private String message;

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
}
