/*
 * A bound service that hands every client the same MeOpenBinder stub and answers each call from
 * the host application's state. Each method reaches that state through getUltraApp(), which casts
 * the application to UltraApplocationWapper and its wrapped app to UltraMeApplication. Tokens and
 * app-list refreshes go through the session manager. The account id and name come from the config.
 * The followed-app list is read from a cache keyed by the account id.
 */
package com.dalritra.android.me.openapi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.dalritra.android.AndroidUltraApplication;
import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.util.CacheUtil;
import com.dalritra.android.util.StringUtils;

public class MeOpenService extends Service {
	private final MeOpenBinder.Stub mBinder = new MeOpenBinder.Stub() {

		@Override
		public String getSubToken(String pkg, String appKey)
				throws RemoteException {
			// Any exception from the session manager is logged and swallowed, so the caller
			// receives null instead of a remote failure.
			String token = null;
			try {
				token = getUltraApp().getAppSessionManager().getSubToken(appKey, "", "");
			} catch (Exception e) {
				DebugUtil.d(e);
				e.printStackTrace();
			}
			
			return token;
		}

		@Override
		public void refreshAppList(String pkg) throws RemoteException {
			getUltraApp().getAppSessionManager().loadAppServiceListFromNet();
		}

		@Override
		public String getAccount(String pkg) throws RemoteException {
			String account = getUltraApp().getConfig().getUserSipId("");
			// A blank account id is turned into null, so clients never have to tell an empty
			// string apart from having no account.
			if(StringUtils.isBlank(account)) {
				account = null;
			}
			return account;
		}

		@Override
		public String getUltraMeIp(String pkg) throws RemoteException {
			return MeContants.meServerIp;
		}

		@Override
		public String getAccountName(String pkg) throws RemoteException {
			return getUltraApp().getConfig().getUserName("");
		}

		@Override
		public String getFollowedAppListByJson(String pkg)
				throws RemoteException {
			String sipId = getUltraApp().getConfig().getUserSipId("");
			// The cache key is the sip id plus "_applist", so id "1001" reads "1001_applist"; a
			// missing entry returns whatever CacheUtil gives for an absent key.
			String json = CacheUtil.getCacheStr(sipId + "_applist");
			return json;
		}

	};
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	/**
	 * Both casts throw ClassCastException if the application is not wrapped as expected, so the
	 * service relies on that setup.
	 */
	private final AndroidUltraApplication getUltraApplication() {
		return ((UltraApplocationWapper) getApplication()).getApp();
	}

	private UltraMeApplication getUltraApp() {
		return (UltraMeApplication)getUltraApplication();
	}
}
