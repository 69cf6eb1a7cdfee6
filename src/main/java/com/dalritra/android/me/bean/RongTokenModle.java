/*
 * Holds a single token string, which stays null until setRongToken is called.
 */
package com.dalritra.android.me.bean;

public class RongTokenModle {

    private String rongToken;

    public RongTokenModle() {
        super();
    }

    public String getRongToken() {
        return rongToken;
    }

    public void setRongToken(String rongToken) {
        this.rongToken = rongToken;
    }

}
