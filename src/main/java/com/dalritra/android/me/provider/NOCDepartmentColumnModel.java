/*
 * Names the columns of the NOC department table and builds its create statement: the base model's
 * _ID as an autoincrement key, then six text columns.
 */
package com.dalritra.android.me.provider;

public class NOCDepartmentColumnModel extends BaseColumnModel {

	public static final String NOC_DEPARTMENT_TABLE = "meNOCDepartmentTable";
	public static String departmentId = "depId";
	public static String parentId = "parentId";
	public static String departmentName = "depName";
	public static String children = "children";
	public static String icon = "icon";
	public static String depPeoplesCount = "depPeoplesCount";//下面的人数

	/**
	 * Every column, depPeoplesCount included, is declared text, so values read back come as
	 * strings unless the caller converts them.
	 */
	public static String getCreateDbSQL() {
		StringBuilder buf = new StringBuilder("create table ");
		buf.append(NOC_DEPARTMENT_TABLE).append(" ( ")
				.append(_ID).append(" integer primary key autoincrement, ")
				.append(departmentId).append(" text, ")
				.append(parentId).append(" text, ")
				.append(departmentName).append(" text, ")
				.append(children).append(" text, ")
				.append(icon).append(" text, ")
				.append(depPeoplesCount).append(" text").append(")");
		return buf.toString();
	}
}
