/*
 * A serializable holder for a sub-token: a client id, a code and a creation time in milliseconds.
 * It has plain getters and setters with no checks, so the fields stay null or 0 until they are
 * set.
 */
package com.dalritra.ca.model;

import java.io.Serializable;

/**
 * 子票据实体类：根票据扰码加上用根票据公钥加密的时间戳
 * @ClassName: SubToken
 */
public class SubToken implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 客户端ID
	 */
	private String clientId;
	/**
	 * 票据码：扰码-密文
	 */
	private String code;
	/**
	 * 生成时间（毫秒）
	 */
	private long timestamp;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
