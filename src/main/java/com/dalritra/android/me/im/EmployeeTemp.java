/*
 * Holds a contact's display data as plain strings: real name, phone, online status, portrait id
 * and mood text, plus a label derived from the status.
 */
package com.dalritra.android.me.im;

public class EmployeeTemp {

    private String realname; // 真实姓名
    private String phone;
    private String onLineStatus;
    private String portraitID;
    private String emotionalWord;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    public String getOnLineStatus() {
        return onLineStatus;
    }

    public void setOnLineStatus(String onLineStatus) {
        this.onLineStatus = onLineStatus;
    }

    public String getPortraitID() {
        return portraitID;
    }

    public void setPortraitID(String portraitID) {
        this.portraitID = portraitID;
    }

    public String getEmotionalWord() {
        return emotionalWord;
    }

    public void setEmotionalWord(String emotionalWord) {
        this.emotionalWord = emotionalWord;
    }

    /**
     * Only the exact text "offline" gives 离线; null, empty or any other value, including "Offline"
     * since equals is case-sensitive, gives 在线.
     */
    public String getOnLineString() {
        return "offline".equals(onLineStatus) ? "离线" : "在线";
    }
}
