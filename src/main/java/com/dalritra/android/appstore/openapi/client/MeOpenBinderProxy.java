package com.dalritra.android.appstore.openapi.client;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * 应用商店一侧的ME开放服务连接，与me.openapi.client包的相同
 */
public class MeOpenBinderProxy extends com.dalritra.android.me.openapi.client.MeOpenBinderProxy {

	public MeOpenBinderProxy(IBinder remote) {
		super(remote);
	}

	/** 应用商店没有appKey：取通用的子票据（appKey为空） */
	public String getSubToken(String pkg) throws RemoteException {
		// The empty appKey selects the general sub-token. Otherwise this behaves exactly like the
		// parent's two-argument call.
		return getSubToken(pkg, "");
	}
}
