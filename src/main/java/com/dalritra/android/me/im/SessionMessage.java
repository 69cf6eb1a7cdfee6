/*
 * Holds one chat message of a session: sender and receiver ids and names, message id, receive
 * time, body text, type code and state, plus attachment file fields, a progress string and a
 * playing flag. Type codes are positive for sent and negative for received messages, and
 * getJNIMsgType folds both signs into one tag string. getFormatMessage swaps attachment bodies for
 * short bracketed labels. Equality and hashing rest on msgId alone, while ordering goes by receive
 * time and then msgId.
 */
package com.dalritra.android.me.im;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.util.DateUtil;

import dalrevo.tools.SessionUtil;
import dalrevo.tools.Tools;

public class SessionMessage implements Comparable<SessionMessage>{
	
	/**
	 * State codes for msgState, which the constructor does not set, so a new message holds 0, the
	 * same value as MSG_STATE_COMPLETE.
	 */
	public static final int MSG_STATE_SEADING = -1;
	public static final int MSG_STATE_COMPLETE = 0;
	public static final int MSG_STATE_RECEIVING = 1;
	public static final int MSG_STATE_SEAD_OR_RECEIVE_FAIL = 2;
	public static final int MSG_STATE_FAIL = 3;
	

	/**
	 * Each received type is the negative of the matching sent type, so Math.abs in getJNIMsgType
	 * maps both to one case. msgType starts at 0, which matches neither set.
	 */
	public static final int MSG_TYPE_SEND_TEXT = 1;
	public static final int MSG_TYPE_SEND_IMAGE = 2;
	public static final int MSG_TYPE_SEND_AUDIO = 3;
	public static final int MSG_TYPE_SEND_VIDEO = 4;
	
	public static final int MSG_TYPE_RECEIVE_TEXT = -1;
	public static final int MSG_TYPE_RECEIVE_IMAGE = -2;
	public static final int MSG_TYPE_RECEIVE_AUDIO = -3;
	public static final int MSG_TYPE_RECEIVE_VIDEO = -4;
	
	
	private String fromSipId;
	private String toSipId;
	private String msgId;
	private String receiveTime;
	private String message;
	private int msgType;
	private Session session;
	
	private String fromName;
	private String toName;
	
	private int msgState;
	private String filePath;
	private String fileType;
	private String fileTypeExt;
	private String fileTypeUri;
	private String progress;
	
	private boolean isPlaying = false;
	
	
	public SessionMessage(String fromSipId,String toSipId,String msgId,String receiveTime,String message,String fromName,String toName,Session session){
		this.fromSipId =  fromSipId;
		this.toSipId = toSipId;
		this.msgId = msgId;
		this.receiveTime = receiveTime;
		this.message =message;
		this.fromName = fromName;
		this.toName = toName;
		this.session = session;
	}


	public String getFromSipId() {
		return fromSipId;
	}


	public void setFromSipId(String fromSipId) {
		this.fromSipId = fromSipId;
	}


	public String getToSipId() {
		return toSipId;
	}


	public void setToSipId(String toSipId) {
		this.toSipId = toSipId;
	}


	public String getMsgId() {
		return msgId;
	}


	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}


	public String getReceiveTime() { 
		return receiveTime;
	}
	
	public String getReceiveTimeStr(){
		return DateUtil.getImageDateStr(receiveTime, DateUtil.NOW_TIME);
	}


	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}


	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public int getMsgType() {
		return msgType;
	}


	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}


	public Session getSession() {
		return session;
	}


	public void setSession(Session session) {
		this.session = session;
	}


	public int getMsgState() {
		return msgState;
	}
	
	 

	public void setMsgState(int msgState) {
		DebugUtil.d("setMsgState "+msgId+"  "+msgState);
		this.msgState = msgState;
	}

	/**
	 * body[1] is taken as the attachment tag, so parseReciImageBody must return at least two
	 * entries. A null tag or one other than IMAGE, AUDIO or VIDEO leaves the raw message as the
	 * result.
	 */
	public String getFormatMessage(){
		String format = message;
		String[] body = Tools.parseReciImageBody(message);
		if(body[1]==null){
			format = message;
		}else if(body[1].equals("IMAGE")){
			format = "[图片]";
		}else if(body[1].equals("AUDIO")){
			format = "[声音]";
		}else if(body[1].equals("VIDEO")){
			format = "[视频]";
		}
		return format;
	}
	/**
	 * Math.abs folds received types onto sent ones, e.g. MSG_TYPE_RECEIVE_AUDIO (-3) becomes 3 and
	 * gives "AUDIO". Text messages and any unlisted code, including the default 0, give null.
	 */
	public String getJNIMsgType(){
		String msgType = null;
		switch (Math.abs(this.msgType)) {
		case MSG_TYPE_SEND_TEXT:
			msgType = null;
			break;
		case MSG_TYPE_SEND_IMAGE:
			msgType = "IMAGE";
			break;
		case MSG_TYPE_SEND_AUDIO:
			msgType = "AUDIO";
			break;
		case MSG_TYPE_SEND_VIDEO:
			msgType = "VIDEO";
			break;
		}
		
		return msgType;
	}


	public String getFilePath() {
		return filePath;
	}


	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}


	public String getFileType() {
		return fileType;
	}


	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	



	public String getFileTypeExt() {
		return fileTypeExt;
	}


	public void setFileTypeExt(String fileTypeExt) {
		this.fileTypeExt = fileTypeExt;
	}


	public String getFileTypeUri() {
		return fileTypeUri;
	}


	public void setFileTypeUri(String fileTypeUri) {
		this.fileTypeUri = fileTypeUri;
	}


	/**
	 * Passes this message to SessionUtil.checkAttachState, which gets the whole object and so may
	 * read or change its attachment fields.
	 */
	public void reloadAttState(){
		SessionUtil.checkAttachState(this);
	}


	public String getProgress() {
		return progress;
	}


	public void setProgress(String progress) {
		this.progress = progress;
	}


	public boolean isPlaying() {
		return isPlaying;
	}


	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}


	public String getFromName() {
		return fromName;
	}


	public String getToName() {
		return toName;
	}
	/**
	 * Built from msgId alone, to match equals, so two messages with the same id share a hash even
	 * if their text or state differ.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((msgId == null) ? 0 : msgId.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SessionMessage other = (SessionMessage) obj;
		if (msgId == null) {
			if (other.msgId != null)
				return false;
		} else if (!msgId.equals(other.msgId))
			return false;
		return true;
	}
	
	/**
	 * A null argument sorts after this one. receiveTime values are compared as strings, so the
	 * order follows time only when every value uses one fixed-width format.
	 */
	@Override
	public int compareTo(SessionMessage another) {
		if(another == null){
			return -1;
		}else{
			// Equal times are ordered by msgId, so entries with the same time stay apart in a
			// sorted set, and 0 is returned only for the same msgId. receiveTime must not be null.
			int time = receiveTime.compareTo(another.getReceiveTime()); 
			if(time == 0){
				String otherId = another.getMsgId();
				if(msgId == null || otherId == null){
					// Two null ids count as equal, and a null id sorts before a non-null one, e.g.
					// null against "a" gives -1.
					time = (msgId == otherId) ? 0 : (msgId == null ? -1 : 1);
				}else{
					time = msgId.compareTo(otherId);
				}
			}
			return time;
		}
	}
}
