/*
 * Plain holder for a circle record: id, name, type, note, owner, modifier and two time values.
 * Every field is a String and no accessor converts or validates anything, so ids and times reach
 * callers exactly as they were set.
 */
package com.dalritra.android.wfx.domain;

public class CircleBean {

	/**
	 * 小圈id
	 */
	private String COMMUNITY_ID;

	/**
	 * 小圈名称
	 */
	private String COMMUNITY_NAME;

	private String COMMUNITY_MODIFIER;

	private String COMMUNITY_OWNER;

	/**
	 * Kept as a raw String like COMMUNITY_TIME; no date parsing or ordering happens in this class.
	 */
	private String COMMUNITY_MODIFITIME;

	/**
	 * 小圈类型
	 */
	private String COMMUNITY_TYPE;

	/**
	 * 备注
	 */
	private String COMMUNITY_NOTE;

	private String COMMUNITY_TIME;

	public String getCOMMUNITY_MODIFIER() {
		return COMMUNITY_MODIFIER;
	}

	public void setCOMMUNITY_MODIFIER(String cOMMUNITY_MODIFIER) {
		COMMUNITY_MODIFIER = cOMMUNITY_MODIFIER;
	}

	public String getCOMMUNITY_OWNER() {
		return COMMUNITY_OWNER;
	}

	public void setCOMMUNITY_OWNER(String cOMMUNITY_OWNER) {
		COMMUNITY_OWNER = cOMMUNITY_OWNER;
	}

	public String getCOMMUNITY_MODIFITIME() {
		return COMMUNITY_MODIFITIME;
	}

	public void setCOMMUNITY_MODIFITIME(String cOMMUNITY_MODIFITIME) {
		COMMUNITY_MODIFITIME = cOMMUNITY_MODIFITIME;
	}

	public String getCOMMUNITY_TYPE() {
		return COMMUNITY_TYPE;
	}

	public void setCOMMUNITY_TYPE(String cOMMUNITY_TYPE) {
		COMMUNITY_TYPE = cOMMUNITY_TYPE;
	}

	public String getCOMMUNITY_NAME() {
		return COMMUNITY_NAME;
	}

	public void setCOMMUNITY_NAME(String cOMMUNITY_NAME) {
		COMMUNITY_NAME = cOMMUNITY_NAME;
	}

	public String getCOMMUNITY_ID() {
		return COMMUNITY_ID;
	}

	public void setCOMMUNITY_ID(String cOMMUNITY_ID) {
		COMMUNITY_ID = cOMMUNITY_ID;
	}

	public String getCOMMUNITY_NOTE() {
		return COMMUNITY_NOTE;
	}

	public void setCOMMUNITY_NOTE(String cOMMUNITY_NOTE) {
		COMMUNITY_NOTE = cOMMUNITY_NOTE;
	}

	public String getCOMMUNITY_TIME() {
		return COMMUNITY_TIME;
	}

	public void setCOMMUNITY_TIME(String cOMMUNITY_TIME) {
		COMMUNITY_TIME = cOMMUNITY_TIME;
	}

}
