/*
 * Names the contact-details table and its columns and builds its CREATE statement. The provider's
 * codes 105 to 108 read and write this table.
 */
package com.dalritra.android.me.provider;

/**
 * 用户详细信息表
 */
public class ContactsDetailsColumnModel extends BaseColumnModel
{
	public static final String TABLE_NAME = "meContactsDetailsTable";

	/**
	 * 账号
	 */
	public static String userAccount = "userAccount";

	/**
	 * 用户名
	 */
	public static String userName = "userName";

	/**
	 * 部门名
	 */
	public static String deptName = "departmentName";

	/**
	 * 邮箱
	 */
	public static String email = "email";

	/**
	 * 地址
	 */
	public static String address = "address";

	/**
	 * 电话
	 */
	public static String telephone = "telephone";

	/**
	 * 手机
	 */
	public static String mobile = "mobile";

	/**
	 * 备注
	 */
	public static String note = "note";

	/**
	 * 部门ID
	 */
	public static String departmentId = "depId";

	/**
	 * Reads the static column fields when it is called, so reassigning one first renames that
	 * column in the created table. The department-name column here is departmentName, not the
	 * department table's depName.
	 */
	public static String getCreateDbSQL()
	{
		return "create table " + ContactsDetailsColumnModel.TABLE_NAME + " ( " + ID + " integer primary key autoincrement, " + userAccount + " text, " + userName + " text, " + deptName + " text, " + departmentId + " text, " + email + " text, " + address + " text, " + telephone + " text, " + mobile + " text, " + note + " text)";
	}
}
