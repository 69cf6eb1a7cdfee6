/*
 * Holds the version-check reply: the latest versionCode on the server, the release notes, the
 * download address and whether updating is compulsory. The single-letter fields match the reply's
 * JSON keys.
 */
package com.dalritra.android.me.app;

/**
 * 版本检查（getVersionUrl）的返回：{"v":版本号,"t":更新说明,"url":下载地址,"compulsory":是否强制更新}
 */
public class VersionBean {

    /** 服务器上最新的版本号（versionCode） */
    private int v;
    /** 更新说明 */
    private String t;
    /** 新版本下载地址 */
    private String url;
    /** 是否必须更新 */
    private boolean compulsory;

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCompulsory() {
        return compulsory;
    }

    public void setCompulsory(boolean compulsory) {
        this.compulsory = compulsory;
    }
}
