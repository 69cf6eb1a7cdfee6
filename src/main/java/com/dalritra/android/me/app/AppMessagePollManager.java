/*
 * Polls the server for new pushed app messages and hands each one on to the session and calendar
 * managers. A poll is started with a type, uid and idx. It builds a signed parameter map and posts
 * it to the server's mobile/getPushInfo path on a worker thread, then parses the JSON reply into
 * an AppMessageIDPollResponse. The result, which may be null, is always handed back to the UI
 * thread, where each message is Des3-decoded, dispatched and its id stored through MeDbReq.
 * Starting and stopping PollingService only happens while MeContants.MESSAGE_IDX is true, and
 * close stops it using the application's context.
 */
package com.dalritra.android.me.app;

import android.content.Context;
import android.content.Intent;

import com.dalritra.android.Closeable;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.service.PollingService;
import com.dalritra.android.util.DateUtil;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.JsonUtil;

import java.util.HashMap;

/**
 * 轻应用消息轮询管理器
 */
public class AppMessagePollManager implements Closeable {
	private UltraMeApplication mApp;
	public AppMessagePollManager(UltraMeApplication mApp) {
		super();
		this.mApp = mApp;
	}
	/**
	 * Queues one poll through runOnOtherThread, so the HTTP request never runs on the caller's
	 * thread.
	 */
	public void StartGetMessageIDPollRun(String type,String uid,String idx){
		mApp.runOnOtherThread(new GetMessageIDPollRun(type, uid, idx));
	}
	/**
	 * 开启消息轮询服务
	 * @param context
	 * @param DELAYTIME
	 */
	public void startPollService(Context context,int DELAYTIME){
		if(MeContants.MESSAGE_IDX){
			Intent intent =new Intent(context,PollingService.class);
			// The service receives the delay as the "DELAYTIME" int extra.
			intent.putExtra("DELAYTIME", DELAYTIME);
			context.startService(intent);
		}
	}
	@Override
	public void close() {
		stopPollService(mApp.getContext());
	}
	public void stopPollService(Context context){
		if(MeContants.MESSAGE_IDX){
			Intent intent =new Intent(context,PollingService.class);
			context.stopService(intent);
		}
	}
	private class GetMessageIDPollSuccess implements Runnable{
		private AppMessageIDPollResponse response;
		private String type;
		public GetMessageIDPollSuccess( AppMessageIDPollResponse response,String type) {
			this.response = response;
			this.type = type;
		}
		@Override
		public void run() {
			// A null response means the request or JSON parsing threw in GetMessageIDPollRun.
			if(null!=response){ 
				if(response.isSuccess()){
					for(AppMessageIDPollBean message:response.getBody()){
						// Each message has its own try, so an exception from one message is
						// printed and the loop moves on to the next. If decoding or dispatching
						// throws first, that message's id is not saved.
						try {
							mApp.getAppSessionManager().onAppServiceMessageReceive(DateUtil.getDateString(DateUtil.NOW_TIME),Des3.decode(message.getText()),type);	
							// Light-app messages go only to the session manager. Every other
							// message is also decoded again and passed to the calendar manager.
							if(!message.isLightAppMessage())//表示该消息不是轻应用消息，需要加入到应用日程中去  
								
								mApp.getCalendarManager().onAppServiceMessageReceive(Des3.decode(message.getText()));
							MeDbReq.getInstence(mApp.getContext()).saveMessageTempID(message);
						} catch (Exception e) {
							 e.printStackTrace();
						}
					} 
					DebugUtil.d("poll Success");
				}else{
					DebugUtil.d(response.getDescription());
				}
			}else{
				DebugUtil.d("response = null");
			}     
		}
	}
	private class GetMessageIDPollRun implements Runnable{
		private String type;
		private String uid;
		private String idx;
		public GetMessageIDPollRun(String type,String uid,String idx) {
			this.type = type;
			this.uid = uid;
			this.idx = idx;
		}
		@Override
		public void run() {
			AppMessageIDPollResponse response =null;
			try {
				// The same millisecond timestamp is sent as the signed "random" parameter and also
				// passed to postMsg.
				String random = System.currentTimeMillis() + "";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("type", type);
				params.put("uid", uid);
				params.put("idx", idx);
				params.put("random", random);
				// getSign runs before "sig" is put, so the signature covers only type, uid, idx
				// and random.
				params.put("sig", HttpUtil.getSign(params));
				String data = HttpUtil.getData(params);
				String response_data = HttpUtil.postMsg(data, MeContants.meServerUrl(MeContants.meServerIp)
		                + "mobile/getPushInfo", random);//获取新的消息ID 
				response = JsonUtil.getObject(response_data, AppMessageIDPollResponse.class);
 
			} catch (Exception e) {
				  DebugUtil.sendError(e,"Msg ");
				  e.printStackTrace();
			} 
			// Runs even after a failure, with a null response, so the UI-thread handler can log
			// the outcome.
			mApp.runOnUiThread(new GetMessageIDPollSuccess(response, type));
		}
	}
	private NoScheduleMessageWatcher noScheduleMessageWatcher;
	
	public void setNoScheduleMessageWatcher(NoScheduleMessageWatcher noScheduleMessageWatcher) {
		this.noScheduleMessageWatcher = noScheduleMessageWatcher;
	}
public interface NoScheduleMessageWatcher{
	void onNoScheduleMessage();
}
}
