/*
 * Session model for app type "common" that only stores display data: sender and receiver ids,
 * sender name, last message and its time, icon path and an unread counter. Every AppSession method
 * it overrides returns null, false or 0, or does nothing, so clearing or loading state here means
 * setting the fields directly.
 */
package com.dalritra.android.me.im;

import android.graphics.drawable.Drawable;

import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.AppSession;

public class CommonSession extends AppSession {

    private String senderName;
    /**
     * Starts as this fixed id rather than null, until setReceiverId replaces it.
     */
    private String receiverId = "demo_user";
    private int backgroundMsgCount = 0; // 后台收到的消息数量，默认为0
    private String lastReceiveTime;
    private String lastMsg;
    private String iconPath;
    private String senderId;
    private String msgType;

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }
    
    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getBackgroundMsgCount() {
        return backgroundMsgCount;
    }

    public void setBackgroundMsgCount(int backgroundMsgCount) {
        this.backgroundMsgCount = backgroundMsgCount;
    }

    public String getLastReceiveTime() {
        return lastReceiveTime;
    }

    public void setLastReceiveTime(String lastReceiveTime) {
        this.lastReceiveTime = lastReceiveTime;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    @Override
    public void close() {
    }

    /**
     * getAppKey, getAppAction, getWelcomeAction, getIcon and getServerAction all return null, so
     * callers must check before using the result.
     */
    @Override
    public String getAppKey() {
        return null;
    }

    public String getSenderId() {
        return senderId;
    }

    @Override
    public AppAction getAppAction() {
        return null;
    }

    @Override
    public AppAction getWelcomeAction() {
        return null;
    }

    @Override
    public boolean hasHomeAction() {
        return false;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public AppAction getServerAction() {
        return null;
    }

    /**
     * The only identifying value this class gives AppSession callers; getType still returns 0.
     */
    @Override
    public String getAppType() {
        return "common";
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    @Override
    public void loadLastState() {

    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Leaves backgroundMsgCount as it is; setBackgroundMsgCount(0) is the way to zero it.
     */
    @Override
    public void cleanBackgroundMsgCount() {
        
    }

    @Override
    public void remove() {
        
    }

    @Override
    public void removeFromNative() {
        
    }

    @Override
    public void cleanMsg() {
        
    }

    /**
     * Always reports non-empty, whatever lastMsg holds.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

}
