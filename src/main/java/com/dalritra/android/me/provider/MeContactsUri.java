package com.dalritra.android.me.provider;

import android.net.Uri;

public class MeContactsUri {

	// pattern
	public static final String AUTHORITY = "com.dalritra.android.telecom.contacts.provider";

	/**
	 * Parsed once at class load, and every Uri below is derived from it. Changing AUTHORITY
	 * therefore moves all of them, and a provider registered under a different authority would not
	 * be reached through them.
	 */
	public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
	
	// insert
	public static final int  INSERT_ONE_CODE = 1;
	public static final String INSERT_ONE_PATH = "insertOne";
	public static final Uri INSERT_ONE_URI = Uri.withAppendedPath(BASE_URI, INSERT_ONE_PATH);
	
	/**
	 * Batch counterpart of the single insert above, told apart from it only by its path and the
	 * next code.
	 */
	public static final int  INSERT_MORE_CODE = 2;
	public static final String INSERT_MORE_PATH = "insertMore";
	public static final Uri INSERT_MORE_URI = Uri.withAppendedPath(BASE_URI, INSERT_MORE_PATH);
	
	// delete
	public static final int  DELETE_CODE = 3;
	public static final String DELETE_PATH = "deleteContacts";
	public static final Uri DELETE_URI = Uri.withAppendedPath(BASE_URI, DELETE_PATH);
	
	// updata
	public static final int  UPDATA_CODE = 4;
	public static final String UPDATA_PATH = "updataContacts";
	public static final Uri UPDATA_URI = Uri.withAppendedPath(BASE_URI, UPDATA_PATH);
	
	// query
	public static final int  QUERY_CONTACTS_CODE = 5;
	public static final String QUERY_CONTACTS_PATH = "queryContacts";
	public static final Uri QUERY_CONTACTS_URI = Uri.withAppendedPath(BASE_URI, QUERY_CONTACTS_PATH);
	
	public static final int  QUERY_TABLES_CODE = 6;
	/**
	 * Unlike the camelCase paths elsewhere, this path uses lower case with an underscore. Callers
	 * must use the exact string, since Uri segments are compared as written.
	 */
	public static final String QUERY_TABLES_PATH = "query_tables";
	public static final Uri QUERY_TABLES_URI = Uri.withAppendedPath(BASE_URI, QUERY_TABLES_PATH);
	
	// insert department
	public static final int  INSERT_DEPARTMENT_CODE = 100;
	/**
	 * Department codes start at 100, which keeps them clear of the contact codes 1–16.
	 */
	public static final String INSERT_DEPARTMENT_PATH = "insertDepartment";
	public static final Uri INSERT_DEPARTMENT_URI = Uri.withAppendedPath(BASE_URI, INSERT_DEPARTMENT_PATH);
	
	/**
	 * Again the bulk variant differs from the single insert only by its path and the next code,
	 * 101.
	 */
	public static final int  BULK_INSERT_DEPARTMENT_CODE = 101;
	public static final String BULK_INSERT_DEPARTMENT_PATH = "bulkInsertDepartment";
	public static final Uri BULK_INSERT_DEPARTMENT_URI = Uri.withAppendedPath(BASE_URI, BULK_INSERT_DEPARTMENT_PATH);
	
	// delete department
	public static final int  DELETE_DEPARTMEMT_CODE = 102;
	public static final String DELETE_DEPARTMEMT_PATH = "deleteDepartment";
	public static final Uri DELETE_DEPARTMEMT_URI = Uri.withAppendedPath(BASE_URI, DELETE_DEPARTMEMT_PATH);
	
	// updata department
	public static final int  UPDATA_DEPARTMEMT_CODE = 103;
	public static final String UPDATA_DEPARTMEMT_PATH = "updataDepartment";
	public static final Uri UPDATA_DEPARTMEMT_URI = Uri.withAppendedPath(BASE_URI, UPDATA_DEPARTMEMT_PATH);
	
	// query department
	public static final int  QUERY_DEPARTMEMT_CODE = 104;
	public static final String QUERY_DEPARTMEMT_PATH = "queryDepartment";
	public static final Uri QUERY_DEPARTMEMT_URI = Uri.withAppendedPath(BASE_URI, QUERY_DEPARTMEMT_PATH);
	
	public static final int  QUERY_CONTACTS_DETAILS_CODE = 105;
	/**
	 * Contact detail codes 105–108 continue the department numbering rather than the contact range
	 * 1–6.
	 */
	public static final String QUERY_CONTACTS_DETAILS_PATH = "queryContactsDetails";
	public static final Uri QUERY_CONTACT_DETAILS_URI = Uri.withAppendedPath(BASE_URI, QUERY_CONTACTS_DETAILS_PATH);
	
	public static final int  INSERT_CONTACTS_DETAILS_CODE = 106;
	public static final String INSERT_CONTACTS_DETAILS_PATH = "insertContactsDetails";
	public static final Uri INSERT_CONTACTS_DETAILS_URI = Uri.withAppendedPath(BASE_URI, INSERT_CONTACTS_DETAILS_PATH);
	
	public static final int  DELETE_CONTACTS_DETAILS_CODE = 107;
	public static final String DELETE_CONTACTS_DETAILS_PATH = "deleteContactsDetails";
	public static final Uri DELETE_CONTACTS_DETAILS_URI = Uri.withAppendedPath(BASE_URI, DELETE_CONTACTS_DETAILS_PATH);
	
	public static final int  UPDATA_CONTACTS_DETAILS_CODE = 108;
	public static final String UPDATA_CONTACTS_DETAILS_PATH = "updataContactsDetails";
	public static final Uri UPDATA_CONTACTS_DETAILS_URI = Uri.withAppendedPath(BASE_URI, UPDATA_CONTACTS_DETAILS_PATH);
	
	//noc contacts
	//insert noc's department
	public static final int  INSERT_NOC_DEPARTMENT_CODE = 110;
	/**
	 * NOC department codes 110–114 mirror the department codes 100–104 one for one, and each path
	 * carries NOC after the verb.
	 */
	public static final String INSERT_NOC_DEPARTMENT_PATH = "insertNOCDepartment";
	public static final Uri INSERT_NOC_DEPARTMENT_URI = Uri.withAppendedPath(BASE_URI, INSERT_NOC_DEPARTMENT_PATH);
	
	public static final int  BULK_INSERT_NOC_DEPARTMENT_CODE = 111;
	public static final String BULK_INSERT_NOC_DEPARTMENT_PATH = "bulkInsertNOCDepartment";
	public static final Uri BULK_INSERT_NOC_DEPARTMENT_URI = Uri.withAppendedPath(BASE_URI, BULK_INSERT_NOC_DEPARTMENT_PATH);
	
	// delete department
	public static final int  DELETE_NOC_DEPARTMEMT_CODE = 112;
	public static final String DELETE_NOC_DEPARTMEMT_PATH = "deleteNOCDepartment";
	public static final Uri DELETE_NOC_DEPARTMEMT_URI = Uri.withAppendedPath(BASE_URI, DELETE_NOC_DEPARTMEMT_PATH);
	
	// updata department
	public static final int  UPDATA_NOC_DEPARTMEMT_CODE = 113;
	public static final String UPDATA_NOC_DEPARTMEMT_PATH = "updataNOCDepartment";
	public static final Uri UPDATA_NOC_DEPARTMEMT_URI = Uri.withAppendedPath(BASE_URI, UPDATA_NOC_DEPARTMEMT_PATH);
	
	// query department
	public static final int  QUERY_NOC_DEPARTMEMT_CODE = 114;
	public static final String QUERY_NOC_DEPARTMEMT_PATH = "queryNOCDepartment";
	public static final Uri QUERY_NOC_DEPARTMEMT_URI = Uri.withAppendedPath(BASE_URI, QUERY_NOC_DEPARTMEMT_PATH);
	
	//noc的插入
	public static final int  INSERT_NOC_ONE_CODE = 11;
	/**
	 * NOC contact codes 11–16 mirror contact codes 1–6 by adding 10. Each path inserts NOC into
	 * the matching contact path, so insertOne becomes insertNOCOne.
	 */
	public static final String INSERT_NOC_ONE_PATH = "insertNOCOne";
	public static final Uri INSERT_NOC_ONE_URI = Uri.withAppendedPath(BASE_URI, INSERT_NOC_ONE_PATH);
	
	public static final int  INSERT_NOC_MORE_CODE = 12;
	public static final String INSERT_NOC_MORE_PATH = "insertNOCMore";
	public static final Uri INSERT_NOC_MORE_URI = Uri.withAppendedPath(BASE_URI, INSERT_NOC_MORE_PATH);
	
	//noc的删除
	public static final int  DELETE_NOC_CODE = 13;
	public static final String DELETE_NOC_PATH = "deleteNOCContacts";
	public static final Uri DELETE_NOC_URI = Uri.withAppendedPath(BASE_URI, DELETE_NOC_PATH);
	
	//noc的更新
	public static final int  UPDATA_NOC_CODE = 14;
	public static final String UPDATA_NOC_PATH = "updataNOCContacts";
	public static final Uri UPDATA_NOC_URI = Uri.withAppendedPath(BASE_URI, UPDATA_NOC_PATH);
	
	//noc的查询
	public static final int  QUERY_NOC_CONTACTS_CODE = 15;
	public static final String QUERY_NOC_CONTACTS_PATH = "queryNOCContacts";
	public static final Uri QUERY_NOC_CONTACTS_URI = Uri.withAppendedPath(BASE_URI, QUERY_NOC_CONTACTS_PATH);
	
	public static final int  QUERY_NOC_TABLES_CODE = 16;
	public static final String QUERY_NOC_TABLES_PATH = "query_NOC_tables";
	public static final Uri QUERY_NOC_TABLES_URI = Uri.withAppendedPath(BASE_URI, QUERY_NOC_TABLES_PATH);
}
