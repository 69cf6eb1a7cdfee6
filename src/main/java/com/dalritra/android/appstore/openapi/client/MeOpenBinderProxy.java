package com.dalritra.android.appstore.openapi.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 客户端一侧的 MeOpenService 接口（com.dalritra.android.me.openapi.MeOpenBinder）：每个方法按服务端 Stub 的次序
 * 一个事务码，参数是调用者的包名。
 */
class MeOpenBinderProxy {

	static final String DESCRIPTOR = com.dalritra.android.me.openapi.MeOpenBinder.DESCRIPTOR;
	static final int TRANSACTION_getSubToken = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_refreshAppList = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_getAccount = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_getUltraMeIp = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_getAccountName = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_getFollowedAppListByJson = IBinder.FIRST_CALL_TRANSACTION + 5;

	private final IBinder remote;

	MeOpenBinderProxy(IBinder remote) {
		this.remote = remote;
	}

	String getSubToken(String pkg) throws RemoteException {
		return call(TRANSACTION_getSubToken, pkg, "");
	}

	void refreshAppList(String pkg) throws RemoteException {
		call(TRANSACTION_refreshAppList, pkg);
	}

	String getAccount(String pkg) throws RemoteException {
		return call(TRANSACTION_getAccount, pkg);
	}

	String getUltraMeIp(String pkg) throws RemoteException {
		return call(TRANSACTION_getUltraMeIp, pkg);
	}

	String getAccountName(String pkg) throws RemoteException {
		return call(TRANSACTION_getAccountName, pkg);
	}

	String getFollowedAppListByJson(String pkg) throws RemoteException {
		return call(TRANSACTION_getFollowedAppListByJson, pkg);
	}

	private String call(int code, String... args) throws RemoteException {
		if (remote == null) {
			throw new RemoteException("MeOpenService not bound");
		}
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			for (String arg : args) {
				data.writeString(arg);
			}
			remote.transact(code, data, reply, 0);
			reply.readException();
			return code == TRANSACTION_refreshAppList ? null : reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
