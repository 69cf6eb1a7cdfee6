/*
 * The current circle user, built from saved user JSON through setParams and given its token
 * separately through setToken.
 */
package com.dalritra.android.wfx.domain;

import com.dalritra.android.util.Json;

/**
 * 圈子中的当前用户
 */
public class UserModel {

    /** 用户账号（sip id） */
    private String userId;
    private String userName;
    private String phone;
    /** 圈子的登录凭证 */
    private String token;

    /**
     * 从保存的用户信息JSON中取userId、userName、phone，JSON中没有的项保持不变
     */
    public void setParams(Json json) {
        // A null JSON does nothing, leaving every field as it was.
        if (json == null) {
            return;
        }
        // Each key is tested on its own: JSON holding only userName changes userName and keeps the
        // old userId and phone.
        if (json.isHas("userId")) {
            userId = json.getString("userId");
        }
        if (json.isHas("userName")) {
            userName = json.getString("userName");
        }
        if (json.isHas("phone")) {
            phone = json.getString("phone");
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
