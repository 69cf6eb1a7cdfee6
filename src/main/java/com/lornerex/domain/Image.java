/*
 * Serializable holder of a screenshot's three strings with plain accessors; the path is stored as
 * given, not resolved to a full address.
 */
package com.lornerex.domain;

/**
 * 应用截图：名称、地址、说明。
 */
public class Image implements java.io.Serializable {
	private String imageName;
	private String imagePath;
	private String description;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
