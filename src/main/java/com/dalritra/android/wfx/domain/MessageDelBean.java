package com.dalritra.android.wfx.domain;

/**
 * 删除帖子（message!del.action）的返回，status为"1"时成功，否则message为错误提示
 */
public class MessageDelBean extends GeneralBean {
}
