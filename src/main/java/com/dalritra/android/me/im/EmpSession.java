/*
 * Keeps one person-to-person chat session, keyed by sipId. The full constructor reads the unread
 * count and last message through loadLastState, then the newest history page into messageList.
 * Later, loadMoreMsgFromHistory adds older pages in front. File messages are found by msgId in
 * tmpMessageList and moved into messageList once sent. Message changes reach the single
 * SessionListener through the notify helpers. Session-level changes go to sessionManager, which
 * also supplies the app context for database and audio work.
 */
package com.dalritra.android.me.im;

import android.app.Activity;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.util.StringUtils;

import dalrevo.tools.AudioPlayer;
import dalrevo.tools.SessionUtil;
import dalrevo.tools.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class EmpSession extends Session {

    private String sipId;
    private String workId;
    /**
     * loadMoreMsgFromHistory inserts each fetched page at index 0, and getTopMsgTime uses index
     * 0's receive time as the cursor for the next fetch.
     */
    private Vector<SessionMessage> messageList = new Vector<SessionMessage>();
    /**
     * Messages waiting on a file send, found by msgId; sendScreenShotMessage moves an entry from
     * here into messageList.
     */
    private Vector<SessionMessage> tmpMessageList = new Vector<SessionMessage>();
    /**
     * At most one listener; setSessionListener replaces it and remove sets it to null.
     */
    private SessionListener sessionListener;
    private int destOnLineState;
    private String destMood;

    private SessionManager sessionManager = null;
    private AudioPlayer audioPlayer;

    private String msgType;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public EmpSession(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public EmpSession(SessionManager sessionManager, String sipId,
            String formId, String dataId, String id) {

        this.sessionManager = sessionManager;
        this.sipId = sipId;
        this.workId = id;
        if (id == null) {
            this.workId = "CWorkPageMessage:" + sipId;
        }
        // sipId must be assigned before these two calls, since both query stored data by it.
        loadLastState();
        loadFromHistory();
    }

    /**
     * Each notify helper does nothing when no listener is set, so messages can change while no
     * screen is attached.
     */
    private void notifyMessageAdd(SessionMessage item) {
        SessionListener listener = getSessionListener();
        if (listener != null) {
            listener.onMessageAdd(item);
        }
    }

    private void notifyMessageRemove(SessionMessage item) {
        SessionListener listener = getSessionListener();
        if (listener != null) {
            listener.onMessageRemove(item);
        }
    }

    private void notifyMessageStateChange(SessionMessage item) {
        SessionListener listener = getSessionListener();
        if (listener != null) {
            listener.onMessageStateChange(item);
        }
    }

    private void notifyMessageClean() {
        SessionListener listener = getSessionListener();
        if (listener != null) {
            listener.onMessageClean();
        }
    }

    public String getSipId() {
        return sipId;
    }

    public void setSipId(String sipId) {
        this.sipId = sipId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public void cleanBackgroundMsgCount() {
        setBackgroundMsgCount(0);
        // 删除数据库中的未读消息
        MeDbReq.getInstence(sessionManager.getApp().getContext()).removeUnReadCountBySipId(sipId);
        // loadLastState only overwrites the count when the stored value is above 0, so after the
        // delete the zero set above stays.
        loadLastState();
        sessionManager.notifySessionChange();
    }

    public String getTopMsgTime(List<SessionMessage> list) {
        // Overwritten in both branches: an empty list gives the current millis as text (5000 gives
        // "5000"), otherwise index 0's receive time.
        String receiveTime = "" + System.currentTimeMillis();
        if (list.size() == 0) {
            receiveTime = "" + System.currentTimeMillis();
        } else {
            SessionMessage last = list.get(0);
            receiveTime = last.getReceiveTime();
        }
        return receiveTime;
    }

    @Override
    public void loadMoreMsgFromHistory() {
        // Fetches up to 10 messages before the top message's time. A null or empty page leaves
        // messageList as it was; with 10 loaded and 10 fetched, the list grows to 20 with the
        // fetched ones at indexes 0 to 9.
        List<SessionMessage> tempList = getMsgHistoryByTime(getTopMsgTime(messageList));
        if (tempList != null) {
            if (tempList.size() == 0) {
                tempList.clear();
                tempList = null;
            } else {
                messageList.addAll(0, tempList);
                tempList.clear();
                tempList = null;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public List<SessionMessage> getMsgHistoryByTime(String receiveTime) {
        // Page size is fixed at 10; receiveTime is the paging cursor, and loadFromHistory passes
        // null for its first fetch.
        return SessionUtil.getEmpMessageHistoryList(sipId, 10, receiveTime, this, sessionManager.getApp());
    }

    private void loadFromHistory() {
        DebugUtil.d("Session loadFromHistory");
        List<SessionMessage> tempList = getMsgHistoryByTime(null);

        // messageList is replaced only by a non-empty page; a null or empty result keeps its
        // current contents.
        if (tempList != null && tempList.size() != 0) {
            messageList.clear();
            messageList.addAll(tempList);
            int size = messageList.size();
            if (size > 0) {
                SessionMessage last = tempList.get(size - 1);
            }
            tempList.clear();
            tempList = null;
        } else {
            DebugUtil.d("Session loadFromHistory tempList == null");
        }
    }

    @SuppressWarnings("deprecation")
	public void loadLastState() {
        // A stored count of 0 or less leaves backgroundMsgCount unchanged rather than resetting
        // it.
        int unReadCount = MeDbReq.getInstence(sessionManager.getApp().getContext()).getUnReadCountBySipId(getSipId());
        if (unReadCount > 0) {
            setBackgroundMsgCount(unReadCount);
        }

        // last[0] becomes the receive time and last[1] a body that getLastMsgByBody turns into
        // display text; a null result leaves both fields as they were.
        String last[] = SessionUtil.getLastTimeAndDesc(this);
        if (last != null) {
            setLastReceiveTime(last[0]);
            setLastMsg(SessionUtil.getLastMsgByBody(last[1]));
        }
    }

    public SessionMessage findMessageItemByMsgId(String msgId) {
        SessionMessage sessionMessage = null;
        // A blank msgId returns null without scanning. Every listed message needs a non-null
        // msgId, since equals is called on it. When several match, the one nearest the end wins:
        // matches at indexes 2 and 7 return index 7.
        if (!StringUtils.isBlank(msgId)) {
            int size = messageList.size();
            List<SessionMessage> tempList = new ArrayList<SessionMessage>();
            for (int index = 0; index < size; index++) {
                SessionMessage temp = messageList.get(index);
                if (temp.getMsgId().equals(msgId)) {
                    tempList.add(temp);
                }
            }
            if (tempList.size() != 0) {
                sessionMessage = tempList.get(tempList.size() - 1);
            }
        }
        return sessionMessage;
    }

    public SessionMessage findTmpMessageItemByMsgId(String msgId) {
        SessionMessage sessionMessage = null;
        if (!StringUtils.isBlank(msgId)) {
            int size = tmpMessageList.size();
            List<SessionMessage> tempList = new ArrayList<SessionMessage>();
            for (int index = 0; index < size; index++) {
                SessionMessage temp = tmpMessageList.get(index);
                if (temp.getMsgId().equals(msgId)) {
                    tempList.add(temp);
                }
            }
            if (tempList.size() != 0) {
                sessionMessage = tempList.get(tempList.size() - 1);
            }
        }
        return sessionMessage;
    }

    /**
     * 发送单聊文本消息
     * 
     * @param content
     * @param msgId
     * @param isReSend
     */
    @Override
    public void sendSingleTextMessage(String content, String msgId,
            boolean isReSend) {

    }

    /**
     * 重新发送消息
     * 
     * @param m
     */
    @Override
    public void resendMessage(SessionMessage m) {

    }

    private void uploadFile(String filePath, String msg, String msgId,
            boolean isReSend) {

    }

    /**
     * 查找临时消息
     * 
     * @param msgId
     *            消息id
     */
    @Override
    public SessionMessage addFileMessage(String filePath, String msgId) {
        // Only looks up an existing temp message and creates nothing, so an unknown msgId returns
        // null.
        SessionMessage temp = findTmpMessageItemByMsgId(msgId);

        return temp;

    }

    @Override
    public void sendFileMessage(String filePath, String msg, String msgId,
            boolean isReSend) {
        SessionMessage temp = findTmpMessageItemByMsgId(msgId);
        if (temp == null) {
            // addFileMessage searches by msgId alone, so this repeats the lookup above; temp stays
            // null when no temp entry exists, and then nothing is uploaded.
            temp = addFileMessage(msg, msgId);
        }
        if (temp != null) {
            temp.setFilePath(filePath);
            uploadFile(filePath, msg, msgId, isReSend);
        }
    }

    public boolean downloadFile(String fileUrl, String msg, String msgId,
            String cmdId) {

        return true;
    }

    @Override
    public void callVoip(Activity ctx) {
    }

    /**
     * 将临时消息移入消息列表并记录文件路径
     */
    private void sendScreenShotMessage(String msgId, String fileUrl,
            String voiceTime, String msg) {

        Tools.sendFileCommandFormat(msg, voiceTime);
        String from = sipId;
        // Does nothing when no temp message has this msgId; otherwise moves it to messageList,
        // skipping the add if it is already there, and sets its file path.
        SessionMessage lMessage = findTmpMessageItemByMsgId(msgId);
        if (lMessage != null) {
            tmpMessageList.remove(lMessage);
            if (!messageList.contains(lMessage)) {
                messageList.add(lMessage);
            }
            lMessage.setFilePath(fileUrl);
        }
    }

    protected void onTransNotify(int nCode, String content) {

    }

    /**
     * 发送文件失败
     */
    private void onUploadFileFail(SessionMessage item) {
        // State codes set by these callbacks: 3 after a failed upload, 2 after a failed send, 1
        // while receiving a file and -1 while sending one.
        item.setMsgState(3);
        notifyMessageStateChange(item);
    }

    /**
     * 接收文件进度
     * 
     * @param progress
     */
    private void onReceiveFileProgress(SessionMessage item, String progress) {
        String oldProgress = item.getProgress();
        // Notifies only when the new progress is non-null and differs from the stored one, so "40"
        // arriving again after "40" triggers no update.
        if (progress != null && !progress.equals(oldProgress)) {
            item.setProgress(progress);
            item.setMsgState(1);
            notifyMessageStateChange(item);
        }
    }

    /**
     * 发送消息失败
     */
    private void onSendMessageFail(SessionMessage item) {
        item.setMsgState(2);
        notifyMessageStateChange(item);
    }

    /**
     * 发送消息进度
     * 
     * @param progress
     */
    private void onSendFileProgress(SessionMessage item, String progress) {
        String oldProgress = item.getProgress();
        if (progress != null && !progress.equals(oldProgress)) {
            item.setProgress(progress);
            item.setMsgState(-1);
            notifyMessageStateChange(item);
        }
    }

    /**
     * 获取会话监听器
     * 
     * @return
     */
    public SessionListener getSessionListener() {
        return sessionListener;
    }

    @Override
    public void setSessionListener(Activity a, SessionListener sessionListener) {
        // Listener and activity are set together; passing nulls, as remove does, detaches both.
        this.sessionListener = sessionListener;
        setActivity(a);
    }

    @Override
    public void remove() {
        // Clears only the loaded list; tmpMessageList and stored history are kept.
        messageList.clear();
        setSessionListener(null, null);
    }

    // 关闭会话 session close
    @Override
    public void close() {

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * 获取历史消息
     * 
     * @return
     */
    public List<SessionMessage> getMessageList() {
        return messageList;
    }

    /**
     * 获取在线状态
     * 
     * @return
     */
    public int getDestOnLineState() {
        return destOnLineState;
    }

    public String getDestMood() {
        return destMood;
    }

    @Override
    public void reloadEmpMood() {
    }

    @Override
    public void reloadPhotoPath() {
    }

    @Override
    public void reloadOnlineState() {
    }

    @Override
    public void playMusic(SessionMessage item) {
        DebugUtil.d("session playMusic " + item.getFilePath());
        // A blank file path plays nothing. The player is created on first use, with this session
        // passed in, and reused for later items.
        if (StringUtils.isBlank(item.getFilePath())) {

        } else {
            if (audioPlayer == null) {
                audioPlayer = new AudioPlayer(sessionManager.getApp().getContext(),
                        this);
            }
            // The playing flag is reset before play; onPlayStart sets it to true and onPlayEnd
            // back to false, each notifying the listener.
            item.setPlaying(false);
            audioPlayer.play(item);
        }
    }

    public void onPlayEnd(SessionMessage item) {
        DebugUtil.d("session onPlayEnd " + item.getFilePath());
        item.setPlaying(false);
        notifyMessageStateChange(item);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Uses sipId alone, matching equals: a null sipId hashes to 31, any other to 31 plus the
        // sipId's hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((sipId == null) ? 0 : sipId.hashCode());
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
        EmpSession other = (EmpSession) obj;
        // Two sessions of exactly this class with equal sipIds, or both null, are equal whatever
        // messages they hold.
        if (sipId == null) {
            if (other.sipId != null)
                return false;
        } else if (!sipId.equals(other.sipId))
            return false;
        return true;
    }

    @Override
    public void reRegistObserver() {
    }

    @Override
    public void removeFromNative() {
        // Unread rows are cleared first, which also notifies sessionManager; then the
        // latest-history entry is deleted and the session is removed from the manager.
        cleanBackgroundMsgCount();
        SessionUtil.deleteLatestHistorySession(getSipId());
        sessionManager.removeSession(getSipId());
    }

    @Override
    public void cleanMsg() {
        // Deletes stored history for this sipId, empties the loaded list and last-message fields,
        // then tells the listener before sessionManager; tmpMessageList is left as is.
        SessionUtil.delSessionHistory(getSipId(), false);
        messageList.clear();
        setLastMsg(null);
        setLastReceiveTime(null);
        notifyMessageClean();
        sessionManager.notifySessionChange();
    }

    @Override
    public List<SessionMessage> getTmpMessageList() {
        return tmpMessageList;
    }

    public void onPlayStart(SessionMessage item) {
        item.setPlaying(true);
        notifyMessageStateChange(item);
    }

    @Override
    public boolean isEmpty() {
        // Empty only when both the loaded and the temp list hold nothing.
        return (tmpMessageList.size() == 0 && messageList.size() == 0);
    }

    @Override
    public void stopPlay() {
        // Does nothing if no item has been played yet, since the player is created on first play.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }
}
