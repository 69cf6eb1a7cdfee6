package com.dalritra.android.ca2;

/**
 * 根票据请求结果及登录用户信息（/OpenCA/getBootToken、/OpenCA/refreshBootToken）
 */
public class TokenBean {

    /** 状态码，0为成功，见RequestState */
    private int stateCode;
    /** 根票据，服务器没有给出时为字符串"null" */
    private String tokenCode;
    /** 登录账号（sip id） */
    private String CAUserName;
    private String mobile;
    private String password;
    private String username;
    private String address;
    private String deptname;
    private String email;
    /**
     * The field name portralurl is kept as it stands. Renaming it changes the name a field-based
     * mapper looks for.
     */
    private String portralurl;
    private String telephone;
    private String depId;
    /** 登录界面用来判断这次回调是否还需要处理，初始为true */
    private boolean login = true;

    /**
     * An int defaults to 0, which is NORMAL, so a response with no stateCode reads as success.
     */
    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * A missing token arrives as the text "null", not as null. A test for null or empty alone lets
     * it through.
     */
    public String getTokenCode() {
        return tokenCode;
    }

    public void setTokenCode(String tokenCode) {
        this.tokenCode = tokenCode;
    }

    public String getCAUserName() {
        return CAUserName;
    }

    public void setCAUserName(String CAUserName) {
        this.CAUserName = CAUserName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPortralurl() {
        return portralurl;
    }

    public void setPortralurl(String portralurl) {
        this.portralurl = portralurl;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public boolean isLogin() {
        return login;
    }

    /**
     * The field starts true, so a bean filled by a parser without this key counts as still to be
     * handled. Setting false makes the login screen skip the callback.
     */
    public void setLogin(boolean login) {
        this.login = login;
    }
}
