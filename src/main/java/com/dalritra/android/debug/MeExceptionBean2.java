/*
 * Holds one error report: device and network details, app identity, user, module and error text,
 * all stored as strings, including screen sizes. equals and hashCode cover all eighteen fields
 * through values(), so two reports with the same content are equal no matter the order their
 * setters ran in. A bean used as a map key or set element must not be changed while it is stored.
 */
package com.dalritra.android.debug;

import java.util.Arrays;

/**
 * 异常日志中的设备与应用信息，以JSON形式写入日志文件并上传
 */
public class MeExceptionBean2 {

    /** 设备IMEI */
    private String imei;
    /** MAC地址 */
    private String mac;
    /** 手机厂商 */
    private String mobileFactory;
    /** 手机型号 */
    private String model;
    /** 操作系统 */
    private String os;
    /** 系统版本 */
    private String osVersion;
    /** 网络类型 */
    private String networking;
    /** 运营商 */
    private String yys;
    /** 语言 */
    private String language;
    /** 屏幕宽度（像素） */
    private String widthPhone;
    /** 屏幕高度（像素） */
    private String heightPhone;
    /** 本机IP */
    private String ip;
    /** 应用版本名 */
    private String appName;
    /** 应用版本号 */
    private String appVersion;
    /** 出错应用的包名 */
    private String appPackage;
    /** 用户 */
    private String uid;
    /** 出错的模块 */
    private String module;
    /** 错误内容（时间、消息和调用栈） */
    private String error;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMobileFactory() {
        return mobileFactory;
    }

    public void setMobileFactory(String mobileFactory) {
        this.mobileFactory = mobileFactory;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getNetworking() {
        return networking;
    }

    public void setNetworking(String networking) {
        this.networking = networking;
    }

    public String getYys() {
        return yys;
    }

    public void setYys(String yys) {
        this.yys = yys;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getWidthPhone() {
        return widthPhone;
    }

    public void setWidthPhone(String widthPhone) {
        this.widthPhone = widthPhone;
    }

    public String getHeightPhone() {
        return heightPhone;
    }

    public void setHeightPhone(String heightPhone) {
        this.heightPhone = heightPhone;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Lists every field in one fixed order for equals and hashCode; a new field left out of this
     * array is ignored by both.
     */
    private Object[] values() {
        return new Object[] {
                imei, mac, mobileFactory, model, os, osVersion, networking, yys, language,
                widthPhone, heightPhone, ip, appName, appVersion, appPackage, uid, module, error
        };
    }

    @Override
    public boolean equals(Object o) {
        // The same object is equal at once, without building any arrays.
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false; a subclass instance can
        // equal a MeExceptionBean2 that has the same values.
        if (!(o instanceof MeExceptionBean2)) {
            return false;
        }
        // Arrays.equals compares position by position with each element's equals, and two nulls in
        // the same place count as equal, so an unset field matches only another unset field.
        return Arrays.equals(values(), ((MeExceptionBean2) o).values());
    }

    @Override
    public int hashCode() {
        // Built from the same array as equals, so equal beans get equal hash codes; for example,
        // two beans with every field null hash alike.
        return Arrays.hashCode(values());
    }
}
