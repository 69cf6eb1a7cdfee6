package com.dalritra.android.wfx.domain;

/**
 * 删除评论（comment!deleteComment.action）的返回，status为"1"时成功，否则message为错误提示
 */
public class CommentDelBean extends GeneralBean {
}
