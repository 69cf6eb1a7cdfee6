/*
 * Wraps a native SIP account whose id lives in the inherited mObjID. register packs fixed
 * registration, keep-alive, session-timer and RTP settings with the caller's credentials into a
 * JSON string and hands it to registerFull, which calls native Register. release, refresh and
 * sendIm forward the held id to their natives. Subclasses receive registration, incoming-call,
 * notification and instant-message events through the abstract callbacks.
 */
package jni.sip;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Account extends JniObj
{
	static {
		JniLib.LoadNatives(Account.class, 1001);
	}

	/**
	 * Returns false without calling Register when isValid() already holds; a negative id from
	 * Register is stored but reported as failure.
	 */
	public  boolean registerFull(String strCfg) {
		if( isValid() )
			return false;

		mObjID = Register(strCfg);
		return mObjID >= 0;
	}
	
	public boolean register(String strUri, String strPwd, String strSvr, String strRealm) {
		//... build a config string
		try {
			JSONObject json = new JSONObject();
			json.put("acc.uri", strUri);
			json.put("acc.pwd", strPwd);
			json.put("acc.svr", strSvr);
			
			// A null realm leaves the key out of the config.
			if( strRealm != null )
				json.put("acc.realm", strRealm);
			
			json.put("reg.expires", 3600);
			// Retry and current session-timer values are both 5*60 = 300 seconds.
			json.put("reg.retry", 5*60);
			json.put("reg.do", 1);
			
			json.put("ka.sec", 20);
			json.put("ka.text", "\r\n\r\n");
			
			json.put("se.type", 3);
			json.put("se.min", 90);
			json.put("se.cur", 5*60);
			
			json.put("rtp.port", 9100);
			
			return registerFull( json.toString() );
		}
		catch( JSONException e ) {
			e.printStackTrace();
			return false;
		}
	}

	public  boolean release() {
		if( isValid() ) {
			// The id is taken through detach() and then released, so true is returned whenever
			// isValid() held, whatever Release answers.
			int objID = detach();
			Release(objID);
			return true;
		}

		return false;
	}

	public  boolean refresh() {
		if( isValid() ) {
			Refresh(mObjID);
			return true;
		}
		return false;
	}
	
	public int sendIm(String strCallee, String strMime, String strText)
	{
		if( isValid() )
			return SendIm(mObjID, strCallee, strMime, strText);
		// -1 marks an account that was not valid, apart from whatever SendIm returns.
		return -1;
	}
	
	//... private methods
	private native int Register(String strCfg);
	private native int Release(int objID);
	private native int Refresh(int objID);
	private native int SendIm(int nAccID, String strCallee, String strMime, String strText);
	
	//callbacks
	protected abstract int onRegister(int nAccID, String strUri, int nCode);
	protected abstract int onNewCall(int callID, String strRemoteUri, String strCallInfo, int nCallType);
	protected abstract int onNewCallEx(int nCallID, String strCallOpt, int nStatus);
	protected abstract int onNotifyMsg(int nCode, String strInfo);
	protected abstract int onDelCall(int callID);
	
	protected abstract int OnReceiveIm(String strUri, String strMime, String strText);
	protected abstract int OnSendIm(int nCode);
}
