package com.dalritra.android.me.im;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dalritra.android.Closeable;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.provider.ContactsColumnModel;
import com.dalritra.android.me.provider.MeContactsUri;
import com.dalritra.android.me.telecom.core.R;
import com.dalritra.android.util.DateUtil;
import com.dalritra.android.util.StringUtils;

import dalrevo.tools.SessionUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the in-memory session map keyed by SIP id, notifies registered watchers on the UI thread,
 * and mirrors session changes into the local database through MeDbReq.
 */
public class SessionManager implements Closeable {
	private static final int MSG_UNKONW = 0;
	private static final int MSG_SINGLE = 1;	//点对点
	private static final int MSG_MULTI = 2;		//多人会话
	private static final int MSG_GROUP = 3;		//群组
	
	private Vector<SessionWatcher> sessionWatchers = new Vector<SessionWatcher>();

	/**
	 * A ConcurrentHashMap, so loader threads and the UI thread can read and write it without a
	 * lock. Its iterators do not fail on concurrent removal.
	 */
	private Map<String, Session> sessionList = new ConcurrentHashMap<String, Session>();
	
	private UltraMeApplication mApp;
	private boolean isSessionLoadFromHistory = false;

	public SessionManager(UltraMeApplication app) {
		mApp = app;
	}
	
	/**
	 * Runs on the UI thread. It holds the watcher lock for the whole loop, so a watcher that adds
	 * or removes watchers from onSessionChange reenters the same monitor.
	 */
	private Runnable notifySessionChangeRunnable = new Runnable() {

		@Override
		public void run() {
			synchronized (sessionWatchers) {
				int size = sessionWatchers.size();
				for (int i = 0; i < size; i++) {
					SessionWatcher item = (SessionWatcher) sessionWatchers
							.get(i);
					item.onSessionChange();
				}
			}

		}
	};
	
	public void notifySessionChange() {
		// Debounce: removing the pending callback first means a burst of changes within 200 ms
		// yields a single onSessionChange per watcher.
		mApp.removeOnUiThread(notifySessionChangeRunnable);
		mApp.runOnUiThreadDelay(notifySessionChangeRunnable, 200);
	}

	public interface SessionWatcher {
		void onSessionChange();
	}
	
	public void addSessionWatcher(SessionWatcher sessionWatcher) {
		synchronized (sessionWatchers) {
			if (!sessionWatchers.contains(sessionWatcher)) {
				sessionWatchers.add(sessionWatcher);
			}
		}
	}

	public void removeSessionWatcher(SessionWatcher sessionWatcher) {
		synchronized (sessionWatchers) {
			if (sessionWatchers.contains(sessionWatcher)) {
				sessionWatchers.remove(sessionWatcher);
			}
		}
	}
	
	private void onPageEnsureOpenOfPrivate(Object pParam[]){
		for(int i = 0 ;i < pParam.length ;i++){
			DebugUtil.d("OnPageEnsureOpenOfPrivate() "+i +"  :"+(String)pParam[i]);
		}
		// pParam[2] is a page id. "CALL::" pages use slots 5 and 7; every other page needs at
		// least 10 slots, because slot 9 is read.
		String strPageId = (String) pParam[2]; 
		String tId = null;
		String transType = null;
		if(strPageId.equals("CALL::")){
			tId = (String) pParam[5];
			transType = (String) pParam[7];
			
		}else{
			String strHostAppId = (String) pParam[3]; 
			String strType = (String) pParam[4]; 
			String strSrcAppId = (String) pParam[5]; 
			tId = (String) pParam[6]; 
			String strExtData = (String) pParam[7]; 
			String sipId = (String) pParam[9];
			
			int msgType = getMsgType(strPageId);
			// Only page ids that getMsgType recognises, with a non-blank SIP id, create or refresh
			// a session.
			if(msgType != MSG_UNKONW && !StringUtils.isBlank(sipId)){
				Session session = null;
				// These two SIP ids are routed to other managers and never become entries in
				// sessionList.
				if(!StringUtils.isBlank(sipId) && sipId.equals("sip:dalritra")){
					mApp.getAppSessionManager().onAppServiceMessageReceive(pParam);
				}else if(!StringUtils.isBlank(sipId) && sipId.equals("sip:ultrapoweroa")){
					mApp.getCalendarManager().onAppServiceMessageReceive(pParam);
				}else if(hasSession(sipId)){
					session = sessionList.get(sipId);
					addSession(session);
				}else{
					session = createNewEmpSession(sipId);
					addSession(session);
				}
			}
		}
	}
	public interface CommonSessionChangeListener{
		public void commonSessionChangeSuccess();
	}
	public List<CommonSessionChangeListener> commonSessionChangeListeners = new ArrayList<CommonSessionChangeListener>();
	
	/**
	 * params holds: 0 SIP id, 1 last receive time, 2 conversation type, 4 message type, 5 last
	 * message. Slot 3 is not read.
	 */
	public void onPageEnsureOpenOfPrivate2(String[] params,boolean mode) {
		String tId = null;
		tId = params[0];
			if (!StringUtils.isBlank(tId)) {
				// The app-service and calendar SIP ids are diverted only when mode is true.
				// Otherwise they are stored like any other session.
				if (mode) {
					if (!StringUtils.isBlank(tId)
							&& tId.equals("sip:dalritra")) {
						mApp.getAppSessionManager().onAppServiceMessageReceive(
								params);
						return;
					} else if (!StringUtils.isBlank(tId)
							&& tId.equals("sip:ultrapoweroa")) {
						mApp.getCalendarManager().onAppServiceMessageReceive(
								params);
						return;
					}
				}

				Session session = null;
				if (hasSession(tId)) {
					session = sessionList.get(tId);
					session.setLastReceiveTime(params[1]);
					session.setConversationType(params[2]);
					session.setMsgType(params[4]);
					session.setLastMsg(params[5]);
					// An existing row is updated and a new one is saved. The map entry is then
					// replaced and watchers are told.
					MeDbReq.getInstence(mApp.getContext()).updateCommonSession(
							session);
				} else {
					session = new EmpSession(null);
					session.setSipId(params[0]);
					session.setLastReceiveTime(params[1]);
					session.setConversationType(params[2]);
					session.setMsgType(params[4]);
					session.setLastMsg(params[5]);
					MeDbReq.getInstence(mApp.getContext()).saveCommonSession(
							session);
				}
				addSession(session);
				notifySessionChange();
			}
		}
	
	public void addGroupMemberMessage(String groupSipId, String message) {
	}
	
	public void addGroupMemberQuitMessage(String groupSipId, String message){
	}

	/**
	 * Removing before put has the same effect as a plain put on this map. reRegistObserver runs
	 * first, even when the same instance is already stored.
	 */
	public void addSession(Session session) {
		session.reRegistObserver();
		if (hasSession(session.getSipId())) {
			sessionList.remove(session.getSipId());
		}
		sessionList.put(session.getSipId(), session);

	}

	/**
	 * Only a latest message that is a TextMessage in a private conversation creates or replaces
	 * the entry. Other content, or no message at all, leaves the map and the database unchanged.
	 */
	public void addSession(String sipId) {
		RongIMClient client = RongIMClient.getInstance();
		Message message = getLastMessage(client, sipId, 1);
		if (message != null) {
			long time = message.getReceivedTime();
			MessageContent content = message.getContent();
			if (content instanceof TextMessage) {
				TextMessage textMessage = (TextMessage) content;
				Session session = new EmpSession(null);
				EmpSession emsession = new EmpSession(null);
				emsession.setSipId(sipId);
				// NOW_TIME turns the received time in epoch milliseconds into the string form
				// stored on Session.
				emsession.setLastReceiveTime(DateUtil.NOW_TIME
						.format(new Date(time)));
				emsession.setMsgType("0");
				emsession.setLastMsg(textMessage.getContent());
				if (hasSession(sipId)) {
					sessionList.remove(sipId);
					MeDbReq.getInstence(mApp.getContext())
							.updateCommonSession(emsession);
					sessionList.put(sipId, emsession);
				} else {
					MeDbReq.getInstence(mApp.getContext()).saveCommonSession(
							emsession);
					sessionList.put(sipId, emsession);
				}
			}
		}
	}

	/**
	 * Returns the existing session or creates a new EmpSession
	 */
	public Session createNewEmpSession(String sipId) {
		Session session = null;
		// Lookup only: the new session is not added to sessionList here. Callers must pass it to
		// addSession.
		if (sessionList.containsKey(sipId)) {
			session = sessionList.get(sipId);
		} else {
			session = new EmpSession(this, sipId, null, null, null);
		}
		return session;
	}

	/**
	 * 获取本地数据库消息
	 */
	public void loadSessionFromHistoryDb() {
		getApp().runOnOtherThread(new Runnable() {
			public void run() {
				DebugUtil.d("loadSessionFromHistoryDb");
				// Empties the map and clears the loaded flag before the history read, so watchers
				// never see old and new sessions mixed.
				cleanAllSession();
				SessionUtil.getSessionHistoryFromDb(sessionList,
						SessionManager.this);
				// Set only after the fill has completed on this background thread.
				setSessionLoadFromHistory(true);
				notifySessionChange();
			}
		});
	}

	public void loadAllSessionData() {
		getApp().runOnOtherThread(new Runnable() {
			public void run() {
				notifySessionChange();
			}
		});
	}
	
	public void loadSessionFromHistoryDb2() { 
		getApp().runOnOtherThread(new Runnable() {
			public void run() {
				DebugUtil.d("loadSessionFromHistoryDb2");
				cleanAllSession();
				SessionUtil.getSessionHistoryFromDb2(sessionList,
						SessionManager.this);
				setSessionLoadFromHistory(true);
				notifySessionChange();
			}
		});
	}

	public Session getSessionBySipId(String sipId, boolean iscreate) {
		Session session = sessionList.get(sipId);
		if(session == null){
			// A new session is created only when iscreate is false. When iscreate is true and no
			// session exists, null is passed to addSession.
			if(!iscreate){
				session = createNewEmpSession(sipId);
			}
			addSession(session);
		}
		return sessionList.get(sipId);
	}
	
	/**
	 * The page type is the text before the second ':'. For example, "CWorkGroupMessage:x:y" has
	 * type "CWorkGroupMessage:x", and "CUIAnchorMainWnd:CEDIM:123" has type
	 * "CUIAnchorMainWnd:CEDIM". A page id with fewer than two colons gives MSG_UNKONW.
	 */
	private int getMsgType(String strPageId){
		int nType = MSG_UNKONW;
		int nLen = strPageId.length();
		int nFind = 0;

		int nIdx = 0;
		for(;nIdx < nLen; nIdx++)
		{
			if(strPageId.charAt(nIdx) == ':')
				nFind++;
			if(nFind == 2)
				break;
		}

		if(nIdx < nLen)
		{
			String strPageType = strPageId.substring(0, nIdx);
			String strSessionId = strPageId.substring(nIdx);
			if(strPageType.equals("CUIAnchorMainWnd:CEDIM"))
			{
				nType = MSG_SINGLE;
			}
			else if(strPageType.equals("CUIAnchorMainWnd:CEDIM_MUL")) //多人讨论
			{
				nType = MSG_MULTI;
			}
			else if(strPageType.equals("CWorkGroupMessage")) //群组
			{
				nType = MSG_GROUP;
			}
			else
			{
				DebugUtil.d("invalid shower id:" + strPageId);
			}
		}
		return nType;
	}
	
	public Map<String, Session> getSessionList() {
		return sessionList;
	}

	public boolean hasSession(String sipId) {
		return sessionList.containsKey(sipId);
	}

	public void removeSession(String sipId) {
		// The SIP id must be present. The return value of remove is dereferenced without a check.
		Session empSession = sessionList.remove(sipId);
		
		empSession.remove();
		
		notifySessionChange();
	}

	public UltraMeApplication getApp() {
		return mApp;
	}

	public void cleanAllSession() {
		// Removing during iteration is allowed on a ConcurrentHashMap key set. Each removal also
		// posts a debounced notify.
		Iterator<String> ite = sessionList.keySet().iterator();
		while (ite.hasNext()) {
			String sipId = ite.next();
			removeSession(sipId);
		}
		setSessionLoadFromHistory( false);
		notifySessionChange();
	}

	public int getAllUnReadMessageCount() {
		int unreadNew = MeDbReq.getInstence(
				getApp().getContext()).getSessionUnReadCount();
		// Capped at 999, so a count of 1500 is reported as 999.
		if(unreadNew>999) unreadNew = 999;
		return unreadNew;
	}
	
	@Override
	public void close() {
		// Watchers are dropped first, so the notifications from cleanAllSession reach no one.
		sessionWatchers.removeAllElements();
		cleanAllSession();
	}

	public void cleanWatcher() {
		sessionWatchers.clear();
	}
	public boolean isSessionLoadFromHistory() {
		return isSessionLoadFromHistory;
	}

	public void setSessionLoadFromHistory(boolean isSessionLoadFromHistory) {
		this.isSessionLoadFromHistory = isSessionLoadFromHistory;
	}

	public void updateSessionList2(String tId) {
		if(tId != null)
		{
			// 刷新会话的最新消息
			 mApp.runOnOtherThread(new RefreshSessionListRun(tId));	
		}
	}
	private class RefreshSessionListRun implements Runnable{
		private String tId;
		private RefreshSessionListRun(String tId){
			this.tId = tId;
		}
		@Override
		public void run() {
			RongIMClient client = RongIMClient.getInstance();
			Message message = null;
			if (sessionList.get(tId) != null) {
				// Conversation type "1" maps to a PRIVATE lookup and "3" to a GROUP lookup. Any
				// other type leaves message null, so the session is removed.
				if ("1".equals(sessionList.get(tId).getConversationType())) {
					message = getLastMessage(client, tId, 1);
				} else if ("3".equals(sessionList.get(tId)
						.getConversationType())) {
					message = getLastMessage(client, tId, 3);
				}
				if (message != null) {
					long time = message.getReceivedTime();
					MessageContent content = message.getContent();
					sessionList.get(tId).setLastReceiveTime(
							DateUtil.NOW_TIME.format(new Date(time)));
					// msgType codes: 0 text, 1 image, 2 voice, 3 location. Other content updates
					// only the receive time.
					if (content instanceof TextMessage) {
						TextMessage textMessage = (TextMessage) content;
						sessionList.get(tId).setLastMsg(
								textMessage.getContent());
						sessionList.get(tId).setMsgType("0");
					} else if (content instanceof ImageMessage) {
						sessionList.get(tId).setLastMsg(
								mApp.getContext().getResources()
										.getString(R.string.picture));
						sessionList.get(tId).setMsgType("1");
					} else if (content instanceof VoiceMessage) {
						sessionList.get(tId).setLastMsg(
								mApp.getContext().getResources()
										.getString(R.string.voice));
						sessionList.get(tId).setMsgType("2");
					} else if (content instanceof LocationMessage) {
						sessionList.get(tId).setLastMsg(
								mApp.getContext().getResources()
										.getString(R.string.location2));
						sessionList.get(tId).setMsgType("3");
					}
					MeDbReq.getInstence(mApp.getContext())
							.updateCommonSession(
									sessionList.get(tId));
				} else {
					// A conversation with no remaining messages is dropped from both the map and
					// the database.
					sessionList.remove(tId);
					MeDbReq.getInstence(
							mApp.getContext()).deleteCommonSession(
							tId);
				}
				// 刷新界面
				notifySessionChange();
			}
		}
		
	}

	/**
	 * msgtype 1 means a private chat and 3 means a group chat. Any other value returns null. Only
	 * the single newest message is fetched.
	 */
	public Message getLastMessage(RongIMClient client, String sipId,
			int msgtype) {
		List<Message> message = null;
		if (msgtype == 1) {
			message = client.getLatestMessages(
					Conversation.ConversationType.PRIVATE, sipId, 1);
		} else if (msgtype == 3) {
			message = client.getLatestMessages(Conversation.ConversationType.GROUP, sipId,
					1);
		}
		if (message == null || message.size() == 0) {
			return null;
		} else {
			return message.get(0);
		}
	}

	public String getName(String empid) {
		ContentResolver ctx = mApp.getContext().getContentResolver();
		Cursor cur = ctx.query(uri, null, selection + " = ?",
				new String[] { empid }, null);
		// Falls back to empid when there is no contact row, when the userName is null or empty, or
		// when the query throws.
		String name = empid;
		try {
			while (cur.moveToNext()) {
				name = cur.getString(cur
						.getColumnIndex("userName"));
				if (name == null || "".equals(name)) {
					name = empid;
				}
				break;
			}
			return name;

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return name;
	}
	private Uri uri = MeContactsUri.QUERY_CONTACTS_URI;
	private String selection = ContactsColumnModel.userAccount;

	public void deleteSessionBySipId(String sipID) {
		MeDbReq.getInstence(mApp.getContext())
		.deleteCommonSession(sipID);
		sessionList.remove(sipID);
		notifySessionChange();
	}


}
