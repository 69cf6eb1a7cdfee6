/*
 * Maps the IM token reply. The string result code shows whether the ticket was accepted, and the
 * body holds the token.
 */
package com.dalritra.android.me.bean;

/**
 * 获取融云token（/MeOpen/mobile/getIMConfig）的返回：{"result":"1","body":{"rongToken":"..."}}
 */
public class RongTokenResultModle {

    /** "0"为子票据不正确 */
    private String result;
    private RongTokenModle body;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public RongTokenModle getBody() {
        return body;
    }

    public void setBody(RongTokenModle body) {
        this.body = body;
    }
}
