/*
 * Plain holder of one category's name and value strings, with getters and setters and no checks.
 */
package com.lornerex.domain;

/**
 * 应用分类：名称与取值（NAPP007）。
 */
public class CategoryInfo {
	private String categoryName;
	private String categoryValue;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryValue() {
		return categoryValue;
	}

	public void setCategoryValue(String categoryValue) {
		this.categoryValue = categoryValue;
	}
}
