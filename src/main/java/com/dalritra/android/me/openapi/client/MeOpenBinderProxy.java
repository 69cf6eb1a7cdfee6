/*
 * Calls the ME open service over a binder. Each public method forwards its own transaction code to
 * call, so all six share one parcel layout, with a null app key everywhere but getSubToken.
 */
package com.dalritra.android.me.openapi.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalritra.android.me.openapi.MeOpenBinder.Stub;

/**
 * 客户端一侧的ME开放服务连接：按MeOpenBinder的描述符和编号经binder调用服务
 */
public class MeOpenBinderProxy {
	private final IBinder mRemote;

	public MeOpenBinderProxy(IBinder remote) {
		mRemote = remote;
	}

	public String getSubToken(String pkg, String appKey) throws RemoteException {
		return call(Stub.TRANSACTION_getSubToken, pkg, appKey);
	}

	public void refreshAppList(String pkg) throws RemoteException {
		call(Stub.TRANSACTION_refreshAppList, pkg, null);
	}

	public String getAccount(String pkg) throws RemoteException {
		return call(Stub.TRANSACTION_getAccount, pkg, null);
	}

	public String getUltraMeIp(String pkg) throws RemoteException {
		return call(Stub.TRANSACTION_getUltraMeIp, pkg, null);
	}

	public String getAccountName(String pkg) throws RemoteException {
		return call(Stub.TRANSACTION_getAccountName, pkg, null);
	}

	public String getFollowedAppListByJson(String pkg) throws RemoteException {
		return call(Stub.TRANSACTION_getFollowedAppListByJson, pkg, null);
	}

	private String call(int code, String pkg, String appKey) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(Stub.DESCRIPTOR);
			data.writeString(pkg);
			data.writeString(appKey);
			// Flags 0 make this a two-way call that waits for the service's reply.
			mRemote.transact(code, data, reply, 0);
			// Rethrows an exception the service wrote into the reply; otherwise the one result
			// string is read, which is null for refreshAppList.
			reply.readException();
			return reply.readString();
		} finally {
			// Both parcels go back to the pool even when transact or readException throws.
			reply.recycle();
			data.recycle();
		}
	}
}
