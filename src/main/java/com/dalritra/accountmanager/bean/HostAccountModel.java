package com.dalritra.accountmanager.bean;

import java.io.Serializable;

/**
 * 主机账户记录，字段名与服务端返回的字段名一致（全小写）。
 * 作为 Intent 的 Serializable extra 在列表、详情、修改页面之间传递。
 */
public class HostAccountModel implements Serializable {

    /**
     * account : root
     * accountfunctionary : 张三
     * accountuse : 日常巡检
     * devicetype : 虚拟机
     * emailfunctionary : zhangsan@example.com
     * groupname : 核心网
     * hostname : host-01
     * id : 056f7b802a9d42a4809e642f310fcf7e
     * ipaddress : 10.0.0.1
     * nodename : 北京
     * phonefunctionary : 13800000000
     * sysname : 网管系统
     * vender : 厂家
     * remark : 备注
     */

    String account;
    /**
     * Field names keep the server's all-lowercase spelling, including vender. Renaming one breaks
     * the match with the server's field name.
     */
    String accountfunctionary;
    String accountuse;
    String devicetype;
    String emailfunctionary;
    String groupname;
    String hostname;
    String id;
    String ipaddress;
    String nodename;
    String phonefunctionary;
    String sysname;
    String vender;
    String remark;
    /**
     * 仅用于列表中的多选状态，不是服务端字段。
     */
    boolean selected;

    /**
     * Accessor names follow the lowercase fields as they stand (getAccountfunctionary, not
     * getAccountFunctionary). Getter-based and field-based mapping therefore see the same names.
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountfunctionary() {
        return accountfunctionary;
    }

    public void setAccountfunctionary(String accountfunctionary) {
        this.accountfunctionary = accountfunctionary;
    }

    public String getAccountuse() {
        return accountuse;
    }

    public void setAccountuse(String accountuse) {
        this.accountuse = accountuse;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getEmailfunctionary() {
        return emailfunctionary;
    }

    public void setEmailfunctionary(String emailfunctionary) {
        this.emailfunctionary = emailfunctionary;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public String getPhonefunctionary() {
        return phonefunctionary;
    }

    public void setPhonefunctionary(String phonefunctionary) {
        this.phonefunctionary = phonefunctionary;
    }

    public String getSysname() {
        return sysname;
    }

    public void setSysname(String sysname) {
        this.sysname = sysname;
    }

    public String getVender() {
        return vender;
    }

    public void setVender(String vender) {
        this.vender = vender;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * selected is not transient, so it is serialized with the record. A selection made in the list
     * travels along in the Intent extra.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Only the list's multi-select uses this. It never reaches the server fields but does change
     * the serialized form.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
