/*
 * Holds one contact search result: account, name, department name, phone and optionally a
 * department id, all as strings.
 */
package com.dalritra.android.me.bean;

/**
 * There is no no-argument constructor, so every instance starts from one of the two constructors
 * below.
 */
public class SearchContactsModel {
    private String userAccount;
    private String userName;
    private String departmentName;
    private String myphone;
    private String departmentId;


    /**
     * Leaves departmentId null, so getDepartmentId returns null for results built this way.
     */
    public SearchContactsModel(String account, String name, String depName, String myphone) {
        this.userAccount = account;
        this.userName = name;
        this.departmentName = depName;
        this.myphone = myphone;

    }

    /**
     * Note the order: departmentId comes before myphone here, while the four-argument form takes
     * the phone last with no id; both are String, so mixing them up compiles silently.
     */
    public SearchContactsModel(String userAccount, String userName, String departmentName, String departmentId, String myphone) {
        this.userAccount = userAccount;
        this.userName = userName;
        this.departmentName = departmentName;
        this.departmentId = departmentId;
        this.myphone = myphone;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getMyphone() {
        return myphone;
    }

    public void setMyphone(String myphone) {
        this.myphone = myphone;
    }
}
