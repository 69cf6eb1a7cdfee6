/*
 * Holds one polled message: its ID, used to skip messages already handled, its encrypted JSON
 * text, and a flag that tells light-app messages from the ones that also go into the schedule. It
 * has plain accessors with no checks.
 */
package com.dalritra.android.me.app;

/**
 * 消息轮询（mobile/getPushInfo）返回的一条消息
 */
public class AppMessageIDPollBean {

    /** 消息ID，处理过的ID记在临时表里 */
    private String idx;
    /** 消息内容，Des3加密的JSON */
    private String text;
    /** 是否是轻应用消息；不是时还要加入日程 */
    private boolean lightAppMessage;

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isLightAppMessage() {
        return lightAppMessage;
    }

    public void setLightAppMessage(boolean lightAppMessage) {
        this.lightAppMessage = lightAppMessage;
    }
}
