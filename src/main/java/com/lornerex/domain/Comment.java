/*
 * Serializable holder of one comment's strings; setters store each value as given, with no checks.
 */
package com.lornerex.domain;

/**
 * 一条评论或回复：回复时 superId、superName 是被回复评论的id与用户名。
 */
public class Comment implements java.io.Serializable {
	private String id;
	private String userName;
	private String content;
	/**
	 * The time is kept as text, in whatever form it was set.
	 */
	private String time;
	private String superId;
	private String superName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSuperId() {
		return superId;
	}

	public void setSuperId(String superId) {
		this.superId = superId;
	}

	public String getSuperName() {
		return superName;
	}

	public void setSuperName(String superName) {
		this.superName = superName;
	}
}
