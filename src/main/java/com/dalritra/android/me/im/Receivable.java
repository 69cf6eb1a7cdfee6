package com.dalritra.android.me.im;

import android.app.Activity;

import com.dalritra.android.Closeable;
import com.dalritra.android.util.DateUtil;

import java.util.Date;

/**
 * Base for conversation list entries; the int constants are the values getType() can report.
 */
public abstract class Receivable implements Closeable, Comparable<Receivable>{

	public static final int EMP = 0;
	public static final int GROUP = 1;
	public static final int APP = 2;
	public static final int EMPYT = 3;
	public static final int NATIVE_APP = 4;
	
	private int backgroundMsgCount = 0;
	private String lastReceiveTime;
	private String lastMsg;
	private Activity activity;
	private String iconPath;
	private String description;
	private boolean isLinked = false;
	
	private String conversationType;
	private String sipId;
	private String msgType;
	private String destName;
	
	public String getConversationType() {
		return conversationType;
	}

	public void setConversationType(String conversationType) {
		this.conversationType = conversationType;
	}

	public String getSipId() {
		return sipId;
	}

	public void setSipId(String sipId) {
		this.sipId = sipId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getDestName() {
		return destName;
	}

	public void setDestName(String destName) {
		this.destName = destName;
	}

	public int getBackgroundMsgCount() {
		return backgroundMsgCount;
	}

	public void setBackgroundMsgCount(int backgroundMsgCount) {
		this.backgroundMsgCount = backgroundMsgCount;
	}

	public String getLastReceiveTime() {
		return lastReceiveTime;
	}

	public void setLastReceiveTime(String lastReceiveTime) {
		this.lastReceiveTime = lastReceiveTime;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Order is not symmetric: whenever this entry has more background messages, -1 is returned
	 * without looking at times, so Collections.sort may see an inconsistent ordering.
	 */
	@Override
	public int compareTo(Receivable another) {
		int result = -1;
		// With counts equal or lower, newer time sorts first: ts 10:05 vs md 10:00 gives -1, ts
		// 10:00 vs md 10:05 gives 1, equal times give 1.
		if (backgroundMsgCount <= another.getBackgroundMsgCount()) {
			Date ts = DateUtil.stringToDate(this.getLastReceiveTime(), DateUtil.NOW_TIME);
			Date md = DateUtil.stringToDate(another.getLastReceiveTime(), DateUtil.NOW_TIME);
			// Both times unparseable gives -1, so two such entries each compare as before the
			// other.
			if (ts != null || md != null) {
				// 把空数据放最后
				if (ts == null && md != null) {
					// An entry without a parseable time sorts after one that has it.
					result = 1;
				} else if (ts != null && md == null) {
					
				} else {
					if (!md.before(ts)) {
						result = 1;
					}
				}
			}
		}
		return result;
	}
	public boolean isLinked() {
		return isLinked;
	}

	public void setLinked(boolean isLinked) {
		this.isLinked = isLinked;
	}

	public abstract int getType();
	
	public abstract void cleanBackgroundMsgCount();

	public abstract void remove();
	
	public abstract void removeFromNative();
	
	public abstract void cleanMsg();
	
	public abstract void loadLastState();
	
	public abstract boolean isEmpty();
	
	/**
	 * Returns a new object on each call, so empties are not the same instance.
	 */
	public static Receivable getEmpty() {
		return new EmptyReceivable();
	}
	
	public static class EmptyReceivable extends Receivable {
		
		@Override
		public void close() {
		}

		@Override
		public int getType() {
			// Reports 0, the same value as EMP.
			return 0;
		}

		@Override
		public void cleanBackgroundMsgCount() {
		}

		@Override
		public void remove() {
		}

		@Override
		public void removeFromNative() {
		}

		@Override
		public void cleanMsg() {
		}

		@Override
		public void loadLastState() {
		}

		@Override
		public boolean isEmpty() {
			// Says false even though this is the empty placeholder, so callers cannot tell it
			// apart through isEmpty().
			return false;
		}

	}
	
	private int unReadCount;

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
	
	
}
