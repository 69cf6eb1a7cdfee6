/*
 * Keeps the app's data in one SQLite database reached through a shared DBReq: download tasks in
 * table_app_download, a province list in provinceManage and search history in searchManage.
 * getInstence builds the instance on first use, or again after close, reading the app's
 * versionCode to pick the schema version before the database is opened. Every data method locks on
 * the shared DBHelper, takes a handle, runs one query or change and usually closes that handle
 * before returning. Province, search and raw-SQL methods turn failures into false or empty
 * results, while download-task methods let exceptions reach the caller.
 */
package com.lornerex.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalritra.android.download.DownloadBean;
import com.lornerex.bean.FileBean;
import com.lornerex.bean.ProvinceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBReq {
	public DBReq()
	{
		
	}
	/**
	 * Set only once init has finished opening the database; getInstence treats an instance with
	 * this still false as unusable and builds a new one.
	 */
	private boolean inited = false;
	/**
	 * Static and shared by every instance; getVersion overwrites it with the package versionCode,
	 * and the initial 2 stays only if that lookup fails.
	 */
	public static int version = 2;
	private DBHelper databaseHelper;//数据库管理类   
	/**
	 * The shared instance handed out by getInstence; close resets it to null so the next call
	 * builds a fresh one.
	 */
	public static DBReq instence;
	private static final String tag = DBReq.class.getSimpleName();
	/**
	 * The schema version handed to DBHelper is the app's versionCode (at least 2), read just before, so every
	 * new app build opens the database with a higher version number.
	 */
	private void init(Context context,String dbName) {
		// Refreshes the static version before the helper is built; on NameNotFoundException the
		// previous value is kept, e.g. 2 on a first run, and Math.max below also lifts a
		// versionCode of 1 to 2.
		getVersion(context);
		// The store's schema has two steps (ver2: province and search tables); the host app's
		// versionCode 1 alone would leave them out.
		databaseHelper = new DBHelper(context,Math.max(version, 2),dbName);
		// Opening a writable handle during setup makes an open failure throw here, so inited stays
		// false and the next getInstence call tries again.
		databaseHelper.getWritableDatabase();
		inited = true;
	}
	public boolean isInited()
	{
		return inited;
	}
	/**
	 * Synchronized on the class so two threads can't each build an instance; a leftover instance
	 * whose init threw is replaced rather than reused.
	 */
	public static synchronized DBReq getInstence(Context context )
	{
		if(instence==null || !instence.isInited())
		{
			instence = new DBReq();
			instence.init(context,"");
		}
		return instence;
	}
	public static int getVersion(Context con){
		try {
			PackageManager manager = con.getPackageManager();
			PackageInfo info = manager.getPackageInfo(con.getPackageName(), 0);
			version = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	public static String getVersionName(Context con){
		// Stays null when the package lookup fails, so callers must handle a null result.
		String versionName = null;
		try {
			PackageManager manager = con.getPackageManager();
			PackageInfo info = manager.getPackageInfo(con.getPackageName(), 0);
			versionName = info.versionName;  
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	//查询所有下载任务
	public ArrayList<DownloadBean> getStoreDownloadBean(){
		synchronized (databaseHelper) {
			ArrayList<DownloadBean> scheduleList = new ArrayList<DownloadBean>();
			SQLiteDatabase db = databaseHelper.getReadableDatabase();
			Cursor cursor = db.query("table_app_download", 
					new String[]{"_id","downloadUrl","downloadSavePath","downloadSize","downloadRange","downLoadType","fileName","fileIconUrl","fileID"}, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				DownloadBean scheduleBean = new DownloadBean();
				scheduleBean.set_id(cursor.getInt(0));
				scheduleBean.setUrl(cursor.getString(1));
				scheduleBean.setSavePath(cursor.getString(2));
				scheduleBean.setFileSize(cursor.getInt(3));
				scheduleBean.setRange(cursor.getInt(4));
				scheduleBean.setDownLoadType(cursor.getInt(5));
				FileBean fb = new FileBean();
				fb.setFileName(cursor.getString(6));
				fb.setFileIconUrl(cursor.getString(7));
				fb.setFileID(cursor.getString(8));
				scheduleBean.setFileBean(fb);
				scheduleList.add(scheduleBean);
			}
			cursor.close();
			db.close();
			
			return scheduleList;
		}
		
	}
	
	//添加下载任务
	public void addDownloadMission(DownloadBean scheduleBean)  {
		synchronized (databaseHelper) {
			SQLiteDatabase db =  databaseHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("downloadUrl", scheduleBean.getUrl());
			cv.put("downloadSavePath", scheduleBean.getSavePath());
			cv.put("downloadSize", scheduleBean.getFileSize());
			cv.put("downloadRange", scheduleBean.getRange());
			cv.put("downLoadType", scheduleBean.getDownLoadType());
			cv.put("fileName", scheduleBean.getFileBean().getFileName());
			cv.put("fileIconUrl", scheduleBean.getFileBean().getFileIconUrl());
			cv.put("fileID", scheduleBean.getFileBean().getFileID());
			db.insert("table_app_download", null, cv);
			db.close();//关闭数据库
		}
		
	}
	/**
	 * 删除数据库中的安装文件
	 */
	public void deleteDownloadMission(){
		synchronized (databaseHelper) {
			SQLiteDatabase db =  databaseHelper.getReadableDatabase();
			String[] fileds = {"fileID"};
			String selection = "fileName like ?";
			String[] args = {"%.apk%"};
			Cursor cursor = db.query("table_app_download", fileds, selection , args, null, null, null);
			while (cursor.moveToNext()) {
				String fileId = cursor.getString(cursor.getColumnIndex("fileID"));
				// The nested call locks the same helper again, which Java's reentrant monitors
				// allow; deleting by fileID removes every row sharing that ID, not just this one.
				delectDownloadMission(fileId);
			}
			cursor.close();
		}
	}
	/**
	 * Exact-match variant: only rows whose fileName equals the argument are looked up, then
	 * removed by fileID.
	 */
	public void deleteDownloadMission(String fileName){
		synchronized (databaseHelper) {
			SQLiteDatabase db =  databaseHelper.getReadableDatabase();
			String[] fileds = {"fileID"};
			String selection = "fileName = ?";
			String[] args = {fileName};
			Cursor cursor = db.query("table_app_download", fileds, selection , args, null, null, null);
			while (cursor.moveToNext()) {
				String fileId = cursor.getString(cursor.getColumnIndex("fileID"));
				delectDownloadMission(fileId);
			}
			cursor.close();
		}
	}
	//删除下载任务
	public void delectDownloadMission(String fileID){
		synchronized (databaseHelper) {
			SQLiteDatabase db =  databaseHelper.getWritableDatabase();
			db.delete("table_app_download", "fileID = ?", new String[]{fileID+""});
			db.close();//关闭数据库
		}
		
	}
	//删除下载任务
	public void delectDownloadMission(DownloadBean downloadBean){
		synchronized (databaseHelper) {
			SQLiteDatabase db =  databaseHelper.getWritableDatabase();
			db.delete("table_app_download", "downloadUrl = ?", new String[]{downloadBean.getUrl()+""});
			db.close();//关闭数据库
		}
	}
	/**
	 * Removes every row whose fileID matches the bean's FileBean; the count logged as "id" is the
	 * number of rows deleted, 0 when none matched.
	 */
	public void delectDownloadBeanByAppId(DownloadBean downloadBean){
		Log.d("delete", "fangfa 5");
		synchronized (databaseHelper) {
			SQLiteDatabase db =  databaseHelper.getWritableDatabase();
			long id = db.delete("table_app_download", "fileID = ?", new String[]{downloadBean.getFileBean().getFileID()+""});
			Log.e(tag,"Db id "+id+"  deleted");
			db.close();//关闭数据库
		}
	}
	//更新下载任务
	public void updateDownloadMission(int _id,DownloadBean downloadBean){
		synchronized (databaseHelper) {
			SQLiteDatabase db =  databaseHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("downloadRange", downloadBean.getRange());
			cv.put("downLoadType", downloadBean.getDownLoadType());
			db.update("table_app_download", cv, "_id = ?", new String[]{_id+""});
			db.close();//关闭数据库
		}
	}
	//更新下载任务
	public void updateDownloadMissionFirst(String downLoadUrl,int fileSize ){
		synchronized (databaseHelper) {
			SQLiteDatabase db =  databaseHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("downloadSize", fileSize);
			db.update("table_app_download", cv, "downLoadUrl = ?", new String[]{downLoadUrl});
			db.close();//关闭数据库
		}
	}
	//更新下载任务
	public void updateDownloadMissionRange(String downLoadUrl,DownloadBean downloadBean ){
		synchronized (databaseHelper) {
			SQLiteDatabase db =  databaseHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("downloadRange", downloadBean.getRange());
			cv.put("downLoadType", downloadBean.getDownLoadType());
			db.update("table_app_download", cv, "downloadUrl = ?", new String[]{downLoadUrl});
			db.close();//关闭数据库
		}
	}
	//更新下载任务状态
	public void updateDownloadMissionType(String downLoadUrl,int downLoadType ){
		synchronized (databaseHelper) {
			SQLiteDatabase db =  databaseHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("downLoadType", downLoadType);
			db.update("table_app_download", cv, "downloadUrl = ?", new String[]{downLoadUrl});
			db.close();//关闭数据库
		}
	}
	
	//检查下载任务是否存在
	public boolean CheckScheduleExist(String downloadUrl){
		synchronized (databaseHelper) {
			boolean exit = false;
			SQLiteDatabase db =  databaseHelper.getWritableDatabase();
			Cursor cursor = db.query("table_app_download", 
					new String[]{"downloadUrl"}, null, null, null, null, null, null);
			if (cursor.moveToLast()) {
				do{
					if(cursor.getString(0)!=null && cursor.getString(0).equals(downloadUrl)){
						exit = true;
						break;
					}
				}while (cursor.moveToPrevious());
			}
			cursor.close();
			db.close();
			return exit;
		}
		
	}
	
	/**
	 * Returns the _id of the last row the cursor yields, or 0 when the table is empty.
	 */
	public int getLastSchedule(){
		synchronized (databaseHelper) {
			int id = 0;
			SQLiteDatabase db =  databaseHelper.getReadableDatabase();
			Cursor cursor = db.query("table_app_download", 
					new String[]{"_id"}, null, null, null, null, null, null);
			if (cursor.moveToLast()) {
				id = cursor.getInt(0);
			}
			cursor.close();
			db.close();
			return id;
		}
	}
	
	/**
	 * Scans forward and returns the type of the first row whose url matches; -1 means no row has
	 * that url.
	 */
	public int getDownloadTypeByURL(String url){
		synchronized (databaseHelper) {
			int type_find = -1;
			SQLiteDatabase db =  databaseHelper.getWritableDatabase();
			Cursor cursor = db.query("table_app_download", 
					new String[]{"downloadUrl","downLoadType"}, null, null, null, null, null, null);
			while(cursor.moveToNext()){
				if(cursor.getString(0)!=null && cursor.getString(0).equals(url)){
					type_find = cursor.getInt(1);
					cursor.close();
					db.close();
					return type_find;
				}
			} 
			cursor.close();
			db.close();
			return type_find;
		}
	}
	
	/**
	 * Synchronized on this instance; clearing both the helper and the shared instance makes the
	 * next getInstence open the database again.
	 */
	public  synchronized void close(){
		if( databaseHelper!=null){
			databaseHelper.close();
			databaseHelper = null;
		}
		if(instence!=null){
			instence.inited = false;
			instence = null;
		}
	}
	
	//清空任务表中原有的所有内容
	public void clean(){
		// Deletes every download row in one transaction, so either all rows go or none do.
		synchronized (databaseHelper) {
			SQLiteDatabase db =  databaseHelper.getWritableDatabase();
			db.beginTransaction();
			db.delete("table_app_download", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
		
	}

	/**
	 * 执行一条非查询的SQL
	 * 
	 * @param sql
	 *            sql语句
	 */
	public boolean ExecuteSQL(String sql) {
		boolean rec = false;
		synchronized (databaseHelper) {
			try {
				SQLiteDatabase db = databaseHelper.getWritableDatabase();
				rec = SafeDBExecute(db, sql);
				if (rec) {
					Log.d("数据库", "执行SQL成功！" + sql);
				} else {
					Log.d("数据库", "执行SQL失败！" + sql);
				}
				db.close();
			} catch (Exception e) {
				Log.d("数据库", "执行SQL失败！" + e.getMessage());
			}
		}
		return rec;
	}

	/**
	 * 执行一个查询
	 * 
	 * @param sql
	 *            sql语句
	 * @return 查询结果
	 */
	public synchronized ArrayList<String[]> QuerySQL(String sql) {
		synchronized (databaseHelper) {
			ArrayList<String[]> rec = new ArrayList<String[]>();
			try {
				SQLiteDatabase db = databaseHelper.getReadableDatabase();
				// The raw statement runs as given with no bound arguments, so any values must
				// already be in the text.
				Cursor c = db.rawQuery(sql, null);
				while (c.moveToNext()) {
					int col = c.getColumnCount();
					// One array per row, sized by the column count: a query selecting two columns
					// and returning three rows gives three arrays of length 2, with SQL NULLs kept
					// as null.
					String[] r = new String[col];
					for (int i = 0; i < col; i++) {
						r[i] = c.getString(i);
					}
					rec.add(r);
				}
				c.close();
				db.close();
			} catch (Exception e) {
				// On failure the rows read before the error are still returned, so an empty list
				// doesn't prove the query matched nothing.
				Log.d("数据库", "执行SQL读取失败！" + e.toString());
			}
			return rec;
		}
	}

	/**
	 * 安全的执行SQL，如果异常不抛出
	 * 
	 * @param db
	 *            SQLiteDatabase实例
	 * @param sql
	 *            要执行的SQL语句
	 * @return 是否执行成功
	 */
	private boolean SafeDBExecute(SQLiteDatabase db, String sql) {
		boolean rec = false;
		try {
			db.execSQL(sql);
			Log.d("数据库", sql);
			rec = true;
		} catch (Exception e) {
			Log.d("数据库", "执行失败！" + e.getMessage());
			rec = false;
		}
		return rec;
	}
	
	//检查下载任务是否存在
		public boolean CheckScheduleExist(String downloadUrl, String fileID){
			synchronized (databaseHelper) {
				boolean exit = false;
				SQLiteDatabase db =  databaseHelper.getWritableDatabase();
				
				Cursor cursor = db.query("table_app_download", 
						new String[]{"fileID"}, null, null, null, null, null, null);
				
				if (cursor.moveToLast()) {
					do{
						if(cursor.getString(0)!=null && cursor.getString(0).equals(fileID)){
							exit = true;
							break;
						}
					}while (cursor.moveToPrevious());
				}
				cursor.close();
				db.close();
			
				Log.e(tag,"存在fileID————————————————————————"+exit);
				return exit;
			}
			
		}
	

		public boolean addProvince(ProvinceItem provinceItem) {
			synchronized (databaseHelper) {
				long id = -1;
				boolean result = false;
				SQLiteDatabase database = null;
				try {
					database = databaseHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("name", provinceItem.getName());
					values.put("jianPin", provinceItem.getJianPin());
					values.put("orderId", provinceItem.getOrderId());
					values.put("selected", provinceItem.getSelected());
					id = database.insert("provinceManage", null, values);
					// insert returns the new row ID, or -1 when the row was not stored, so only -1
					// gives false.
					result = (id != -1) ? true : false;
				} catch (Exception e) {
					result = false;
				} finally {
					if (database != null)
						database.close();
				}
				return result;
			}
		}

		/**
		 * True only if at least one row was removed; a null where clause removes every row in
		 * provinceManage.
		 */
		public boolean deleteProvince(String where, String[] selectionArgs) {
			synchronized (databaseHelper) {
				boolean result = false;
				int id = 0;
				SQLiteDatabase database = null;
				try {
					database = databaseHelper.getWritableDatabase();
					id = database.delete("provinceManage", where, selectionArgs);
					result = (id > 0) ? true : false;
				} catch (Exception e) {
					result = false;
				} finally {
					if (database != null)
						database.close();
				}
				return result;
			}
		}

		public boolean updateProvince(ContentValues values, String whereClause, String[] whereArgs) {
			synchronized (databaseHelper) {
				boolean result = false;
				int id = 0;
				SQLiteDatabase database = null;
				try {
					database = databaseHelper.getWritableDatabase();
					id = database.update("provinceManage", values, whereClause, whereArgs);
					// update returns the number of rows changed, so a clause matching nothing
					// gives false even though nothing failed.
					result = (id > 0) ? true : false;
				} catch (Exception e) {
					result = false;
				} finally {
					if (database != null)
						database.close();
				}
				return result;
			}
		}

		public List<Map<String, String>> listProvince(String selection, String[] selectionArgs) {
			synchronized (databaseHelper) {
				List<Map<String, String>> result = new ArrayList<Map<String, String>>();
				int cols_len = 0;
				SQLiteDatabase database = null;
				Cursor cursor = null;
				try {
					database = databaseHelper.getReadableDatabase();
					// A null column list fetches all columns, and each row becomes a map from
					// column name to value with NULL turned into "".
					cursor = database.query(false, "provinceManage", null, selection, selectionArgs, null, null, null, null);
					cols_len = cursor.getColumnCount();
					while (cursor.moveToNext()) {
						Map<String, String> map = new HashMap<String, String>();
						for (int i = 0; i < cols_len; i++) {
							String cols_name = cursor.getColumnName(i);
							String cols_values = cursor.getString(cursor.getColumnIndex(cols_name));
							if (cols_values == null) {
								cols_values = "";
							}
							map.put(cols_name, cols_values);
						}
						result.add(map);
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null)
						cursor.close();
					if (database != null)
						database.close();
				}
				return result;
			}
		}

		public Map<String, String> viewCache(String selection, String[] selectionArgs) {
			synchronized (databaseHelper) {
				Map<String, String> map = new HashMap<String, String>();
				int cols_len = 0;
				SQLiteDatabase database = null;
				Cursor cursor = null;
				try {
					database = databaseHelper.getReadableDatabase();
					// The query is distinct, and every row writes into one shared map, so with
					// several matches each key holds the value from the last row read; no match
					// gives an empty map.
					cursor = database.query(true, "provinceManage", null, selection, selectionArgs, null, null, null, null);
					cols_len = cursor.getColumnCount();
					while (cursor.moveToNext()) {
						for (int i = 0; i < cols_len; i++) {
							String cols_name = cursor.getColumnName(i);
							String cols_values = cursor.getString(cursor.getColumnIndex(cols_name));
							if (cols_values == null) {
								cols_values = "";
							}
							map.put(cols_name, cols_values);
						}
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null)
						cursor.close();
					if (database != null)
						database.close();
				}
				return map;
			}
		}
		
		  /***
	     * 
	     * 清除表中的数据
	     */
	    public void clearFeedTable() {
	    	synchronized (databaseHelper) {
		    	String sql = "DELETE FROM provinceManage;";
		    	SQLiteDatabase db = databaseHelper.getWritableDatabase();  
		    	db.execSQL(sql);  
		    	// Runs inside the caller's lock on the helper, because revertSeq takes no lock of
		    	// its own.
		    	revertSeq();  
	    	}
		}
	    
	    /***
	     * 
	     * 初始化表的主键ID
	     */
	    private void revertSeq()
		{
			// sqlite_sequence holds the last AUTOINCREMENT value per table; setting it to 0 makes
			// the next provinceManage insert get ID 1, and it has no effect if the table has no
			// entry there.
			String sql = "update sqlite_sequence set seq=0 where name='provinceManage'";
			SQLiteDatabase db = databaseHelper.getWritableDatabase(); 
			db.execSQL(sql);
		}
	    /***
	     * 
	     * 插入搜索历史名称
	     */
	    public boolean addSearchName(String searchName){
	    	synchronized (databaseHelper) {
		    	long id = -1;
				boolean result = false;
				SQLiteDatabase database = null;
				try {
					database = databaseHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("searchName", searchName);
					id = database.insert("searchManage", null, values);
					// A duplicate or constraint failure makes insert return -1, which is reported
					// as false.
					result = (id != -1) ? true : false;
				} catch (Exception e) {
					result = false;
				} finally {
					if (database != null)
						database.close();
				}
				return result;
	    	}
	    }
	    
	    /***
	     * 
	     * 删除搜索名称
	     */
	    public boolean deleteSearchName(String searchName){
	    	synchronized (databaseHelper) {
		    	long id = -1;
				boolean result = false;
				SQLiteDatabase database = null;
				try {
					database = databaseHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					String[] selectKey = new String[]{String.valueOf(searchName)};
					// Removes every history row whose text equals searchName exactly.
					id = database.delete("searchManage","searchName=?",selectKey); 
					result = (id != -1) ? true : false;
				} catch (Exception e) {
					result = false;
				} finally {
					if (database != null)
						database.close();
				}
				return result;
	    	}
	    }
	    
	    /***
	     * 
	     * 获取搜索列表内容的名称
	     */
	    public List<String> checkSearchName(){
	    	synchronized (databaseHelper) {
		    	List<String> searchList = new ArrayList<String>();
		    	SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
		    	// All history rows in the order the query returns them, with no sorting or
		    	// de-duplication.
		    	Cursor query = readableDatabase.query("searchManage", null, null, null, null, null, null);
		    	while(query.moveToNext()){
		    		String searchName = query.getString(query.getColumnIndex("searchName"));
		    		searchList.add(searchName);
		    	}
		    	query.close();
		    	return searchList;
	    	}
	    }
	    
	    /***
	     * 
	     * 获取搜索名称
	     */
	    public boolean checkSearchName(String searchContent){
	    	synchronized (databaseHelper) {
		    	boolean result = false;
		    	SQLiteDatabase readableDatabase = null;
		    	readableDatabase = databaseHelper.getReadableDatabase();
		    	String selection = "searchName=?";
		    	String[] selectionArgs = new String[]{searchContent};
		    	Cursor query = readableDatabase.query("searchManage", null, selection, selectionArgs, null, null, null);
		    	// The loop only marks that at least one row matched; the number of matches does
		    	// not matter.
		    	while(query.moveToNext()){
		    		result = true;
		    	}
		    	query.close();
		    	return result;
	    	}
	    }
	    
	    /***
	     * 
	     * 清除表中的数据
	     */
	    public void clearSearchNameTable() {
	    	synchronized (databaseHelper) {
		    	// Unlike clearFeedTable, the AUTOINCREMENT counter for searchManage is left as it
		    	// is.
		    	String sql = "DELETE FROM searchManage;";
		    	SQLiteDatabase db = databaseHelper.getWritableDatabase();  
		    	db.execSQL(sql);
	    	}
		}
}
