/*
 * Defines the contract for a chat session with one contact, keyed by a SIP id. Subclasses keep the
 * message list, send text and file messages, resend one message, load older history, play voice
 * messages, and refresh the contact's photo, mood and online state. Screens watch message changes
 * through a SessionListener registered together with an Activity.
 */
package com.dalritra.android.me.im;

import android.app.Activity;

import java.util.List;

public abstract class Session extends Receivable {

	@Override
	public abstract String getSipId();

	/**
	 * Reports single-message add, remove and state changes, plus the clearing of all messages.
	 */
	public interface SessionListener {
		public void onMessageRemove(SessionMessage message);

		public void onMessageStateChange(SessionMessage message);

		public void onMessageAdd(SessionMessage message);

		public void onMessageClean();
	}

	public abstract void setSessionListener(Activity a,
			SessionListener sessionListener);

	/**
	 * 重新注册对会话数据的侦听
	 */
	public abstract void reRegistObserver();

	/**
	 * 单条信息的重发送
	 * 
	 * @param message信息对象
	 */
	public abstract void resendMessage(SessionMessage message);

	/**
	 * 加载历史信息
	 */
	public abstract void loadMoreMsgFromHistory();
	
	/**
	 * 获取信息列表
	 */
	public abstract List<SessionMessage> getMessageList();
	
	/**
	 * 重新获取头像图片
	 */
	public abstract void reloadPhotoPath();
	
	/**
	 * 重新获取心情
	 */
	public abstract void reloadEmpMood();
	
	/**
	 * 重新获取用户在线状态
	 */
	public abstract void reloadOnlineState();
	
	/**
	 * 播放声音文件
	 * @param message
	 */
	public abstract void playMusic(SessionMessage message);
	
	/**
	 * 停止播放声音文件
	 */
	public abstract void stopPlay();

	public abstract void sendSingleTextMessage(String memText,String emoticonId,boolean isEmotion);
	abstract public void sendFileMessage(String filePath, String moreInfo, String fileId, boolean isDraw);
	abstract public List<SessionMessage> getTmpMessageList();
	abstract public void onPlayStart(SessionMessage message);
	abstract public void onPlayEnd(SessionMessage message);
	abstract public void callVoip(Activity activity);
	abstract public SessionMessage addFileMessage(String para1,String para2);
		
	/**
	 * Defaults to true; a subclass may override it to report false.
	 */
	public boolean isShow(){
		return true;
	}

}
