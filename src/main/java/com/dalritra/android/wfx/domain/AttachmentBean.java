/*
 * Plain holder for one uploaded file's metadata: publishing user, path, upload time, name, size
 * and uploader name. All six are kept as strings with no conversion or checks, and each getter and
 * setter simply reads or writes its matching field.
 */
package com.dalritra.android.wfx.domain;

public class AttachmentBean {

	/**
	 * 文件发布用户
	 */
	private String MESSAGE_PUBLIC_USER;

	/**
	 * 文件路径
	 */
	private String PHOTO_SRC;

	/**
	 * 文件上传时间
	 */
	private String PHOTO_UPLOAD_TIME;

	/**
	 * 文件名
	 */
	private String PHOTO_NAME;

	/**
	 * 文件大小
	 */
	private String PHOTO_SIZE;

	/**
	 * 上传人
	 */
	private String USER_NAME;

	public String getMESSAGE_PUBLIC_USER() {
		return MESSAGE_PUBLIC_USER;
	}

	public void setMESSAGE_PUBLIC_USER(String mESSAGE_PUBLIC_USER) {
		MESSAGE_PUBLIC_USER = mESSAGE_PUBLIC_USER;
	}

	public String getPHOTO_SRC() {
		return PHOTO_SRC;
	}

	public void setPHOTO_SRC(String pHOTO_SRC) {
		PHOTO_SRC = pHOTO_SRC;
	}

	public String getPHOTO_UPLOAD_TIME() {
		return PHOTO_UPLOAD_TIME;
	}

	public void setPHOTO_UPLOAD_TIME(String pHOTO_UPLOAD_TIME) {
		PHOTO_UPLOAD_TIME = pHOTO_UPLOAD_TIME;
	}

	public String getPHOTO_NAME() {
		return PHOTO_NAME;
	}

	public void setPHOTO_NAME(String pHOTO_NAME) {
		PHOTO_NAME = pHOTO_NAME;
	}

	/**
	 * Size is held as a String, so any caller doing arithmetic must parse it, and no unit is fixed
	 * here.
	 */
	public String getPHOTO_SIZE() {
		return PHOTO_SIZE;
	}

	public void setPHOTO_SIZE(String pHOTO_SIZE) {
		PHOTO_SIZE = pHOTO_SIZE;
	}

	public String getUSER_NAME() {
		return USER_NAME;
	}

	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}

}
