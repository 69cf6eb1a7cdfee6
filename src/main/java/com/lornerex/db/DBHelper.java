/*
 * Opens a per-account SQLite database and creates its tables step by step up to a schema version.
 * onCreate runs the version 1 step, which makes the download table, then each later step up to the
 * requested version; onUpgrade runs only the steps after the stored version. Version 2 adds the
 * province table and a search table. Every statement uses create if not exists, so repeating a
 * step on a database that already has the table changes nothing.
 */
package com.lornerex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornerex.util.DownLoadManger;

public class DBHelper extends SQLiteOpenHelper {
	private static final String name = "_download.db";
	private int version;
	/**
	 * 省份
	 */
	public static final String TABLE_PROVINCE = "provinceManage";
	
	/**
	 * 搜索
	 */
	public static final String TABLE_SEARCH = "searchManage";
	
	/**
	 * APP下载表
	 */
	public static final String TABLE_DOWNLOAD = "table_app_download";
	/**
	 * 主键
	 */
	public static final String ID = "id";
	/**
	 * 名称
	 */
	public static final String NAME = "name";
	/**
	 * 省份名称简拼
	 */
	public static final String JIANPIN = "jianPin";

	/**
	 * 省份排序
	 */
	public static final String ORDERID = "orderId";
	/**
	 * 省份是否已选择
	 */
	public static final String SELECTED = "selected";

	public DBHelper(Context context, int version,String acount) {
		// The file name joins the account argument, the phone number from DownLoadManger's open
		// API manager and "_" + name, so account "a" with phone "p" opens "ap__download.db"; each
		// account and phone pair gets its own file.
		super(context,acount+(DownLoadManger.getInstance(context).getMeOpenApiManager()).getUserPhone()+"_"+name, null, version);
		this.version = version;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ver1(db);
		
		// A fresh install at version 2 runs ver1 then ver2, ending with the same tables as a
		// database upgraded from 1.
		if (version > 1) {
			for (int i = 2; i <= version; i++) {
				switch (i) {
				case 2:
					ver2(db);

					break;

				default:
					break;

				}

			}

		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades apply steps oldVersion+1 through newVersion in order; case 2 creates the
		// province and search tables for a database first made at version 1.
		if (oldVersion >= 1) {
			for (int i = oldVersion + 1; i <= newVersion; i++) {
				switch (i) {

				case 2:
					

					ver2(db);
					break;
				}
			}
		}
	}
	/**
	 * 版本1
	 */
	public final void ver1(SQLiteDatabase db){


		final String createTableDownload = "create table if not exists "
				+ TABLE_DOWNLOAD
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "downloadUrl text,"
				+ "downloadSavePath text,downloadSize integer,downloadRange integer,"
				+ "downLoadType integer,"
				+ "fileName text,"
				+ "fileIconUrl text,"
				+ "fileID text)";
		db.execSQL(createTableDownload);


	}
	private void ver2(SQLiteDatabase db) {
		// 创建省份表
		final String createTableSql2 = "create table if not exists "
				+ TABLE_PROVINCE
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ NAME + " TEXT , " + JIANPIN + " TEXT , " + ORDERID
				+ " INTEGER , " + SELECTED + " SELECTED)";
		db.execSQL(createTableSql2);
		// 创建搜索记录表
		final String createTableSearch2 = "create table if not exists "
				+ TABLE_SEARCH
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "searchName TEXT)";
		db.execSQL(createTableSearch2);	
	
	}
	
	
	
}
