/*
 * Binds to a remote service by action and fixed package, then forwards queries to it through a
 * MeOpenBinderProxy, each tagged with the caller's package name. One lock guards the state, the
 * proxy and the context, and the ServiceConnection callbacks set them on connect and clear them on
 * disconnect. Callers must call connect on the main thread and wait for
 * ConntectListener.onServiceConnected before calling the query methods, which throw
 * MeOpenExctption in any state but CONNECTED. disconnect unbinds and leaves a state from which
 * connect may be called again.
 */
package com.dalritra.android.appstore.openapi.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

public class MeOpenApi {
	
	public static final String ME_OPEN_SERVICE="com.dalritra.me.telecom.openapi.ME_OPEN_SERVICE";
	
	/**
	 * DEF holds before any bind or after a failed bind, CONNECTTING from bindService until the
	 * connected callback, CONNECTED while a proxy is held, and DISCONNECT after either side drops
	 * the link.
	 */
	public static final int DEF=0;
	public static final int CONNECTTING=1;
	public static final int CONNECTED=2;
	public static final int DISCONNECT=3;
	
	private Integer state = DEF;
	private final Object lock = new Object();
	private MeOpenBinderProxy mBinder;
	private Context mContext;
	private ConntectListener conntectListener;

	private ServiceConnection mRemoteConnection = new ServiceConnection() {

		// Android calls this when the service process goes away, not on unbindService; dropping
		// the proxy makes later calls fail the state check instead of using a dead binder.
		public void onServiceDisconnected(ComponentName className) {
			synchronized (lock) {
				state = DISCONNECT;
				mBinder = null;
				ConntectListener listener = getConntectListener();
				if (listener != null) {
					listener.onServiceDisconnected();
				}
			}
		}

		public void onServiceConnected(ComponentName className,IBinder service) {
			synchronized (lock) {
				mBinder = new MeOpenBinderProxy(service);
				state = CONNECTED;
				ConntectListener listener = getConntectListener();
				if (listener != null) {
					listener.onServiceConnected();
				}
			}
		}

	};
	
	/**
	 * Only DEF and DISCONNECT allow a new bind. If bindService returns false the state falls back
	 * to DEF and the context is cleared, so disconnect will not unbind and connect may be retried;
	 * true only means the bind started, and the proxy arrives later.
	 */
	public void connect(Context context) throws MeOpenExctption{
		synchronized (lock) {
			if(Looper.myLooper()!=Looper.getMainLooper()){
				throw new MeOpenExctption("must do it in main thread!!!!");
			}
			if(state==CONNECTED){
				throw new MeOpenExctption("has inited!!!!");
			}
			if(state==CONNECTTING){
				throw new MeOpenExctption("initing!!!!");
			}
			state=CONNECTTING;
			mContext=context;
			Intent it = new Intent();
			it.setAction(ME_OPEN_SERVICE);
			// The package makes the intent explicit, which Android requires when binding to a
			// service.
			it.setPackage("com.dalritra.android.me.telecom");
			if (!mContext.bindService(it, mRemoteConnection, Context.BIND_AUTO_CREATE)) {
				state = DEF;
				mContext = null;
			}
			
		}
	}
	
	public void setConntectListener(ConntectListener conntectListener) {
		this.conntectListener = conntectListener;

	}

	public ConntectListener getConntectListener() {
		return conntectListener;
	}
	
	public void disconnect() {
		synchronized (lock) {
			if (mContext != null) {
				mContext.unbindService(mRemoteConnection);
				mContext = null;
			}
			state = DISCONNECT;
			mBinder = null;
		}
	}
	
	/**
	 * The state check and the proxy read are separate locked steps, so a disconnect between them
	 * yields null rather than an exception; a RemoteException from the remote call reaches the
	 * caller.
	 */
	public String getSubToken(Context context) throws MeOpenExctption,
			RemoteException {
		synchronized (lock) {
			if (state != CONNECTED) {
				throw new MeOpenExctption("the service is not inited!!!!");
			}
		}
		MeOpenBinderProxy binder = getBinder();
		if (binder != null) {
			return binder.getSubToken(context.getPackageName());
		}
		return null;

	}
	
	public void refreshAppList(Context context) throws MeOpenExctption, RemoteException{
		synchronized (lock) {
			if (state != CONNECTED) {
				throw new MeOpenExctption("the service is not inited!!!!");
			}
		}
		MeOpenBinderProxy binder = getBinder();
		if (binder != null) {
			 binder.refreshAppList(context.getPackageName());
		}
	}
	
	public String getAccount(Context context) throws MeOpenExctption{
		synchronized (lock) {
			if (state != CONNECTED) {
				throw new MeOpenExctption("the service is not inited!!!!");
			}
		}
		MeOpenBinderProxy binder = getBinder();
		if (binder != null) {
			// Unlike getSubToken, a RemoteException here is printed and turns into a null result.
			try {
				return binder.getAccount(context.getPackageName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
		
	}
	
	public String getUltraMeIp(Context context) throws MeOpenExctption {
		synchronized (lock) {
			if (state != CONNECTED) {
				throw new MeOpenExctption("the service is not inited!!!!");
			}
		}
		MeOpenBinderProxy binder = getBinder();
		if (binder != null) {
			try {
				return binder.getUltraMeIp(context.getPackageName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;

	}
	
	public String getAccountName(Context context) throws MeOpenExctption {
		synchronized (lock) {
			if (state != CONNECTED) {
				throw new MeOpenExctption("the service is not inited!!!!");
			}
		}
		MeOpenBinderProxy binder = getBinder();
		if (binder != null) {
			try {
				return binder.getAccountName(context.getPackageName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
		
	}
	
	public String getFollowedAppListByJson(Context context) throws MeOpenExctption{
		synchronized (lock) {
			if (state != CONNECTED) {
				throw new MeOpenExctption("the service is not inited!!!!");
			}
		}
		MeOpenBinderProxy binder = getBinder();
		if (binder != null) {
			try {
				return binder.getFollowedAppListByJson(context.getPackageName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
		
	}

	private MeOpenBinderProxy getBinder() {
		synchronized (lock) {
			return mBinder;
		}
	}
	
	/**
	 * Callbacks run while the lock is held; calling back into this object from them works on the
	 * same thread because Java monitors are reentrant, while other threads wait until the callback
	 * returns.
	 */
	public interface ConntectListener {

		/**
		 * 当服务connected时候调用
		 */
		public void onServiceConnected();

		/**
		 * 当服务失去connected调用
		 */
		public void onServiceDisconnected();

	}
	
}
