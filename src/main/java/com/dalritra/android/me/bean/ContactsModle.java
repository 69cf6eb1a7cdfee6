/*
 * Holds one contact's account, name, department id, pinyin, name variant, creation time, mobile
 * number and sort letter, all as plain strings with no parsing or validation. Values come in
 * through the six-argument constructor or the setters and go out through getters, and two
 * getter/setter pairs are aliases over fields that already have their own accessors.
 */
package com.dalritra.android.me.bean;

public class ContactsModle {

    private String userAccount;
    private String userName;
    private String userDepID;
    private String userPinYin;
    private String userNameJP;
    private String createTime;
    private String userMobile;
    private String sortLetter;


    /**
     * Sets six fields; userMobile and sortLetter stay null until their setters are called.
     */
    public ContactsModle(String userAccount, String userName, String userDepID, String userPinYin, String userNameJP, String createTime) {
        this.userAccount = userAccount;
        this.userName = userName;
        this.userDepID = userDepID;
        this.userPinYin = userPinYin;
        this.userNameJP = userNameJP;
        this.createTime = createTime;
    }

    public ContactsModle() {
        super();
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

    public String getUserDepID() {
        return userDepID;
    }

    public void setUserDepID(String userDepID) {
        this.userDepID = userDepID;
    }

    public String getUserPinYin() {
        return userPinYin;
    }

    public void setUserPinYin(String userPinYin) {
        this.userPinYin = userPinYin;
    }

    public String getUserNameJP() {
        return userNameJP;
    }

    public void setUserNameJP(String userNameJP) {
        this.userNameJP = userNameJP;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }



    /**
     * Alias for getUserDepID: both pairs read and write the single userDepID field, so a value set
     * through either pair is seen by the other.
     */
    public String getDepId() {
        return userDepID;
    }

    public void setDepId(String depId) {
        this.userDepID = depId;
    }

    /**
     * Alias for getUserPinYin over the same userPinYin field, e.g. setPinyin followed by
     * getUserPinYin returns that value.
     */
    public String getPinyin() {
        return userPinYin;
    }

    public void setPinyin(String pinyin) {
        this.userPinYin = pinyin;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
}
