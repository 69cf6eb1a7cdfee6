/*
 * Wraps one MeOpenApi: getInstance creates it, conntect binds it, and once the service connects it
 * fetches and caches the account, account name and IP, then hands the account to the BindConntect
 * listener. Failures are printed and swallowed, so the cached fields may stay "" or become null.
 */
package com.dalritra.android.appstore.openapi.client;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

public class MeOpenApiManager {
	
	private MeOpenApi api;
	private String userPhone="";
	private String userName="";
	private String ultraMeIp;
	private BindConntect onBindConntectListener;
	
	/**
	 * Each call replaces the stored api with a new, unconnected one; conntect, refreshAppList and
	 * disconnect act on whatever was stored last, so this must come first.
	 */
	public MeOpenApi getInstance(Context mContext){
		api = new MeOpenApi();
		return api;
	}
	
	public void conntect(final Context mContext){
		// The listener is installed before connect so the connected callback cannot be missed.
		api.setConntectListener(new MeOpenApi.ConntectListener() {

			@Override
			public void onServiceDisconnected() {
				Log.d("dz", "onServiceDisconnected:");
			}

			@Override
			public void onServiceConnected() {
				onServiceConnected2(mContext);
			}
		});
		try {
			api.connect(mContext);
		} catch (MeOpenExctption e) {
			e.printStackTrace();
		}
	}
	
	
	private void onServiceConnected2(Context mContext) {
		try {
			userPhone=api.getAccount(mContext);
			userName=api.getAccountName(mContext);
			ultraMeIp=api.getUltraMeIp(mContext);
			 if (onBindConntectListener!=null) {
				 onBindConntectListener.onServiceConnected(userPhone);
			}
		} catch (MeOpenExctption e) {
			e.printStackTrace();
		}
	}
	
	public void disconnect(){
		if (api!=null) {
			api.disconnect();
			api=null;
		}
	}
	
	public void refreshAppList(Context mContext){
		try {
			api.refreshAppList(mContext);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MeOpenExctption e) {
			e.printStackTrace();
		}
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getUltraMeIp() {
		return ultraMeIp;
	}

	public String getUserName() {
		return userName;
	}

	public BindConntect getOnBindConntectListener() {
		return onBindConntectListener;
	}

	public void setOnBindConntectListener(BindConntect onBindConntectListener) {
		this.onBindConntectListener = onBindConntectListener;
	}	
	
	
	public interface BindConntect {

		public void onServiceConnected(String phone);

	}
	
	
}
