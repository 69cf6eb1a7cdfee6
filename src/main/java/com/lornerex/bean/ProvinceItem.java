/*
 * Serializable holder for one province entry: a display name, an abbreviation code, a sort
 * position and a chosen flag kept as an int. ProvinceManage builds these from database rows and
 * writes them back with their list positions.
 */
package com.lornerex.bean;

import java.io.Serializable;

public class ProvinceItem implements Serializable{
	private static final long serialVersionUID = -6465237897027410019L;
	private String jianPin, name;
	/**
	 * selected is 1 for a province in the chosen list and 0 for one in the other list, matching
	 * the values ProvinceManage queries and writes.
	 */
	private int orderId, selected;
	public String getJianPin() {
		return jianPin;
	}

	public void setJianPin(String jianPin) {
		this.jianPin = jianPin;
	}

	public ProvinceItem() {
		
	}

	public ProvinceItem(int id, String name,String jianPin, int orderId, int selected) {
		this.jianPin=jianPin;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}
	/**
	 * 获取频道名称
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 获取排序
	 * 
	 * @return
	 */
	public int getOrderId() {
		return orderId;
	}

	/**
	 * 判断是否已选
	 * 
	 * @return
	 */
	public int getSelected() {
		return selected;
	}

	/**
	 * 设置频道名称
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置排序
	 * 
	 * @param orderId
	 */
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	/**
	 * 设置是否已选
	 * 
	 * @param selected
	 */
	public void setSelected(int selected) {
		this.selected = selected;
	}
	
	
	
}
