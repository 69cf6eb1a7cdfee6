/*
 * Same client contract as the in-app helper, but it binds by the ME_OPEN_SERVICE action to a
 * service in another package and only offers the token, account id and account name. connect()
 * runs on the main thread, and the callbacks move state to CONNECTED or DISCONNECT. getSubToken
 * additionally refuses the main thread. disconnect() resets state to DEF rather than DISCONNECT.
 */
package com.dalritra.android.me.openapi.client2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

/**
 * ME开放服务简化调用类，如果需要自实现，参考此类即可
 * 
 * 
 */
public class MeOpenApi {
	// ME OpenAPi连接服务action
	public static final String ME_OPEN_SERVICE = "com.dalritra.me.telecom.openapi.ME_OPEN_SERVICE";
	// 连接标识，如你的任务时序话处理，可以根据此标识检查连接状态，不要直接使用mBinder进行连接状态检查
	public static final int DEF = 0;
	public static final int CONNECTTING = 1;
	public static final int CONNECTED = 2;
	public static final int DISCONNECT = 3;
	// 树立连接标识
	private Integer state = DEF;
	private final Object lock = new Object();
	// 调用context
	private Context mContext;
	// openapi binder连接，不要直接使用请使用 getBinder()方法获取
	private MeOpenBinderProxy mBinder;
	// api key
	private String appKey;
	// 定义话连接回调监听
	private ConntectListener conntectListener;
	// 真正连接服务
	private ServiceConnection mRemoteConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName className) {
			synchronized (lock) {
				state = DISCONNECT;
				mBinder = null;
				ConntectListener lis = getConntectListener();
				if (lis != null) {
					lis.onServiceDisconnected();
				}
			}
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			synchronized (lock) {
				// The proxy is set before CONNECTED becomes visible under the lock; listeners are
				// notified while it is held.
				mBinder = new MeOpenBinderProxy(service);
				state = CONNECTED;
				ConntectListener lis = getConntectListener();
				if (lis != null) {
					lis.onServiceConnected();
				}
			}
		}
	};

	/**
	 * 设置api key,主要用于获取授权票据
	 * 
	 * @param appKey
	 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * 连接服务
	 * 
	 * @param context
	 *            调用context
	 * @throws MeOpenExctption
	 */
	public void connect(Context context) throws MeOpenExctption {
		// Rejects calls off the main thread, repeat calls while CONNECTED, and calls while a bind
		// is pending.
		synchronized (lock) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new MeOpenExctption("must do it in main thread!!!!");
			}
			if (state == CONNECTED) {
				throw new MeOpenExctption("has inited!!!!");
			} else if (state == CONNECTTING) {
				throw new MeOpenExctption("initing!!!!");
			}
			state = CONNECTTING;
			mContext = context;
			// The Intent names only an action plus a target package. Without setPackage, Android
			// 5.0 and later reject implicit service intents.
			if (!context.bindService(new Intent(ME_OPEN_SERVICE).setPackage("com.dalritra.android.me.telecom"),
					mRemoteConnection, Context.BIND_AUTO_CREATE)) {
				// A refused bind restores DEF and clears the context, so connect() may be retried.
				state = DEF;
				mContext = null;
			}
		}
	}

	/**
	 * 设置连接回调
	 * 
	 * @param conntectListener
	 */
	public void setConntectListener(ConntectListener conntectListener) {
		this.conntectListener = conntectListener;
	}

	/**
	 * 获取连接回调
	 * 
	 * @return
	 */
	public ConntectListener getConntectListener() {
		return conntectListener;
	}

	/**
	 * 断开连接
	 */
	public void disconnect() {
		// Unbinds only when a context was stored. This method does not take the lock; it clears
		// the binder and puts state back to DEF, as if never connected.
		if (mContext != null) {
			mContext.unbindService(mRemoteConnection);
			mContext = null;
		}
		mBinder = null;
		state = DEF;
	}

	/**
	 * 获取ME userToken，不可在主线程调用
	 * 
	 * @param context
	 * @return
	 * @throws MeOpenExctption
	 * @throws RemoteException
	 */
	public String getSubToken(Context context) throws MeOpenExctption,
			RemoteException {
		// The state is checked first, so a disconnected client reports "not inited" before the
		// thread check.
		synchronized (lock) {
			if (state != CONNECTED) {
				throw new MeOpenExctption("the service is not inited!!!!");
			}
		}
		// The token request is a synchronous binder transaction to another process, so this call
		// is refused on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new MeOpenExctption("can't do it  main thread!!!!");
		}

		if (appKey == null) {
			throw new MeOpenExctption("appKey can't be null!!!!");
		}
		// The binder is read outside the lock and may be null after a disconnect; that case
		// returns null and does not throw.
		MeOpenBinderProxy m = getBinder();
		return m != null ? m.getSubToken(context.getPackageName(), appKey)
				: null;
	}

	/**
	 * 获取当前登录账号
	 * 
	 * @param context
	 * @return
	 * @throws MeOpenExctption
	 */
	public String getAccount(Context context) throws MeOpenExctption {
		synchronized (lock) {
			if (state != CONNECTED) {
				throw new MeOpenExctption("the service is not inited!!!!");
			}
		}
		MeOpenBinderProxy m = getBinder();
		// RemoteException is printed and swallowed, so callers see null for both failure and "no
		// account".
		if (m != null)
			try {
				return m.getAccount(context.getPackageName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		return null;
	}

	/**
	 * 获取账户姓名
	 * 
	 * @param context
	 * @return
	 * @throws MeOpenExctption
	 */
	public String getAccountName(Context context) throws MeOpenExctption {
		synchronized (lock) {
			if (state != CONNECTED) {
				throw new MeOpenExctption("the service is not inited!!!!");
			}
		}
		MeOpenBinderProxy m = getBinder();
		// As in getAccount: a vanished binder or a remote failure both yield null.
		if (m != null)
			try {
				return m.getAccountName(context.getPackageName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		return null;
	}

	/**
	 * 获取 openapi 连接，可在完全初始化的情况下调用，失败返回null
	 * 
	 * @return
	 */
	private MeOpenBinderProxy getBinder() {
		return mBinder;
	}

	/**
	 * 连接监听
	 * 
	 * 
	 */
	public interface ConntectListener {
		void onServiceConnected();

		void onServiceDisconnected();
	}
}
