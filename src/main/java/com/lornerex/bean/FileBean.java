/*
 * Serializable data holder whose three fields have plain getters and setters, with no checks or
 * derived values.
 */
package com.lornerex.bean;

/**
 * 应用商店下载任务的文件信息：文件名（应用名.apk）、应用id、图标地址。
 */
public class FileBean implements java.io.Serializable {

	private String fileName;

	private String fileID;

	private String fileIconUrl;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getFileIconUrl() {
		return fileIconUrl;
	}

	public void setFileIconUrl(String fileIconUrl) {
		this.fileIconUrl = fileIconUrl;
	}
}
