/*
 * Plain holder of a response's baseInfo; all three values, the flags included, stay strings, and
 * toString prints all three on one line.
 */
package com.lornerex.domain;

/**
 * 应答的 baseInfo：指令是否合法、是否成功、出错信息。
 */
public class BaseInfo {
	private String isLegal;
	private String success;
	private String errorMessage;

	public String getIsLegal() {
		return isLegal;
	}

	public void setIsLegal(String isLegal) {
		this.isLegal = isLegal;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		// Null fields print as "null".
		return "BaseInfo [isLegal=" + isLegal + ", success=" + success + ", errorMessage=" + errorMessage + "]";
	}
}
