/*
 * Data holder for the status and message shared by the server reply beans; its getters and setters
 * let fastjson map fields by name.
 */
package com.dalritra.android.wfx.domain;

/**
 * 圈子服务器返回的通用部分：状态和提示信息
 */
public class GeneralBean {

    /** 状态，"1"为成功 */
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
