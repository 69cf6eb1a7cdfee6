/*
 * Names the department table and its columns and builds its CREATE statement. Every column except
 * the inherited autoincrement _id is text, including the people count and the download flag.
 */
package com.dalritra.android.me.provider;

/**
 * 部门表Model
 */
public class DepartmentColumnModel extends BaseColumnModel
{
	public static final String DEPARTMENT_TABLE = "meDepartmentTable";


	/**
	 * 普通部门ID
	 */
	public static String departmentId = "depId";

	/**
	 * 父级部门
	 */
	public static String parentId = "parentId";

	/**
	 * 部门名称
	 */
	public static String departmentName = "depName";

	/**
	 * 是否下载标志
	 */
	public static String isDownLoadFlag = "isDownLoad";

	/**
	 * 部门链
	 */
	public static String departmentIdPath = "depPath";

	/**
	 * 部门创建时间
	 */
	public static String createTime = "createTime";
	/**
	 * 联系人个数
	 */
	public static String depPeoplesCount = "depPeoplesCount";


	/**
	 * Puts depPeoplesCount before createTime, unlike the field order. The departmentId column is
	 * named depId, the same name the contacts tables use, so a join selection must qualify each
	 * with its table name.
	 */
	public static String getCreateDbSQL()
	{
		return "create table " + DEPARTMENT_TABLE + " ( " + ID
				+ " integer primary key autoincrement, " + departmentId
				+ " text, " + parentId + " text, "
				+ departmentName + " text, " + isDownLoadFlag
				+ " text, "+departmentIdPath+" text, "+ depPeoplesCount
		         + " text, " + createTime + " text)";
	}
}
