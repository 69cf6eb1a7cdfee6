/*
 * Logs in to the CA server at MeContants.meServerIp, refreshes the boot token, and requests
 * sub-tokens. The three public boot-token methods each queue a Runnable on the application's other
 * thread. Each Runnable sends a request and passes the reply through Des3.decode before parsing
 * the JSON into a TokenBean. On success it writes the boot token and user profile into the session
 * manager and config, keeps the bean in tokenBean, and calls the registered CaBootTokenListener;
 * otherwise it reports an error message. getSubTokenCode instead runs on the caller's thread and
 * returns a value or throws.
 */
package com.dalritra.android.ca2;

import android.util.Log;

import com.dalritra.android.Closeable;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.telecom.core.R;
import com.dalritra.android.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// 这个类是身份认证的类
public class TokenManager implements Closeable
{
	/**
	 * Application that supplies the worker thread, context resources, session manager and config
	 * that each request reads or writes.
	 */
	private UltraMeApplication mApp;
	/**
	 * Used only by getSubTokenCode when the server answers state 1; may be null.
	 */
	private CaBootTokenAfterTimeListener onCaBootTokenAfterTimeListener;
	public static final String NATIVE_SUBTOKEN_APP_KEY = "ULTRAME";
	/**
	 * Last bean from a successful login or refresh; written on the worker thread, null until the
	 * first success.
	 */
	private TokenBean tokenBean;
	/**
	 * For each boot-token Runnable run, one of these two methods is called, but only if a listener
	 * is set at that moment.
	 */
	public interface CaBootTokenListener
	{
		public void onCaBootTokenSuccess(TokenBean bean);
		public void onCaBootTokenFail(String errorMessage);
	}

	/**
	 * Single listener slot shared by all three Runnables; setting a new one replaces the old.
	 */
	private CaBootTokenListener onCaBootTokenListener;

	public TokenManager(UltraMeApplication app)
	{
		mApp = app;
	}

	/**
	 * Returns at once; the result reaches the caller only through the listener, on the worker
	 * thread.
	 */
	public void getBootTokenFromCAOnOtherThread(String ca_name, String ca_password,String ca_marking, String ca_picture)
	{
		mApp.runOnOtherThread(new RunnableGetBootTokenFromCA(ca_name, ca_password,ca_marking,ca_picture));
	}

	/**
	 * Login variant whose encoded password and check number travel as URL query parameters instead
	 * of a form post.
	 */
	public void getBootTokenFromCAOnOtherThread(String ca_name, String ca_password,String ca_checknum)
	{
		mApp.runOnOtherThread(new RunnableGetBootTokenFromCAWithCheckNum(ca_name, ca_password,ca_checknum));
	}
	
	/**
	 * The refresh sends the boot token currently held in config, so a login must have stored one
	 * first.
	 */
	public void refreshBootTokenFromCAOnOtherThread()
	{
		mApp.runOnOtherThread(new RunnableRefreshBootToken());
	}

	//向CA服务器获取boottoken
	private class RunnableGetBootTokenFromCA implements Runnable
	{
		private String  ca_name;
		private String  ca_password;
		private String  ca_marking;
		private String  ca_picture;

		public RunnableGetBootTokenFromCA(String ca_name, String ca_password,String  ca_marking,String ca_picture)
		{
			this.ca_name = ca_name;
			this.ca_password = ca_password;
			this.ca_marking = ca_marking;
			this.ca_picture = ca_picture;
		}

		@Override
		public void run()
		{
			TokenBean bean = null;
			// The network-failure text stays the message whenever the request, decode or parse
			// throws before another message is chosen.
			String errorMessage =  mApp.getContext().getResources().getString(R.string.netFail);
			try
			{
				RASCipherUtil.RSA_android_publickey(ca_password);
				System.out.println("ca_name："+ca_name);
				String getTokenUrl = "https://"
						+ MeContants.meServerIp
						+ "/OpenCA/getBootToken";
				HashMap<String,String> param = new HashMap<String, String>();
				param.put("masterAcc",ca_name);
				param.put("smsCode",ca_password);
				param.put("marking",ca_marking);
				param.put("picture",ca_picture);
				// Device IMEI is added only when marking is exactly "1".
				if("1".equals(ca_marking)){
					param.put("IMEI_TIME",MeContants.getIMEI(mApp.getContext()));
				}
				String post = HttpUtil.post(getTokenUrl, param, null, false);
				// Any exception from the post or decode is caught below and leaves bean null.
				String toCheck = Des3.decode(post);
				bean = parseTokenBean(toCheck);
				if (bean != null) {
					// A missing token arrives as the literal text "null", so it is compared as a
					// string. State 0 with token "null" maps to request state 17; any other
					// nonzero state maps to its own RequestState name.
					if (bean.getStateCode() == 0 && ! "null".equals(bean.getTokenCode())) {
						System.out.println("GetBootTokenFromCA 获取根票据成功");
					} else if (bean.getStateCode() == 0 && "null".equals(bean.getTokenCode())) {
						errorMessage=RequestState.getRequestState(17).getName();
					} else {
						errorMessage=RequestState.getRequestState(bean.getStateCode()).getName();
					}
				}else{
					// A null bean means the reply was not JSON or lacked a required field, which
					// is reported as a link-to-server failure.
					errorMessage=mApp.getContext().getResources().getString(R.string.link_server_fail);
				}
				System.out.println("GetBootTokenFromCA 获取根票据结束 ");
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			// Success needs all three conditions; e.g. state 0 with token "abc" succeeds, while
			// state 0 with "null", or state 3 with any token, fails.
			if(bean != null && ! "null".equals(bean.getTokenCode()) && bean.getStateCode()==0)
			{
				System.out.println("GetBootTokenFromCA 获取根票mobile成功："+bean.getCAUserName());
				MeContants.LastLoginAccount = bean.getCAUserName();
				// The token is both set in memory and stored; the refresh path later reads it back
				// through getCABootToken.
				mApp.getAppSessionManager().setBootToken(bean.getTokenCode());
				mApp.getAppSessionManager().storeBootToken(bean.getTokenCode());
				mApp.getConfig().setUserPhone(bean.getMobile());
				mApp.getConfig().setUserName(bean.getUsername());
				mApp.getConfig().setUserDepart(bean.getDeptname());
				mApp.getConfig().setUserEmail(bean.getEmail());
				mApp.getConfig().setUserWorkSpace(bean.getAddress());
				mApp.getConfig().setUserOfficeTel(bean.getTelephone());
				mApp.getConfig().setUserSipId(bean.getCAUserName());
				mApp.getConfig().setMyMinimunDepartmentId(bean.getDepId());
				tokenBean = bean;
				if(onCaBootTokenListener != null){
					onCaBootTokenListener.onCaBootTokenSuccess(bean);
				}
			}else{
				System.out.println("GetBootTokenFromCA 获取根票据失败");
				if(onCaBootTokenListener != null){
					// The error goes to DebugUtil only when a listener is set.
					DebugUtil.sendError(errorMessage,"GetToken ");
					onCaBootTokenListener.onCaBootTokenFail(errorMessage);
				}
			}
		}
	}

	private class RunnableGetBootTokenFromCAWithCheckNum implements Runnable
	{
		private String  ca_name;
		private String  ca_password;
		private String ca_checknum;
		
		public RunnableGetBootTokenFromCAWithCheckNum(String ca_name, String ca_password, String ca_checknum){
			this.ca_name = ca_name;
			this.ca_password = ca_password;
			this.ca_checknum = ca_checknum;
		}

		@Override
		public void run()
		{
			TokenBean bean = null;
			String errorMessage =  mApp.getContext().getResources().getString(R.string.netFail);
			try
			{
				// Here the encoded password is kept and placed in the query string.
				String encodePass = RASCipherUtil.RSA_android_publickey(ca_password);
				System.out.println("ca_name："+ca_name);
				String getTokenUrl = "https://"
						+ MeContants.meServerIp
						+ "/OpenCA/getBootToken?clientId="+ca_name+"&encodePass="+encodePass+"&IMEI="+MeContants.getIMEI(mApp.getContext())+"&checkNumber="+ca_checknum;
				String post = HttpUtil.getMsg(getTokenUrl);
				bean = parseTokenBean(Des3.decode(post));
				// A "null" token sets state 4 and skips the next block, so it wins; a real token
				// with a nonzero state uses that state's name; a null bean keeps the
				// network-failure text.
				if (bean != null && "null".equals(bean.getTokenCode())) {
					errorMessage=RequestState.getRequestState(4).getName();
				}
				if (bean != null && ! "null".equals(bean.getTokenCode())) {
					if (bean.getStateCode() == 0) {
						System.out.println("GetBootTokenFromCA 获取根票据成功");
					} else {
						errorMessage=RequestState.getRequestState(bean.getStateCode()).getName();
					}
				}
				System.out.println("GetBootTokenFromCA 获取根票据结束 ");
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			if(bean != null && ! "null".equals(bean.getTokenCode()) && bean.getStateCode()==0)
			{
				System.out.println("GetBootTokenFromCA 获取根票mobile成功："+bean.getCAUserName());
				MeContants.LastLoginAccount = bean.getCAUserName();
				mApp.getAppSessionManager().setBootToken(bean.getTokenCode());
				mApp.getAppSessionManager().storeBootToken(bean.getTokenCode());
				// This path stores only the CA account as the user name and the department id, not
				// the full profile the other two paths write.
				mApp.getAppSessionManager().getApp().getConfig().setUserName(bean.getCAUserName());
				mApp.getAppSessionManager().getApp().getConfig().setMyMinimunDepartmentId(bean.getDepId());
				tokenBean = bean;
				if(onCaBootTokenListener != null){
					onCaBootTokenListener.onCaBootTokenSuccess(bean);
				}
			}else{
				System.out.println("GetBootTokenFromCA 获取根票据失败");
				if(onCaBootTokenListener != null){
					// Unlike the other two paths, failure here is not sent to DebugUtil.
					onCaBootTokenListener.onCaBootTokenFail(errorMessage);
				}
			}
		}
	}
	//刷新boottoken
	private class RunnableRefreshBootToken implements Runnable
	{

		@Override
		public void run()
		{
			TokenBean bean = null;
			String errorMessage = mApp.getContext().getResources().getString(R.string.netFail);
			try
			{
				String getTokenUrl = "https://"
						+ MeContants.meServerIp
						+ "/OpenCA/refreshBootToken?bootToken="+mApp.getConfig().getCABootToken();
				String post = HttpUtil.getMsg(getTokenUrl);
				bean = parseTokenBean(Des3.decode(post));
				// Order matters: a nonzero state below overwrites state 4, e.g. token "null" with
				// state 2 reports state 2's name.
				if(bean != null && "null".equals(bean.getTokenCode())){
					errorMessage = RequestState.getRequestState(4).getName();
				}
				if(bean != null && bean.getStateCode()!= 0)
				{
					errorMessage = RequestState.getRequestState(bean.getStateCode()).getName();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
			if(bean != null && ! "null".equals(bean.getTokenCode()) && bean.getStateCode()==0)
			{
				MeContants.LastLoginAccount = bean.getCAUserName();
				mApp.getAppSessionManager().setBootToken(bean.getTokenCode());
				mApp.getAppSessionManager().storeBootToken(bean.getTokenCode());
				mApp.getConfig().setUserPhone(bean.getMobile());
				mApp.getConfig().setUserName(bean.getUsername());
				mApp.getConfig().setUserDepart(bean.getDeptname());
				mApp.getConfig().setUserEmail(bean.getEmail());
				mApp.getConfig().setUserWorkSpace(bean.getAddress());
				mApp.getConfig().setUserOfficeTel(bean.getTelephone());
				mApp.getConfig().setUserSipId(bean.getCAUserName());
				mApp.getConfig().setMyMinimunDepartmentId(bean.getDepId());
				tokenBean = bean;
				if(onCaBootTokenListener != null){
					onCaBootTokenListener.onCaBootTokenSuccess(bean);
				}
			}else{
				if(onCaBootTokenListener != null){
					DebugUtil.sendError(errorMessage,"GetToken ");
					onCaBootTokenListener.onCaBootTokenFail(errorMessage);
				}
			}
		}
		
	}
	//获取subtoken的接口
	public String getSubTokenCode(String appKey,String bootTokenCode ,String systemKay,String appName)throws Exception{
		//数据不整齐
		if (bootTokenCode == null || "".equals(bootTokenCode.trim()) || (bootTokenCode.length()>bootTokenCode.trim().length())) {
			// Rejects a null or blank boot token, or one with leading or trailing spaces: " ab"
			// has length 3 but trims to 2, so it throws.
			throw new Exception("参数非法");
		}
    	String getTokenUrl = "https://"
    			 + MeContants.meServerIp
    			 + "/OpenCA/getSubToken";
    	HashMap<String,String> param = new HashMap<String,String>();
    	param.put("bootToken", bootTokenCode);
    	param.put("appCode", appKey);
    	param.put("systemKey", systemKay);
    	param.put("appName", appName);
		// Blocking network call on the caller's own thread, unlike the boot-token methods.
		String post = HttpUtil.post(getTokenUrl, param, null, false);
    	// If parsing fails, parseSubTokenBean returns null and the next line throws a
    	// NullPointerException out of this method.
    	SubTokenBean bean = parseSubTokenBean(Des3.decode(post));
		Log.i("dz","subtoken  state code = " + bean.getStateCode());
		String subtoken = null;
    	// State 0 returns the sub-token. State 5 returns the text "5" instead of a token, so
    	// callers must tell the two apart. State 1 with a timeout listener set fires that listener
    	// and then throws; every other state throws with the server's message.
    	if(bean.getStateCode() == 0){
    		subtoken = bean.getSubTokenCode();
    	}else if(bean.getStateCode()==5){
    		subtoken = String.valueOf(bean.getStateCode());
    	}else{
    		if(bean.getStateCode() == 1 && onCaBootTokenAfterTimeListener!=null){
    			onCaBootTokenAfterTimeListener.onCaBootTokenAfterTime();
				DebugUtil.sendError(bean.getErrorMessage(),"GetSubToken ");
    			throw new Exception(bean.getErrorMessage());
    		}else{
				//获取subtoken失败
				DebugUtil.sendError(bean.getErrorMessage(),"GetSubToken ");
    			throw new Exception(bean.getErrorMessage());
    		}
    	}
    	return subtoken;
	}
	
	//获取认证。
	public String getAuthentication() throws Exception{
	// Fixed URL with every parameter left empty; the raw reply is returned without decoding or
	// parsing.
	String getTokenUrl = "https://"
			 + MeContants.meServerIp
			 + "/OpenCA/getSubToken?appCode=&bootToken=&systemKey=&appName=";
	String response = HttpUtil.getMsg(getTokenUrl);
	return response;
}
	
	public void setOnCaBootTokenListener(CaBootTokenListener listener)
	{
		this.onCaBootTokenListener = listener;
	}

	

	/**
	 * The state, account, mobile and password fields throw JSONException when absent, giving null;
	 * the other fields go through getJsonValue and default to "". A non-numeric state gives
	 * NumberFormatException and also yields null.
	 */
	private TokenBean parseTokenBean(String json)
	{
		TokenBean bean = null;
		try
		{
			JSONObject jObject = new JSONObject(json);
			bean = new TokenBean();
			bean.setStateCode(Integer.parseInt(jObject.getString("state")));
			bean.setCAUserName(jObject.getString("account"));
			bean.setMobile(jObject.getString("mobile"));
			String pass = jObject.getString("password");
			// The password loses its first and last character, e.g. "abcd" becomes "bc"; anything
			// shorter than two characters becomes "".
			if(pass.length()<2){
				bean.setPassword("");
			}else{
				bean.setPassword(pass.substring(1, pass.length()-1));
			}
			bean.setUsername(getJsonValue(jObject, "username"));
			bean.setTokenCode(getJsonValue(jObject, "tokenCode"));
			bean.setAddress(getJsonValue(jObject, "address"));
			bean.setDeptname(getJsonValue(jObject, "deptname"));
			bean.setEmail(getJsonValue(jObject, "email"));
			bean.setPortralurl(getJsonValue(jObject, "portralurl"));
			bean.setTelephone(getJsonValue(jObject, "telephone"));
			bean.setDepId(getJsonValue(jObject, "deptid"));
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
			bean = null;
		} catch (JSONException e)
		{
			e.printStackTrace();
			bean = null;
		}

		return bean;
	}

	/**
	 * Yields "" for a null object, a missing key or any read error, so callers get an empty string
	 * rather than an exception.
	 */
	public String getJsonValue(JSONObject jObject, String key)
	{
		String value = "";
		try
		{
			if(jObject != null){
				if(jObject.has(key)){
					value = jObject.getString(key);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * All three fields are required, so a reply lacking message or subToken yields null even when
	 * its state is 0.
	 */
	private SubTokenBean parseSubTokenBean(String json)
	{
		SubTokenBean bean = null;
		try
		{
			JSONObject jObject = new JSONObject(json);
			bean = new SubTokenBean();
			bean.setStateCode(Integer.parseInt(jObject.getString("state")));
			bean.setErrorMessage(jObject.getString("message"));
			bean.setSubTokenCode(jObject.getString("subToken"));
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
			bean = null;
		} catch (JSONException e)
		{
			e.printStackTrace();
			bean = null;
		}

		return bean;
	}

	/**
	 * Holds no resources, so closing does nothing.
	 */
	@Override
	public void close()
	{
	}
	public CaBootTokenAfterTimeListener getOnCaBootTokenAfterTimeListener() {
		return onCaBootTokenAfterTimeListener;
	}

	public void setOnCaBootTokenAfterTimeListener(
			CaBootTokenAfterTimeListener onCaBootTokenAfterTimeListener) {
		this.onCaBootTokenAfterTimeListener = onCaBootTokenAfterTimeListener;
	}


    /**
     * Fired from getSubTokenCode just before it throws on state 1.
     */
    public interface CaBootTokenAfterTimeListener{    	
    	public void onCaBootTokenAfterTime();
    }

	/**
	 * Null until a login or refresh has succeeded.
	 */
	public TokenBean getTokenBean() {
		return tokenBean;
	}

}
