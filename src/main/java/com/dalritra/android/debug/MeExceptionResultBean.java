/*
 * Holds the upload reply's result code and description, filled through setters; an unset result
 * stays 0, which is not the success value.
 */
package com.dalritra.android.debug;

/**
 * 异常日志上传（/MeOpen/mobile/pushException）的返回结果
 */
public class MeExceptionResultBean {

    /** 1为成功 */
    private int result;
    private String description;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
