/*
 * Holds the current user's name and phone number as two settable strings, both null until set.
 */
package com.dalritra.android.me.im;

/**
 * 当前用户的个人信息
 */
public class SelfInfo {

    /** 姓名 */
    private String strName;
    /** 手机号 */
    private String strPhone;

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrPhone() {
        return strPhone;
    }

    public void setStrPhone(String strPhone) {
        this.strPhone = strPhone;
    }
}
