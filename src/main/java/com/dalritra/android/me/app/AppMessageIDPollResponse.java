/*
 * Maps the poll reply: a numeric result code, a description and the list of messages. isSuccess
 * treats only 1 as success.
 */
package com.dalritra.android.me.app;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息轮询（mobile/getPushInfo）的返回：{"result":1,"description":"...","body":[消息...]}
 */
public class AppMessageIDPollResponse {

    /** 1为成功 */
    private int result;
    private String description;
    private List<AppMessageIDPollBean> body = new ArrayList<AppMessageIDPollBean>();

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return result == 1;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<AppMessageIDPollBean> getBody() {
        return body;
    }

    public void setBody(List<AppMessageIDPollBean> body) {
        // A null list is replaced by an empty one, so the field starts non-null and getBody never
        // returns null and callers can loop over it directly.
        this.body = body == null ? new ArrayList<AppMessageIDPollBean>() : body;
    }
}
