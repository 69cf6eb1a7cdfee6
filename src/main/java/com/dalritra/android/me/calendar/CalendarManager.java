/*
 * Keeps the app's schedule data in step with the server and with other parts of the app. Pushed
 * messages are parsed from JSON and their result code picks one of three paths: new schedules are
 * stored through MeDbReq, a known schedule is marked deleted, or new missions are stored and get
 * an AlarmManager reminder. Each path that changes data then sends a broadcast and gives the
 * capped unread count to the add listeners. Meeting-room JSON is checked by MD5, reloaded into the
 * database when it changed, and turned into a per-room grid of time slots. Action parameters come
 * from the first schedule app session once loading succeeds, and close clears them together with
 * the stored room MD5.
 */
package com.dalritra.android.me.calendar;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalritra.android.Closeable;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.telecom.core.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets push messages and service load callbacks from AppSessionManager as an AppServiceWatcher,
 * and is closed as a Closeable.
 */
public class CalendarManager implements AppSessionManager.AppServiceWatcher,Closeable{
    /**
     * 电话会议
     */
	public static final int PHONEMEETINGSCHEDULE=0;
	/**
	 * 会议室日程
	 */
	public static final int ROOMMEETINGSCHEDULE=1;
	/**
	 * 事项
	 */
	public static final int MISSIONSCHEDULE=2;
	private UltraMeApplication mApp;
	/**
	 * Told when the schedule service finishes loading; the add method rejects null and duplicates.
	 */
	private ArrayList<onScheduleLoadDataListener>	scheduleLoadDataListenerList	;
	/**
	 * Given the unread count after a pushed change; the setter accepts null and duplicates, so
	 * every loop over it checks for null.
	 */
	private ArrayList<ScheduleAddListener> onScheduleAddListenerList;
	public CalendarManager(UltraMeApplication app){
		mApp=app;
		scheduleLoadDataListenerList=new ArrayList<onScheduleLoadDataListener>();
		onScheduleAddListenerList=new ArrayList<ScheduleAddListener>();
		// If the session manager already reports state 2, loadSuccess is set at once, but the
		// action parameters are filled only in onServiceLoadSuccess, so their getters may still
		// return null.
		if(app.getAppSessionManager().getState()==2)
		{
			loadSuccess=true;
		}
	}
	public void onAppServiceMessageReceive(Object[] params) {
		// The pushed text is taken from slot 5, so params needs at least six entries and that slot
		// must hold a String, or the cast fails.
		String message= (String) params[5];
		onAppServiceMessageReceive(message);
		
	}
	/**
	 * 接受到服务器推送的日程消息
	 * @param message
	 */
	public void onAppServiceMessageReceive(String message ){
		Log.i("dz","message = " + message);
		// parsePushScheduleJson returns "0" when the JSON can't be read, which falls to default; a
		// non-numeric result throws NumberFormatException here, which this method does not catch.
		switch (Integer.parseInt(parsePushScheduleJson(message))) {
		case 1:// 推送新增日程
			boolean newScheduleAdded= false;
			ArrayList<ScheduleBean> sbList = parseGetSchedule(message);
			int size=sbList.size();
			for(int i=0;i<size;i++)
			{
				// Only schedules owned by another user and not out of time are passed on to the
				// notify call; storing below happens either way.
				if(!sbList.get(i).getOwnerPhoneNumber().equals(mApp.getConfig().getUserSipId("")) && !sbList.get(i).isOutTime()){
					onPushAddNotify(sbList.get(i));
				}
				// Entries are checked by schedule id, so a repeated push stores nothing again, and
				// the broadcast and listeners below run only when at least one id was new.
				if(!MeDbReq.getInstence(mApp.getContext()).CheckScheduleMeetingExist(sbList.get(i).getScheduleId())){
					MeDbReq.getInstence(mApp.getContext()).addSchedule(sbList.get(i));
					newScheduleAdded=true;
				}
			}
			if(newScheduleAdded)
			{
				mApp.getContext().sendBroadcast(new Intent("com.dalritra.android.me.SCHEDULECHANGEBROADCAST"));
				for(ScheduleAddListener onScheduleAddListener:onScheduleAddListenerList)
				{
					if(onScheduleAddListener!=null)
					onScheduleAddListener.onScheduleAdd(getAllUnReadMessageCount());
				}
			}
			break;
		case 3:// 推送删除日程
		     String pid;
			pid=parsePushDelectScheduleJson(message);
            // Only a pid that is already stored leads to the notify call, the delete update, the
            // broadcast and the listener calls; an unknown pid is ignored.
            if(MeDbReq.getInstence(mApp.getContext()).CheckScheduleMeetingExist(pid))
            {
            	onPushDelectNotify(pid);
            	MeDbReq.getInstence(mApp.getContext()).updateScheduleDel(pid);
            	mApp.getContext().sendBroadcast(new Intent("com.dalritra.android.me.SCHEDULECHANGEBROADCAST"));
            	for(ScheduleAddListener onScheduleAddListener:onScheduleAddListenerList)
				{
            		if(onScheduleAddListener!=null)
            			onScheduleAddListener.onScheduleAdd(getAllUnReadMessageCount());
				}

            }
            break;
		case 11:// 推送事项
			boolean newMissionAdded=false;
			ArrayList<ScheduleBean> missionList = parseGetMission(message);
			int missionSize=missionList.size();
			for(int i=0;i<missionSize;i++)
			{
				if(!MeDbReq.getInstence(mApp.getContext()).CheckScheduleMissionExist(missionList.get(i).getScheduleId())){
					MeDbReq.getInstence(mApp.getContext()).addSchedule(missionList.get(i));
					// The row id is read right after the insert and set on the bean before
					// AddAlarmTime, because the bean goes into the alarm intent and AlarmReceiver
					// uses get_id as its notification id.
					int _idLast = MeDbReq.getInstence(mApp.getContext()).getLastSchedule();
					missionList.get(i).set_id(_idLast);
					if (missionList.get(i).isAlertEnable()) {
						// The same row id is the PendingIntent request code, so RemoveAlarmTime
						// with this id cancels this reminder.
						AddAlarmTime(mApp.getContext(), missionList.get(i).getMissionEarlier(), missionList.get(i), _idLast);
					}
					newMissionAdded=true;
				}
			}
			if(newMissionAdded)
			{
				mApp.getContext().sendBroadcast(new Intent("com.dalritra.android.me.SCHEDULECHANGEBROADCAST"));
				for(ScheduleAddListener onScheduleAddListener:onScheduleAddListenerList)
				{
					if(onScheduleAddListener!=null)
					onScheduleAddListener.onScheduleAdd(getAllUnReadMessageCount());
				}
				onPushMissionNotify(missionList.get(0));
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 推送事项日程 接收通知栏显示
	 * @param scheduleBean
	 */
	private void onPushMissionNotify(ScheduleBean scheduleBean) {
		
	}
	/**
	 * 推送删除日程 接收通知栏显示
	 * @param pid
	 */
	private void onPushDelectNotify(String pid) {
		
	}
	/**
	 * 推送新日程 接收通知栏显示
	 * @param scheduleBean
	 */
	private void onPushAddNotify(ScheduleBean scheduleBean) {
		
	}
	/**
	 * 打印接口返回参数 debug用
	 * @param params
	 */
	private void debugParams(Object[] params) {
		// Writes each slot of params to the debug log, one line per index.
		int size = params.length;
		for (int i = 0; i < size; i++) {
			DebugUtil.d("params[" + i + "]:  " + params[i]);
		}
	}
	/**
	 * Maps each room's roomid to the key "pid". It returns null if the text is not a JSON array;
	 * if a later item fails, the rooms parsed before it are still returned.
	 */
	public ArrayList<HashMap<String, String>> parsePlaceJson(String json) {
		ArrayList<HashMap<String, String>> placeList = null;

		try {
			JSONArray ja = new JSONArray(json);
			placeList = new ArrayList<HashMap<String, String>>();

			JSONObject jo;
			HashMap<String, String> map;
			for (int i = 0, length = ja.length(); i < length; i++) {
				jo = ja.getJSONObject(i);
				map = new HashMap<String, String>();
				map.put("pid", jo.getString("roomid"));
				map.put("roomname", jo.getString("roomname"));
				placeList.add(map);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return placeList;
	}

    /**
     * 将返回的json字符串解析到SQLite数据库中
     * @param json
     * @return
     */
    public ArrayList<MeetingRoomBean> parseAllMeetingRoomJson(String json) {
        // The database acts as a cache: a nonempty stored room list is returned and the json
        // argument is not read at all.
        ArrayList<MeetingRoomBean> list = MeDbReq.getInstence(mApp.getContext()).getAllMeetingRoom();
        if(list!=null&&list.size()!=0){
            return list;
        }
        try {
			JSONArray ja = new JSONArray(json);
            list = new ArrayList<>();
			MeetingRoomBean mb;
			JSONObject jo;
			for (int i = 0, length = ja.length(); i < length; i++) {
				jo = ja.getJSONObject(i);
				mb = new MeetingRoomBean();
				mb.setName(jo.getString("roomname"));
				mb.setPid(jo.getString("roomid"));
				mb.setAreaPid(jo.getString("item_value"));
				mb.setAreaName(jo.getString("item_name"));
				list.add(mb);
			}

		} catch (Exception e) {
            // Any parse failure drops the rooms read so far, so nothing is written and null is
            // returned.
            list=null;
			e.printStackTrace();
		}
        if(list!=null&&list.size()!=0){
            // Only a nonempty list is stored, and once stored it makes the next call return at the
            // cache check above.
            MeDbReq.getInstence(mApp.getContext()).addScheduleMeetingRoom(list);
            Log.d("MEET","所有日程插入数据库");
        }
		return list;
	}

    /**
     * 此方法用于获取服务器返回总的会议室信息的时候解析MD5用
     * @param json
     */
    public String parsePlaceBookMD5Json(String currentMD5,String json,String mins[],String currentCalendar) {
        // The result is the network error text if the JSON fails, the server's message if result
        // is not "1", and an empty string on success.
        String message = mApp.getContext().getResources().getString(R.string.netException);
			try {
				JSONObject object = new JSONObject(json);
                ArrayList<MeetingRoomBean> allRoomList=null;
                // md5 is read before result is checked, so a reply without md5 ends in the catch
                // and returns the network error text even for a server failure.
                String newMD5 = object.getString("md5");
				if(!object.getString("result").equals("1")){
                    message = object.getString("message");
                }else {
                    // With the same MD5 the listener supplies the room pids it already holds, and
                    // those pids set the row order of the booking grid.
                    if(currentMD5.equals(newMD5)){//总会议室没有变化
                        if(onTotalMeetingRoomListener!=null)
                        {
                            ArrayList<String> pidList = onTotalMeetingRoomListener.onMeetingRoomNotChanged();
                            ArrayList<ArrayList<Integer>>bookingList = parsePlaceBookJson(object.getString("bookingmeetingroom"),
                                    pidList,mins,currentCalendar);
                            onTotalMeetingRoomListener.onFinalBookingRoomSuccess(bookingList);
                        }
                    }else{//总会议室有变化
                        // The stored rooms are deleted first so that parseAllMeetingRoomJson finds
                        // an empty cache and parses and stores the new list; without that it would
                        // return the old rooms.
                        MeDbReq.getInstence(mApp.getContext()).delectTotalMeetingRoom();
                        mApp.getConfig().setMeetingRoomMD5(newMD5);
                        allRoomList = parseAllMeetingRoomJson(object.getString("totalmeetingroom"));
                        if(onTotalMeetingRoomListener!=null)
                        {
                            ArrayList<String> pidList1 = onTotalMeetingRoomListener.onNewTotalMeetingRoom(allRoomList);
                            ArrayList<ArrayList<Integer>> bookingList1 = parsePlaceBookJson(object.getString("bookingmeetingroom"),
                                    pidList1,mins,currentCalendar);
							 onTotalMeetingRoomListener.onFinalBookingRoomSuccess(bookingList1);
                        }
                    }
                    // Success is reported even when no room listener is set and no grid was built.
                    message="";
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		  return message;
	}


    /**
     * 对所和已经预定的会议室筛选过后的会议室列表
     * @param json
     * @param pidList
     * @param mins
     */
	public ArrayList<ArrayList<Integer>> parsePlaceBookJson(String json,ArrayList<String> pidList,String mins[],String currentCalendar) {
        // The grid of booking details has one row per pid and one column per boundary in mins; it
        // is saved to config only when parsing succeeds.
        MeetingBookingBean [][] meetingList = new  MeetingBookingBean[pidList.size()][mins.length];
        ArrayList<ArrayList<Integer>> bookList = null;
        try {
			JSONArray ja = new JSONArray(json);
            bookList = new ArrayList<ArrayList<Integer>>();
            int minLength=mins.length;
            int pidListSize=pidList.size();
            for(int i=0;i<pidListSize;i++){

                //初始化bookList：已过去的时段为5，其余为0可预定
                ArrayList<Integer> tmplist = new ArrayList<Integer>();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // Each row first gets minLength-1 slots, where slot j is 5 if its end mins[j+1]
                // has already passed and 0 if not. Example: mins 08:00, 09:00, 10:00 and now 09:30
                // on that day give 5 and then 0.
                for (int j = 0; j <minLength-1; j++) {
                    String startFinalTime = currentCalendar+" "+mins[j+1];
                    Date startFinalDate = dateFormat.parse(startFinalTime);
                    if (startFinalDate.before(Calendar.getInstance().getTime())){
                        tmplist.add(5);
                    }else {
                        tmplist.add(0);
                    }
                }
                // One more slot ends at 24:00, which lenient parsing reads as midnight at the end
                // of the day; in the example the row becomes 5, 0, 0.
                Date endTime = dateFormat.parse(currentCalendar + " 24:00");
                if(endTime.before(Calendar.getInstance().getTime())){
                    tmplist.add(5);
                }else {
                    tmplist.add(0);
                }
                bookList.add(tmplist);
            }

			JSONObject jo;
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            for (int i = 0, length = ja.length(); i < length; i++) {
				MeetingBookingBean bean=new MeetingBookingBean();
				jo = ja.getJSONObject(i);
				String roomid=jo.getString("roomid");
				Date startDate=df.parse(jo.getString("starttime"));
				Date endDate=df.parse(jo.getString("endtime"));
				bean.setOrderPerson(jo.getString("username"));
				bean.setPlace(jo.getString("roomid"));
				bean.setSubject(jo.getString("title"));
				bean.setUserAccount(jo.getString("yusercode"));
				bean.setDeptId(jo.getString("deptid"));
				bean.setTime(jo.getString("starttime")+" - "+jo.getString("endtime"));
				// Bookings for rooms not in pidList are skipped.
				if(pidList.contains(roomid))
				{
					ArrayList<Integer> tmplist=bookList.get(pidList.indexOf(roomid));
					for(int k=0;k<minLength-1;k++)
					{
						// Slot k becomes 1 only if the booking covers it wholly: it starts no
						// later than mins[k] and ends no earlier than mins[k+1]. A 08:30–10:00
						// booking skips slot 0 and marks slot 1, so the example row becomes 5, 1,
						// 0, and a booked slot that has passed shows 1, not 5.
						if(startDate.after(df.parse(mins[k]))||endDate.before(df.parse(mins[k+1])))
							continue;

						tmplist.set(k,1);
						meetingList[pidList.indexOf(roomid)][k]=bean;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse failures return null and leave the config's meeting list unchanged.
			return null;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
        }
        mApp.getConfig().setMeetingList(meetingList);
        return bookList;
	}


	
	/**
	 * Single listener for the result of a schedule update request.
	 */
	private updateSchedule onUpdateScheduleListener;
	
	
	public updateSchedule getOnUpdateScheduleListener() {
		return onUpdateScheduleListener;
	}
	public void setOnUpdateScheduleListener(updateSchedule onUpdateScheduleListener) {
		this.onUpdateScheduleListener = onUpdateScheduleListener;
	}
	/**
	 * On result "1" a message poll starts for the user's SIP id or phone, chosen by info type, and
	 * the returned pid is set on sb. Success is reported 2000 ms later on another thread, while a
	 * server failure or any exception reports the book_room_failed text.
	 */
	public void parseUpdateSchedule(String json,final ScheduleBean sb){
		try {
			JSONArray ja = new JSONArray(json);
			JSONObject jobj = ja.getJSONObject(0);
			if(jobj.getString("result").equals("1")){			
				mApp.getConfig().getInforType();
     			if(mApp.getConfig().getInforType()!=null && mApp.getConfig().getInforType().equals("account"))
				{
					mApp.getAppMessagePollManager().StartGetMessageIDPollRun("all", mApp.getConfig().getUserSipId(""),"");
				}
				else if(mApp.getConfig().getInforType()!=null && mApp.getConfig().getInforType().equals("mobile"))
				{
					mApp.getAppMessagePollManager().StartGetMessageIDPollRun("all", mApp.getConfig().getUserPhone(""),"");
				}
				if(onUpdateScheduleListener!=null)
				{
					sb.setScheduleId(jobj.getString("pid"));
					mApp.runOnOtherThreadDelay(new Runnable() {
						
						@Override
						public void run() {
							// The listener is read again when the delayed task runs, so one
							// cleared in the meantime is not called.
							updateSchedule listener = onUpdateScheduleListener;
							if(listener!=null)
								listener.updateScheduleSuccess(sb);
						}
					}, 2000);
				}
			} else{
				if(onUpdateScheduleListener!=null)
				{
					onUpdateScheduleListener.updateScheduleFail(mApp.getContext().getResources().getString(R.string.book_room_failed));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if(onUpdateScheduleListener!=null)
			{
				onUpdateScheduleListener.updateScheduleFail(mApp.getContext().getResources().getString(R.string.book_room_failed));
			}
		}
	}
	/**
	 * Returns "0" when the push cannot be read, so the caller takes the default branch.
	 */
	private String parsePushScheduleJson(String json) {
		String result="0";
		try {
			JSONArray ja = new JSONArray(json);
			JSONObject jobj = ja.getJSONObject(0);
			result=jobj.getString("result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns null when the pid cannot be read.
	 */
	private String parsePushDelectScheduleJson(String json) {
		String pid=null;
		try {
			JSONArray ja = new JSONArray(json);
			JSONObject jobj = ja.getJSONObject(0);
			pid=jobj.getString("pid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pid;
	}
	/**
	 * Any exception stops the loop, and the entries parsed before it are still returned.
	 */
	private ArrayList<ScheduleBean> parseGetSchedule(String json){
		ArrayList<ScheduleBean> pushScheduleBeanList=new ArrayList<ScheduleBean>();
        try {
			JSONArray ja = new JSONArray(json);
			JSONObject jobj;
			int size=ja.length();
			for(int i=0;i<size;i++)
			{
				jobj=ja.getJSONObject(i);
				ScheduleBean sb=new ScheduleBean();
				sb.setPersonPhoneNumber(jobj.getString("comobile"));
				sb.setOwnerPhoneNumber(jobj.getString("yusercode"));
				sb.setEndDay(jobj.getString("endday"));
				sb.setEndTime(jobj.getString("endtime"));
				// An empty startday falls back to meetingday.
				sb.setStartDay(jobj.getString("startday").equals("")?jobj.getString("meetingday"):jobj.getString("startday"));
				sb.setStartTime(jobj.getString("starttime"));
				// A meetingtype that is not an integer throws here and ends the list at this
				// entry.
				sb.setType(Integer.parseInt(jobj.getString("meetingtype")));
				sb.setScheduleId(jobj.getString("pid"));
				sb.setPlace(jobj.getString("roomname"));
				sb.setOwner(jobj.getString("username"));
				sb.setPerson(jobj.getString("corpman"));
				sb.setTitle(jobj.getString("title"));
				sb.setRemarks(jobj.getString("memo"));
				// Only the first entry gets its new flag set here: true when owned by someone
				// else, false when out of today. The others keep the default flag of ScheduleBean.
				if(i==0)
				{ 
					sb.setNew(!mApp.getConfig().getUserSipId("").equals(sb.getOwnerPhoneNumber()));
					if(sb.isOutToday())
					{
						sb.setNew(false);
					}

				}
				sb.setMissionTypeString(sb.getTypeString());
				pushScheduleBeanList.add(sb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return pushScheduleBeanList;
	}
	
	
/*
 * 
 * 取消会议接口解析
 */
	public HashMap<String, String> parseDelectJson(String json) {
		// On failure result is "-1" and pid holds the delete_failed message text, so callers must
		// check result before using pid as an id.
		HashMap<String, String> map=new HashMap<String, String>();
		try {
			
			JSONArray ja = new JSONArray(json);
			JSONObject jobj = ja.getJSONObject(0);
			map.put("result", jobj.getString("result"));
			map.put("pid", jobj.getString("pid"));
			
		} catch (Exception e) {
			map.put("result", "-1");
			map.put("pid", mApp.getContext().getResources().getString(R.string.delete_failed));
			e.printStackTrace();
		}
		return map;
	}
	/**
	 * Unlike parseGetSchedule, every entry here gets its new flag, and the type is always
	 * MISSIONSCHEDULE.
	 */
	private ArrayList<ScheduleBean> parseGetMission(String json) {
		ArrayList<ScheduleBean> pushScheduleBeanList=new ArrayList<ScheduleBean>();
        try {
			JSONArray ja = new JSONArray(json);
			JSONObject jobj;
			int size=ja.length();
			for(int i=0;i<size;i++)
			{
				jobj=ja.getJSONObject(i);
				ScheduleBean sb=new ScheduleBean();
				sb.setPersonPhoneNumber(jobj.getString("comobile"));
				sb.setOwnerPhoneNumber(jobj.getString("yusercode"));
				sb.setEndDay(jobj.getString("endday"));
				sb.setEndTime(jobj.getString("endtime"));
				sb.setStartDay(jobj.getString("meetingday"));
				sb.setStartTime(jobj.getString("starttime"));
				sb.setType(MISSIONSCHEDULE);
				sb.setScheduleId(jobj.getString("pid"));
				sb.setPlace("");
				sb.setOwner(jobj.getString("username"));
				sb.setPerson(jobj.getString("corpman"));
				sb.setTitle(jobj.getString("title"));
				sb.setRemarks(jobj.getString("title"));
				// earlyAlertTime is a count of minutes that AddAlarmTime takes off the start; a
				// value that is not an integer ends the list at this entry. Any status other than
				// "0" enables the alert.
				sb.setMissionEarlier(Integer.parseInt(jobj.getString("earlyAlertTime")));
				sb.setAlertEnable(!jobj.getString("earlyAlertStatus").equals("0"));
				sb.setNew(!mApp.getConfig().getUserSipId("").equals(sb.getOwnerPhoneNumber()));
				if (sb.isOutToday()) {
					sb.setNew(false);
				}
				sb.setMissionTypeString(jobj.getString("taskType"));
				pushScheduleBeanList.add(sb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return pushScheduleBeanList;
	}
	public void addMissionFromOtherActivity(Context context,Calendar defaultCalendar,String remark,boolean toMission)
	{
		// Opens the new-schedule screen with its start month as yyyy-MM and its day as dd; a null
		// calendar means the current time.
		Intent i = new Intent(context, MeContants.activityGroupNewSchedule);
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat sdfDay=new SimpleDateFormat("dd");
		if(defaultCalendar==null)
			defaultCalendar=Calendar.getInstance();
		i.putExtra("defaultStartMonth", sdf.format(defaultCalendar.getTime()));
		i.putExtra("defaultStartDay", sdfDay.format(defaultCalendar.getTime()));
		i.putExtra("toMission", toMission);
		i.putExtra("remark", remark);
		context.startActivity(i);
	}
	public void AddAlarmTime(Context context,int earlier,ScheduleBean sb, int _id){
		SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// The start is parsed from startDay and startTime, then moved back by earlier minutes.
			// Example: a 14:00 start with earlier 15 sets the alarm for 13:45. A parse failure
			// sets no alarm.
			Date tmpDate=sd.parse(sb.getStartDay()+" "+sb.getStartTime());
			Calendar c=Calendar.getInstance();
			c.setTime(tmpDate);
			c.add(Calendar.MINUTE, -earlier);
			AddAlarmTime(context, c, sb, _id);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	public void AddAlarmTime(Context context, Calendar calendar, ScheduleBean sb, int _id){
		// With FLAG_UPDATE_CURRENT the same _id reuses one PendingIntent and replaces its extras,
		// so setting it again moves that schedule's alarm instead of adding a second one.
		Intent i = new Intent(context, AlarmReceiver.class);
		i.putExtra("ScheduleBean", sb);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), PendingIntent.getBroadcast(context, _id, i, PendingIntent.FLAG_UPDATE_CURRENT));
	}
	public void RemoveAlarmTime(Context context, int _id) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(context, _id,
				new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/** A schedule's reminder: its notification opens the schedule's detail. */
	public static class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The notification id and the request code of its content intent are both the
			// schedule's _id, so each schedule keeps one notification, and tapping it opens the
			// detail screen with the bean.
			ScheduleBean sb = (ScheduleBean) intent.getSerializableExtra("ScheduleBean");
			Intent detail = new Intent(context, sb.getType() == MISSIONSCHEDULE ? MeContants.activityScheduleMissionDetail
					: MeContants.activityScheduleMeetingDetail).putExtra("ScheduleBean", sb);
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(sb.get_id(),
					new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(sb.getStartTime() + " " + sb.getMissionTypeString())
							.setContentText(sb.getTitle()).setAutoCancel(true)
							.setContentIntent(PendingIntent.getActivity(context, sb.get_id(), detail,
									PendingIntent.FLAG_UPDATE_CURRENT)).build());
		}
	}
	
	
	public int getAllUnReadMessageCount() {
		int count=MeDbReq.getInstence(mApp.getContext()).getUnReadScheduleCount();
		// The count is capped for display; for example 1200 unread gives 999.
		return count>999?999:count;
	}
	/**
	 * Gives the current unread count to every non-null add listener without any data change.
	 */
	public void getAllUnReadMessageCountAndNotity()
	{
		for(ScheduleAddListener onScheduleAddListener:onScheduleAddListenerList)
		{
			if(onScheduleAddListener!=null)
			onScheduleAddListener.onScheduleAdd(getAllUnReadMessageCount());
		}
	}
	/**
	 * Results of parseUpdateSchedule; success carries the bean with the server pid set.
	 */
	public interface updateSchedule{
		public void updateScheduleSuccess(ScheduleBean sb);
		public void updateScheduleFail(String msg);
	}
	@Override
	public void onServiceChange() {
		
	}
	/**
	 * Whether the schedule service is ready; it is set by the constructor check or by
	 * onServiceLoadSuccess and never reset here.
	 */
	private boolean loadSuccess;
	private String getMeetingRoom;
	private String getMeetingInfo;
	private String addMeeting;
	private String delMeeting;
	@Override
	public void onServiceLoadSuccess() {
		int size=mApp.getAppSessionManager().getScheduleAppList().size();
		// Nothing happens unless at least one schedule app session exists; only the first one is
		// used and it must be a LightAppSession.
		if(size>0)
		{
			loadSuccess=true;
			AppAction aaTmp = ((LightAppSession) mApp.getAppSessionManager().getScheduleAppList().get(0)).getAppAction();
			// Without an AppAction the four parameters keep their earlier values, but load
			// listeners are still told of success.
			if (aaTmp != null) {
				getMeetingRoom = aaTmp.getActionParam("getMeetingRoom");
				getMeetingInfo = aaTmp.getActionParam("getMeetingInfo");
				addMeeting = aaTmp.getActionParam("addMeeting");
				delMeeting = aaTmp.getActionParam("delMeeting");

			}
			for(int i=0;i<scheduleLoadDataListenerList.size();i++)
			{
				scheduleLoadDataListenerList.get(i).onScheduleLoadDataSuccess();
			}
		}
	}
	@Override
	public void onServiceLoadFailed() {
		// A failure is only logged; loadSuccess stays as it was and load listeners hear nothing.
		Log.d("MEET","失败！！");
		Log.i("CalendarManager", "onServiceLoadFailed");
	}

	public interface onScheduleLoadDataListener
	{
		void onScheduleLoadDataSuccess();
		void onScheduleLoadDataFail();
	}

	/**
	 * These getters return null before a successful load and after close.
	 */
	public String getGetMeetingRoom() {
		return getMeetingRoom;
	}
	public String getGetMeetingInfo() {
		return getMeetingInfo;
	}
	public String getAddMeeting() {
		return addMeeting;
	}
	public String getDelMeeting() {
		return delMeeting;
	}

	public boolean isLoadSuccess() {
		return loadSuccess;
	}
	
	/**
	 * Null and an already registered listener are ignored.
	 */
	public void addScheduleLoadDataListener(onScheduleLoadDataListener onscheduleLoadDataListener)
	{
		if(onscheduleLoadDataListener!=null&&!scheduleLoadDataListenerList.contains(onscheduleLoadDataListener))
			scheduleLoadDataListenerList.add(onscheduleLoadDataListener);
	}
	
	public void removeScheduleLoadDataListener(onScheduleLoadDataListener onscheduleLoadDataListener)
	{
		if(onscheduleLoadDataListener!=null&&scheduleLoadDataListenerList.contains(onscheduleLoadDataListener))
		scheduleLoadDataListenerList.remove(onscheduleLoadDataListener);
	}

	public interface ScheduleAddListener{
		public void onScheduleAdd(int count);
	}
	/**
	 * No check is made here, so a listener added twice is called twice per event.
	 */
	public void setOnScheduleAddListener(ScheduleAddListener onScheduleAddListener)
	{
		onScheduleAddListenerList.add(onScheduleAddListener);
	}
	/**
	 * Removes one registration of the listener.
	 */
	public void removeScheduleAddListener(ScheduleAddListener onScheduleAddListener) {
		onScheduleAddListenerList.remove(onScheduleAddListener);
	}

	
	/**
	 * Single listener that parsePlaceBookMD5Json asks for the room pid lists and gives the
	 * finished grid.
	 */
	private TotalMeetingRoomListener onTotalMeetingRoomListener;

	public TotalMeetingRoomListener getOnTotalMeetingRoomListener() {
		return onTotalMeetingRoomListener;
	}

	public void setOnTotalMeetingRoomListener(TotalMeetingRoomListener onTotalMeetingRoomListener) {
		this.onTotalMeetingRoomListener = onTotalMeetingRoomListener;
	}

	/**
	 * 总的会议室改变的时候的回调
	 */
	public interface TotalMeetingRoomListener{
		/**
		 * The returned pid lists set the rows of the booking grid in their order.
		 */
		public ArrayList<String> onMeetingRoomNotChanged();
		public ArrayList<String> onNewTotalMeetingRoom(ArrayList<MeetingRoomBean> meetingRoomList);
		public void onFinalBookingRoomSuccess(ArrayList<ArrayList<Integer>> bookingList);
	}

	@Override
	public void close() {
		// With the MD5 cleared, the next room check does not match any nonempty server MD5 and
		// reloads the room list.
		mApp.getConfig().setMeetingRoomMD5("");
		addMeeting=null;
		delMeeting=null;
		getMeetingInfo=null;
		getMeetingRoom=null;
	}
}
