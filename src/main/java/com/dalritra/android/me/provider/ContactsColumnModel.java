/*
 * Names the contacts table and its columns and builds the SQL that creates it. Every column except
 * the inherited autoincrement _id is declared as text.
 */
package com.dalritra.android.me.provider;

/**
 * 联系人表Model
 */
public class ContactsColumnModel extends BaseColumnModel
{
    public static final String CONTACTS_TABLE = "meContactsTable";


    /**
     * 用户账号
     */
    public static String userAccount = "userAccount";

    /**
     * 用户姓名
     */
    public static String userName = "userName";

 

    /**
     * 普通部门的父级部门
     */
    public static String minimumDepartmentId = "depId";

    /**
     * 用户姓名拼音
     */
    public static String pinyin = "pinyin";

    /**
     * 用户姓名简拼
     */
    public static String userNameJianPin = "userNameJianPin";

    /**
     * 记录创建时间
     */
    public static String createTime = "createTime";
    /**
     * 记录手机号
     */
    public static String mobile = "mobile";



    /**
     * Reads the static column fields when it is called. Reassigning one of them before the call
     * changes that column's name in the created table. The department column is named depId, which
     * is the same name the department table uses.
     */
    public static String getCreateDbSQL()
    {
        return "create table " + ContactsColumnModel.CONTACTS_TABLE + " ( " + ID + " integer primary key autoincrement, " + userAccount + " text, " + userName + " text, " + minimumDepartmentId + " text, " + pinyin + " text, " + userNameJianPin + " text, " + mobile + " text, " + createTime + " text)";
    }
}
