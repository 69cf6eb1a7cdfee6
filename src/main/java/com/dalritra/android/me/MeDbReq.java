/*
 * Keeps one shared data-access object over an encrypted SQLCipher database, held in the static
 * Config.db, for app-service sessions and unread counts, favourite and history app messages,
 * schedules and meeting rooms, welcome flags, temporary message IDs, common chat sessions and a
 * contacts lookup. getInstence must run first: it builds the instance, takes the app version code,
 * creates MeDbHelper for the current account and server, and opens Config.db only if no earlier
 * instance left one open. Most methods hold the databaseHelper monitor while they use Config.db.
 * Read methods map cursor rows into beans or plain values and close their cursors. close() clears
 * the helper, Config.db and the static instance, so the next getInstence builds everything again.
 */
package com.dalritra.android.me;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.app.AppMessage;
import com.dalritra.android.me.app.AppMessageIDPollBean;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.calendar.MeetingRoomBean;
import com.dalritra.android.me.calendar.ScheduleBean;
import com.dalritra.android.me.im.CommonSession;
import com.dalritra.android.me.im.Session;
import com.dalritra.android.util.DateUtil;
import com.dalritra.android.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class MeDbReq {
	/**
	 * Starts at 1 and is overwritten with the package versionCode each time getVersion succeeds;
	 * init passes it to MeDbHelper as the version argument.
	 */
	public static int version = 1;
	private MeDbHelper databaseHelper;
	/**
	 * Static singleton; getInstence replaces it whenever it is null or has not finished init.
	 */
	private static MeDbReq instence = null;
	/**
	 * Set only at the end of init and cleared by close; getInstence treats a false value as a
	 * reason to rebuild.
	 */
	private boolean inited = false;

	private MeDbReq() {
	}

	/**
	 * The version is read before the helper is built because the helper takes it. Config.db is
	 * static, so a database left open by an earlier instance is reused instead of being opened a
	 * second time.
	 */
	private void init(Context context, String account, String serverIp) {
		getVersion(context);
		databaseHelper = new MeDbHelper(context, version, account, serverIp);
		if (Config.db==null){
			Config.db = databaseHelper.getWritableDatabase("dalritra");
		}
		inited = true;
	}


	/**
	 * After close() this returns null, because close() drops the helper reference.
	 */
	public MeDbHelper getdbHelper(){
		return  databaseHelper;
	}

	public boolean isInited() {
		return inited;
	}

	/**
	 * The static synchronized lock stops two threads from building instances at once. The account
	 * and server IP are read from MeContants only when a new instance is built, so a later change
	 * to them has no effect until close() runs. The context is used only on that rebuild path.
	 */
	public synchronized static MeDbReq getInstence(Context context) {
		if (instence == null || !instence.isInited()) {
			instence = new MeDbReq();
			instence.init(context,
					MeContants.LastLoginAccount,
					MeContants.meServerIp);
		}
		return instence;
	}

	/**
	 * Updates the static version field as a side effect. If the package lookup throws
	 * NameNotFoundException, the previous value is returned unchanged, which is 1 on a first call.
	 */
	public static int  getVersion(Context con) {
		try {
			PackageManager manager = con.getPackageManager();
			PackageInfo info = manager.getPackageInfo(con.getPackageName(), 0);
			version = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Projection for loadAppSessionList; only the appKey column is read.
	 */
	private static final String[] loadAppSessionListColumns = {"appKey"};
	private static final String[] employeeListColumns = {"sipId", "empName", "photoPath", "mobilePhone", "officeTel", "mood", "email", "address", "depart"};
	private static final String[] groupListColumns = {"sipId", "groupName", "bulleftn", "creator", "groupNumber", "memberCount"};
	/**
	 * 获取数据库中有记录的应用会话列表
	 * @param all AppSession List
	 * @return LightAppSession List
	 */
	public Vector<LightAppSession> loadAppSessionList(Vector<LightAppSession> all) {
		// For each app_service row, scans the whole of all and keeps each session whose appKey
		// equals the row's key, so output order follows cursor order and not the input order. For
		// example, rows [b, a] with all = [a, b, c] give [b, a]. A session is added once for every
		// row that matches it, and rows with a blank appKey are skipped.
		synchronized (databaseHelper) {
			Vector<LightAppSession> tmpList = new Vector<LightAppSession>();
			// No selection, so every app_service row is visited; the cost is rows times
			// all.size().
			Cursor cursor = Config.db.query("app_service", loadAppSessionListColumns, null, null, null, null, null);
			int allSize = all.size();
			while (cursor.moveToNext()) {
				String appKey = cursor.getString(0);
				for (int i = 0; i < allSize; i++) {
					LightAppSession session = all.get(i);
					if (!StringUtils.isBlank(appKey) && appKey.equals(session.getAppKey())) {
						tmpList.add(session);
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return tmpList;
		}
	}

	/**
	 * Filters only on insertTime < beforeTime; the appKey is not part of the query. Rows come
	 * newest first, up to limit, and list.add(0, …) reverses them, so the result is oldest first.
	 * For example, insertTimes 30, 20, 10 with beforeTime 25 and limit 2 give cursor rows 20, 10
	 * and the list [10, 20].
	 */
	public List<AppMessage> loadFavAppMsgListByAppKey(String beforeTime, String limit, AppSessionManager sessionManager) {
		synchronized (databaseHelper) {
			List<AppMessage> list = new ArrayList<AppMessage>();
			Cursor cursor = Config.db.query("favourite_app_msg", new String[] {"logTime", "json", "insertTime", "msgForward"}, "insertTime < ?", new String[] {beforeTime}, null, null, "insertTime desc", limit);
			try {
				while (cursor.moveToNext()) {
					AppMessage am = new AppMessage(sessionManager);
					String logTime = cursor.getString(0);
					String json = cursor.getString(1);
					String insertTime=cursor.getString(2);
					String msgForward=cursor.getString(3);
					am.setMsgForward(msgForward);
					// A JSONException from any row ends the loop through the catch, and the
					// messages already parsed are still returned.
					JSONObject jo = new JSONObject(json);
					am.loadFromJson(logTime, insertTime,jo);
					list.add(0, am);
				}
			} catch (JSONException e) {
				DebugUtil.d(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return list;
		}
	}
	/**
	 * 判断接收时间是否为空
	 */
	public String checkReceiveTime(String appKey){

		// Runs without the helper lock. It returns column index 2 of the first row that matches
		// the appKey, so the result depends on the table's declared column order. It returns null
		// when no row matches.
		String sql="select * from favourite_app_msg where appKey = ? ";
		String[] con={appKey};
		Cursor cursor=Config.db.rawQuery(sql,con);
		try {
			if(cursor.moveToNext()){
				String receiveTime=cursor.getString(2);
				return receiveTime;
			}else {
				return null;
			}
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
	}

	/***
	 * 添加收藏map
	 * @param am
	 */
	public void addFavAppMsg(AppMessage am) {
		// Each call inserts a new row with no duplicate check; hasMessageInFav is the membership
		// test. insertTime records the moment of favouriting as System.currentTimeMillis() text,
		// and loadFavAppMsgListByAppKey pages and sorts on it.
		synchronized (databaseHelper) {
			ContentValues values = new ContentValues();
			values.put("appKey", am.getAppKey());
			values.put("msgId", am.getMsgId());
			values.put("receiveTime", am.getReceiveTime());
			values.put("json", am.getJson());
			// logTime is the message's own insertTime formatted through DateUtil when that value
			// is neither blank nor "0". Otherwise it is the current time formatted with the same
			// pattern.
			values.put("logTime", (!StringUtils.isBlank(am.getInsertTime()) && !"0".equals(am.getInsertTime())) ? DateUtil.timeToDateString(am.getInsertTime(), DateUtil.NOW_TIME): DateUtil.getDateString(DateUtil.NOW_TIME));
			values.put("insertTime", System.currentTimeMillis()+"");
			values.put("msgForward", am.getMsgForward());
			Config.db.insert("favourite_app_msg", null, values);
		}
	}

	/***
	 * 是否已经收藏了这条消息
	 * @param am
	 */
	public boolean hasMessageInFav(AppMessage am) {
		synchronized (databaseHelper) {
			// Matches on msgId alone, so a favourite under any appKey counts. The cursor is closed
			// on both return paths.
			Cursor cursor = Config.db.query("favourite_app_msg", null, "msgId = ?", new String[] {am.getMsgId()}, null, null, null, null);
			if (cursor.moveToNext()) {
				cursor.close();
				return true;
			}
			if (cursor != null) {
				cursor.close();
			}
			return false;
		}
	}

	/***
	 * 去除收藏map
	 * @param am
	 */
	public void removeFavAppMsg(AppMessage am) {
		synchronized (databaseHelper) {
			// Both appKey and msgId must match. Duplicate favourite rows for the pair are all
			// removed together.
			Config.db.delete("favourite_app_msg", "appKey = ? and msgId = ?", new String[] {am.getAppKey(), am.getMsgId()});
		}
	}

	/**
	 * 添加历史消息记录
	 * @param am
	 */
	public void addHistoryAppMsg(AppMessage am) {
		// Unlike favourites, the message's own insertTime is stored. replaceOrThrow replaces a row
		// that conflicts on a table constraint and throws SQLException on failure, where insert
		// would return -1.
		synchronized (databaseHelper) {
			ContentValues values = new ContentValues();
			values.put("appKey", am.getAppKey());
			values.put("msgId", am.getMsgId());
			values.put("receiveTime", am.getReceiveTime());
			values.put("json", am.getJson());
			values.put("insertTime", am.getInsertTime());
			values.put("msgForward", am.getMsgForward());
			Config.db.replaceOrThrow("history_app_msg", null, values);
		}
	}

	/***
	 * 删除历史消息记录
	 * @param am
	 */
	public void removeHistoryAppMsg(AppMessage am) {
		synchronized (databaseHelper) {
			Config.db.delete("history_app_msg", "appKey = ? and msgId = ?", new String[] {am.getAppKey(), am.getMsgId()});
		}
	}

	/**
	 * 查询未读消息数，无记录时返回-1
	 * @param appKey
	 * @return
	 */
	public int getUnReadCountByAppKey(String appKey) {
		// Returns -1 when no app_service row exists or reading fails. addunReadCountByAppKey and
		// setAppSessionLastState use that -1 to choose between creating a row and updating one.
		synchronized (databaseHelper) {
			Cursor cursor = Config.db.query("app_service", new String[] {"unReadMessageCount"}, "appKey = ?", new String[] {appKey}, null, null, null, null);
			try {
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					return count;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return -1;
		}
	}

	/**
	 * 查询最后一条消息
	 * @param appKey
	 * @return
	 */
	public String[] getAppSessionLastState(String appKey){
		// Takes the single newest history row for the appKey by insertTime. It returns
		// [receiveTime, description built by AppMessage.getLastDesc from the row's json], or null
		// when there is no row or reading throws.
		synchronized (databaseHelper){
			Cursor cursor=Config.db.query("history_app_msg",new String[]{"receiveTime","json"},"appKey = ?",new String[]{appKey},null,null,"insertTime desc","1");
			try {
				if(cursor.moveToNext()){
					String[] strs=new String[2];
					strs[0]=cursor.getString(0);
					String json=cursor.getString(1);
					strs[1]=AppMessage.getLastDesc(json);
					DebugUtil.d("MedbReq receiveTime:"+strs[0]);
					DebugUtil.d("MedbReq getLastDesc:"+strs[1]);
					return strs;
				}
			}catch (Exception e){
				e.printStackTrace();
			}finally {
				if (cursor!=null){
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * 查询消息时间
	 * @param appKey
	 * @return
	 */
	public String getLastReceiveTime(String appKey) {
		synchronized (databaseHelper) {
			// Returns null when no app_service row exists for the key.
			Cursor cursor = Config.db.query("app_service", new String[] {"lastReceiveTime"}, "appKey = ?", new String[] {appKey}, null, null, null, null);
			try {
				if (cursor.moveToNext()) {
					String lastReceiveTime = cursor.getString(0);
					return lastReceiveTime;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}
	}
	/**
	 * Sums unReadMessageCount over every app_session row. An aggregate query always yields one
	 * row, so -1 comes back only when reading throws.
	 */
	public int getSessionUnReadCount(){
		synchronized (databaseHelper){
			Cursor cursor=Config.db.query("app_session",new String[]{"sum(unReadMessageCount)"},null,null,null,null,null,null);
			try {
				if(cursor.moveToNext()){
					int count=cursor.getInt(0);
					return count;
				}
			}catch (Exception e){
				e.printStackTrace();
			}finally {
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return  -1;
	}
	/**
	 * Reads the count from app_session by sipId rather than from app_service by appKey. It returns
	 * -1 when there is no row or reading fails.
	 */
	public int getUnReadCountBySipId(String sipId) {
		synchronized (databaseHelper) {
			Cursor cursor = Config.db.query("app_session", new String[] {"unReadMessageCount"}, "sipId = ?", new String[] {sipId}, null, null, null, null);
			try {
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					return count;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return -1;
		}
	}

	/**
	 * 获取最后一条消息的描述
	 * @param appKey
	 * @return
	 */
	public String getLastAppDescription(String appKey) {
		// Returns null when no app_service row exists for the key.
		synchronized (databaseHelper) {
			Cursor cursor = Config.db.query("app_service", new String[] {"lastAppDescription"}, "appKey = ?", new String[] {appKey}, null, null, null, null);
			try {
				if (cursor.moveToNext()) {
					String lastAppDescription = cursor.getString(0);
					return lastAppDescription;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * 为消息头添加未读标记
	 * @param appKey
	 */
	public void addunReadCountByAppKey(String appKey) {
		// The current count is read before the lock is taken, and then written under it. With no
		// row (-1), a row is created with count 1; otherwise the stored count is incremented, for
		// example 4 becomes 5.
		int nowCount = getUnReadCountByAppKey(appKey);
		synchronized (databaseHelper) {
			if (nowCount == -1) {
				ContentValues values = new ContentValues();
				values.put("appKey", appKey);
				values.put("unReadMessageCount", 1);
				Config.db.replace("app_service", null, values);
			} else {
				ContentValues values = new ContentValues();
				values.put("unReadMessageCount", ++nowCount);
				Config.db.update("app_service", values, "appKey = ?", new String[] {appKey});
			}
		}
	}

	/**
	 * 将消息与消息头关联
	 * @param appKey
	 */
	public void setAppSessionLastState(String appKey, String lastReceiveTime, String lastAppDescription) {
		// With no row, it creates one with an unread count of 0 plus the time and description.
		// With a row, it updates only those two columns, so the existing unread count is kept.
		int nowCount = getUnReadCountByAppKey(appKey);
		synchronized (databaseHelper) {
			if (nowCount == -1) {
				ContentValues values = new ContentValues();
				values.put("appKey", appKey);
				values.put("unReadMessageCount", 0);
				values.put("lastReceiveTime", lastReceiveTime);
				values.put("lastAppDescription", lastAppDescription);
				Config.db.replace("app_service", null, values);
			} else {
				ContentValues values = new ContentValues();
				values.put("lastReceiveTime", lastReceiveTime);
				values.put("lastAppDescription", lastAppDescription);
				Config.db.update("app_service", values, "appKey = ?", new String[] {appKey});
			}
		}

	}

	/**
	 * 根据appkey删除未读记录
	 * @param appKey
	 */
	public void removeUnReadCountByAppKey(String appKey) {
		// Only updates an existing row; an appKey with no app_service row stays absent.
		synchronized (databaseHelper) {
			ContentValues values = new ContentValues();
			values.put("unReadMessageCount", 0);
			Config.db.update("app_service", values, "appKey = ?", new String[] {appKey});
		}
	}

	/**
	 * 根据appkey删除app_service记录
	 * @param appKey
	 */
	public void removeAppSessionByAppKey(String appKey) {
		// Deletes the whole app_service row for the key, count included, so a later
		// getUnReadCountByAppKey returns -1.
		synchronized (databaseHelper) {
			SQLiteDatabase db = Config.db;
			ContentValues values = new ContentValues();
			values.put("unReadMessageCount", 0);
			db.delete("app_service", "appKey = ?", new String[] {appKey});
		}
	}

	/**
	 * 服务号从消息列表移除时，删除它的app_service记录
	 * @param appKey
	 */
	public void deleteAppServiceFromAppMsg(String appKey) {
		synchronized (databaseHelper) {
			// Same delete as removeAppSessionByAppKey: the app_service row for the key is removed.
			Config.db.delete("app_service", "appKey = ?", new String[] {appKey});
		}
	}

	/**
	 * 根据sipId删除未读记录
	 * @param sipId
	 */
	public void removeUnReadCountBySipId(String sipId) {
		// Works on app_session keyed by sipId and leaves app_service untouched.
		synchronized (databaseHelper) {
			ContentValues values = new ContentValues();
			values.put("unReadMessageCount", 0);
			Config.db.update("app_session", values, "sipId = ?", new String[] {sipId});
		}
	}

	/**
	 * 删除历史通讯录记录
	 * @param sipId
	 */
	public void removeEmpFromHistory(String sipId) {
		synchronized (databaseHelper) {
			// Removes every history_employee row with the sipId.
			Config.db.delete("history_employee", "sipId = ?", new String[] {sipId});
		}
	}

	/**
	 * 删除历史群组记录
	 * @param groupSipId
	 */
	public void removeGroupBySipId(String groupSipId) {
		synchronized (databaseHelper) {
			// Removes every history_group row with the sipId.
			Config.db.delete("history_group", "sipId = ?", new String[] {groupSipId});
		}
	}

	/**
	 * 根据服务号删除所有消息历史
	 * @param appKey
	 */
	public void removeHistoryAppMsgListByAppKey(String appKey) {
		synchronized (databaseHelper) {
			// Removes all of this service's history rows; favourites live in their own table and
			// are untouched.
			Config.db.delete("history_app_msg", "appKey = ?", new String[] {appKey});
		}
	}

	/**
	 * 根据字符串筛选服务号消息
	 * @param searchStr
	 * @param sessionManager
	 * @return
	 */
	public List<AppMessage> loadHistoryAppMessageListBySearch(String searchStr, AppSessionManager sessionManager) {
		// Matches searchStr anywhere in the raw stored json text, so JSON keys match as well as
		// values. Rows are read newest first and then reversed, so the list is oldest first. The
		// stored receiveTime is passed to loadFromJson in the logTime position.
		synchronized (databaseHelper) {
			List<AppMessage> list = new ArrayList<AppMessage>();
			// searchStr is wrapped in % on both sides; a % or _ inside searchStr also acts as a
			// LIKE wildcard.
			Cursor cursor = Config.db.query("history_app_msg", new String[] {"receiveTime", "json", "insertTime", "msgForward"}, "json like ?", new String[] {"%" + searchStr + "%"}, null, null, "insertTime desc");
			try {
				while (cursor.moveToNext()) {
					AppMessage am = new AppMessage(sessionManager);
					String logTime = cursor.getString(0);
					String json = cursor.getString(1);
					String insertTime = cursor.getString(2);
					String msgForward = cursor.getString(3);
					am.setMsgForward(msgForward);
					JSONObject jo = new JSONObject(json);
					am.loadFromJson(logTime, insertTime, jo);
					list.add(0, am);
				}
			} catch (JSONException e) {
				DebugUtil.d(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return list;
		}
	}
	/***
	 * 根据appKey分页读取早于beforeTime的历史消息
	 */
	public List<AppMessage> loadHistoryAppMsgListByAppKey(String appKey,String beforeTime,String limit,AppSessionManager sessionManager){
		synchronized (databaseHelper){
			List<AppMessage> list=new ArrayList<AppMessage>();
			Cursor cursor=Config.db.query("history_app_msg",new String[]{"receiveTime","json","insertTime","msgForward"},"appKey = ? and insertTime < ?",new String[]{appKey,beforeTime},null,null,"insertTime desc",limit);
			try{
				while(cursor.moveToNext()){
					AppMessage am=new AppMessage(sessionManager);
					String logTime=cursor.getString(0);
					String json=cursor.getString(1);
					String insertTime=cursor.getString(2);
					String msgForward=cursor.getString(3);
					am.setMsgForward(msgForward);
					JSONObject jo=new JSONObject(json);
					am.loadFromJson(logTime, insertTime,jo);
					list.add(0, am);
				}
			}catch (JSONException e){
				DebugUtil.d(e);
			}finally {
				if(cursor!=null){
					cursor.close();
				}
			}
			return list;
		}
	}
	/**
	 * 查询日程通告数据列表
	 * @return
	 */
	public ArrayList<ScheduleBean> loadScheduleBean(String currentKeywordType) {

		// Keeps only rows whose mission type text contains currentKeywordType. An empty keyword
		// therefore matches every row, and the keyword must not be null.
		synchronized (databaseHelper) {
			ArrayList<ScheduleBean> list = new ArrayList<>();
			Cursor cursor = Config.db.query("Schedule_Meeting", new String[]{"_id", "startDay", "endDay", "startTime", "endTime", "type", "title", "remarks", "place", "person", "personPhoneNumber", "owner", "ownerPhoneNumber", "scheduleId", "isNew", "missionEarlier", "missionTypeString"}, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				ScheduleBean scheduleBean = new ScheduleBean();
				// type is set first because getTypeString() supplies the fallback text when the
				// stored missionTypeString is NULL.
				scheduleBean.setType(cursor.getInt(5));
				String stypeString = cursor.getString(16);
				if (stypeString == null) {
					stypeString = scheduleBean.getTypeString();
				}
				if (stypeString.contains(currentKeywordType)) {
					scheduleBean.set_id(cursor.getInt(0));
					scheduleBean.setStartDay(cursor.getString(1));
					scheduleBean.setEndDay(cursor.getString(2));
					scheduleBean.setStartTime(cursor.getString(3));
					scheduleBean.setEndTime(cursor.getString(4));
					scheduleBean.setTitle(cursor.getString(6));
					scheduleBean.setRemarks(cursor.getString(7));
					scheduleBean.setPlace(cursor.getString(8));
					scheduleBean.setPerson(cursor.getString(9));
					scheduleBean.setPersonPhoneNumber(cursor.getString(10));
					scheduleBean.setOwner(cursor.getString(11));
					scheduleBean.setOwnerPhoneNumber(cursor.getString(12));
					scheduleBean.setScheduleId(cursor.getString(13));
					scheduleBean.setNew(cursor.getInt(14) == 1);
					scheduleBean.setMissionEarlier(cursor.getInt(15));
					if (stypeString == null) {
						stypeString = scheduleBean.getTypeString();
					}
					scheduleBean.setMissionTypeString(stypeString);
					list.add(scheduleBean);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			// 更新过期通告
			int size = list.size();
			for (int i = 0; i < size; i++) {
				ScheduleBean scheduleBeanTmp = list.get(i);
				if (scheduleBeanTmp.isNew() && scheduleBeanTmp.isOutTime()) {
					scheduleBeanTmp.setNew(false);
				}
			}
			return list;
		}
	}

	/**
	 * 添加日程通告
	 * @return
	 */
	public void addSchedule(ScheduleBean sb) {
		// _id is not written, so the row's id comes from the table. isNew is stored as 1 or 0,
		// which the isNew = ? queries compare against "1" and "0".
		synchronized (databaseHelper) {
			ContentValues values = new ContentValues();
			values.put("startDay", sb.getStartDay());
			values.put("endDay", sb.getEndDay());
			values.put("startTime", sb.getStartTime());
			values.put("endTime", sb.getEndTime());
			values.put("type", sb.getType());
			values.put("title", sb.getTitle());
			values.put("remarks", sb.getRemarks());
			values.put("place", sb.getPlace());
			values.put("person", sb.getPerson());
			values.put("personPhoneNumber", sb.getPersonPhoneNumber());
			values.put("owner", sb.getOwner());
			values.put("ownerPhoneNumber", sb.getOwnerPhoneNumber());
			values.put("scheduleId", sb.getScheduleId());
			values.put("isNew", sb.isNew() ? 1 : 0);
			values.put("missionEarlier", sb.getMissionEarlier());
			values.put("missionTypeString", sb.getMissionTypeString());
			Config.db.insert("Schedule_Meeting", null, values);
			Log.d("deleteroom", "添加日程--Sch==" + sb.getScheduleId());
		}
	}

	/**
	 * 删除日程
	 * @return
	 */
	public void delectSchedule(int _id) {
		// Deletes the single row with this local _id; the String overload deletes every row
		// sharing a scheduleId.
		synchronized (databaseHelper) {
			Config.db.delete("Schedule_Meeting", "_id = ?", new String[] {_id + ""});
		}
	}

	/**
	 * 删除日程
	 * @param scheduleId
	 */
	public void delectSchedule(String scheduleId) {
		synchronized (databaseHelper) {
			Config.db.delete("Schedule_Meeting", "scheduleId = ?", new String[] {scheduleId});
		}
	}

	/**
	 * 更新日程是否被删除
	 * @param scheduleId
	 */
	public void updateScheduleDel(final String scheduleId) {
		// Does not delete the row. It sets type to 6 and isNew back to 1, so the schedule again
		// counts as unread and, when its startDay is today or later, shows in
		// getInformMeetingList.
		synchronized (databaseHelper) {
			ContentValues values = new ContentValues();
			// 1为新记录
			values.put("type", 6);
			values.put("isNew", 1);
			Config.db.update("Schedule_Meeting", values, "scheduleId = ?", new String[] {scheduleId + ""});
		}
	}

	/**
	 * 修改日程通告状态
	 * @param _id
	 */
	public void updateScheduleNotNew(final int _id) {
		// Marks one row, chosen by its local _id, as read.
		synchronized (databaseHelper) {
			ContentValues values = new ContentValues();
			values.put("isNew", 0);
			Config.db.update("Schedule_Meeting", values, "_id = ?", new String[] {_id + ""});
		}
	}

	/**
	 * 通过会议ID修改状态
	 * @param meetingId
	 */
	public void updateScheduleNotNew(final String meetingId) {
		// Marks every row carrying this scheduleId as read.
		synchronized (databaseHelper) {
			ContentValues values = new ContentValues();
			values.put("isNew", 0);
			Config.db.update("Schedule_Meeting", values, "scheduleId = ?", new String[] {meetingId + ""});
		}
	}

	/**
	 * 获取任务的类型列表
	 * @return
	 */
	public ArrayList<String> getScheduleMissionTypeList() {
		// Collects the distinct non-null missionTypeString values in first-seen row order. The
		// contains check is a linear scan of the list for each row.
		ArrayList<String> missionTypeList = new ArrayList<>();
		synchronized (databaseHelper) {
			Cursor cursor = Config.db.query("Schedule_Meeting", new String[]{"missionTypeString"}, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				if (cursor.getString(0) != null) {
					if (!missionTypeList.contains(cursor.getString(0))) {
						missionTypeList.add(cursor.getString(0));
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return missionTypeList;
		}
	}

	/**
	 * 检查日程是否存在同ID的日程通告，存在返回true,否则返回false
	 * @param scheduleId
	 * @return
	 */
	public boolean CheckScheduleMeetingExist(String scheduleId) {
		// Walks every row from last to first and returns true at the first row whose scheduleId
		// matches and whose type is not 2. For example, rows (X, 2) and (X, 1) give true, while
		// only (X, 2) gives false, because type 2 rows are what CheckScheduleMissionExist looks
		// for.
		boolean exited = false;
		synchronized (databaseHelper) {
			Cursor cursor = Config.db.query("Schedule_Meeting", new String[]{"scheduleId", "type"}, null, null, null, null, null, null);
			if (cursor.moveToLast()) {
				do {
					if (cursor.getString(0) != null) {
						if (cursor.getString(0).equals(scheduleId)) {
							if (cursor.getInt(1) != 2) {
								exited = true;
								break;
							}
						}
					}
				}
				while (cursor.moveToPrevious());
			}
			if (cursor != null) {
				cursor.close();
			}
			return exited;
		}
	}

	/**
	 * 检查任务是否存在
	 * @param scheduleId
	 * @return
	 */
	public boolean CheckScheduleMissionExist(String scheduleId) {
		// Mirror of CheckScheduleMeetingExist: true only for a matching scheduleId whose row has
		// type 2.
		boolean exited = false;
		synchronized (databaseHelper) {

			Cursor cursor = Config.db.query("Schedule_Meeting", new String[]{"scheduleId", "type"}, null, null, null, null, null, null);
			if (cursor.moveToLast()) {
				do {
					if (cursor.getString(0) != null) {
						if (cursor.getString(0).equals(scheduleId)) {
							if (cursor.getInt(1) == 2) {
								exited = true;
								break;
							}
						}
					}
				}
				while (cursor.moveToPrevious());
			}
			if (cursor != null) {
				cursor.close();
			}
			return exited;
		}
	}

	/**
	 * 根据日程ID获取日程标题，不存在返回空字符串
	 * @param scheduleId
	 * @return
	 */
	public String getScheduleNameByScheduleID(String scheduleId) {
		// Runs without the helper lock. It returns the title of the first matching row in cursor
		// order, or "" when none matches; a matching row with a NULL title gives null.
		String scheduleName = "";

		Cursor cursor = Config.db.query("Schedule_Meeting", new String[]{"scheduleId", "title"}, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			if (cursor.getString(0) != null) {
				if (cursor.getString(0).equals(scheduleId)) {
					scheduleName = cursor.getString(1);
					break;
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return scheduleName;
	}

	/**
	 * 获取未读日程通告数量
	 * @return
	 */
	public int getUnReadScheduleCount() {
		// isNew is stored as the integer 1 or 0 and read back as text, so a row counts when it
		// reads "1".
		int count = 0;
		synchronized (databaseHelper) {
			Cursor cursor = Config.db.query("Schedule_Meeting", new String[] {"isNew"}, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					if (cursor.getString(0).equals("1")) {
						count++;
					}
				}
				while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			return count;
		}
	}

	/**
	 * 获取最后一条日程
	 * @return
	 */
	public int getLastSchedule() {
		// Runs without the helper lock. The query has no ORDER BY, so "last" means the last row in
		// the order the cursor returns; an empty table gives 0.
		int _id = 0;
		Cursor cursor = Config.db.query("Schedule_Meeting", new String[] {"_id"}, null, null, null, null, null, null);
		if (cursor.moveToLast()) {
			_id = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return _id;
	}

	/**
	 * 获取会议室列表
	 * @return
	 */
	public ArrayList<MeetingRoomBean> getAllMeetingRoom() {
		// Maps roomid to pid, roomname to name, item_name to areaName and item_value to areaPid;
		// addScheduleMeetingRoom writes the same mapping in reverse.
		synchronized (databaseHelper) {
			ArrayList<MeetingRoomBean> list = new ArrayList<>();
			Cursor cursor = Config.db.query("Schedule_Meeting_Room", new String[]{"roomid", "roomname", "item_name", "item_value"}, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				MeetingRoomBean meetingRoomBean = new MeetingRoomBean();
				meetingRoomBean.setPid(cursor.getString(0));
				meetingRoomBean.setName(cursor.getString(1));
				meetingRoomBean.setAreaName(cursor.getString(2));
				meetingRoomBean.setAreaPid(cursor.getString(3));
				list.add(meetingRoomBean);
			}
			if (cursor != null) {
				cursor.close();
			}
			return list;
		}
	}

	/**
	 * 更新会议室列表
	 * @param list
	 */
	public void addScheduleMeetingRoom(ArrayList<MeetingRoomBean> list) {
		// Plain inserts with no duplicate check, each one separate and outside any transaction.
		// Calling delectTotalMeetingRoom first gives a full replacement of the list.
		synchronized (databaseHelper) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				MeetingRoomBean meetingRoomBean = list.get(i);
				ContentValues values = new ContentValues();
				values.put("roomid", meetingRoomBean.getPid());
				values.put("roomname", meetingRoomBean.getName());
				values.put("item_name", meetingRoomBean.getAreaName());
				values.put("item_value", meetingRoomBean.getAreaPid());
				Config.db.insert("Schedule_Meeting_Room", null, values);
			}
		}
	}

	/**
	 * 删除全部会议室
	 */
	public void delectTotalMeetingRoom() {
		// Empties the table but keeps its schema.
		synchronized (databaseHelper) {
			String sql = "DELETE FROM Schedule_Meeting_Room;";
			Config.db.execSQL(sql);
		}
	}

	/***
	 * 修改任务
	 * @param sb
	 */
	public void updateScheduleMission(ScheduleBean sb) {
		// Updates only remarks, title, missionEarlier, startDay and startTime for the row with
		// sb's _id; every other column keeps its stored value.
		synchronized (databaseHelper) {
			ContentValues values = new ContentValues();
			values.put("remarks", sb.getRemarks());
			values.put("title", sb.getTitle());
			values.put("missionEarlier", sb.getMissionEarlier());
			values.put("startDay", sb.getStartDay());
			values.put("startTime", sb.getStartTime());
			Config.db.update("Schedule_Meeting", values, "_id = ?", new String[] {sb.get_id() + ""});
		}
	}
	/**
	 * True when at least one row holds exactly this appKey and cacheCode pair. A failure while
	 * reading returns false.
	 */
	public boolean hasAppWelcomeFlag(String appKey, String cacheCode) {
		synchronized (databaseHelper) {
			Cursor cursor = Config.db.query("app_welcome_flag", new String[] {"appKey", "cacheCode"}, "appKey = ? and cacheCode = ?", new String[] {appKey, cacheCode}, null, null, null, null);
			try {
				if (cursor.getCount() > 0) {
					return true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return false;
		}
	}

	/**
	 * Inserts with no duplicate check; a failure thrown as SQLException is printed and swallowed,
	 * so the caller is not told.
	 */
	public void addAppWelcomeFlag(String appKey, String cacheCode) {
		synchronized (databaseHelper) {
			try{
				ContentValues values = new ContentValues();
				values.put("appKey", appKey);
				values.put("cacheCode", cacheCode);
				Config.db.insert("app_welcome_flag", null, values);
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Only the bean's idx is stored; checkMessageTempIDExist compares against it as text.
	 */
	public void saveMessageTempID(AppMessageIDPollBean appMessageIDPollBean) {
		synchronized (databaseHelper) {
			ContentValues values = new ContentValues();
			values.put("appMessageID", appMessageIDPollBean.getIdx());
			Config.db.insert("app_message_temp_IDs", null, values);
		}

	}
	/**
	 * Scans every stored ID from last to first and stops at the first exact string match. With no
	 * rows it returns false.
	 */
	public boolean checkMessageTempIDExist(String messageIDStr) {
		boolean exited = false;
		synchronized (databaseHelper) {

			Cursor cursor = Config.db.query("app_message_temp_IDs", new String[]{"appMessageID"}, null, null, null, null, null, null);
			if (cursor.moveToLast()) {
				do {
					cursor.getString(0);
					if (cursor.getString(0) != null) {
						String appmessageId=cursor.getString(0);
						if (appmessageId.equals(messageIDStr)) {
							exited = true;
							break;
						}
					}
				}
				while (cursor.moveToPrevious());
			}
			if (cursor != null) {
				cursor.close();
			}
			return exited;
		}
	}
	/**
	 * Locks on the instance rather than on databaseHelper. Config.db is set to null so the next
	 * init opens the database again, and inited and instence are cleared so the next getInstence
	 * builds a new object. A reference to this object must not be reused afterwards, because its
	 * helper is null.
	 */
	public synchronized void close() {
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
			Config.db = null;
		}
		if (instence != null) {
			instence.inited = false;
			instence = null;
		}
	}

	/**
	 * Empties app_service, app_session and history_app_msg, and also commonsession unless
	 * MeContants.isRongCloud is set. The deletes run in one transaction, marked successful before
	 * it ends so they commit together. Favourites, schedules, meeting rooms and welcome flags are
	 * kept.
	 */
	public void clean() {
		synchronized (databaseHelper) {
			Config.db.beginTransaction();
			Config.db.delete("app_service", null, null);
			Config.db.delete("app_session", null, null);
			Config.db.delete("history_app_msg", null, null);
			if (!MeContants.isRongCloud){
				// 删除session会话记录
				Config.db.delete("commonsession", null, null);
			}
			Config.db.setTransactionSuccessful();
			Config.db.endTransaction();
		}
	}

	/**
	 * Runs any caller-supplied statement through SafedbExecute and logs the SQL text with the
	 * outcome. It returns true only when execSQL completes without throwing.
	 */
	public boolean ExecuteSQL(String SQL){
		synchronized (databaseHelper){
			boolean bReturn=false;
			try{
				bReturn=SafedbExecute(Config.db,SQL);
				if(bReturn){
					Log.d("数据库", "执行SQL成功！" + SQL);
				}else{
					Log.d("数据库", "执行SQL失败！" + SQL);
				}
			}catch (Exception e){
				DebugUtil.d(e);
				Log.d("数据库", "执行SQL失败！" + e.getMessage());
				bReturn=false;
			}
			return bReturn;
		}
	}


	/**
	 * Holds both the instance lock and the helper lock. Every row becomes a String[] of getString
	 * values, one per column; for example, "select a,b from t" over two rows gives two arrays of
	 * length 2. On an exception the rows already collected are returned, which may be an empty
	 * list.
	 */
	public synchronized ArrayList<String[]> QuerySQL(String SQL){
		DebugUtil.d("QuerySql:" + SQL);
		synchronized (databaseHelper){
			ArrayList<String[]> result=new ArrayList<>();
			Cursor cu=null;
			try {
				cu=Config.db.rawQuery(SQL,null);
				while (cu.moveToNext()){
					int columnCnt=cu.getColumnCount();
					String[] row=new String[columnCnt];
					for (int i=0;i<columnCnt;++i){
						String s=cu.getString(i);
						row[i]=s;
					}
					result.add(row);
				}
			}catch (Exception e){
				DebugUtil.d(e);
				Log.d("数据库", "执行SQL读取失败！" + e.toString());
			}finally {
				if(cu!=null){
					cu.close();
					cu=null;
				}
			}
			return result;
		}
	}

	/**
	 * execSQL returns no rows, so this suits statements only; every exception becomes false after
	 * logging.
	 */
	private boolean SafedbExecute(SQLiteDatabase db, String sql){
		boolean bSuccess=false;
		try{
			db.execSQL(sql);
			Log.d("数据库",sql);
			bSuccess = true;
		}catch (Exception e){
			Log.d("数据库", "执行失败！"+ e.getMessage());
			bSuccess=false;
		}
		return  bSuccess;
	}
	/**
	 * 查询今天所有的会议通告
	 *
	 * @return
	 */
	public List<ScheduleBean> getTodayMeetingList() {
		// Runs without the helper lock. Today is formatted as yyyy-MM-dd in the default time zone
		// and must equal the stored startDay text exactly, with isNew = 0. Rows are sorted by
		// startTime as text, and only some fields are copied; type is not.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String todayTime = df.format(Calendar.getInstance().getTime());
		List<ScheduleBean> result = new ArrayList<>();
		Cursor cursor = Config.db.query("Schedule_Meeting", null, "startDay = ? and isNew = ?", new String[] {todayTime, "0"}, null, null, "startTime");
		while (cursor.moveToNext()) {
			ScheduleBean sb = new ScheduleBean();
			sb.setStartDay(cursor.getString(cursor.getColumnIndex("startDay")));
			sb.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			sb.setPlace(cursor.getString(cursor.getColumnIndex("place")));
			sb.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
			sb.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
			sb.setPerson(cursor.getString(cursor.getColumnIndex("person")));
			sb.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
			sb.setScheduleId(cursor.getString(cursor.getColumnIndex("scheduleId")));
			sb.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
			result.add(sb);
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 查询今天之后的会议通告
	 *
	 * @return
	 */
	public List<ScheduleBean> getWeekMeetingList() {
		// Returns every read (isNew = 0) meeting whose startDay is after today's yyyy-MM-dd text,
		// sorted by startDay and then startTime. String comparison matches date order only because
		// the stored days are zero-padded year-month-day text.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		String nowTimeString = df.format(calendar.getTime());
		calendar.add(Calendar.DATE, 7);
		df.format(calendar.getTime());
		List<ScheduleBean> result = new ArrayList<>();
		Cursor cursor = Config.db.query("Schedule_Meeting", null, "startDay > ? and isNew = ?", new String[] {nowTimeString, "0"}, null, null, "startDay,startTime");
		while (cursor.moveToNext()) {
			ScheduleBean sb = new ScheduleBean();
			sb.setStartDay(cursor.getString(cursor.getColumnIndex("startDay")));
			sb.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			sb.setPlace(cursor.getString(cursor.getColumnIndex("place")));
			sb.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
			sb.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
			sb.setPerson(cursor.getString(cursor.getColumnIndex("person")));
			sb.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
			sb.setScheduleId(cursor.getString(cursor.getColumnIndex("scheduleId")));
			sb.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
			result.add(sb);
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 查询今天及以后的新会议通告
	 *
	 * @return
	 */
	public List<ScheduleBean> getInformMeetingList() {
		// Same day comparison as getWeekMeetingList, but with >= so today is included, and only
		// rows with isNew = 1. Each bean also gets its type and is flagged new.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String nowTimeString = df.format(Calendar.getInstance().getTime());
		List<ScheduleBean> result = new ArrayList<>();
		Cursor cursor = Config.db.query("Schedule_Meeting", null, "startDay >= ? and isNew = ?", new String[] {nowTimeString, "1"}, null, null, "startDay,startTime");
		while (cursor.moveToNext()) {
			ScheduleBean sb = new ScheduleBean();
			sb.setStartDay(cursor.getString(cursor.getColumnIndex("startDay")));
			sb.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			sb.setPlace(cursor.getString(cursor.getColumnIndex("place")));
			sb.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
			sb.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
			sb.setPerson(cursor.getString(cursor.getColumnIndex("person")));
			sb.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
			sb.setScheduleId(cursor.getString(cursor.getColumnIndex("scheduleId")));
			sb.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
			sb.setType(cursor.getInt(cursor.getColumnIndex("type")));
			sb.setNew(true);
			result.add(sb);
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;

	}

	/**
	 * 保存session到本地
	 * @param session
	 */
	public void saveCommonSession(Session session){
		// The session's sipId is stored as senderId. Every call inserts a row, and
		// updateCommonSession and deleteCommonSession then affect all rows with that senderId.
		synchronized (databaseHelper){
			ContentValues cv=new ContentValues();
			cv.put("senderId",session.getSipId());
			cv.put("msgType",session.getMsgType());
			cv.put("conversationType",session.getConversationType());
			cv.put("lastReceiveTime",session.getLastReceiveTime());
			cv.put("lastMsg",session.getLastMsg());
			Config.db.insert("commonsession",null,cv);
		}
	}

	/**
	 * 获取所有的session表，
	 *
	 * @return
	 */
	public List<CommonSession> getCommonSessionList() {
		// Runs without the helper lock and reads four columns, so conversationType is not loaded
		// into the beans. Errors are printed, and the sessions read so far are returned.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		df.format(Calendar.getInstance().getTime());
		List<CommonSession> result = new ArrayList<>();
		Cursor cursor = Config.db.query("commonsession",new String[]{"senderId","lastMsg","lastReceiveTime","msgType"}, null, null, null, null, null);
		 try {
			 while (cursor.moveToNext()) {
			 	CommonSession cSession=new CommonSession();
			 	cSession.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
			 	cSession.setLastMsg(cursor.getString(cursor.getColumnIndex("lastMsg")));
			 	cSession.setLastReceiveTime(cursor.getString(cursor.getColumnIndex("lastReceiveTime")));
			 	cSession.setMsgType(cursor.getString(cursor.getColumnIndex("msgType")));
			 	result.add(cSession);
			 }
		 }catch (Exception e){
		 	e.printStackTrace();
		 }finally {
		 	if(cursor!=null){
		 		cursor.close();
			}
		 }
		return result;
	}

	/**
	 * 更新session
	 * @param session
	 */
	public void updateCommonSession(Session session){
		// Updates every commonsession row whose senderId equals the session's sipId; no row is
		// created when none matches.
		synchronized (databaseHelper){
			ContentValues values = new ContentValues();
			values.put("msgType", session.getMsgType());
			values.put("conversationType", session.getConversationType());
			values.put("lastReceiveTime", session.getLastReceiveTime());
			values.put("lastMsg", session.getLastMsg());
			Config.db.update("commonsession", values, " senderId = ? ", new String[] {session.getSipId()});
		}
	}
	/**
	 * Deletes all rows for the senderId, which clean() also clears unless isRongCloud is set.
	 */
	public void deleteCommonSession(String sipId){
		synchronized (databaseHelper){
			Config.db.delete("commonsession"," senderId = ? ", new String[] {sipId});
		}
	}

	/**
	 * 根据userAccount获取depid
	 * @param userAccount
	 * @return
	 */
	public String getDepidByUserAccount(String userAccount){
		// Runs without the helper lock. It returns depId from the first row for the account whose
		// departmentType is "1", or null when there is none or the read fails.
		String depid=null;
		Cursor cursor=Config.db.query("meContactsTable",new String[] {"depId"}, "userAccount = ? and departmentType = ?", new String[] {userAccount, "1"}, null, null, null);
		try {
			if(cursor.moveToNext()){
				depid=cursor.getString(cursor.getColumnIndex("depId"));
				return depid;
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return depid;
	}
}
