/*
 * Holds the relative request paths the client appends to its server addresses: login-timing,
 * click-count and app-group uploads, the OpenCA check-number, SMS and photo calls, the
 * contacts-directory queries, and the MeOpen image upload, group, sync, quit and exception-report
 * calls. All are compile-time String constants with no logic. The three upload paths at the top
 * carry no leading slash while every other path here starts with one, so a caller joining them to
 * a base address sees two forms.
 */
package com.dalritra.android.me;

public class MeInterface {
	
	public static final String SEND_LOGIN_TIME = "mobile/interfaceTimeMillis";
	public static final String SEND_APP_COUNT = "mobile/moduleClickCount";
	public static final String SEND_APP_GROUP = "mobile/uploadAppGroup";
	
	public static final String getCheckNum = "/OpenCA/getCheckNumber";
	public static final String SendSMS_ = "/OpenCA/sendSMS";
    public static final String uploadPhoto = "/OpenCA/editPhoto";
	
	public static final String getContactsUpdataInfor ="/mobile/gettips";									//通讯录更新信息
	public static final String getDepartmentInfor ="/mobile/getdept";									//获取当前部门信息
	public static final String getContactsConfigs="/mobile/getconfig";									//通讯录关联配置
	public static final String getDepartmentEmployes="/mobile/getuser";									//获取当前部门下员工列表
	public static final String getEmployeDetailsInfor="/mobile/getuserinfo";							//获取员工详细信息
	public static final String findEmployeWithNetWork="/mobile/searchuser";								//联网搜索		
	
	public static final String UPLOAD_ME_IMAGE = "/MeOpen/mobile/uploadImage";
	
	public static final String getGroup = "/MeOpen/mobile/getGroup";
	public static final String delGroup = "/MeOpen/mobile/delGroup";
	public static final String group = "/MeOpen/mobile/group";
	
	public static final String getGroupList = "/MeOpen/mobile/getGroupList";
	
	public static final String syncGroup = "/MeOpen/mobile/syncGroup";
	
	public static final String quitGroup = "/MeOpen/mobile/quitGroup";
	
	public static final String meException = "/MeOpen/mobile/pushException";
}
