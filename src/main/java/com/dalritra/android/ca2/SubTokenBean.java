package com.dalritra.android.ca2;

/**
 * 子票据请求结果（/OpenCA/getSubToken）
 */
public class SubTokenBean {

    /** 状态码，0为成功，见RequestState */
    private int stateCode;
    /**
     * This is the server's own text. RequestState.getName gives the fixed prompt for the same
     * stateCode.
     */
    private String errorMessage;
    /**
     * Check stateCode first: 0 is NORMAL, and any code not listed in RequestState maps to UNKNOWN.
     */
    private String subTokenCode;

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSubTokenCode() {
        return subTokenCode;
    }

    public void setSubTokenCode(String subTokenCode) {
        this.subTokenCode = subTokenCode;
    }
}
