/*
 * Manages the app's link to the RongIM instant-messaging SDK as a single process-wide instance,
 * and acts as the SDK's receive, send, connection-status, group, user, location and
 * conversation-behaviour callback. connect() fetches a sub-ticket and an IM token from the app
 * server on a background thread, then opens the SDK connection on the UI thread, retrying twice on
 * error before reporting failure. Once connected, it registers its message listeners and loads the
 * user's group list into a shared map from group id to name, which group lookups and listeners
 * read. Each sent or received message is flattened into a six-slot string array, stored as a
 * session and passed to the optional background listener.
 */
package com.dalritra.android.me.im;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalritra.android.asyncTask.BaseNetWorkTask;
import com.dalritra.android.asyncTask.NetWorkTask;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.bean.RongTokenResultModle;
import com.dalritra.android.me.provider.ContactsColumnModel;
import com.dalritra.android.me.provider.MeContactsUri;
import com.dalritra.android.me.telecom.core.R;
import com.dalritra.android.util.DateUtil;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.Json;
import com.dalritra.android.util.JsonUtil;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 融云管理类
 */
public class RongCloudAssortMessageManager implements RongIMClient.OnReceiveMessageListener,
		RongIM.OnSendMessageListener, RongIMClient.ConnectionStatusListener, RongIM.GroupInfoProvider,
		RongIM.ConversationBehaviorListener, RongIM.LocationProvider, RongIM.UserInfoProvider {
	

	private static final String TAG = "RongCloudAssortMessage";
	/**
	 * Shared by every initGroup call; each call replaces its listener before posting, so only the
	 * newest listener handles a response.
	 */
	private NetWorkTask mNetWorkTask;
	private RongRunBackgroundListener rongRunBackgroundListener;
	private RongConnectionSuccessListener onRongConnectionSuccessListener;
	/**
	 * Group ids from the latest successful group-list parse; getAndSynchronousNativeGroups reads
	 * it once and then sets it back to null.
	 */
	private List<String> groupsForSynchronous;
	/**
	 * Set only by getInstance(UltraMeApplication); until then it is null, which isInit reports.
	 */
	private static RongCloudAssortMessageManager rongCloudAssortMessageManager;
	private UltraMeApplication mApp;
	/**
	 * Set true on connect success or status value 0, and false on a connect error or status values
	 * 1 and 6.
	 */
	public static boolean rongConnectionStatus = false;// 融云链接状态
	/**
	 * Set from outside; when true, a finished group load also calls refreshGroupsBackground. A
	 * failed group load resets it to false.
	 */
	public static boolean isRefreshGroupsBackground = false; // 是否后台刷新融云群组信息
	/**
	 * Group id to group name; parseGroupList adds entries without clearing old ones, and
	 * getGroupInfo and both listener callbacks read it.
	 */
	private Map<String, String> groups = new HashMap<String, String>();
	private SessionManager sessionManager;
	private List<RongConnectionSuccessListener> lists = new ArrayList<RongConnectionSuccessListener>();
	
	/**
	 * Rises after each retried connect error. Errors seen at values 1 and 2 retry; the error at 3
	 * reports failure and resets the counter to 1, so at most two retries follow the first
	 * attempt.
	 */
	private int getRongTokenCount = 1;// 连接融云的次数，达到3次后停止重连
	/**
	 * 最近一次的定位回调
	 */
	public RongIM.LocationProvider.LocationCallback mLastLocationCallback;
	
	/**链接融云服务器
	 * 开启线程连接融云
	 */
	public void connect() {	
		// Runs off the UI thread because the token fetch waits for the HTTP response returned by
		// HttpUtil.postMsg.
		mApp.runOnOtherThread(new ConnectionRun(""));
		DebugUtil.d("RongConnection "+"连接融云");
	}
	
	/**
	 * 进入网络连接融云
	 * 获取子票再重新从服务器获取融云token连接融云
	 */
	private void connectionRong(String type){
		// If getting the sub-ticket throws, null is sent as the token parameter and the server's
		// reply decides the outcome.
		String subToken = null;
		try {
			subToken = mApp.getAppSessionManager().getSubToken("", "", "");
			
		} catch (Exception e) {
			DebugUtil.sendError(e,"GetSubToken ");
			e.printStackTrace();
		}
		getRongToken(type,subToken);
	}
	
	/**
	 * Registers this object with RongIM as group, user, location and conversation-behaviour
	 * provider; the synchronized getInstance factory builds it at most once.
	 */
	private RongCloudAssortMessageManager(UltraMeApplication mApp) {
		this.sessionManager = mApp.getSessionManager();
		this.mApp = mApp;
		this.mNetWorkTask = new NetWorkTask(mApp.getContext());
		// 设置融云群组监听
		RongIM.setGroupInfoProvider(this, true);
		// 设置融云会话行为监听
		RongIM.setConversationBehaviorListener(this);
		// 设置融云地理位置信息监听
		RongIM.getInstance().setLocationProvider(this);
		//设置融云用户信息
		RongIM.setUserInfoProvider(this, true);
	}

	/**
	 * Replaces the shared map reference; later parses add into whatever map is passed here.
	 */
	public void setGroups(Map<String, String> groups) {
		this.groups = groups;
	}

	public Map<String, String> getGroups() {
		return groups;
	}

	/**获取融云连接成功之后的监听
	 * @return
	 * 
	 */
	public RongConnectionSuccessListener getOnRongConnectionSuccessListener() {
		return onRongConnectionSuccessListener;
	}
	/**设置融云连接成功之后的监听
	 * @param onRongConnectionSuccessListener
	 */
	public void setOnRongConnectionSuccessListener(
			RongConnectionSuccessListener onRongConnectionSuccessListener) {
		this.onRongConnectionSuccessListener = onRongConnectionSuccessListener;
	}

	/**获取融云收到消息的监听
	 * @return
	 * 
	 */
	public RongRunBackgroundListener getRongRunBackgroundListener() {
		return rongRunBackgroundListener;
	}
	/**设置融云收到消息的监听
	 * @param rongRunBackgroundListener
	 */
	public void setRongRunBackgroundListener(
			RongRunBackgroundListener rongRunBackgroundListener) {
		this.rongRunBackgroundListener = rongRunBackgroundListener;
	}

	/** 获取实例
	 * @return
	 */
	public synchronized static RongCloudAssortMessageManager getInstance() {
		// Returns null until getInstance(UltraMeApplication) has run once.
		return rongCloudAssortMessageManager;
	}

	/** 获取实例
	 * @return
	 */
	public synchronized static RongCloudAssortMessageManager getInstance(
			UltraMeApplication mApp) {
		// Later calls ignore their argument and return the first instance.
		if (rongCloudAssortMessageManager == null) {
			rongCloudAssortMessageManager = new RongCloudAssortMessageManager(
					mApp);
		}
		return rongCloudAssortMessageManager;
	}

	public static boolean isInit() {
		return rongCloudAssortMessageManager != null;
	}

	/**
	 * Carries the type string sent to the server: empty for the first connect, "R" for retries
	 * after a connect error.
	 */
	private class ConnectionRun implements Runnable {
		private String type = "";
		
		public ConnectionRun(String type) {
			this.type = type;
		}
		
		@Override
		public void run() {
			connectionRong(type);
		}

	}

	/**
	 * 用subToken从服务器获取融云token并且连接融云
	 * 
	 * @param subToken
	 */
	public void getRongToken(String type,String subToken) {
		// Starts as an empty model so the result checks below still run when the request or JSON
		// parsing throws.
		RongTokenResultModle rongTokenResultModle = new RongTokenResultModle();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("token", subToken);
		try {
			String json = HttpUtil.postMsg(HttpUtil.getData(params),
					"https://" + MeContants.meServerIp
							+ "/MeOpen/mobile/getIMConfig");
			rongTokenResultModle = JsonUtil.getObject(json,
					RongTokenResultModle.class);
		} catch (Exception e) {
			DebugUtil.sendError("解析服务器返回的融云token数据失败","RongConnection ");
			e.printStackTrace();
		}
		// 解析返回数据，连接融云
		if ("0".equals(rongTokenResultModle.getResult())) {
			// A result of "0" is treated as a rejected sub-ticket; like a missing body, it reports
			// failure on the UI thread, if a listener is set, without any SDK connect.
			DebugUtil.sendError("获取的子票据不正确","RongConnection ");
			if (onRongConnectionSuccessListener != null) {
				mApp.runOnUiThread(new RongConnectionFailRun(onRongConnectionSuccessListener));
			}
		} else {
			// Any other result with a body carries the IM token, and the SDK connect is posted to
			// the UI thread.
			if (rongTokenResultModle.getBody() != null) {
				String rongToken = rongTokenResultModle.getBody().getRongToken();
				mApp.runOnUiThread(new ConnectionRongCloudRun(rongToken));
				
			} else {
				if (onRongConnectionSuccessListener != null) {
					mApp.runOnUiThread(new RongConnectionFailRun(onRongConnectionSuccessListener));
				}
			}
		}
	}

	private class ConnectionRongCloudRun implements Runnable {

		private String rongToken;

		private ConnectionRongCloudRun(String rongToken) {
			this.rongToken = rongToken;
		}

		@Override
		public void run() {
			try {
		        // The callbacks below run when the SDK reports back; an exception thrown by the
		        // connect call itself is only logged, with no failure callback.
		        RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {
					
					@Override
					public void onTokenIncorrect() {
						DebugUtil.sendError("融云token不正确", "RongConnection ");
						if (onRongConnectionSuccessListener != null) {
							mApp.runOnUiThread(new RongConnectionFailRun(onRongConnectionSuccessListener));
						}
					}
					
					@Override
					public void onSuccess(String userId) {
						DebugUtil.d("RongConnection "+"---------onSuccess userId----------:" + userId);
						// Success clears the app's ring flag, marks the link as connected, then
						// registers listeners and loads groups.
						UltraMeApplication.isRingNewmsg = false;
						rongConnectionStatus = true;
						initAfterConnected();
					}
					
					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						
						// Trace: the first error with count 1 queues a retry with type "R" and
						// sets count 2; the second retries and sets 3; the third reports failure.
						UltraMeApplication.isRingNewmsg = true;
						rongConnectionStatus = false;
						if (getRongTokenCount < 3) {
							mApp.runOnOtherThread(new ConnectionRun("R"));
							DebugUtil.d("RongConnection "+"重新获取token连接融云 第" + getRongTokenCount + "次");
							getRongTokenCount++;
						} else {
							DebugUtil.sendError("融云链接失败---------onFail----------:" + errorCode.getMessage(), "RongConnection ");
							DebugUtil.d("RongConnection "+"链接融云第3次失败,停止链接");
							if (onRongConnectionSuccessListener != null) {
								// This failure is delivered directly on the callback's thread, not
								// posted through runOnUiThread as the other failure paths are, and
								// it uses a different message string.
								onRongConnectionSuccessListener.onRongConnectionFail(mApp.getContext().getResources().getString(R.string.link_server_fail));
							}
							// Reset only here, so a later connect() again gets two retries.
							getRongTokenCount = 1;
						}
					}
				});
			} catch (Exception e) {
				DebugUtil.sendError(e,"RongConnection ");
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Posted to the UI thread so the fail callback runs there; it is built only when the listener
	 * is non-null, and it passes the link_server_fail_log string.
	 */
	private class RongConnectionFailRun implements Runnable {

		private RongConnectionSuccessListener onRongConnectionSuccessListener;

		public RongConnectionFailRun(RongConnectionSuccessListener onRongConnectionSuccessListener) {
			this.onRongConnectionSuccessListener = onRongConnectionSuccessListener;
		}

		@Override
		public void run() {
			onRongConnectionSuccessListener.onRongConnectionFail(mApp.getContext().getResources().getString(R.string.link_server_fail_log));
			
		}

	}

	/** 初始化融云其他设置
	 */
	private void initAfterConnected() {
		// These listeners are registered only after a connection; status value 0 in onChanged
		// calls this again, registering the same object again.
		RongIM.getInstance().setOnReceiveMessageListener(this);
		RongIM.getInstance().setSendMessageListener(this);
		RongIM.getInstance().setConnectionStatusListener(this);
		
		// 刷新群组信息
		initGroup();
	}

	/**
	 * 刷新会话列表
	 * 
	 * @param groups
	 */
	private void refreshMessageList(Map<String, String> groups) {
		// Called after every group load, whether it succeeds or fails, so the success callback
		// marks the end of connecting plus group loading, not the SDK connect alone.
		if (onRongConnectionSuccessListener != null) {
			onRongConnectionSuccessListener.onRongConnectionSuccess();
		}
		// A null groups argument comes only from a failed load, which has already cleared the
		// flag, so refreshGroupsBackground does not get null from that path.
		if (rongRunBackgroundListener != null && isRefreshGroupsBackground) {
			// 刷新最近消息的群组
			rongRunBackgroundListener.refreshGroupsBackground(groups);
		}
	}

	/**
	 * 从服务器查询已加入的群组，解析后刷新会话列表
	 */
	public void initGroup() {
		// The listener is set anew on the shared task each time; post() then sends the request.
		mNetWorkTask.setOnNetWorkTaskListener(new BaseNetWorkTask.NetWorkTaskListener() {

			@Override
			public void showLoadingDialog() {

			}

			@Override
			public void loadSuccess(byte[] data, String loadTag,
					String requestTag) {

				// An empty or null response body triggers nothing: no parse and no success
				// callback.
				if (data != null && data.length > 0) {
					String jsonStr = new String(data);
					try {

						// The body is Des3-decoded before parsing; a failure in either step is
						// only logged.
						jsonStr = Des3.decode(jsonStr);
						parseGroupList(jsonStr);
					} catch (Exception e) {
						e.printStackTrace();
						DebugUtil.sendError("连接融云后解析群组信息错误","RongConnection ");
					}
					// Runs even if parsing failed, passing whatever the map already held.
					refreshMessageList(groups);
				}
			}

			@Override
			public void loadFaild(String errorInfor) {
				DebugUtil.sendError(errorInfor,"MsgList ");
				// Clearing the flag here stops the refresh below from handing null to
				// refreshGroupsBackground.
				isRefreshGroupsBackground = false;
				refreshMessageList(null);
			}

			@Override
			public boolean isSig() {
				return true;
			}

			@Override
			public HashMap<String, String> getLoadParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				try {
					// The user id is Des3-encoded before sending; if encoding throws, the request
					// goes out without uid.
					String loadedUserName = Des3.encode(mApp.getConfig()
							.getUserSipId(""));
					params.put("uid", loadedUserName);
				} catch (Exception e) {
					DebugUtil.sendError(e,"RongConnection ");
					e.printStackTrace();
				}
				return params;
			}

			@Override
			public HashMap<String, String> getLoadMoreParms() {
				return null;
			}

			@Override
			public HashMap<String, String> getHeaders() {
				return null;
			}

			@Override
			public String getUrl() {
				return "https://" + MeContants.meServerIp
						+ "/MeOpen/mobile/getGroupList";
			}

			@Override
			public void disMissLoadingDialog() {

			}
		});
		mNetWorkTask.post();
	}
	
	/**
	 *同步查询服务器上返回的群组信息,删除本地已不存在的群会话
	 */
	public void getAndSynchronousNativeGroups(){
		// 删除本地已不存在的群会话
		Map<String, Session> session = mApp.getSessionManager().getSessionList();
		// Only sessions with conversation type "3" are checked, the value handleMessage writes for
		// group messages; sessions of other types are kept.
		for (Map.Entry<String,Session> map : session.entrySet()){
			String conversationType = map.getValue().getConversationType();
			if ("3".equals(conversationType) ) {
				// Without a parsed list (null), nothing is deleted; otherwise each group session
				// whose key is missing from the list is removed.
				if (groupsForSynchronous != null && !groupsForSynchronous.contains(map.getKey())) {
					mApp.getSessionManager().deleteSessionBySipId(map.getKey());
				}
			}
		}
		// Clearing the list makes a second call without a fresh parse do nothing.
		groupsForSynchronous = null;
	}

	/**
	 * 解析群组信息
	 * 
	 * @param groupListJson
	 */
	private void parseGroupList(String groupListJson) {
		// An empty string leaves both the map and the sync list untouched.
		if (!TextUtils.isEmpty(groupListJson)) {
			Json json = new Json(groupListJson);

			// As in getRongToken, result "0" is treated as failure; any other value replaces the
			// sync list with the ids in glist.
			if (!json.getString("result").equals("0")) {
				groupsForSynchronous = new ArrayList<String>();
				ContentValues values = new ContentValues();
				Json gbody[] = json.getJsonArray("glist");
				Json groupJson;

				String gid;

				String gname;

				for (int i = 0; i < gbody.length; i++) {
				groupJson = gbody[i];
				
				gid = groupJson.getString("gid");
				gname = groupJson.getString("gname");
				// Each gid goes into the sync list, and gid to gname into the shared map; a
				// repeated gid keeps the last name.
				groupsForSynchronous.add(gid);
				// 列表中群组名称和群组编号
				groups.put(gid, gname);
				}
			}
		}
	}
	
	/**
	 * 接收方收到信息
	 * 
	 * @return
	 */
	@Override
	public boolean onReceived(io.rong.imlib.model.Message message, int left) {
		receiveMessage(message);
		return false;
	}
	
	/**
	 * 接收消息
	 * 
	 * @param message
	 */
	public void receiveMessage(io.rong.imlib.model.Message message) {
		String sendId = message.getSenderUserId();
		// The sender id becomes info[0] unless handleMessage replaces it with the group id.
		String[] info = handleMessage(message, sendId, false);
		if (rongRunBackgroundListener != null) {
			// The listener gets the result even when handleMessage returned null for an
			// unsupported type.
			rongRunBackgroundListener.onRongRunBackground(info, groups);
		}
		// 数据入库
		if (info != null && info[0] != null && !"".equals(info[0])) {
			// Stored only with a non-empty conversation id; receiving passes true where
			// sendMessage passes false.
			sessionManager.onPageEnsureOpenOfPrivate2(info, true);
		}
		if (info != null && info[0] != null) {
			// Rings for any non-null id, including an empty one that was not stored.
			mApp.ringNewmsg(info[0]);
		}
	}
	
	/**
	 * 发送方发送信息
	 * 
	 * @return
	 */
	@Override
	public io.rong.imlib.model.Message onSend(
			io.rong.imlib.model.Message message) {
		Log.e("lpc", "onSent");
		sendMessage(message);
		// The message is returned unchanged after being recorded.
		return message;
	}

	/**
	 * 发送消息
	 * 
	 * @param message
	 */
	public void sendMessage(io.rong.imlib.model.Message message) {
		// For sent messages, the target id rather than the sender identifies the conversation.
		String sendId = message.getTargetId();
		String[] info = handleMessage(message, sendId, true);
		// 数据入库
		if (info != null && info[0] != null && !"".equals(info[0])) {
			sessionManager.onPageEnsureOpenOfPrivate2(info, false);
		}
	}
	

	/**
	 * Slot 3 is never filled and stays null; unsupported content types yield null instead of an
	 * array.
	 */
	public String[] handleMessage(io.rong.imlib.model.Message message,
			String sendId, boolean send) {
		Conversation.ConversationType conversationType;
		MessageContent messageContent = message.getContent();
		String info[] = new String[6];
		info[0] = sendId;
		// info[1] is the local time when the message is handled, not the message's own timestamp.
		info[1] = DateUtil.NOW_TIME
				.format(new Date(System.currentTimeMillis()));
		conversationType = message.getConversationType();
		info[2] = String.valueOf(conversationType.getValue());
		// Trace: for a group image message with target "g42", info[0]="g42", info[2]="3",
		// info[4]="1" and info[5] is the picture string.
		if ("3".equals(info[2])) {
			info[0] = message.getTargetId();
		}
		if (messageContent instanceof TextMessage) {// 文字消息
			TextMessage textMessage = (TextMessage) messageContent;
			DebugUtil.d("RongConnection "+"onReceived-ImageMessage:"
							+ textMessage.getExtra() + "+"
							+ textMessage.getContent());
			info[4] = "0";
			// For these two fixed accounts, the text comes from the message's extra field instead
			// of its content.
			if ("sip:dalritra".equals(info[0])
					|| "sip:ultrapoweroa".equals(info[0])) {
				info[5] = textMessage.getExtra();
			} else {
				info[5] = textMessage.getContent();
			}
		} else if (messageContent instanceof ImageMessage) {
			ImageMessage imageMessage = (ImageMessage) messageContent;
			DebugUtil.d("RongConnection "+"onReceived-ImageMessage:" + imageMessage.getRemoteUri());
			info[4] = "1";
			info[5] = mApp.getContext().getResources().getString(R.string.picture);
		}
		// 语音
		else if (messageContent instanceof VoiceMessage) {
			VoiceMessage voiceMessage = (VoiceMessage) messageContent;
			DebugUtil.d("RongConnection "+"onReceived-voiceMessage:"
							+ voiceMessage.getUri().toString());
			info[4] = "2";
			info[5] = mApp.getContext().getResources().getString(R.string.voice);
		}
		// 位置信息
		else if (messageContent instanceof LocationMessage) {
			LocationMessage locationMessage = (LocationMessage) messageContent;
			DebugUtil.d("RongConnection "+"onReceived-locationMessage"
							+ locationMessage.getImgUri().toString());
			info[4] = "3";
			
			info[5] = mApp.getContext().getResources().getString(R.string.location2);
		}
		// 其他类型的消息不处理
		else {
			// Null makes both receive and send skip storage.
			info = null;
		}
		return info;
	}

	/**
	 * 设置融云消息回调
	 */
	public interface RongRunBackgroundListener {
		/**刷新最近消息
		 * 
		 * @param info[0] 2 3 单聊群聊 的sip 账号
		 *    info[1] 时间
		 *    info[2] 消息类型(可用于判断单聊或者群聊)
		 *    info[3] 
		 *    info[4] 文字、图片、语音或位置
		 *    info[5] 消息正文
		 */
		public void onRongRunBackground(String[] info,Map<String, String> groups);
		/**刷新最近消息的群组
		 * @param groups
		 */
		public void refreshGroupsBackground(Map<String, String> groups);
	}

	/**设置融云连接成功的监听
	 */
	public interface RongConnectionSuccessListener {
		public void onRongConnectionSuccess();
		public void onRongConnectionMore();
		public void onRongConnectionFail(String message);
	}

	/**融云链接状态 改变
	 *
	 * @param status
	 */
	@Override
	public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
		DebugUtil.d("RongConnection "+"---链接状态---" + status.getMessage() + "+"
						+ status.getValue());
		// Only values 0, 1 and 6 change state; any other status is logged and ignored.
		if (status.getValue() == 0) {
			UltraMeApplication.isRingNewmsg = false;
			rongConnectionStatus = true;
			// Value 0 repeats the post-connect setup, so groups are reloaded and the success
			// listener fires again.
			initAfterConnected();
		} else if(status.getValue() == 1){
			UltraMeApplication.isRingNewmsg = true;
			rongConnectionStatus = false;
		}else if(status.getValue() == 6){
			UltraMeApplication.isRingNewmsg = true;
			rongConnectionStatus = false;
			if (onRongConnectionSuccessListener != null) {
				// Value 6 also calls onRongConnectionMore on the connection listener, if one is
				// set.
				onRongConnectionSuccessListener.onRongConnectionMore();
			}
		}
	}

	/**
	 * 群组信息提供者
	 *
	 * @param groupId
	 * @return
	 */
	@Override
	public Group getGroupInfo(String groupId) {
		// An unknown id gives a group with a null name; no portrait URI is supplied.
		Group group = new Group(groupId, groups.get(groupId), null);
		return group;
	}

	/**
	 * 融云消息点击消息时的监听
	 *
	 * @param context
	 * @param view
	 * @param message
	 * @return
	 */
	@Override
	public boolean onMessageClick(Context context, View view,
			io.rong.imlib.model.Message message) {
		Log.d(TAG,"---消息---");
		return false;
	}

	/**
	 * 融云消息点击消息中的链接时的监听
	 *
	 * @param context
	 * @param s
	 * @return
	 */
	@Override
	public boolean onMessageLinkClick(Context context, String s) {
		return false;
	}

	/**
	 * 融云消息长按消息时的监听
	 *
	 * @param context
	 * @param view
	 * @param message
	 * @return
	 */
	@Override
	public boolean onMessageLongClick(Context context, View view,
			io.rong.imlib.model.Message message) {
		return false;
	}

	/**
	 * 融云点击头像时的监听
	 *
	 * @param context
	 * @param conversationType
	 * @param userInfo
	 * @return
	 */
	@Override
	public boolean onUserPortraitClick(Context context,
			Conversation.ConversationType conversationType, UserInfo userInfo) {
		Log.d(TAG,"---头像---");
		// Opens the employee detail screen for the clicked user, passing the department id looked
		// up in the local database.
		Intent intent = new Intent(context, MeContants.ActivityEmployeeDetail);
		intent.putExtra("userAccount", userInfo.getUserId());
		String depId = MeDbReq.getInstence(context).getDepidByUserAccount(userInfo.getUserId()) ;
		intent.putExtra("depId", depId);
		// showChatting is set only when the clicked user is the last logged-in account.
		if (userInfo.getUserId().equals(MeContants.LastLoginAccount)) {
			intent.putExtra("showChatting", true);
		}
		// NEW_TASK lets the activity start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return false;
	}

	/**
	 * 融云长按头像时的监听
	 *
	 * @param context
	 * @param conversationType
	 * @param userInfo
	 * @return
	 */
	@Override
	public boolean onUserPortraitLongClick(Context context,
			Conversation.ConversationType conversationType, UserInfo userInfo) {

		return false;
	}

	/**
	 * 融云消息发送之后的监听
	 *
	 * @param message
	 * @param sentMessageErrorCode
	 * @return
	 */
	@Override
	public boolean onSent(io.rong.imlib.model.Message message,
			RongIM.SentMessageErrorCode sentMessageErrorCode) {

		return false;
	}

	public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
		return mLastLocationCallback;
	}

	public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
		mLastLocationCallback = lastLocationCallback;
	}

	/**
	 * 融云定位消息监听
	 *
	 * @param context
	 * @param locationCallback
	 */
	@Override
	public void onStartLocation(Context context,
			RongIM.LocationProvider.LocationCallback locationCallback) {
		// Only the latest callback is kept, so code finishing the location flow can fetch it
		// through getLastLocationCallback; a new request overwrites it.
		setLastLocationCallback(locationCallback);
		Intent intent = new Intent(context, MeContants.ActivityLocation);
		context.startActivity(intent);
	}
	
	/**
	 * 融云获取用户信息
	 *
	 * @param sipId
	 * @return
	 */
	@Override
	public UserInfo getUserInfo(String sipId) {
		// The name comes from the contacts table only, falling back to the account; the portrait
		// URI comes from the app config.
		UserInfo userInfo = new UserInfo(sipId,getUserName1(sipId),Uri.parse(mApp.getConfig().getLargeHeaderUrl(sipId)));
		return userInfo;
	}
	
	/**
	 * 从数据库中获取用户
	 * @param userAccount
	 * @return
	 */
	public String getUserName(String userAccount){
		// Searches the contacts table first, then the contact details table, and returns the
		// account itself when neither has a row; the cursors are closed on each path.
		String userName = "";
		Cursor cursor = mApp.getContext().getContentResolver().query(MeContactsUri.QUERY_CONTACTS_URI,
				null, ContactsColumnModel.userAccount + " = ?",
				new String[] { userAccount }, null);
		if (cursor.moveToNext()) {
			userName = cursor.getString(cursor.getColumnIndex("userName"));
			cursor.close();
		} else {
			Cursor cursor2 = mApp.getContext().getContentResolver().query(MeContactsUri.QUERY_CONTACT_DETAILS_URI,
					null, ContactsColumnModel.userAccount + " = ?",
					new String[] { userAccount }, null);
			if (cursor2.moveToNext()) {
				userName = cursor2.getString(cursor2.getColumnIndex("userName"));
				// The first cursor is still open at this point, so both are closed here.
				cursor.close();
				cursor2.close();
			} else {
				if(!cursor.isClosed()){
					cursor.close();
				}
				if(!cursor2.isClosed()){
					cursor2.close();
				}
				userName = userAccount;
			}
		}
		return userName;
	}
	
	public String getUserName1(String userAccount){
		// Like getUserName, but searches only the contacts table before falling back to the
		// account.
		String userName = "";
		Cursor cursor = mApp.getContext().getContentResolver().query(MeContactsUri.QUERY_CONTACTS_URI,
				null, ContactsColumnModel.userAccount + " = ?",
				new String[] { userAccount }, null);
		if (cursor.moveToNext()) {
			userName = cursor.getString(cursor.getColumnIndex("userName"));
			cursor.close();
		} else {
			if(!cursor.isClosed()){
				cursor.close();
			}
			userName = userAccount;
		}
		return userName;
	}
	
	/**
	 * 消息免打扰
	 */
	public void setNotificationFree(){
		// Quiet hours start at midnight and span 1439 minutes, one minute short of a day, so
		// notifications are muted nearly all day; the callback ignores both outcomes.
		RongIM.getInstance().setNotificationQuietHours("00:00:00", 1439, new RongIMClient.OperationCallback() {
			@Override
			public void onSuccess() {
				
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {

			}
		});
	}
	/**
	 * 扩展输入框替换
	 */
	public void setExtensionModule(){
		List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        // Only the first DefaultExtensionModule found is swapped for MyExtensionModule; if none is
        // registered, nothing is added.
        for (IExtensionModule module : moduleList) {
            if (module instanceof DefaultExtensionModule) {
                defaultModule = module;
                break;
            }
        }
        if (defaultModule != null) {
            RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
            RongExtensionManager.getInstance().registerExtensionModule(
                    new MyExtensionModule());
        }
	}
}
