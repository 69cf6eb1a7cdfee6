/*
 * Represents an app message parsed from JSON, with its content lines, direction, state and
 * timestamps. loadFromJson resets the lines, then either tags a meeting message (roomid or pid
 * present) with fixed key and id, or requires appKey and msgId, normalizes msgType and appends a
 * title line, a subtitle line and one line per body entry in that order; the raw JSON is kept too.
 * AppMessageLine holds a type, key/value params, an optional action and a weakly held view.
 * Helpers derive a list view type, copy text, first image URL and summary from the loaded fields,
 * and two factories build local text messages through the same loader.
 */
package com.dalritra.android.me.app;

import android.view.View;

import com.dalritra.android.util.DateUtil;
import com.dalritra.android.util.MD5;
import com.dalritra.android.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMessage {
	private String appKey;
	private String msgId;
	private String msgType;
	private AppAction action;
	private String title;
	private String subTitle;
	
	/**
	 * Defaults make a freshly built message incoming with state MSG_STATE_DEF; loadFromJson never
	 * changes either field.
	 */
	private String msgForward = MsgForword_receive;
	private int msgState = MSG_STATE_DEF;
	
	private String receiveTime;
	private String insertTime;
	
	private String url;
	private String json;
	
	private List<AppMessageLine> lineList = new ArrayList<AppMessageLine>();
	
	private AppSessionManager manager;
	public AppMessage(AppSessionManager manager) {
		super();
		this.manager = manager;
	}

	public void loadFromJson(String receiveTime,String insertTime,JSONObject o) throws JSONException{
		// Cleared first so loading into the same object again replaces its lines instead of
		// appending to them.
		lineList.clear();
		
		// 会议消息没有appKey,msgId，使用固定值
		if( !o.isNull("roomid") || !o.isNull("pid") ){
			setAppKey("MEETING");
			setMsgId("m1");
		}else{
			if( o.isNull("appKey") ){
				throw new JSONException("appKey can't be null!!!");
			}
			setAppKey(o.getString("appKey"));
			if( o.isNull("msgId") ){
				throw new JSONException("msgId can't be null!!!");
			}
			
			setMsgId(o.getString("msgId"));
			
			// Only "apptext" survives as given; an absent, blank or unknown type becomes
			// "appmessage", e.g. "appimage" is stored as "appmessage".
			if( !o.isNull("msgType") ){
				String msgType = o.getString("msgType");
				if( StringUtils.isBlank(msgType) ){
					setMsgType(MsgType_appmessage);
				}
				if( MsgType_appmessage.equals(msgType) ){
					setMsgType(MsgType_appmessage);
				}else if( MsgType_text.equals(msgType) ){
					setMsgType(msgType);
				}else{
					setMsgType(MsgType_appmessage);
				}
			}else{
				setMsgType(MsgType_appmessage);
			}
			
			
			// Title and subtitle lines are added before the body lines, so the line order is
			// always title, subtitle, then body entries.
			if( !o.isNull("title")){
				setTitle(o.getString("title"));
				
				AppMessageLine line = new AppMessageLine(this);
				line.loadForTitle(getTitle());
				
				addMessageLine(line);
			}
			if( !o.isNull("subTitle")){
				setSubTitle(o.getString("subTitle"));
				
				AppMessageLine line = new AppMessageLine(this);
				line.loadForSubTitle(getSubTitle());
				
				addMessageLine(line);
			}
			if( !o.isNull("action")){
				// appKey was set above, so the action is built with this message's own key.
				setAction(AppAction.createAppActionFromJson(o.getJSONObject("action"),getAppKey()));
			}
			if( !o.isNull("body")){
				
				JSONArray body = o.getJSONArray("body");
				
				int size = body.length();
				for(int i=0;i<size;i++){
					// getJSONObject throws when an element is not an object, ending the load with
					// the lines added so far left in the list.
					JSONObject bo = body.getJSONObject(i);
					if( bo == null )continue;
					AppMessageLine line = new AppMessageLine(this);
					line.loadFromJson(bo);
					
					addMessageLine(line);
				}
			}
		}
		// Reached only when parsing succeeds; after a JSONException the times and json keep their
		// previous values.
		setReceiveTime(receiveTime);
		setInsertTime(insertTime);
		setJson(o.toString());
	}
	
	public void addMessageLine(AppMessageLine line){
		lineList.add(line);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public AppAction getAction() {
		return action;
	}

	public void setAction(AppAction action) {
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getReceiveTime() {
		return receiveTime;
	}
	public String getReceiveTimeStr() {
		
		return DateUtil.getImageDateStr(receiveTime,DateUtil.NOW_TIME);
	}
	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
	
	
	public String getInsertTime() {
		return insertTime;
	}

	public String getInsertTimeStr() {
		Date d = new Date();
		// insertTime must be a decimal millisecond string; null or non-numeric text makes
		// Long.parseLong throw NumberFormatException.
		d.setTime(Long.parseLong(getInsertTime()));
		return DateUtil.getImageDateStr(d,"");
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public String getMsgForward() {
		return msgForward;
	}

	public void setMsgForward(String msgForward) {
		this.msgForward = msgForward;
	}

	public int getMsgState() {
		return msgState;
	}

	public void setMsgState(int msgState) {
		this.msgState = msgState;
	}
	
	static public final String Key_msgId = "msgId";
	static public final String Key_appKey = "appKey";
	static public final String Key_msgType = "msgType";
	static public final String Key_action = "action";
	static public final String Key_title = "title";
	static public final String Key_subTitle = "subTitle";
	
	static public final String Key_body = "body";
	static public final String Key_bodyType = "type";
	static public final String Key_bodyParams = "params";
	static public final String Key_bodyParamKey = "key";
	static public final String Key_bodyParamValue = "value";
	
	static public final String MsgType_text = "apptext";
	static public final String MsgType_image = "appimage";
	static public final String MsgType_audio = "appaudio";
	static public final String MsgType_video = "appvideo";
	static public final String MsgType_appmessage = "appmessage";
	
	/**
	 * These values match getViewType results: receive types 0 to 4, send types 5 to 9.
	 */
	static public final int MSG_TYPE_RECEIVE_TEXT = 0;
	static public final int MSG_TYPE_RECEIVE_IMAGE = 1;
	static public final int MSG_TYPE_RECEIVE_AUDIO = 2;
	static public final int MSG_TYPE_RECEIVE_VIDEO = 3;
	static public final int MSG_TYPE_RECEIVE_MESSAGE = 4;
	static public final int MSG_TYPE_SEND_TEXT = 5;
	static public final int MSG_TYPE_SEND_IMAGE = 6;
	static public final int MSG_TYPE_SEND_AUDIO = 7;
	static public final int MSG_TYPE_SEND_VIDEO = 8;
	static public final int MSG_TYPE_SEND_MESSAGE = 9;
	
	static public final int MSG_STATE_RECEIVING = 1;
	static public final int MSG_STATE_SEADING = 2;
	static public final int MSG_STATE_COMPLETE = 0;
	static public final int MSG_STATE_FAIL = 4;
	static public final int MSG_STATE_DEF = -1;
	
	
	
	static public final String MsgForword_send = "send";
	static public final String MsgForword_receive = "receive";
	
	/**
	 * msgType must be non-null, or equals throws NullPointerException. Example: a sent "apptext"
	 * gives 1 + 5 - 1 = 5, MSG_TYPE_SEND_TEXT; a received unknown type gives 5 - 1 = 4,
	 * MSG_TYPE_RECEIVE_MESSAGE.
	 */
	public int getViewType(){
		int viewType = 0;
		
		if( msgType.equals(MsgType_text) ){
			viewType += 1;
		}else if( msgType.equals(MsgType_image) ){
			viewType += 2;
		}else if( msgType.equals(MsgType_audio) ){
			viewType += 3;
		}else if( msgType.equals(MsgType_video) ){
			viewType += 4;
		}else if( msgType.equals(MsgType_appmessage) ){
			viewType += 5;
		}else {
			viewType += 5;
		}
		
		if( msgForward.equals(MsgForword_send) ){
			
			viewType += 5;
		}
		
		return viewType -1;
		
	}
	
	/**
	 * No body or subtitle is written, so loading this JSON yields a single title line.
	 */
	public static JSONObject createTextMsgJson(String msgId, String appKey,String msgType,String title) throws JSONException{
		JSONObject o = new JSONObject();
		o.put(AppMessage.Key_msgId, msgId);
		o.put(AppMessage.Key_appKey, appKey);
		o.put(AppMessage.Key_msgType, msgType);
		o.put(AppMessage.Key_title, title);
		
		return o;
	}
	static public AppMessage createSendTextMessage(String appKey,String text,AppSessionManager manager) throws JSONException{
		AppMessage message = new AppMessage(manager);
		message.setMsgForward(MsgForword_send);
		// The id is the MD5 of the current millisecond string, so two messages created in the same
		// millisecond get the same id; insertTime comes from a separate clock read.
		message.loadFromJson(DateUtil.getDateString(DateUtil.NOW_TIME), System.currentTimeMillis()+"", 
				AppMessage.createTextMsgJson(
						MD5.getMD5(System.currentTimeMillis()+""),
							appKey, MsgType_text,text));
		return message;
	}
	
	static public AppMessage createReceiveTextMessage(String appKey,String text,AppSessionManager manager) throws JSONException{
		AppMessage message = new AppMessage(manager);
		message.setMsgForward(MsgForword_receive);
		message.loadFromJson(DateUtil.getDateString(DateUtil.NOW_TIME), System.currentTimeMillis()+"", 
				AppMessage.createTextMsgJson(
						MD5.getMD5(System.currentTimeMillis()+""),
							appKey, MsgType_text,text));
		return message;
	}
	
	
	static public class AppMessageLine{
		static public final String TYPE_text = "text";
		static public final String TYPE_image = "image";
		static public final String TYPE_title = "title";
		static public final String TYPE_subtitle = "subtitle";
		static public final String TYPE_selectrow = "selectrow";
		
		/**
		 * A duplicate key in the params array overwrites the earlier value, so the last one wins.
		 */
		private Map<String,String> params = new HashMap<String, String>();
		private String type;
		private AppAction action;
		
		private AppMessage appMessage;
		/**
		 * Held weakly, so getViewCache returns null once the view has been collected and the
		 * caller must build it again.
		 */
		private WeakReference<View> viewChache;
		public AppMessageLine(AppMessage appMessage) {
			super();
			this.appMessage = appMessage;
		}

		public AppMessage getAppMessage() {
			return appMessage;
		}

		public String getParam(String key){
			return  params.get(key);
		}
		
		public void loadForTitle(String title){
			setType(TYPE_title);
			// Stored under "text" like body text lines, so getParam("text") reads the content of
			// every kind of text-bearing line.
			params.put("text", title);
		}
		
		public void loadForSubTitle(String subtitle){
			setType(TYPE_subtitle);
			params.put("text", subtitle);
		}
		
		public void loadFromJson(JSONObject o) throws JSONException{
			// The type is not reset here: when the JSON has no type, the old type stays and params
			// are left empty.
			params.clear();
			
			if( !o.isNull(AppMessage.Key_bodyType) ){
				setType( o.getString(AppMessage.Key_bodyType));
				
				if( !o.isNull(AppMessage.Key_bodyParams)){
					
					JSONArray jp = o.getJSONArray(AppMessage.Key_bodyParams);
					
					int size = jp.length();
					for(int i=0;i<size;i++){
						JSONObject jpo = jp.getJSONObject(i);
						// Entries missing either key or value are skipped without error.
						if( jpo == null||jpo.isNull(AppMessage.Key_bodyParamKey) 
								|| jpo.isNull(AppMessage.Key_bodyParamValue) )continue;
						params.put(jpo.getString(AppMessage.Key_bodyParamKey), jpo.getString(AppMessage.Key_bodyParamValue));
						
					}
				}
				
			}
			if( !o.isNull(AppMessage.Key_action)){
				JSONObject jpo = o.getJSONObject(AppMessage.Key_action);
				// Uses the parent message's appKey, which the message loader sets before it builds
				// any body line.
				setAction( AppAction.createAppActionFromJson(jpo, appMessage.getAppKey())); 
			}
			
			
		
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public AppAction getAction() {
			return action;
		}

		public void setAction(AppAction action) {
			this.action = action;
		}

		public View getViewCache() {
			if( viewChache == null )return null;
			
			return viewChache.get();
		}

		public void setViewCache(View v) {
			this.viewChache =new WeakReference<View>( v);
		}
		
	}

	public List<AppMessageLine> getLineList(){
		return lineList;
	}
	
	
	/**
	 * Returns the url of the first image line whose url is not blank, passing over image lines
	 * with a blank url; null when there is none.
	 */
	public String getFirstImageUrl() {
		for (int i = 0; i < lineList.size(); i++) {
			AppMessageLine line = lineList.get(i);
			if (AppMessageLine.TYPE_image.equals(line.getType())) {
				if (!StringUtils.isBlank(line.getParam("url"))) {
					return line.getParam("url");
				}
			}
		}

		return null;
	}

	public String getFormatMessage() {

		if (StringUtils.isBlank(getTitle())) {
			// The fallback formats insertTime, so it throws when insertTime is not numeric.
			return "您在 " + getInsertTimeStr() + "收到最新消息";
		}
		
		return getTitle();

	}

	/**
	 * Only text and selectrow lines are copied; title, subtitle and image lines add nothing. A
	 * newline follows whenever any line comes after, even one that adds nothing, so the result can
	 * end with a newline.
	 */
	public String getCopyStr() {
		StringBuffer buffer = new StringBuffer();

		ListIterator<AppMessageLine> ite = getLineList().listIterator();

		while (ite.hasNext()) {
			AppMessageLine line = ite.next();

			String type =line.getType();

			if (AppMessageLine.TYPE_text.equals(type)) {
				String s=line.getParam("text");
				if (s == null) s = "";
				// Non-greedy tag stripping, e.g. "<b>Hi</b> there" becomes "Hi there"; the pattern
				// is compiled again for each text line.
				String regEx = "<.+?>";
				Pattern p = Pattern.compile(regEx);

				Matcher m = p.matcher(s);
				s = m.replaceAll("");


				buffer.append(s);

				if (ite.hasNext()) {
					buffer.append("\n");
				}

			}else if(AppMessageLine.TYPE_selectrow.equals(type)) {
				String t = line.getParam("text");
				if (t != null) buffer.append(t);
				if (ite.hasNext()) {
					buffer.append("\n");
				}

			}
		}

		return buffer.toString();
	}
	
	
	/**
	 * Gives the title if present, otherwise the subTitle of a message whose msgType is
	 * "appmessage", otherwise null. A subTitle without an explicit msgType yields null, and
	 * unparseable JSON also yields null after the stack trace is printed.
	 */
	public static String getLastDesc(String json){
		String desc = null;
		
		try {
			JSONObject o = new JSONObject(json);
			if( !o.isNull(Key_title) ){
				desc =o.getString(Key_title);
			}else if( !o.isNull(AppMessage.Key_msgType) ){
				String msgType = o.getString(AppMessage.Key_msgType);
				if( msgType.equals(AppMessage.MsgType_text) ){
					if( !o.isNull("title") ){
						desc =o.getString("title");
					}
				}else if( msgType.equals(AppMessage.MsgType_appmessage) ){
					if( !o.isNull("title") ){
						desc =o.getString("title");
					}else if(!o.isNull("subTitle") ){
						desc =o.getString("subTitle");
					}
				}
			}
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return desc;
	}
	
	
}
