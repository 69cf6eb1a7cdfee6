/*
 * Runs a full cache clean off the UI thread and reports start, end or failure to one optional
 * listener on the UI thread. startCleanCache first posts the start callback, then on mApp's other
 * thread clears the databases through MeDbReq, the cached data through CacheUtil, and the RongIM
 * group and private conversations, in that fixed order. If every step returns, the end runnable
 * reloads the app service list and session history before calling endClean; any exception instead
 * posts cleanError. The listener is read only when each runnable runs, so setting or clearing it
 * mid-clean changes which callbacks arrive.
 */
package com.dalritra.android.me.app;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.util.CacheUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 应用清理缓存的工具类
 * 
 */
public class AppCacheCleanUtil {

	private UltraMeApplication mApp;
	/**
	 * May be null at any time; each runnable checks it before calling.
	 */
	private CacheCleanListener cacheCleanListener;
	
	public AppCacheCleanUtil(UltraMeApplication app) {
		this.mApp = app;
	}
	private void notifyStartClean() {
		DebugUtil.d("AppCacheCleanUtil notifyStartClean");
		mApp.runOnUiThread(startCleanRunnable);
	}

	/**
	 * Created once per instance and reused by every notifyStartClean call, so repeated cleans post
	 * the same Runnable object.
	 */
	Runnable startCleanRunnable = new Runnable() {
		@Override
		public void run() {
			CacheCleanListener listener = getCacheCleanListener();
			if (listener != null) {
				listener.stratClean();
			}
		}
	};

	private void notifyCleanError() {
		DebugUtil.d("AppCacheCleanUtil notifyCleanError");
		mApp.runOnUiThread(cleanErrorRunnable);
	}
	
	Runnable cleanErrorRunnable = new Runnable() {
		@Override
		public void run() {
			CacheCleanListener listener = getCacheCleanListener();
			if (listener != null) {
				listener.cleanError();
			}
		}
	};

	private void notifyEndClean() {
		DebugUtil.d("AppCacheCleanUtil notifyEndClean");
		mApp.runOnUiThread(endCleanRunnable);
	}
	Runnable endCleanRunnable = new Runnable() {
		@Override
		public void run() {
			//清理完重新加载必要内存中的数据
			mApp.getAppSessionManager().loadAppServiceListFromNet();
			// Both reloads run on the UI thread before the listener is told, so endClean is
			// reached only after both calls return.
			mApp.getSessionManager().loadSessionFromHistoryDb();
			
			CacheCleanListener listener = getCacheCleanListener();
			if (listener != null) {
				listener.endClean();
			}
		}
	};

	
	public void startCleanCache() {
		DebugUtil.d("AppCacheCleanUtil startCleanCache");
		notifyStartClean();
		// notifyStartClean only posts its runnable, so stratClean is queued rather than awaited
		// and may run after the clean steps begin.
		mApp.runOnOtherThread(new Runnable() {
			@Override
			public void run() {
				try {
					cheanEutDb();
					cleanMeDb();
					cleanMeCache();
					cleanEutCache();
					RongIM.getInstance().clearConversations(Conversation.ConversationType.GROUP);
					RongIM.getInstance().clearConversations(Conversation.ConversationType.PRIVATE);
					// Reached only when every step above returns; an exception in any step skips
					// the remaining steps, including conversation clearing, and reports cleanError
					// instead.
					notifyEndClean();
				} catch (Exception e) {
					notifyCleanError();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 清理Eut数据库
	 */
	private void cheanEutDb() {
		DebugUtil.d("AppCacheCleanUtil cheanEutDb");
		MeDbReq.getInstence(null).clean();
	}

	/**
	 * 清理ME数据库
	 */
	private void cleanMeDb() {
		DebugUtil.d("AppCacheCleanUtil cleanMeDb");
		MeDbReq.getInstence(null).clean();
	}

	/**
	 * 清理EUT缓存
	 */
	private void cleanEutCache() {
		DebugUtil.d("AppCacheCleanUtil cleanEutCache");
		CacheUtil.removeEutCache();
	}

	/**
	 * 清理ME缓存
	 */
	private void cleanMeCache() {
		DebugUtil.d("AppCacheCleanUtil cleanMeCache");
		CacheUtil.removeAllCache();
	}

	/**
	 * 获取清理缓存监听器
	 * 
	 * @return cacheCleanListener
	 */
	public CacheCleanListener getCacheCleanListener() {
		return cacheCleanListener;
	}

	/**
	 * 设置清理缓存监听器
	 * 
	 * @param cacheCleanListener
	 *            监听器
	 */
	public void setCacheCleanListener(CacheCleanListener cacheCleanListener) {
		this.cacheCleanListener = cacheCleanListener;
	}

	/**
	 * 清理缓存监听器
	 * 
	 */
	public interface CacheCleanListener {
		/**
		 * All three callbacks are delivered through mApp.runOnUiThread, never directly from the
		 * clean thread.
		 */
		public void stratClean();

		public void endClean();

		public void cleanError();
	}

}
