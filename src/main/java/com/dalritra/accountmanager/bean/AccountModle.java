/*
 * Plain serializable bean for one account record. Its string fields mirror the keys in the sample
 * record documented below, plus remark and tabletype, and it carries a selection flag. Every
 * getter and setter passes values straight through with no checks, so null and empty strings are
 * stored unchanged.
 */
package com.dalritra.accountmanager.bean;

import java.io.Serializable;

public class AccountModle implements Serializable {


    /**
     * account : 1111
     * accountfunctionary : 1111
     * emailfunctionary : 1111
     * id : 056f7b802a9d42a4809e642f310fcf7e
     * nodename : 北京
     * phonefunctionary : 11111111111
     * sysname : 1111
     * vender : 1111
     */

    String account;
    /**
     * The fields are package-private, so code in this package can read and write them without the
     * accessors.
     */
    String accountfunctionary;
    String emailfunctionary;
    String id;
    String nodename;
    String phonefunctionary;
    String sysname;
    String vender;
    String remark;
    String tabletype;
    /**
     * This flag holds UI selection state. It is not transient, so it is serialized along with the
     * record, and it defaults to false.
     */
    boolean isSelected;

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

    public String getEmailfunctionary() {
        return emailfunctionary;
    }

    public void setEmailfunctionary(String emailfunctionary) {
        this.emailfunctionary = emailfunctionary;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTabletype() {
        return tabletype;
    }

    public void setTabletype(String tabletype) {
        this.tabletype = tabletype;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The getter isSelected and this setter form a bean boolean property named selected, even
     * though the field itself is called isSelected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
