/*
 * Holds app-wide settings in static fields that other code reads and, for the non-final ones, can
 * overwrite at run time. These include preference keys and on/off values, intent actions, server
 * ports, event labels and variant switches. A static initializer looks up activity classes by
 * name, so other code can start them without a compile-time reference, and leaves a field null
 * when its class is absent. Static helpers turn a server host into HTTPS base URLs, then build
 * request URLs and request bodies from a token, a signature and device details. Two more helpers
 * reach outside the class: one calls a configuration hook by reflection and one reads the device
 * identifier.
 */
package com.dalritra.android.me;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.dalritra.android.me.telecom.core.R;
import com.dalritra.android.util.HttpUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeContants {

	public static final String PREFERENCE_NAME = "setup";
	public static final String PREFERENCE_RING = "ring";
	public static final String PREFERENCE_GROUP_RING = "group_ring";
	public static final String PREFERENCE_MODE  = "mode";	
	public static final String PREFERENCE_SHAKE = "shake";
	public static final String KEY_PUSHMSG_NOTICE = "pushmsg_notice";
	public static final String KEY_SHAKE_NOTICE = "shake_notice";
	public static final String KEY_VOICE_NOTICE = "voice_notice";
	public static final String KEY_SLIENCE_NOTICE = "slience_notice";

	/**
	 * Text forms of an on/off setting, for code that keeps such settings as strings rather than
	 * booleans.
	 */
	public static final String VALUE_ON = "true";
	public static final String VALUE_OFF = "false";
	
	public static final String PREFERENCE_INIT_VERSION = "init_version";
	public static final String PREFERENCE_EUT_VERSION_CODE = "eut_version_code";
	public static final String PREFERENCE_FIRST_SHOW = "first_show";
	public static final String PREFERENCE_FIRST_INIT = "first_init";
	public static final String PREFERENCE_FIRST_TONOC = "first_tonoc";
	public static final String PREFERENCE_USERINFO = "_userInfo";
	public static final String PREFERENCE_USERINFO_SIPID = "user_sipId";
	public static final String PREFERENCE_USERINFO_NAME = "user_name";
	public static final String PREFERENCE_USERINFO_PHONE = "user_phone";
	public static final String PREFERENCE_USERINFO_EMAIL = "user_email";
	public static final String PREFERENCE_USERINFO_MOOD = "user_mood";
	public static final String PREFERENCE_USERINFO_OFFICE_TEL = "user_office_tel";
	public static final String PREFERENCE_USERINFO_PASSWORD_MD5 = "user_password_md5";
	public static final String PREFERENCE_USERINFO_WORKSPACE = "user_workspace";
	public static final String PREFERENCE_USERINFO_DEPART = "user_depart";
	public static final String PREFERENCE_ME_SERVER_IP = "me_server_ip";
	public static final String PREFERENCE_ME_SERVER_URL = "me_server_url";
	
	public static final String PREFERENCE_CA_SERVER_PORT = "ca_server_port";
	public static final String PREFERENCE_GD_SERVER_ADDR = "gd_server_addr";
	public static final String PREFERENCE_AUTH_SERVER_IP = "auth_server_ip";
	
	public static final String PREFERENCE_USERINFO_CA_BOOTTOKEN = "user_ca_booktoken";
	
	public static final String PREFERENCE_MEETINGROOM_MD5 = "meetingroom_md5";
	public static final String PREFERENCE_MEETINGROOM_DEFAULT_AREA = "meetingroom_default_area";
	public static final String ALL_ME_SERVER_IP = "all_me_server_ip";
	
	
	/**
	 * Mutable process-wide flags that any class can change; they return to these values only when
	 * the class is loaded again in a new process.
	 */
	public static boolean isShowDialog = false;
	public static boolean isLogin = false;
	public static final String FLAG_KEY = "com.dalritra.melite";
	public static final String speed_ACT = "com.dalritra.android.me.ui.SpeedTestActivity";
	public static final String contactsContentFragmentAction = "com.dalritra.me.ContactsContentFragment";
	public static final String ME_APP_ACTION = "com.dalritra.android.me.APP";
	public static final String SCHEDULE_ACTION = "com.dalritra.android.me.SCHEDULECHANGEBROADCAST";
    public static final String ACTION_INSERT_COMPLETE = "com.dalritra.android.me.ContactsContent";
	public static final String ACTION_ACTIVITY_LOGIN = "com.dalritra.me.ActivityLogin";
	public static int position = 0;
	/**
	 * Relative path ending in a query parameter name, so a caller must put a server base in front
	 * and the parameter value after it.
	 */
	public static String imageViewUrl = "OpenCA/getCheckNumber?IMEI_TIME=";
    public static String yX_APPIDString= "YOUR_YX_APP_ID";//云信的OriginalToken所属的AppKey值,Key
    /**
     * Distinct codes 1 to 4; keep them unique if more are added, since code that tells cases apart
     * by value would treat duplicates as one case.
     */
    public static int EnterPriseGroupFlag = 1;
    public static int GroupInformationFlag = 2;
    public static int EmployeeDetailFlag = 3;
    public static int ActivityMoreFlag = 4;
    /**内部浏览器是否需要导出*/
	public static boolean exportUpdate = false;
	public static boolean exportUpdate_dialog = false;
	public static boolean isRongCloud = false;
	public static boolean is4A = false;
//	版权信息是否显示
	public static boolean SHOW_COPYRIGHT = false;
	
	public static final String ACCOUNT_LOGIN = "account";
	public static final String MOBILE_LOGIN = "mobile";
//	登陆模式 0 账号登录 1 手机号登录
	public static int DEF_MODE = 0;
	
//	登陆模式是否可更改 false 不可改 true 可改
	public static boolean MODE_CHANGEABLE = false;
	
	public static boolean NEED_LOGIN_PASM = true;
	
	public static boolean NEED_CREATE_SCHEDULE = true;
	
	public static boolean NEED_Depart_Book_permission = false;
	
	/**
	 * Variant switches, all false by default; IS_Liaoning_Name also picks which URL form
	 * getUpdateUrl returns.
	 */
	public static boolean IS_HeNan_logo = false;
	public static boolean IS_Unicom_wo = false;
	public static boolean IS_Liaoning_Name = false;
	public static boolean IS_Unicom_logo = false;
	public static boolean IS_Telecom_logo = false;
	
	/** 电信登录 通讯录加载标志位  true 加载*/
	public static boolean Logined_With_AddressBook = false;
	/** 电信登录 泡泡应用开关 true 打开 */
	public static boolean Enable_download_allAPP = true;
	/** 消息索引 */
	public static boolean MESSAGE_IDX = true;
    /** 消息延时通知广播时间 ms*/
    public static int MESSAGE_DELAYTIME = 1000*60*5;//5分钟 
    public static int notifyIconRes = R.drawable.tubiao_icon;//通知栏图片 
	/**是否需要带Token请求Url**/
	public static boolean WEBURL_NO_TOKEN = false;
	
	
	// 是否需要发送短信验证码、校验码
	public static boolean Is_Need_Send_SMS = false;
	public static boolean Is_Need_CheckNum = false;
	
	
	
	/**组织架构单人录入通讯录*/
	public static boolean TOTAL_PERSON_SINGLE_AddressBook = false;
	/** item 长按弹框 跳转 地址**/
	public static String noticeUrl = null;
	/**
	 * Declared as a boxed Boolean, so unboxing it would throw a NullPointerException if it were
	 * ever set to null.
	 */
	public static Boolean IS_ME_SERVER_HEADER = false;
	
//	TODO 请手动修改
	public static final String trustStore = "client.bks";
	public static final String trustPass ="YOUR_TRUST_STORE_PASSWORD";
	public static final String keyStore= "client.p12";
	public static final String keyPass = "YOUR_KEY_STORE_PASSWORD";
//	TODO 请手动修改
	public static final String versionCode = "2.0.1.1015";
	/**
	 * Kept as name and value pairs, such as clienttype with 2 and language with zh.
	 */
	public static final String operatingSystemName = "clienttype";
	public static final String operatingSystemValue = "2";
	public static final String languateName = "language";
	public static final String languateValue = "zh";
	/**
	 * One limit is an int and the other a string, so changing one does not change the other.
	 */
	public static final int empLimitCount = 100;
	public static final String limitCount = "50";
//	TODO 请手动修改
	public static final String sectionTypeOfApp = "gd";
	public static final int confTypeOfApp = 1;
	public static final String confTypeOfRunTime = "2";
	/**
	 * Settings held as strings, with 0 as the off value and empty strings for unset proxy details.
	 */
	public static final String enable_ssl = "0";
	public static final String app_auth = "0";
	public static final String proxy_server = "";
	public static final String proxy_use = "0";
	public static final String proxy_port = "";
	public static final String proxy_user = "";
	public static final String proxy_password = "";
	
	/** 我的应用 -> 更多 -> 反馈 */
	public static final String MOREFEEDBACK = "moreFeedback ";

	/**
	 * These labels, like MOREFEEDBACK above, end with one trailing space that is part of the
	 * value, so anything that matches or joins them must keep it.
	 */
	public static final String LOGIN = "Login ";
	public static final String GETTOKEN = "GetToken ";
	public static final String GETSUBTOKEN = "GetSubToken ";
	public static final String DEPTDOWN = "DeptDown ";
	public static final String PERSONDOWN = "PersonDown ";
	public static final String USERINFO= "UserInfo ";
	public static final String USERMOOD= "UserMood ";
	public static final String ORGANISE= "Organise ";
	public static final String USERSEARCH= "UserSearch ";
	public static final String PERSONLIST= "PersonList ";
	public static final String GROUPList= "GroupList ";
	public static final String GROUPCREATE= "groupCreate ";
	public static final String GROUPQUIT= "groupQuit ";
	public static final String GROUPINFORMATION= "groupInformaiton ";
	public static final String GROUPCHAT= "GroupChat ";
	public static final String PERSONALCHAT= "PersonalChat ";
	//我的应用
	public static final String APPLICATION= "Application ";
	
	public static final String CALLAPP= "CallApp ";
	public static final String OTHERS= "Others ";
	public static final String MORE= "more ";
	public static final String VERSIONUPDATE= "VersionUpdate ";
	
	/**
	 * Media type names, written without the trailing space the labels around them use.
	 */
	public static final String IMAGE= "IMAGE";
	public static final String VIDEO= "VIDEO";
	public static final String TEXT= "TEXT";
	public static final String AUDIO = "AUDIO";
	
	public static final String ADDRESSBOOK= "addressbook ";
	
	public static final String GETAPPLIST= "GetAppList ";
	
	public static final String RONGCONNECTION = "RongConnection ";
	
	public static final String MSGCARD = "MsgCard ";
	
	public static final String SHARE_ACT = "com.dalritra.android.wfx.CircleActivity";
	public static final String APPSTORE_ACT = "com.lornerex.activity.AppStoreHomeActivity";
	public static final String SHEET_ACT = "me.dalritra.operationrecordsheet.activity.MainActivity";
	public static final String ACCOUNT_ACT = "com.dalritra.accountmanager.activity.MainActivity";

	/**
	 * Filled by the static block below; each field stays null if its class cannot be loaded, so
	 * callers must check for null before starting an activity from it.
	 */
	public static Class<?> activityLauncherClass = null;
	public static Class<?> activityAddrbookSeletorClass = null;
	public static Class<?> activntyImClass = null;
	public static Class<?> activntyServiceImClass = null;
	public static Class<?> activityGetSubToken = null;
	public static Class<?> activityScheduleMissionDetail = null;
	public static Class<?> activityScheduleMeetingDetail = null;
	public static Class<?> activityMain  = null;
	public static Class<?> activityGroupNewSchedule  = null;
	public static Class<?> ActivityActionBarFragment    = null;
	public static Class<?> ActivityActionBarFragment3    = null;
	public static Class<?> ActivityEmployeeDetail    = null;
	public static Class<?> ActivityLocation    = null;

	// 按名称加载界面类，缺失的类保持为 null
	static {
		// Each lookup has its own try, so a missing class leaves only its own field null and the
		// later lookups still run. The exception is printed, not rethrown, so loading this class
		// never fails here.
		try {
			activityLauncherClass = Class.forName("com.dalritra.android.me.ui.ActivityLaunch");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			activityAddrbookSeletorClass = Class.forName("com.dalritra.android.me.ui.ActivityAddrbookSeletor");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			activntyImClass = Class.forName("com.dalritra.android.me.ui.ActivityIM");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			activntyServiceImClass = Class.forName("com.dalritra.android.me.ui.ActivityServiceIM");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			activityGetSubToken = Class.forName("com.dalritra.android.me.ui.ActivityGetSubToken");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			activityScheduleMissionDetail = Class.forName("com.dalritra.android.me.ui.ActivityScheduleMissionDetail");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			activityScheduleMeetingDetail = Class.forName("com.dalritra.android.me.ui.ActivityScheduleMeetingDetail");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			// The field name and the class name differ here, so renaming either one means editing
			// this string by hand.
			activityMain = Class.forName("com.dalritra.android.me.ui.ActivityMain2");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			activityGroupNewSchedule = Class.forName("com.dalritra.android.me.ui.ActivityGroupNewSchedule");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			ActivityActionBarFragment = Class.forName("com.dalritra.android.me.ui.ActivityActionBarFragment");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			ActivityActionBarFragment3 = Class.forName("com.dalritra.android.me.ui.ActivityActionBarFragment3");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			ActivityEmployeeDetail = Class.forName("com.dalritra.android.me.ui.ActivityEmployeeDetail");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			ActivityLocation = Class.forName("com.dalritra.android.me.ui.ActivityLocation");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Not final, so these package names can be replaced at run time; all four start with the same
	 * value as pkg.
	 */
	public static  String APPSTORE_PKG = "com.dalritra.android.me.telecom";
	public static  String SHEET_PKG = "com.dalritra.android.me.telecom";
	public static  String speed_PKG = "com.dalritra.android.me.telecom";
	public static  String ACCOUNT_PKG = "com.dalritra.android.me.telecom";
	/**
	 * Read once at class load: the me.circle.url system property if it is set, otherwise the
	 * default given here.
	 */
	public static String CIRCLE_URL = System.getProperty("me.circle.url", "http://10.10.70.72:8088/circle");
	public static String LastLoginAccount = "";
	public static String serverIp = "";
	public static String pkg = "com.dalritra.android.me.telecom";
    /**
     * Both paths are computed once at class load from the external storage root and are equal.
     * Each ends in a separator, so a file name can be appended directly.
     */
    public static final String SD_CACHE_URL = Environment.getExternalStorageDirectory()+File.separator+"UltraME"+File.separator;
    public static final String CACHE_URL = Environment.getExternalStorageDirectory()+File.separator+"UltraME"+File.separator;

//	TODO 请手动修改
    public static String meServerIp = "10.19.102.7";//测试
	/**
	 * The only final port here; the HTTP and CA ports can be reassigned at run time.
	 */
	public static final int gdServerPort = 8086;
	public static int httpServerPort = 38096;
	public static int caServerPort = 38097;
	
	public static final String APP_SIP = "@exampleco";
	public static final String RICHENG_SIP = "@examplecooa";
	public static final String DB_PASSWOR = "YOUR_DB_PASSWORD";
	public static final String APP_SIP2 = "sip:exampleco";
	public static final String RICHENG_SIP2 = "sip:examplecooa";
	/**
	 * Only a port and path; a caller must put a scheme and host in front and append a file name.
	 */
	public static final String MeHeadAddress = ":38092/pasm/userHead/";//头像地址    
	public static final String meServerUrl(String meServerIp) {
		return "https://" + meServerIp + "/MeOpen/";
	}
	public static final String meServerUrl2(String meServerIp) {
		return "https://" + meServerIp + "/";
	}
	public static final String meServerUrl3(String meServerIp) {
		return "https://" + meServerIp;
	}
    //Push异常类型
    public static final String CRASH = "Crash ";
    public static final String MSG = "Msg ";
    public static final String TIPS = "tips ";

    public static final String MSGLIST = "MsgList ";
    
    public static final String meErrorSendUrl(String meServerIp){
    	return meServerUrl(meServerIp)+"pushLog";
    }
	/**
	 * Builds a GET URL on the getAppInfo endpoint. Only the device model and SDK string are
	 * URL-encoded; token, sig, imei and exceptionInfo go in unchanged. The v value joins the two
	 * version inputs with a dot, so 12 and 2.0 give v=12.2.0.
	 */
	public static String getAppServiceUrl(String serverIp,String token, String sig, int versionCode,String versionName, String imei, String exceptionInfo) {
		return meServerUrl(serverIp)+"mobile/getAppInfo?"+"token="+token+"&sig="+sig+"&v="+versionCode+"."+versionName+"&m="+URLEncoder.encode(Build.MODEL)+"&s="+URLEncoder.encode(Build.VERSION.SDK)
				+"&imei="+imei+"&exceptionInfo="+exceptionInfo;
	}
	public static String getAppServiceUrlForPost(String serverIp,int httpServerPort) {
		return "https://"+serverIp+"/MeOpen/mobile/getAppInfo";
	}
	
	/** 使用Post请求 v2 */
	public static String getAppServiceUrlForPost1(String serverIp,int httpServerPort) {
		// Same endpoint as getAppServiceUrlForPost, with a v2 path segment added.
		return "https://"+serverIp+"/MeOpen/mobile/getAppInfo/v2";
	}
	
	/**
	 * The same query string as getAppServiceUrl, without the base URL and question mark, for use
	 * as a request body.
	 */
	public static String getAppServiceUrlData(String token, String sig, int versionCode,String versionName, String imei, String exceptionInfo) {
		return "token="+token+"&sig="+sig+"&v="+versionCode+"."+versionName+"&m="+URLEncoder.encode(Build.MODEL)+"&s="+URLEncoder.encode(Build.VERSION.SDK)
				+"&imei="+imei+"&exceptionInfo="+exceptionInfo;
	}
	
	/**
	 * Puts the same fields in a map and lets HttpUtil.getData format them. A HashMap keeps no
	 * insertion order. Model and SDK are encoded before they go into the map. Returns null if
	 * getData throws UnsupportedEncodingException.
	 */
	public static String getAppServiceUrlData1(String token, String sig, int versionCode,String versionName, String imei, String exceptionInfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("sig", sig);
        params.put("v", versionCode+"."+versionName);
        params.put("m", URLEncoder.encode(Build.MODEL));
        params.put("s", URLEncoder.encode(Build.VERSION.SDK));
        params.put("imei", imei);
        params.put("exceptionInfo", exceptionInfo);
        String parmString = null;
		try {
			parmString = HttpUtil.getData(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return parmString;
	}
	
	public static String getDepartBookUrl(String serverIp,String token,String sig){
		return meServerUrl(serverIp)+"mobile/getDept?"+"token="+token+"&sig="+sig;
	}
	
	public static String getVersionUrl(String serverIp){
		return meServerUrl2(serverIp)+"MeOpen/mobile/getVersion";
	}

	public static String getFollowAppUrl(String serverIp){
		return meServerUrl(serverIp) + "app/syncUserApps";
	}
	/**
	 * Wraps one appKey and status pair in a one-element JSON array, then URL-encodes the whole
	 * token=...&jsonData=... string. The = and & separators are therefore percent-encoded along
	 * with the values.
	 */
	public static String getFollowAppData(String token,String appkey,int status)  throws JSONException{
		JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("appKey", appkey);
        obj.put("status", status);
        array.put(obj);
		return URLEncoder.encode("token="+token+"&jsonData="+array.toString());
	}

	public static String getUpdateUrl(String serverIp){
		return IS_Liaoning_Name?meServerUrl(serverIp)+"appdownload/version":meServerUrl2(serverIp)+"appdownload/version";
	}
	
	/**
	 * Finds GloabData by name and calls its changeSet with the application object. The Class is
	 * passed to invoke as the receiver, which a static method ignores. Each caught failure,
	 * including an exception thrown inside changeSet and wrapped in InvocationTargetException, is
	 * printed and swallowed, so this does nothing when the class is absent.
	 */
	public static final void changeSet(UltraMeApplication mApp){
		try {
			Class c = Class.forName("com.dalritra.android.me.config.GloabData");//欲加载的类的路径  
			Method m = c.getMethod("changeSet", UltraMeApplication.class);
			m.invoke(c, mApp);//调用静态方法 changeSet
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns TelephonyManager.getDeviceId unchanged. The value can be null, for example on a
	 * device without telephony, and the call needs the phone-state permission.
	 */
	public static String getIMEI(Context context){
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = tm.getDeviceId();
        return id;		
	}
	

}
