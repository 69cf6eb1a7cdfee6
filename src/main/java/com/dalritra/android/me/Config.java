/*
 * Keeps app settings, login data and per-account sync state in Android SharedPreferences, spread
 * over three files: the fixed "setup" file, a general file named by NAME_STRING, and a per-account
 * file whose name is built from the server constant and the stored SIP id. Each getter opens its
 * file by name and returns the stored value or a fallback, often one the caller passes in. Each
 * setter writes one key and commits it at once. The user id, name and phone setters also copy the
 * value into RoamWifiConfigs.userModel. Because the per-account file name depends on the SIP id,
 * setUserSipId must run before per-account values are read or written, or they land in a different
 * file.
 */
package com.dalritra.android.me;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalritra.android.me.calendar.MeetingBookingBean;
import com.dalritra.android.wfx.config.RoamWifiConfigs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

public class Config {

	/**
	 * Shared by every Config instance; nothing in this class assigns it, so it stays null until
	 * set from outside.
	 */
	public static SQLiteDatabase db;

	/**
	 * Static and null until assigned elsewhere, so all instances see the same value.
	 */
	public static String chooseAppPkg = null;

	public static final int DEFAULT_CONTACTS_COUNT = 5000;
	/**
	 * Name of the general preference file opened by getGeneralPreferences and cleared by
	 * cloneGeneralPreferences; renaming it leaves values saved under the old name unreachable.
	 */
	private static final String NAME_STRING = "chinaMobile_lite";
	/**
	 * Used by every accessor except the two clone methods, which take their own Context argument.
	 */
	private Context mContext;

	/**
	 * Each instance starts with 100 rows of 48 cells, all null until filled.
	 */
	private MeetingBookingBean[][] meetingList = new MeetingBookingBean[100][48];

	/**
	 * Stores the caller's array itself, so later changes to it through either reference are seen
	 * by both.
	 */
	public void setMeetingList(MeetingBookingBean[][] meetingList) {
		this.meetingList = meetingList;
	}

	public MeetingBookingBean[][] getMeetingList() {
		return meetingList;
	}

	public Config(Context context) {

		// No preferences are read here; each accessor opens its file by name on every call.
		this.mContext = context;
	}

	/**
	 * Wipes every key in the "setup" file of the given context, including mode, ids, tokens and
	 * server addresses; the general and per-account files are left alone. commit() writes to disk
	 * before returning.
	 */
	public void cloneUserAccount(Context context) {
		SharedPreferences settings = context.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		settings.edit().clear().commit();
	}

	public int getMode() {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// MeContants.DEF_MODE is returned when no mode has been saved yet.
		int mode = settings.getInt("mode", MeContants.DEF_MODE);
		// When this flag is set, the stored mode is ignored and 0 is always returned, so setMode
		// has no visible effect then.
		if(MeContants.isRongCloud){
			mode = 0;
		}
		return mode;
	}

	public void setMode(int mode) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putInt("mode", mode);
		// commit() writes synchronously and returns a success flag, which is dropped here, as in
		// the other setters.
		editable.commit();
	}

	public boolean isFirstInit(boolean b) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// b is only the fallback; on a fresh install isFirstInit(true) returns true until
		// setFristInit(false) has stored a value.
		boolean is = settings.getBoolean("first_init", b);
		return is;
	}

	public int getInitVersion(int v) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// v is returned until setInitVersion has stored a number under "init_version".
		int is = settings.getInt("init_version", v);
		return is;
	}

	public boolean isRing(boolean b) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		boolean is = settings.getBoolean("ring", b);
		return is;
	}
	
	public boolean isGroupRing(boolean b, String stString) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// Each group gets its own key, for example group "g1" reads "g1_group_ring"; a null
		// argument is turned by string concatenation into "null_group_ring".
		boolean is = settings.getBoolean(stString+"_group_ring", b);
		return is;
	}

	public boolean isShake(boolean b) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		boolean is = settings.getBoolean("shake", b);
		return is;
	}

	public void setRing(boolean b) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putBoolean("ring", b);
		editable.commit();
	}
	
	public void setGroupRing(boolean b, String strGroup) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		// The key suffix must match the one isGroupRing reads, or the flag would never be found.
		editable.putBoolean(strGroup+"_group_ring", b);
		editable.commit();
	}

	public void setShake(boolean b) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putBoolean("shake", b);
		editable.commit();
	}

	public void setFristInit(boolean b) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		// Writes the same "first_init" key that isFirstInit reads.
		editable.putBoolean("first_init", b);
		editable.commit();
	}
	
	public void setFristShow(boolean b) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		// Read back by isFirstShow under the same key.
		editable.putBoolean("first_show", b);
		editable.commit();
	}

	public void setFirstToNoc(boolean b) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		// Read back by isFirstToNoc under the same key.
		editable.putBoolean("first_tonoc", b);
		editable.commit();
	}
	
	public boolean isFirstToNoc(boolean b) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		boolean is = settings.getBoolean("first_tonoc", b);
		return is;
	}
	
	
	public boolean isFirstShow(boolean b) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		boolean is = settings.getBoolean("first_show", b);
		return is;
	}

	public void setInitVersion(int s) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putInt("init_version", s);
		editable.commit();
	}

	/**
	 * 用户默认id
	 */

	public String getUserSipId(String sipId) {
		// The stored id also names the per-account file in getSharePreference, so the value here
		// decides which account's cached data every per-account accessor sees.
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		String s = settings.getString("user_sipId", sipId);
		return s;
	}

	public void setUserSipId(String s) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putString("user_sipId", s);
		// The id is committed before the in-memory model is updated; if the next call throws, the
		// stored value stays changed.
		editable.commit();
		// Keeps the shared user model in step with the stored id so code reading the model sees
		// the new value without reopening preferences.
		RoamWifiConfigs.userModel.setUserId(s);
	}

	/**
	 * 用户用户名
	 */
	public String getUserName(String name) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		String s = settings.getString("user_name", name);
		return s;
	}

	public void setUserName(String s) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putString("user_name", s);
		editable.commit();
		// Copies the new name into the shared user model after it has been saved.
		RoamWifiConfigs.userModel.setUserName(s);
	}
	
	/**
	 * 获取CA认证，单点登录BootToken;
	 */
	public String getCABootToken(){
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// null comes back when no token has been stored, so callers must check for it.
		String s = settings.getString("user_ca_booktoken", null);
		return s;
		
	}
	
	/**
	 * 存入CA认证，单点登录BootToken;
	 */
	public void setCABootToken(String booktoken){
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		// The value is written under "user_ca_booktoken", the same key getCABootToken reads.
		editable.putString("user_ca_booktoken", booktoken);
		editable.commit();
	}

	public String getUserDepart(String name) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// The argument is only the fallback when "user_depart" was never written.
		String s = settings.getString("user_depart", name);
		return s;
	}

	public void setUserDepart(String s) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putString("user_depart", s);
		editable.commit();
	}

	public String getUserMood(String name) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		String s = settings.getString("user_mood", name);
		return s;
	}

	public void setUserMood(String s) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putString("user_mood", s);
		editable.commit();
	}

	public String getUserPhone(String phone) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		String s = settings.getString("user_phone", phone);
		return s;
	}

	public void setUserPhone(String s) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putString("user_phone", s);
		editable.commit();
		
		// The phone number is also copied into the shared user model, as the id and name setters
		// do.
		RoamWifiConfigs.userModel.setPhone(s);
	}
	
	public String getUserPassWordMD5(String phone) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// The argument is only the fallback returned when "user_password_md5" has never been
		// written.
		String s = settings.getString("user_password_md5", phone);
		return s;
	}

	public void setUserPassWordMD5(String s) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		// The string is stored exactly as given; no hashing happens in this method.
		editable.putString("user_password_md5", s);
		editable.commit();
	}

	public String getUserOfficeTel(String tel) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		String s = settings.getString("user_office_tel", tel);
		return s;
	}

	public void setUserOfficeTel(String s) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putString("user_office_tel", s);
		editable.commit();

	}

	public String getUserEmail(String email) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		String s = settings.getString("user_email", email);
		return s;
	}

	public void setUserEmail(String s) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putString("user_email", s);
		editable.commit();
	}

	public String getUserWorkSpace(String workspace) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		String s = settings.getString("user_workspace", workspace);
		return s;
	}

	public void setUserWorkSpace(String s) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putString("user_workspace", s);
		editable.commit();
	}

	public String getMeetingRoomMD5() {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// An empty string, not null, comes back when nothing is stored, so callers can use string
		// methods on the result directly.
		String stringCode = settings.getString("meetingroom_md5", "");
		return stringCode;
	}

	public void setMeetingRoomMD5(String stringCode) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putString("meetingroom_md5", stringCode);
		editable.commit();
	}

	/**
	 * 默认区域pid
	 * */

	public String getMeetingRoomDefaultAreaPid() {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// An empty string is returned until setMeetingRoomDefaultAreaPid stores a value.
		String stringCode = settings.getString("meetingroom_default_area", "");
		return stringCode;
	}

	public void setMeetingRoomDefaultAreaPid(String pid) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putString("meetingroom_default_area", pid);
		editable.commit();
	}

	public String getMeServerIp() {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// Falls back to MeContants.meServerIp, so a value written by setMeServerIp overrides the
		// constant only for this getter.
		String ip = settings.getString("me_server_ip", MeContants.meServerIp);
		return ip;
	}

	public void setMeServerIp(String s) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putString("me_server_ip", s);
		editable.commit();
	}

	public String getAllMeServerIp() {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// A separate key from "me_server_ip" with the same fallback; writing one does not change
		// the other.
		String ip = settings.getString("all_me_server_ip", MeContants.meServerIp);
		return ip;
	}

	public void setAllMeServerIp(String s) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putString("all_me_server_ip", s);
		editable.commit();
	}

	/**
	 * 账号通用文件
	 * */
	public SharedPreferences getGeneralPreferences() {
		// Mode 0 equals Context.MODE_PRIVATE, so this opens the same file that
		// cloneGeneralPreferences clears.
		return mContext.getSharedPreferences(NAME_STRING, 0);
	}
	
	public void cloneGeneralPreferences(Context context) {
		// Clears only the general file; the "setup" file and the per-account files keep their
		// data.
		SharedPreferences settings = context.getSharedPreferences(NAME_STRING,
				Context.MODE_PRIVATE);
		settings.edit().clear().commit();
	}

	/**
	 * 缓存账号
	 * 
	 * @return 返回缓存对象
	 */
	public SharedPreferences getSharePreference() {
		// The file name joins the server constant with the stored SIP id, for example server "srv"
		// and id "42" give the file "srv42". It uses MeContants.meServerIp, not getMeServerIp, so
		// setMeServerIp does not change which file is opened.
		SharedPreferences pref = mContext.getSharedPreferences(
				MeContants.meServerIp + getUserSipId(""), 0);
		return pref;
	}

	/** 已经加载的部门 **/
	public void setLastLoadDepts(Set<String> names) {
		// Stored in the per-account file, so each account keeps its own set of loaded departments.
		getSharePreference().edit().putStringSet("loadedDepts", names).commit();
	}

	public Set<String> getLastLoadDepts() {
		// A new empty set is the fallback, so callers get a non-null set when nothing has been
		// stored.
		Set<String> database = new HashSet<String>();
		return getSharePreference().getStringSet("loadedDepts", database);
	}

	public void setLastLoadTime(int lasttime) {
		getSharePreference().edit().putInt("LastLoadTime", lasttime).commit();
	}

	public int getLastLoadTime() {
		// 0 is returned until a load time has been written for this account.
		return getSharePreference().getInt("LastLoadTime", 0);
	}

	public void setIsHaveMeContactsData(boolean isHaveMeContactsData) {
		getSharePreference().edit()
				.putBoolean("isHaveMeContactsData", isHaveMeContactsData)
				.commit();
	}

	public boolean getIsHaveMeContactsData() {
		// false is the fallback until setIsHaveMeContactsData stores a value for this account.
		return getSharePreference()
				.getBoolean("isHaveMeContactsData", false);
	}

	/** 部门数据 **/
	public void setIsHaveDepData(boolean isHaveDepData) {
		// Read back by getIsHaveDepData from the same per-account file.
		getSharePreference().edit()
				.putBoolean("isHaveDepData", isHaveDepData).commit();
	}
	
	/**
	 * 是否已有 NOC 部门数据
	 * 
	 * @param isHaveDepData	
	 */
	public void setIsHaveNOCDepData(boolean isHaveDepData) {
		// Stored under its own key, separate from the plain department flag.
		getSharePreference().edit()
				.putBoolean("isHaveNOCDepData", isHaveDepData).commit();
	}
	public boolean getIsHaveNOCDepData() {
		// false until setIsHaveNOCDepData writes the flag for this account.
		return getSharePreference()
				.getBoolean("isHaveNOCDepData", false);
	}

	public void setUserContactsString(String data) {
		// The whole contact list is kept as one string in the per-account file.
		getSharePreference().edit().putString("userContacts", data).commit();
	}

	public String getUserContactsString() {
		// null when no contact string has been saved for this account.
		return getSharePreference().getString("userContacts", null);
	}

	public boolean getIsHaveDepData() {
		return getSharePreference().getBoolean("isHaveDepData", false);
	}

	public void setMyMinimunDepartmentId(String id) {
		// Per-account value; null is returned by the getter until it is written.
		getSharePreference().edit().putString("myMinimunDepartmentId", id)
				.commit();
	}

	public String getMyMinimunDepartmentId() {
		return getSharePreference().getString("myMinimunDepartmentId", null);
	}

	public void setContactsCount(String contactsCount) {
		// Written to the general file, so the count is shared by all accounts rather than kept per
		// account.
		getGeneralPreferences().edit()
				.putString("me_contactsCount", contactsCount).commit();
		getContactsCount();
	}

	public String getContactsCount() {
		// null when no count has been stored.
		return getGeneralPreferences().getString("me_contactsCount", null);
	}

	public void setHeaderPrefix(String headerPrefix) {
		getGeneralPreferences().edit().putString("headerPrefix", headerPrefix)
				.commit();
	}

	public String getHeaderPrefix() {
		getGeneralPreferences().getString("headerPrefix", null);
		// null when no prefix has been stored.
		return getGeneralPreferences().getString("headerPrefix", null);
	}

	public void setInfoType(String inforType) {
		// The key is "inforType"; getInforType reads the same key.
		getGeneralPreferences().edit().putString("inforType", inforType)
				.commit();
	}

	public String getInforType() {
		return getGeneralPreferences().getString("inforType", null);
	}

	public String getHeaderUrl(String userAccount) {
		// A null or empty account gives null; otherwise the stored prefix, the account and
		// "_head_60.jpg" are joined, for example prefix "p/" and account "u1" give
		// "p/u1_head_60.jpg". With no prefix stored, concatenation makes the result start with
		// "null".
		return TextUtils.isEmpty(userAccount) ? null : getHeaderPrefix()
				+ userAccount + "_head_60.jpg";
	}

	public String getLargeHeaderUrl(String userAccount) {
		TextUtils.isEmpty(userAccount);
		// Same rule as getHeaderUrl with the "_head_160.jpg" suffix, so "p/" and "u1" give
		// "p/u1_head_160.jpg".
		return TextUtils.isEmpty(userAccount) ? null : getHeaderPrefix()
				+ userAccount + "_head_160.jpg";
	}

	public String getLastUpdataMinimumDepEmployeTime() {
		// The string "0" is the fallback, so a caller reading it as a timestamp gets the earliest
		// value instead of null.
		return getSharePreference().getString(
				"lastUpdataMinimumDepEmployeTime", "0");
	}

	public void setLastUpdataMinimumDepEmployeTime(String timeStamp) {
		// Kept per account, so each account tracks its own employee update time.
		getSharePreference().edit()
				.putString("lastUpdataMinimumDepEmployeTime", timeStamp)
				.commit();
	}

	public void setLastUpdataDepTime(String timeStamp) {
		// Read by getLastUpdataDepTime, which also falls back to "0".
		getSharePreference().edit()
				.putString("lastUpdataDepTime", timeStamp).commit();
	}

	public String getLastUpdataDepTime() {
		return getSharePreference().getString(
				"lastUpdataDepTime", "0");
	}

	public void setGroupsList(String valuesList) {
		// The group list is kept as one string per account.
		getSharePreference().edit().putString("groupList", valuesList).commit();
	}

	public String getGroupsList() {
		// "0" comes back when no list is stored, not null or an empty string.
		return getSharePreference().getString("groupList", "0");
	}
	
	public void setCode(String valuesList){
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// Stored in the "setup" file, so cloneUserAccount removes it.
		settings.edit().putString("code", valuesList).commit();
	}
	
	public String getCode() {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		return settings.getString("code", "0");
	}
	
	public void setClientId(String valuesList){
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// Read back by getClientId, whose fallback is "0".
		settings.edit().putString("clientId", valuesList).commit();
	}

	public String getClientId() {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		return settings.getString("clientId", "0");
	}
	
	public void setMeToken(String valuesList){
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// Kept in "setup" and removed by cloneUserAccount along with the other login values.
		settings.edit().putString("metoken", valuesList).commit();
	}
	
	public String getMeToken() {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		return settings.getString("metoken", "0");
	}
	
	public void isUnifyAttestation(boolean boo){
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// Writes the "unifyAttestation" flag that getUnifyAttestation reads.
		settings.edit().putBoolean("unifyAttestation", boo).commit();
	}
	
	public boolean getUnifyAttestation() {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// false until the flag has been written.
		return settings.getBoolean("unifyAttestation", false);
	}
	public void setOpenId(String valuesList){
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// "0" is the fallback the getter returns when no id is stored.
		settings.edit().putString("openId", valuesList).commit();
	}
	
	public String getOpenId() {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		return settings.getString("openId", "0");
	}
	
	public void setPersonalDetails(String valuesList){
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// The details are stored as one string; the getter falls back to "0".
		settings.edit().putString("personalDetails", valuesList).commit();
	}
	
	public String getPersonalDetails() {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		return settings.getString("personalDetails", "0");
	}
	
	public void setDeptId(String deptId){
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// This "deptId" key is in the "setup" file, apart from the per-account department values.
		settings.edit().putString("deptId", deptId).commit();
	}
	
	public String getDeptId() {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		return settings.getString("deptId", "0");
	}
	
	public ArrayList<String> getMonth(){
		
		// A new list is built on each call, so callers can change it without affecting other
		// callers.
		ArrayList<String> mList = new ArrayList<String>();
		
		mList.add("1");
		mList.add("2");
		mList.add("3");
		mList.add("4");
		mList.add("5");
		mList.add("6");
		mList.add("7");
		mList.add("8");
		mList.add("9");
		mList.add("10");
		mList.add("11");
		mList.add("12");
		
		return mList;
	}
	
	public ArrayList<String> getYear(){
		Calendar mCalendar = Calendar.getInstance();
		ArrayList<String> mList = new ArrayList<String>();
		
		// Formatting the current time with "yyyy" gives the year as text, which the loop below
		// parses back to a number.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
	    String currentYear = sdf.format(mCalendar.getTime());
		for(int i=0 ; i < 3 ; i++){
			// The subtraction runs before the concatenation with an empty string, so for year Y
			// the list holds Y, Y-1 and Y-2 as strings, newest first.
			mList.add(Integer.valueOf(currentYear) - i+"");
		}
		
		return mList;
	}

	public void setFileHistory(String id,String history){
		
		// Kept in the per-account file, so the history follows the current account.
		getSharePreference().edit().putString("fileHistory", history).commit();
	}
	
	public String getFileHistory(String id){
		
		// "/" is returned until a history has been saved for this account.
		return getSharePreference().getString("fileHistory", "/");
	}
	/**
	 * 获取ME信息转发时间
	 */
	public int getMsgDelayTime(){
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// MeContants.MESSAGE_DELAYTIME is the fallback until setMsgDelayTime stores a value.
		int time = settings.getInt("MsgDelayTime", MeContants.MESSAGE_DELAYTIME);
		return time;
	}
	
	public void setMsgDelayTime(int t){
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putInt("MsgDelayTime", t);
		editable.commit();
	}
	
	/**
	 * 获得APPCode
	 */

	public String getAppCode(String appcode) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		// The argument is returned when no "appcode" entry exists.
		String s = settings.getString("appcode", appcode);
		return s;
	}

	/**
	 * 设置APPCODE
	 * @param s
	 */
	public void setAppCode(String s) {
		SharedPreferences settings = mContext.getSharedPreferences("setup",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editable = settings.edit();
		editable.putString("appcode", s);
		editable.commit();
	}
	
	/**
	 * 获取服务端分享对象的给ME的提示语;
	 * 
	 */
	public String getShareTips(){
		// Read from the general file, so the value is shared by all accounts; null if never set.
		SharedPreferences settings = getGeneralPreferences();
		return settings.getString("shareTips", null);
	}
	
	/**
	 * 存储服务端分享对象的给ME的提示语;
	 */
	public void setShareTips(String sharetips){
		getGeneralPreferences().edit().putString("shareTips", sharetips).commit();
	}
	
	/**
	 * 远程设置，获取部门列表信息API;
	 */
	public void setMobileGetdept(String setMobileGetdept){
		// Kept in the general file and read back by getMobileGetdept, which falls back to null.
		getGeneralPreferences().edit().putString("mobileGetdept", setMobileGetdept).commit();
	}
	
	public String getMobileGetdept(){
		SharedPreferences settings = getGeneralPreferences();
		return settings.getString("mobileGetdept", null);
	}
	
	/**
	 * 远程设置，查询某员工信息的API
	 */
	public void setMobileSearchuser(String setMobileGetdept){
		// Stored under "mobileSearchuser" in the general file.
		getGeneralPreferences().edit().putString("mobileSearchuser", setMobileGetdept).commit();
	}
	
	public String getMobileSearchuser(){
		SharedPreferences settings = getGeneralPreferences();
		return settings.getString("mobileSearchuser", null);
	}
	
	/**
	 * 远程设置，获取部门下的人的API
	 */
	public void setMobileGetuser(String setMobileGetdept){
		// Stored under "mobileGetuser" in the general file; getMobileGetuser returns null until it
		// is set.
		getGeneralPreferences().edit().putString("mobileGetuser", setMobileGetdept).commit();
	}
	
	public String getMobileGetuser(){
		SharedPreferences settings = getGeneralPreferences();
		return settings.getString("mobileGetuser", null);
	}
}
