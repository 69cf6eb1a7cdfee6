/*
 * Offers the same calls as the client package's proxy, which it extends unchanged.
 */
package com.dalritra.android.me.openapi.client2;

import android.os.IBinder;

/**
 * 客户端一侧的ME开放服务连接，与client包的相同
 */
public class MeOpenBinderProxy extends com.dalritra.android.me.openapi.client.MeOpenBinderProxy {

	public MeOpenBinderProxy(IBinder remote) {
		super(remote);
	}
}
