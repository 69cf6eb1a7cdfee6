/*
 * Creates and upgrades an encrypted SQLite database for one account on one server, using the
 * SQLCipher open-helper. The file name joins the server host and the account, so each pair gets
 * its own database file. A lazily initialized holder keeps one shared instance built from static
 * fields that the constructor fills. A MeDbHelper must therefore be constructed before the first
 * getInstance call; otherwise the shared instance is built from null values. onCreate creates
 * every table and then runs the upgrade step, so new and upgraded databases end up with the same
 * columns.
 */
package com.dalritra.android.me;

import android.content.Context;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.provider.ContactsColumnModel;
import com.dalritra.android.me.provider.ContactsDetailsColumnModel;
import com.dalritra.android.me.provider.DepartmentColumnModel;
import com.dalritra.android.me.provider.NOCContactsColumnModel;
import com.dalritra.android.me.provider.NOCDepartmentColumnModel;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class MeDbHelper extends SQLiteOpenHelper {

	public static final String TABLE_common_session = "commonsession";//会话表
	public static final String TABLE_app_service = "app_service";//所有“泡泡”的会话表
	public static final String TABLE_app_session = "app_session";//所有进行过会话的用户的会话表
	public static final String TABLE_history_app_msg = "history_app_msg";//用户收到过的消息的汇总
	public static final String TABLE_favourite_app_msg = "favourite_app_msg";//用户收藏过的消息的汇总
	public static final String TABLE_Schedule_Meeting = "Schedule_Meeting";//用于计划任务和会议日历i界面
    public static final String TABLE_App_Message_Temp_IDs = "app_message_temp_IDs";//用于存储一些未读数组
    public static final String TABLE_Schedule_Meeting_Room = "Schedule_Meeting_Room";//用于存储会议室信息
    public static final String TABLE_app_welcome_flag = "app_welcome_flag";//用于存储泡泡启动页面信息
    public static final String TABLE_history_employee = "history_employee";//添加同事时，历史搜索缓存表
    public static final String TABLE_history_group = "history_group";//添加群组时，历史搜索缓存表

	/**
	 * Static, so every construction overwrites them; the shared instance reads them once, when the
	 * holder class is first used.
	 */
	private static Context mContext;
	private static int version;
	private static final String name = "_me.db";
	private static String account;
	private static String serverIp;

	private static final int START_VERSION = 1;
	// current version of the database
	private static final int CURRENT_VERSION = 2;

	public MeDbHelper(Context context, int version,String account, String serverIp) {
		// The file name is the host, an underscore, the account and the _me.db suffix: host with
		// account u1 gives host_u1_me.db.
		super(context, serverIp + "_" + account + name, null, version);
		this.version = version;
		this.mContext = context;
		this.account = account;
		this.serverIp = serverIp;
	}
	/**
	 * The JVM initializes this holder class on first access, so the single instance is created
	 * lazily and only once. Later constructor calls with another account or server do not replace
	 * it.
	 */
	private static class DatabaseHelperHolder {
		private static MeDbHelper mInstance = new MeDbHelper(mContext, CURRENT_VERSION, account, serverIp);
	}

	/**
	 * Returns the holder's single instance, which is created on the first call from the current
	 * static fields.
	 */
	public static MeDbHelper getInstance(Context pContext) {
		return DatabaseHelperHolder.mInstance;
	}

	/**
	 * Runs when the database is first created, and every statement uses if not exists. Composite
	 * primary keys, such as appKey with msgId, reject a second row with the same pair. In
	 * app_welcome_flag the cacheCode default is the text null, not SQL NULL.
	 */
	@Override
	public void onCreate(SQLiteDatabase pDb) {
		//history_app_msg
		pDb.execSQL("create table if not exists "+TABLE_history_app_msg+"(appKey varchar(32) not null,msgId varchar(32) not null,receiveTime varchar(32) not null,insertTime varchar(32) not null,msgForward varchar(32) not null,json text not null,primary key(appKey,msgId))");
		//favorite_app_msg
		pDb.execSQL("create table if not exists "+TABLE_favourite_app_msg+"(appKey varchar(32) not null,msgId varchar(32) not null,receiveTime varchar(32) not null,logTime varchar(32) not null,insertTime varchar(32) not null,msgForward varchar(32) not null,json text not null,primary key(appKey,msgId))");
		//app_service
		pDb.execSQL("create table if not exists "+TABLE_app_service+"(appKey varchar(32) not null,unReadMessageCount integer not null default 0,lastReceiveTime varchar(32),lastAppDescription text,primary key(appKey))");
		//app_session
		pDb.execSQL("create table if not exists "+TABLE_app_session+"(sipId varchar(32) not null,unReadMessageCount integer not null default 0,primary key(sipId))");
		//Schedule_Meeting 创建会议、计划日历表
		pDb.execSQL("create table if not exists "+TABLE_Schedule_Meeting+"(_id INTEGER PRIMARY KEY AUTOINCREMENT, "  + 
				"startDay varchar(30) not null,"  + 
				"endDay varchar(30)," +  
				"startTime varchar(30) not null," + 
				"endTime varchar(30)," + 
	            "type integer not null default 0," + 
				"title text," + 
	            "remarks text," + 
				"place text," + 
	            "person text," + 
	            "personPhoneNumber text," +
				"owner text," +
                "missionTypeString text," +
                "missionEarlier integer," +
                "ownerPhoneNumber text," +
                "scheduleId text," +
                "isNew integer not null default 0" +
                ")");
		// Contact and department tables take their SQL from the column model classes. ver9 later
		// adds columns to meContactsTable and meContactsDetailsTable, and those alters succeed
		// only if these statements created tables with those names.
		pDb.execSQL(ContactsColumnModel.getCreateDbSQL());
		pDb.execSQL(NOCContactsColumnModel.getCreateDbSQL());
		pDb.execSQL(DepartmentColumnModel.getCreateDbSQL());
		pDb.execSQL(NOCDepartmentColumnModel.getCreateDbSQL());
		pDb.execSQL(ContactsDetailsColumnModel.getCreateDbSQL());
		//commonsession
		pDb.execSQL("create table if not exists "+TABLE_common_session+"(senderId varchar(32) not null,lastReceiveTime varchar(32),msgType varchar(4),lastMsg text)");
		//app_message_temp_IDs
		pDb.execSQL("create table if not exists " + TABLE_App_Message_Temp_IDs + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "appMessageID text not null" + ")");
        //app_welcome_flag
		pDb.execSQL("create table if not exists "+TABLE_app_welcome_flag+"(appKey varchar(32) not null,cacheCode varchar(32) not null default 'null',primary key(appKey,cacheCode))"); 
		//创建创建会议室表
		pDb.execSQL("create table if not exists " + TABLE_Schedule_Meeting_Room + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "roomid text not null," + "roomname text not null," + "item_name text," + "item_value text"
                + ")");
        //history_employee
		pDb.execSQL("create table if not exists "+TABLE_history_employee+"(sipId varchar(32) not null,empName varchar(32) not null,photoPath varchar(32) not null,mobilePhone varchar(32) not null,officeTel varchar(32),mood text,email varchar(32),address text,depart varchar(32),primary key(sipId))");
        //history_group
		pDb.execSQL("create table if not exists "+TABLE_history_group+"(sipId varchar(32) not null,groupName varchar(32) not null,bulleftn varchar(32) not null,creator varchar(32) not null,groupNumber varchar(32),memberCount text,primary key(sipId))");
		// Applies the version 1 to 2 changes to the tables just created, so a fresh install
		// matches an upgraded one; without this call, new databases would lack the added columns.
		onUpgrade(pDb, START_VERSION, CURRENT_VERSION);
	}
	
	/**
	 * Picks steps by the old version only: from 1 it runs ver9, and any other old version,
	 * including 2, runs nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) {
		case 1:
			ver9(db);
			break;
		default:
			break;
		}
    }

	// 为已有表追加新列，列已存在等错误只记录日志
	private void ver9(SQLiteDatabase pDb){
		// All four alters share one try, so if one fails, for example because its column already
		// exists, the alters after it are skipped.
		try {
			pDb.execSQL("alter table meContactsTable add departmentType text");
			pDb.execSQL("alter table "+TABLE_common_session+" add conversationType varchar(2)");
			pDb.execSQL("alter table meContactsDetailsTable add job text");
			pDb.execSQL("alter table meContactsTable add job text");
		} catch (Exception e) {
			DebugUtil.d(e);
		}
	}
	
	
}
