/*
 * Immutable holder: the three values are fixed in the constructor and only read afterwards, with
 * no checks.
 */
package com.lornerex.bean;

/**
 * 省份：部门id前两位的编码、简拼、名称。
 */
public class ProvinceBean {

	private String provincecode;
	private String provinceSX;
	private String provinceName;

	public ProvinceBean(String provincecode, String provinceSX, String provinceName) {
		this.provincecode = provincecode;
		this.provinceSX = provinceSX;
		this.provinceName = provinceName;
	}

	public String getProvincecode() {
		return provincecode;
	}

	public String getProvinceSX() {
		return provinceSX;
	}

	public String getProvinceName() {
		return provinceName;
	}
}
