/*
 * Reads and writes chat history in the local database through MeDbReq, building SQL text whose
 * values are quote-escaped by sqlEscape. Session lists are loaded into a caller's map keyed by sip
 * id. Message pages are read newest first and returned oldest first, with each row mapped to a
 * signed message type and a state. Delivery reports written by setMessageComplete and
 * setMessageFailed are read back as that state, and rows in recv_files decide whether a file
 * message is complete. Other helpers derive short preview text or the last time and body of a
 * conversation.
 */
package dalrevo.tools;

import android.util.Log;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.im.EmpSession;
import com.dalritra.android.me.im.Session;
import com.dalritra.android.me.im.SessionManager;
import com.dalritra.android.me.im.SessionMessage;
import com.dalritra.android.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SessionUtil {
  
    // 转义SQL字符串中的单引号
    private static String sqlEscape(String value) {
        // For example O'Neil becomes O''Neil, so the value stays inside its quoted SQL literal;
        // null passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Joins each latest-history row to its message in HISTORY_IMS by msg_id and keeps only rows
     * whose msg_type column (s[3]) is IM. Each kept row becomes a session keyed by its sip id, so
     * a later row with the same other_uri replaces an earlier one in the map.
     */
    public static void getSessionHistoryFromDb(Map<String, Session> sessionList, SessionManager sessionManager) {
        String sql = "select b.other_uri,b.time_stamp,b.msg_id,a.msg_type,a.msg_body,a.msg_body_type from HISTORY_IMS a,LATEST_HISTORY_IMS b where a.msg_id = b.msg_id ";
        MeDbReq dbTools = MeDbReq.getInstence(sessionManager.getApp().getContext());
        ArrayList<String[]> strList = dbTools.QuerySQL(sql);
        DebugUtil.d("getSessionHistoryFromDb the size is:" + strList.size());
        for (int i = 0; i < strList.size(); i++) {
            String[] s = strList.get(i);
            if (s[3].equals("IM")) { 
                Session session = createHistoryEmpSession(s, sessionManager);
                if (session != null) {
                    sessionList.put(session.getSipId(), session);
                }
            }
        }
    }
  
    /**
     * Loads every commonsession row into an EmpSession, mapping the five selected columns by
     * position to the setters; entries with the same sender id overwrite each other, last row
     * wins.
     */
    public static void getSessionHistoryFromDb2(Map<String, Session> sessionList, SessionManager sessionManager) {
        String sql = "select senderId, lastReceiveTime, conversationType, msgType, lastMsg from commonsession";
        MeDbReq dbTools = MeDbReq.getInstence(sessionManager.getApp().getContext());
        ArrayList<String[]> strList = dbTools.QuerySQL(sql);
        DebugUtil.d("getCommonSessionHistoryFromDb the size is:" + strList.size());
        for (int i = 0; i < strList.size(); i++) {
            String[] s = strList.get(i);
            EmpSession session = new EmpSession(sessionManager);
            session.setSipId(s[0]);
            session.setLastReceiveTime(s[1]);
            session.setConversationType(s[2]);
            session.setMsgType(s[3]);
            session.setLastMsg(s[4]);
            sessionList.put(session.getSipId(), session);
        }
    }

    /**
     * Expects the six-column row layout of getSessionHistoryFromDb: other_uri, time_stamp, msg_id,
     * msg_type, body, body type. The session is built from the sip id and the manager, with the
     * other arguments null.
     */
    private static Session createHistoryEmpSession(String[] s,SessionManager sessionManager){
        String sipId = s[0];
        String timeStamp = s[1];
        String msgId = s[2];
        String msgType = s[3];
        getLastMsgByBody(s[4]);
        String msgBodyType = s[5];
        Session session = new EmpSession(sessionManager,sipId,null,null,null);
        return session;
    }
  
    public static void setMessageComplete(String id, Session session) {
        // Marks the stored delivery report YES; the history loaders map YES to message state 0.
        String sql = "update HISTORY_IMS set msg_report = 'YES' where msg_id = '" + sqlEscape(id) + "'";
        MeDbReq dbTools = MeDbReq.getInstence(session.getActivity());
        dbTools.ExecuteSQL(sql);
    }
   
    public static void setMessageFailed(String id, Session session) {
        // Marks the report NO; any value other than YES, NO included, loads back as message state
        // 2.
        String sql = "update HISTORY_IMS set msg_report = 'NO' where msg_id = '" + sqlEscape(id) + "'";
        MeDbReq dbTools = MeDbReq.getInstence(session.getActivity());
        dbTools.ExecuteSQL(sql);
    }
    
    /**
     * Returns up to pageSize messages exchanged with sipId, oldest first, and an empty list rather
     * than null when nothing matches. Pass the time_stamp of the oldest message already shown as
     * receiveTime to fetch the next older page; a blank receiveTime fetches the newest page.
     */
    public static List<SessionMessage> getEmpMessageHistoryList(String sipId, int pageSize, String receiveTime, Session session, UltraMeApplication mApp) {
        //查询本地数据库
        List<SessionMessage> v_list = null;
        String sql = "SELECT from_uri, to_uri, time_stamp, msg_type, msg_body, msg_body_type, msg_id, msg_report FROM HISTORY_IMS WHERE ";
        sql += "(from_uri = '" + sqlEscape(sipId) + "' OR to_uri = '" + sqlEscape(sipId) + "') and (msg_type='IM')";
        // The strict less-than keeps the boundary message from appearing in two consecutive pages.
        if (!StringUtils.isBlank(receiveTime)) {
            sql += " and (time_stamp < '" + sqlEscape(receiveTime) + "') ";
        }
        sql += " order by time_stamp desc";
        // pageSize is an int, so it is appended without quoting or escaping.
        sql += " Limit " + pageSize;
        MeDbReq dbTools = MeDbReq.getInstence(session.getActivity());
        ArrayList<String[]> v = dbTools.QuerySQL(sql);
        if (v != null && v.size() > 0) {
            String own_id = null;
            v_list = new ArrayList<SessionMessage>();
            for (int i = 0; i < v.size(); ++i) {
                String[] obj = v.get(i);
                String from_uri = obj[0];
                String to_uri = obj[1];
                String time_stamp = obj[2];
                String msg_type = obj[3];
                String msg_body = obj[4];
                String msg_body_type = obj[5];
                String msg_id = obj[6];
                String msg_report = obj[7];
                // Only rows whose body type is text, in any letter case, become messages; other
                // rows are skipped, so a page can hold fewer than pageSize items.
                if (msg_body_type.equalsIgnoreCase("text")) {
                    boolean isReceive = true;
                    String fromName = null;
                    String toName = null;
                    SessionMessage message = new SessionMessage(from_uri, to_uri, msg_id,
                            time_stamp, msg_body, fromName, toName,session);
                    // With own_id null, equalsIgnoreCase(own_id) returns false, so isReceive keeps
                    // its initial true.
                    if (from_uri.equalsIgnoreCase(sipId)) {
                        isReceive = true;
                    } else if (from_uri.equalsIgnoreCase(own_id)) {
                        isReceive = false;
                    }
                    //解析附件信息
                    String[] result = Tools.parseReciImageBody(msg_body);
                    // parseReciImageBody yields uri, type and extension at indexes 0, 1 and 2; a
                    // null type means a plain body. Type codes pair by sign: 1, 2, 3 and 4 for
                    // text, image, audio and video, negated when received, so a received image
                    // gets -2. A parsed type outside these four leaves setMsgType uncalled.
                    if (result[1] ==null) {
                        //设置消息类型
                        String fileType = result[1];
                        String fileTypeExt = result[2];
                        String fileTypeUri = result[0];
                        if (isReceive) {
                            message.setMsgType(-1);
                        } else {
                            message.setMsgType(1);
                        }
                        message.setFileType(fileType);
                        message.setFileTypeExt(fileTypeExt);
                        message.setFileTypeUri(fileTypeUri);
                    } else if (result[1].equals("IMAGE")) {
                        Log.i("dz", "msg[1].equals(MeContants.IMAGE)");
                        String fileType = result[1];
                        String fileTypeExt = result[2];
                        String fileTypeUri = result[0];
                        Log.i("dz", "fileTypeExt = " + fileTypeExt);
                        Log.i("dz", "fileTypeUri = " + fileTypeUri);
                        if (isReceive) {
                            Log.i("dz", "isReceive image");
                            message.setMsgType(-2);
                        } else {
                            message.setMsgType(2);
                        }
                        message.setFileType(fileType);
                        message.setFileTypeExt(fileTypeExt);
                        message.setFileTypeUri(fileTypeUri);
                    } else if (result[1].equals("AUDIO")) {
                        String fileType = result[1];
                        String fileTypeExt = result[2];
                        String fileTypeUri = result[0];
                        if (isReceive) {
                            message.setMsgType(-3);
                        } else {
                            message.setMsgType(3);
                        }
                        message.setFileType(fileType);
                        message.setFileTypeExt(fileTypeExt);
                        message.setFileTypeUri(fileTypeUri);
                    } else if (result[1].equals("VIDEO")) {
                        String fileType = result[1];
                        String fileTypeExt = result[2];
                        String fileTypeUri = result[0];
                        if (isReceive) {
                            message.setMsgType(-4);
                        } else {
                            message.setMsgType(4);
                        }
                        message.setFileType(fileType);
                        message.setFileTypeExt(fileTypeExt);
                        message.setFileTypeUri(fileTypeUri);
                    }

                    // 判断是否发送成功
                    if (StringUtils.isNotBlank(msg_report)
                            && "YES".equals(msg_report)) {
                        // Only the exact report YES reaches state 0; a blank, NO or any other
                        // report falls to state 2 below.
                        Log.i("dz", "setMsgState MSG_STATE_COMPLETE  " + msg_report);
                        message.setMsgState(0);
                    } else {
                        Log.i("dz",
                                "setMsgState MSG_STATE_SEAD_OR_RECEIVE_FAIL  " + msg_report);
                        message.setMsgState(2);
                    }
                    message.reloadAttState();
                    // Rows arrive newest first, so inserting at index 0 reverses them: stamps t3,
                    // t2, t1 end up as t1, t2, t3.
                    v_list.add(0, message);
                }
            }
        } else {
            v_list = new ArrayList<SessionMessage>();
        }
        return v_list;
    }
    
    /**
     * Same paging and mapping as getEmpMessageHistoryList, but for GIM rows to or from the group
     * id; the direction is decided before the body-type filter.
     */
    public static List<SessionMessage> getGroupMessageHistoryList(String groupMucId, int pageSize, String receiveTime, Session session, UltraMeApplication mApp) {
        //查询本地数据库
        List<SessionMessage> v_list = null;
        String sql = "SELECT from_uri, to_uri, time_stamp, msg_type, msg_body, msg_body_type, msg_id, msg_report FROM HISTORY_IMS WHERE ";
        sql += "(from_uri = '" + sqlEscape(groupMucId) + "' OR to_uri = '" + sqlEscape(groupMucId) + "') and (msg_type='GIM') ";
        if (!StringUtils.isBlank(receiveTime)) {
            sql += " and (time_stamp < '" + sqlEscape(receiveTime) + "') ";
        }
        sql += " order by time_stamp desc";
        sql += " Limit " + pageSize;
        MeDbReq dbTools = MeDbReq.getInstence(session.getActivity());
        ArrayList<String[]> v = dbTools.QuerySQL(sql);
        if (v != null && v.size() > 0) {
            String own_id = null;
            v_list = new ArrayList<SessionMessage>();
            for (int i = 0; i < v.size(); ++i) {
                String[] obj = v.get(i);
                String from_uri = obj[0];
                String to_uri = obj[1];
                String time_stamp = obj[2];
                String msg_type = obj[3];
                String msg_body = obj[4];
                String msg_body_type = obj[5];
                String msg_id = obj[6];
                String msg_report = obj[7];
                boolean isReceive = true;
                // own_id is null, so this test is false and every row counts as received.
                if (from_uri.equalsIgnoreCase(own_id)) {
                    isReceive = false;
                } else {
                    isReceive = true;
                }
                if (msg_body_type.equalsIgnoreCase("text")) {
                    String fromName = null;
                    String toName = null;
                    SessionMessage message = new SessionMessage(from_uri, to_uri, msg_id,
                            time_stamp, msg_body, fromName, toName,session);
                    //解析附件信息
                    String[] result = Tools.parseReciImageBody(msg_body);
                    if (result[1] ==null) {
                        //设置消息类型
                        String fileType = result[1];
                        String fileTypeExt = result[2];
                        String fileTypeUri = result[0];
                        if (isReceive) {
                            message.setMsgType(-1);
                        } else {
                            message.setMsgType(1);
                        }
                        message.setFileType(fileType);
                        message.setFileTypeExt(fileTypeExt);
                        message.setFileTypeUri(fileTypeUri);
                    } else if (result[1].equals("IMAGE")) {
                        String fileType = result[1];
                        String fileTypeExt = result[2];
                        String fileTypeUri = result[0];
                        if (isReceive) {
                            message.setMsgType(-2);
                        } else {
                            message.setMsgType(2);
                        }
                        message.setFileType(fileType);
                        message.setFileTypeExt(fileTypeExt);
                        message.setFileTypeUri(fileTypeUri);
                    } else if (result[1].equals("AUDIO")) {
                        String fileType = result[1];
                        String fileTypeExt = result[2];
                        String fileTypeUri = result[0];
                        if (isReceive) {
                            message.setMsgType(-3);
                        } else {
                            message.setMsgType(3);
                        }
                        message.setFileType(fileType);
                        message.setFileTypeExt(fileTypeExt);
                        message.setFileTypeUri(fileTypeUri);
                    } else if (result[1].equals("VIDEO")) {
                        String fileType = result[1];
                        String fileTypeExt = result[2];
                        String fileTypeUri = result[0];
                        if (isReceive) {
                            message.setMsgType(-4);
                        } else {
                            message.setMsgType(4);
                        }
                        message.setFileType(fileType);
                        message.setFileTypeExt(fileTypeExt);
                        message.setFileTypeUri(fileTypeUri);
                    }

                    // 判断是否发送成功
                    if (StringUtils.isNotBlank(msg_report)
                            && "YES".equals(msg_report)) {
                        message.setMsgState(0);
                    } else {
                        message.setMsgState(2);
                    }
                    message.reloadAttState();
                    v_list.add(0, message);
                }
            }
        } else {
            v_list = new ArrayList<SessionMessage>();
        }
        return v_list;
    }
    
    /**
     * Deletes both directions of one conversation; isGim chooses between GIM and IM rows, so a
     * contact and a group sharing an id don't clear each other's messages.
     */
    public static void delSessionHistory(String sipId, boolean isGim){
        String sql = "delete FROM HISTORY_IMS WHERE ";
        if(isGim){
            sql += "(from_uri = '" + sqlEscape(sipId) + "' OR to_uri = '" + sqlEscape(sipId) + "') and (msg_type='GIM')";
        }else{
            sql += "(from_uri = '" + sqlEscape(sipId) + "' OR to_uri = '" + sqlEscape(sipId) + "') and (msg_type='IM')";
        }
        MeDbReq dbTools = MeDbReq.getInstence(null);
        dbTools.ExecuteSQL(sql);
    }
    
    /**
     * Removes only the latest-history entry that getSessionHistoryFromDb joins on, leaving the
     * HISTORY_IMS rows in place.
     */
    public static void deleteLatestHistorySession(String sipId){
        MeDbReq dbTools = MeDbReq.getInstence(null);
        String sql = "delete from LATEST_HISTORY_IMS where other_uri='"+sqlEscape(sipId)+"'";
        dbTools.ExecuteSQL(sql);
    }
    
    /**
     * Turns a stored body into preview text: image, audio and video bodies become bracketed
     * labels, while a plain body or any other parsed type is returned unchanged.
     */
    public static String getLastMsgByBody(String body) {
        String lastMsg = body;
        String[] result = Tools.parseReciImageBody(body);
        if (result[1] ==null) {
            lastMsg = body;
        } else if (result[1].equals("IMAGE")) {
            lastMsg = "[图片]";
        } else if (result[1].equals("AUDIO")) {
            lastMsg = "[声音]";
        } else if (result[1].equals("VIDEO")) {
            lastMsg = "[视频]";
        }
        return lastMsg;
    }
    
    /**
     * Math.abs folds sent and received codes together, so -3 and 3 both give the audio label; text
     * (1 or -1) and unknown codes return lastMsg unchanged.
     */
    public static String getLastMsgByMsgType(int msgType,String lastMsg) {
        switch (Math.abs(msgType)) {
            case 2:
                lastMsg = "[图片]";
                break;
            case 3:
                lastMsg = "[声音]";
                break;
            case 4:
                lastMsg = "[视频]";
                break;
            default:
                break;
        }
        return lastMsg;
    }
    
    /**
     * Type 0 uses the IM query and type 1 the GIM query; any other type returns null, as does a
     * conversation with no matching row.
     */
    public static String[] getLastTimeAndDesc(Session session) {
        String[] timeAndDesc = null;
        int sessionType = session.getType();
        switch (sessionType) {
            case 0:
                timeAndDesc = getLastTimeAndDescForEmp(session);
                break;
            case 1:
                timeAndDesc = getLastTimeAndDescForGroup(session);
                break;
        }
        return timeAndDesc;
    }
    
    /**
     * Returns {time_stamp, msg_body} of the newest IM message with this contact, or null when
     * there is none.
     */
    private static String[] getLastTimeAndDescForEmp(Session session){
        // time_stamp is compared as text with the current local time in 'YYYY-MM-DD HH:MM:SS'
        // form, so with stamps in that form, rows stamped after the current moment are left out.
        String sql = "SELECT time_stamp,msg_body FROM HISTORY_IMS WHERE "
                + "(from_uri = '" + sqlEscape(session.getSipId()) + "' OR to_uri = '" + sqlEscape(session.getSipId())
                + "') and (msg_type='IM') and (time_stamp <= strftime('%Y-%m-%d %H:%M:%S','now','localtime')) order by time_stamp desc limit 1 ";
        String[] s = null;
        List<String[]> v = MeDbReq.getInstence(null).QuerySQL(sql);
        if (v.size() <= 0) {
            return s;
        } else {
            s = v.get(0);
            // A row of any other width is treated as no result.
            if(s.length != 2){
                s = null;
            }
        }
        return s;
    }
    
    /**
     * Group counterpart of getLastTimeAndDescForEmp, reading GIM rows for the group id.
     */
    private static String[] getLastTimeAndDescForGroup(Session session){
        String sql = "SELECT time_stamp,msg_body FROM HISTORY_IMS WHERE "
                + "(from_uri = '" + sqlEscape(session.getSipId()) + "' OR to_uri = '" + sqlEscape(session.getSipId())
                + "') and (msg_type='GIM') and (time_stamp <= strftime('%Y-%m-%d %H:%M:%S','now','localtime')) order by time_stamp desc limit 1 ";
        String[] s = null;
        List<String[]> v = MeDbReq.getInstence(null).QuerySQL(sql);
        if (v.size() <= 0) {
            return s;
        } else {
            s = v.get(0);
            if(s.length != 2){
                s = null;
            }
        }
        return s;
    }
    
    /**
     * Sets state 0 only when the attachment's recv_files row exists and its file is still on disk;
     * a blank uri, no row or a missing file give state 2. Text messages (type 1 or -1) are left
     * untouched.
     */
    public static void checkAttachState(SessionMessage message){
        int msgType = message.getMsgType();
        //文本消息没有附件
        if(msgType == 1 || msgType == -1){
            return;
        }
        String fileUri = message.getFileTypeUri();
        if(StringUtils.isBlank(fileUri)){
            message.setMsgState(2);
        }else{
            // The uri is matched against md5_code as is, and only the first matching row is used.
            String sql = "select md5_code,path from recv_files where md5_code = '" + sqlEscape(fileUri)+"'";
            ArrayList<String[]> value = MeDbReq.getInstence(null).QuerySQL(sql);
            if (value.size() == 0) {
                message.setMsgState(2);
            }else{
                String md5Code = value.get(0)[0];
                String path = value.get(0)[1];
                // The path is stored on the message before the existence check, so a message whose
                // file is gone still gets its path.
                message.setFilePath(path);
                File file = new File(path);
                if(!file.exists()){
                    message.setMsgState(2);
                }else{
                    message.setMsgState(0);
                }
            }
        }
    }
    
    /**
     * Strips every hyphen, so ab-12-cd becomes ab12cd; null returns null.
     */
    public static String getMd5CodeByUri(String fileUri) {
        if (fileUri == null) {
            return null;
        } else {
            return fileUri.replace("-", "");
        }
    }
}
