/*
 * Names the columns of the NOC contacts table and builds the SQL that creates it, with the base
 * model's _ID as an autoincrement key and every other column typed as text.
 */
package com.dalritra.android.me.provider;

public class NOCContactsColumnModel extends BaseColumnModel {

	public static final String NOC_CONTACTS_TABLE = "meNOCContactsTable";
	public static String userAccount = "userAccount";
	public static String userName = "userName";
	/**
	 * Stored under depId, the same column name the NOC department table uses for its department
	 * id.
	 */
	public static String minimumDepartmentId = "depId";
	public static String pinyin = "pinyin";
	public static String userNameJianPin = "userNameJianPin";
	public static String createTime = "createTime";
	public static String mobile = "mobile";
	public static String job = "job";
	public static String departmentType = "departmentType";
	/**
	 * The append chain fixes the column order, with createTime placed last even though it is
	 * declared before mobile. The column name fields are non-final statics, so the schema uses
	 * whatever values they hold when this runs.
	 */
	public static String getCreateDbSQL(){
		StringBuilder string = new StringBuilder("create table ");
		string.append(NOC_CONTACTS_TABLE)
			  .append(" ( ")
			  .append(_ID).append(" integer primary key autoincrement, ")
			  .append(userAccount).append(" text, ")
			  .append(userName).append(" text, ")
			  .append(minimumDepartmentId).append(" text, ")
			  .append(pinyin).append(" text, ")
			  .append(userNameJianPin).append(" text, ")
			  .append(mobile).append(" text, ")
			  .append(job).append(" text, ")
			  .append(departmentType).append(" text, ")
			  .append(createTime).append(" text").append(")");
	
		return string.toString();
	}
}
