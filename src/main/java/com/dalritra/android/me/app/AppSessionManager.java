/*
 * Keeps the in-memory list of light app sessions, schedule apps and app groups that a server
 * sends, caches the raw list JSON under the last-login account, and routes pushed messages to the
 * session with the matching app key. A background runnable fetches the list over HTTP with a
 * sub-token and parses it into three scratch lists under the object lock. It then posts a state
 * code to a main-looper Handler, which copies those lists into the live vectors and notifies
 * watchers. Cached JSON can also be parsed directly, either on request or after AppPackage reports
 * a package added or removed. Favourite messages are paged from the database 50 at a time, with
 * older pages put in front.
 */
package com.dalritra.android.me.app;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dalritra.android.Closeable;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.debug.ErrorSendReceiver;
import com.dalritra.android.download.DownloadBean;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.util.CacheUtil;
import com.dalritra.android.util.DateUtil;
import com.dalritra.android.util.DeviceUtils;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.StringUtils;

import dalrevo.tools.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * As a Closeable, close() resets the loaded state and unregisters from AppPackage. As a package
 * watcher, it re-reads the cached list when packages are added or removed.
 */
public class AppSessionManager implements Closeable, AppPackage.AppPackageWatcher {
	 
	 /**
	  * Each add, remove and notify loop locks this vector's own monitor; the load and change
	  * callbacks iterate over an array copy.
	  */
	 private Vector<AppServiceWatcher> serviceWatchers = new Vector<AppServiceWatcher>();
	 /**
	  * Iterated in place under its own monitor by notifyAppServiceMessageReceive, so a watcher
	  * must not add or remove watchers from inside onReceiveMessage.
	  */
	 private Vector<AppServiceMessageWatcher> appServiceMessageWatchers = new Vector<AppServiceMessageWatcher>();
	 /**
	  * Live list handed out by the getters as this same vector. It is refilled from tempList on
	  * the main thread by the handler, or on the caller's thread by checkAppListFromNative.
	  */
	 private Vector<LightAppSession> appList = new Vector<LightAppSession>();
	 private Vector<AppGroup> groupList = new Vector<AppGroup>();
	 /**
	  * Holds only sessions whose appType is "schedule"; each of them is also in appList.
	  */
	 private Vector<LightAppSession> scheduleList = new Vector<LightAppSession>();
	 /**
	  * Scratch lists filled by loadAppListFromJson under the instance lock: every accepted
	  * session, only the schedule sessions, and the groups. tempList3 is cleared only when the
	  * JSON has a groupList key, so without that key the earlier groups stay.
	  */
	 private List<LightAppSession> tempList = new ArrayList<LightAppSession>();
	 private List<LightAppSession> tempList2 = new ArrayList<LightAppSession>();
	 private List<AppGroup> tempList3 = new ArrayList<AppGroup>();
	 /**
	  * Ordered oldest first: the first page is loaded here, and each older page is inserted at
	  * index 0.
	  */
	 private List<AppMessage> favMessageList =new ArrayList<AppMessage>();
	 
	private UltraMeApplication mApp;
	private TokenManager tokenManager;
	/**
	 * Boot token used for sub-tokens when unified attestation is off; hasBootToken fills it lazily
	 * from the config.
	 */
	private String bootTokenCode;
	 
	private AppActionController appActionController;
	
	public AppActionController getAppActionController() {
		return appActionController;
	}

	/**
	 * Written by the handler on the main thread and by close(); the background loader reads it to
	 * skip a load while one is running.
	 */
	private Integer state = STATE_APP_DEF;
	
	/**
	 * These values also serve as the Handler's msg.what codes.
	 */
	public static final int STATE_APP_DEF = 0;
	public static final int STATE_APP_LOADING = 1;
	public static final int STATE_APP_LOAD_SUCCESS = 2;
	public static final int STATE_APP_LOAD_FAILED = 3;
	/**
	 * For this code, the handler copies the scratch lists into the live ones but does not change
	 * state or notify watchers.
	 */
	public static final int STATE_APP_LOAD_ISOLD = 4;

	/**
	 * Set to true only when the handler processes a success message.
	 */
	private boolean isAppListLoadedFromNet = false;

	public static final int MSG_CALLBACKURL_SUCCESS = 4;
	public static final int MSG_CALLBACKURL_FAILED = 5;
	private List<AppActionPlugin> actionPluginList = new ArrayList<AppActionPlugin>();
	
    /**
     * Delegates to the controller built in the constructor and returns the Intent it produces.
     */
    public Intent proformAction(AppAction action,AppActionController.AppActionListener listener) throws AppActionException {
		return appActionController.execAction(action,listener);
	}
    
	/**
	 * One shared instance, posted to the UI thread by notifyServiceChange.
	 */
	private Runnable notifyServiceChangedRunnable = new Runnable() {
		@Override
		public void run() {
			// A copy is taken under the lock. Watchers run on the UI thread while the lock is
			// held, so a watcher may remove itself here without disturbing the loop.
			synchronized (serviceWatchers) {
				for (AppServiceWatcher watcher : serviceWatchers.toArray(new AppServiceWatcher[0]))
					watcher.onServiceChange();
			}
		}
	};


	public final static String Key_body = "body";
	public final static String Key_grouplist = "groupList";
	/**
	 * Appended to MeContants.LastLoginAccount to form the cache key of the whole list; per-app
	 * entries add "_" and the app key.
	 */
	private static final String KEY_APPLIST = "_applist";

	private Handler handler;
	
	private AppFavListener appFavListener;
	
	public AppSessionManager(UltraMeApplication app) {
		mApp = app;

		tokenManager = app.getTokenManager();
		appActionController = new AppActionController(this);
		
		// Bound to the main looper, so swapping the live lists and the load callbacks both happen
		// on the UI thread, whichever thread sent the message.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case STATE_APP_LOADING:
					DebugUtil.d("appService STATE_APP_LOADING");
					state = STATE_APP_LOADING;
					break;
					
				case STATE_APP_LOAD_SUCCESS:
					DebugUtil.d("appService STATE_APP_LOAD_SUCCESS");
					// Takes the same lock as loadAppListFromJson, so the copy never sees scratch
					// lists that are only half refilled.
					synchronized (AppSessionManager.this) {
						appList.clear();
						appList.addAll(tempList);
						scheduleList.clear();
						scheduleList.addAll(tempList2);
						groupList.clear();
						groupList.addAll(tempList3);
					}
					state = STATE_APP_LOAD_SUCCESS;
					setAppListLoadedFromNet(true);
					notifyServiceLoadSuccess();
					break;
					
				case STATE_APP_LOAD_FAILED:
					DebugUtil.d("appService STATE_APP_LOAD_FAILED");
					// The live lists are emptied only while the network is up. An offline failure
					// keeps whatever was shown before, for example a list read from the cache.
					if(Tools.is_net_on(getContext())){
						appList.clear();
	                	groupList.clear();
					}
                	state = STATE_APP_LOAD_FAILED;
					String str = (String)msg.obj;
					notifyServiceLoadFailed();
					break;
				// Copies without taking the lock and without notifying; there is no break, so
				// control falls into default, which only breaks.
				case STATE_APP_LOAD_ISOLD:
					DebugUtil.d("appService STATE_APP_LOAD_ISOLD");
					appList.clear();
					appList.addAll(tempList);
					scheduleList.clear();
					scheduleList.addAll(tempList2);
					groupList.clear();
					groupList.addAll(tempList3);

				default:
					break;
				}

			};
		};
		// Paired with removeWatcher in close().
		AppPackage.addWatcher(this);
	}
	
	/**
	 * Parses the cached JSON into the scratch lists and copies appList and scheduleList on the
	 * calling thread; groupList is not refreshed here. Returns false when there is no cache, no
	 * account, no JSON, or the JSON fails to parse.
	 */
	public synchronized boolean checkAppListFromNative(){
		boolean ret = false;
		if (loadAppServiceListFromNative()) {
			appList.clear();
			scheduleList.clear();
			appList.addAll(tempList);
			scheduleList.addAll(tempList2);
			ret = true;
		}
		return ret;
	}
	
	public int getState() {
		return state.intValue();
	}

	/**
	 * Linear scan that returns the first session whose app key equals appKey. A null appKey skips
	 * every entry and returns null. Example: keys [A, B, A] with "A" returns the session at index
	 * 0.
	 */
	public LightAppSession getAppSessionByAppKey(String appKey) {
		LightAppSession as = null;

		final int size = appList.size();
		for (int i = 0; i < size; i++) {
			LightAppSession appSession = appList.get(i);
			if (appKey == null)
				continue;
			if (appKey.equals(appSession.getAppKey())) {
				as = appSession;
				break;
			}
		}
		return as;
	}

	/**
	 * The contains check keeps the list free of duplicates, so each watcher is called at most once
	 * per event.
	 */
	public void addServiceWatcher(AppServiceWatcher serviceWatcher) {
		synchronized (serviceWatchers) {
			if (!serviceWatchers.contains(serviceWatcher))
				serviceWatchers.add(serviceWatcher);
		}
	}

	public void removeServiceWatcher(AppServiceWatcher serviceWatcher) {
		synchronized (serviceWatchers) {
			if (serviceWatchers.contains(serviceWatcher))
				serviceWatchers.remove(serviceWatcher);
		}
	}

	public void addAppServiceMessageWatcher(
			AppServiceMessageWatcher serviceWatcher) {
		synchronized (appServiceMessageWatchers) {
			if (!appServiceMessageWatchers.contains(serviceWatcher))
				appServiceMessageWatchers.add(serviceWatcher);
		}
	}

	public void removeAppServiceMessageWatcher(
			AppServiceMessageWatcher serviceWatcher) {
		synchronized (appServiceMessageWatchers) {
			if (appServiceMessageWatchers.contains(serviceWatcher))
				appServiceMessageWatchers.remove(serviceWatcher);
		}
	}

	public void notifyServiceChange() {
		mApp.runOnUiThread(notifyServiceChangedRunnable);
	}

	/**
	 * Schedules the welcome check 1500 ms later, then calls each watcher right away on the
	 * caller's thread, which is the main thread when the handler calls it.
	 */
	public void notifyServiceLoadSuccess() {
		
		mApp.runOnUiThreadDelay(new Runnable() {
			
			@Override
			public void run() {
				checkAppWelcomeFlag();
			}
		}, 1500);
		
		synchronized (serviceWatchers) {
			for (AppServiceWatcher watcher : serviceWatchers.toArray(new AppServiceWatcher[0])) {
				watcher.onServiceLoadSuccess();
			}
		}
	}

	/**
	 * Set once and never reset, not even by close(), so welcome actions are checked once per
	 * manager instance.
	 */
	private boolean isCheckAppWelcomeFlag = false;
	
	/**
	 * For each session with a welcome action of type "callbackurl", runs the action with no
	 * listener when its url param is not blank and the database has no welcome flag for that app
	 * key and cacheCode. A blank cacheCode becomes the literal "null", so flag lookups still
	 * match. Action errors are only logged.
	 */
	private synchronized void checkAppWelcomeFlag(){
		if(isCheckAppWelcomeFlag)
			return;
		isCheckAppWelcomeFlag = true;
		final Vector<LightAppSession> list =  getAllAppServiceList();
		ListIterator<LightAppSession> lte = list.listIterator();
		while (lte.hasNext()){
			final LightAppSession item = lte.next();
			if(item.hasWelcomeAction()){
				final AppAction action = item.getWelcomeAction();
				if("callbackurl".equals(action.getActionType())){
					String url = action.getActionParam("url");
					String cacheCode = action.getActionParam("cacheCode");
					if(StringUtils.isBlank(cacheCode)){
						cacheCode = "null";
					}
					boolean hasShow = hasAppWelcomeFlag(item.getAppKey(),cacheCode);
					if(!StringUtils.isBlank(url) && !hasShow){
						try {
							proformAction(action, null);
						} catch (AppActionException e) {
							DebugUtil.d(e);
						}
					}
				}
			}
		}
	}
	
	public void notifyServiceLoadFailed() {
		synchronized (serviceWatchers) {
			for (AppServiceWatcher watcher : serviceWatchers.toArray(new AppServiceWatcher[0])) {
				watcher.onServiceLoadFailed();
			}
		}
	}

	/**
	 * Returns true when a "callapp" session's package param equals pkg and either its activity
	 * param equals activity, or, when that param is blank, the package's launch activity class
	 * equals activity. Example: package "p", no activity param, launch class "p.Main" gives true
	 * for "p.Main". activity must not be null.
	 */
	public boolean hasNativeAppInAppList(String pkg, String activity) {
		PackageManager pm = getContext().getPackageManager();
		Vector<LightAppSession> list = getAllAppServiceList();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			LightAppSession session = list.get(i);
			AppAction aa = session.getAppAction();
			if (aa == null)
				continue;

			if (!StringUtils.isBlank(aa.getActionType())
					&& "callapp".equals(aa.getActionType())) {
				String p = aa.getActionParam("package");
				String a = aa.getActionParam("activity");
				if (!StringUtils.isBlank(p) && p.equals(pkg)) {
					if (StringUtils.isBlank(a)) {
						Intent intent = pm.getLaunchIntentForPackage(pkg);
						if (intent != null) {
							ComponentName comp = intent.getComponent();
							if (comp != null) {
								String className = comp.getClassName();
								if (!StringUtils.isBlank(className)) {
									if (activity.equals(className)) {
										return true;
									}
								}
							}
						}
					} else {
						if (activity.equals(a))
							return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Finds activities that handle this custom intent action and skips those that already appear
	 * as callapp sessions. For each of the rest, it builds a native session with its label, icon,
	 * description resource and package/activity action.
	 */
	private synchronized List<NativeAppSession> createNativeAppList() {
		PackageManager pm = getContext().getPackageManager();
		Intent mainIntent = new Intent("com.dalritra.android.me.APP");
		List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);
		List<NativeAppSession> list = new ArrayList<NativeAppSession>(
				apps.size());
		int size = apps.size();
		for (int i = 0; i < size; i++) {
			ResolveInfo info = apps.get(i);
			if (!hasNativeAppInAppList(info.activityInfo.applicationInfo.packageName, info.activityInfo.name)) {
				NativeAppSession nas = new NativeAppSession();
				nas.setDestName(info.loadLabel(pm).toString());
				nas.setIcon(info.loadIcon(pm));
				nas.setDescription(getContext().getResources().getString(
						info.activityInfo.descriptionRes));
				nas.setAction(info.activityInfo.applicationInfo.packageName,
						info.activityInfo.name);
				list.add(nas);
			}
		}
		return list;
	}

	/**
	 * Fills only the scratch lists; the caller must copy them into the live ones, as
	 * checkAppListFromNative and the handler do. Returns true only when parsing finished without a
	 * JSONException.
	 */
	public boolean loadAppServiceListFromNative() {
		boolean ret = false;
		if (isHasNativeAppServiceList()) {
			String username = MeContants.LastLoginAccount;
			if (StringUtils.isBlank(username)) {
				DebugUtil
						.d("loadAppServiceListFromNative username is blank so return!!!!!");
				return ret;
			}
			String json = CacheUtil.getCacheStr(username + KEY_APPLIST);

			if (json == null) {
				DebugUtil.d("loadAppServiceListFromNative json == null so return!!!!! "
						+ username);
				return ret;
			}

			try {
				loadAppListFromJson(json);
				ret = true;
			} catch (JSONException e) {
				DebugUtil.d(e);
			}
		}
		return ret;
	}
	
	public void loadAppServiceListFromNet() {
		DebugUtil.d("loadAppServiceListFromNet");
		// This check only logs; the runnable checks the state again itself and returns early.
		if (state == STATE_APP_LOADING) {
			DebugUtil
					.d("loadAppServiceListFromNet is loading so return!!!!!");
		}
		mApp.runOnOtherThread(loadFromNetRunnable);
	}

	/**
	 * Posts a follow request signed with a sub-token for appKey. It throws when the token is
	 * blank, the reply is blank, or "result" is missing. A result other than 1 throws only if a
	 * "description" is present, so {"result":0} returns normally. Every exception is rethrown as a
	 * plain Exception that keeps its message.
	 */
	private void followApp(String appKey, int status) throws Exception {
		boolean b = true;
		if (!b) {
			throw new Exception("获取跟票据失败");
		}
		try {
			String subToken = getSubToken(appKey, "", "");
			if (StringUtils.isBlank(subToken)) {
				throw new Exception("获取子票据失败");
			}
			String callback = HttpUtil.postMsg(MeContants.getFollowAppData(
					subToken, appKey, status), MeContants
					.getFollowAppUrl(MeContants.meServerUrl(mApp.getConfig()
							.getMeServerIp())));
			if (StringUtils.isBlank(callback))
				throw new Exception("网络访问失败");

			JSONObject jo = new JSONObject(callback);
			if (jo.has("result")) {
				if (jo.getInt("result") != 1) {
					if (jo.has("description")) {
						DebugUtil.d(jo.getString("description"));
						throw new Exception(jo.getString("description"));
					}
				}
			} else {
				throw new Exception("报文错误");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception("访问网络失败");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new Exception("报文错误");
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}

	}

	/**
	 * Posts LOADING first, then requests the list. Result "0" means a new list: it is cached,
	 * parsed and reported as success. Result "1" means the cache is current: the cache is parsed,
	 * or, if that fails, the list is requested again and only a "0" is accepted. Any other result
	 * requests once more and accepts only "0". Every failure path posts LOAD_FAILED.
	 */
	Runnable loadFromNetRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (state==STATE_APP_LOADING) {
					DebugUtil.e("loadFromNetRunnable state == STATE_APP_LOADING so return ....");
					return;
				}
				DebugUtil.e("loadFromNetRunnable start ....");
				handler.sendEmptyMessage(STATE_APP_LOADING);

				long b = System.currentTimeMillis();
					String subToken = getSubToken("ULTRAME","","");

					if (StringUtils.isBlank(subToken)) {
						DebugUtil.e("get subToken fail so return.");
						handler.sendEmptyMessage(STATE_APP_LOAD_FAILED);
						return;
					}

					// Line breaks are removed from the token before it is placed in the request
					// data.
					subToken = subToken.replaceAll("\n", "");
					subToken = subToken.replaceAll("\r", "");

					//====环境信息====
					ErrorSendReceiver errorSendReceiver = new ErrorSendReceiver();
					String phoneMessage = errorSendReceiver.getPhoneJson2();
					// The request carries the sub-token, the md5 of the cached list (null when
					// there is none), the version code and name, the IMEI and a device JSON.
					String data = MeContants.getAppServiceUrlData(subToken, getSig(), DeviceUtils.getVersionCode(getContext()), DeviceUtils.getVersionName(getContext()), DeviceUtils.getImei(getContext()), phoneMessage);
					String result = HttpUtil.postMsg(data,
							MeContants.getAppServiceUrlForPost1(
									mApp.getConfig()
											.getMeServerIp(),
									MeContants.httpServerPort));
					long e = System.currentTimeMillis();
					DebugUtil.e("访问服务列表耗时：" + ((float) (e - b) / 1000f)
							+ "s");
					if (result == null) {
						handler.sendEmptyMessage(STATE_APP_LOAD_FAILED);
						return;
					}

					JSONObject jsonResult = new JSONObject(result);
					// A reply with no "result" key throws a JSONException, which the catch below
					// turns into a failure message.
					String str = jsonResult.getString("result");

					if (str.equals("0")) {
						DebugUtil.e("appService 和本地缓存版本不同");
						DebugUtil.e("appService 将不同的版本缓存到本地");
						saveAppServiceListToNative(result);
						loadAppListFromJson(result);
						handler.sendEmptyMessage(STATE_APP_LOAD_SUCCESS);
						return;
					} else if (str.equals("1")) {
						DebugUtil.e("appService 和本地缓存版本相同");
						if (loadAppServiceListFromNative()) {
							handler.sendEmptyMessage(STATE_APP_LOAD_SUCCESS);
							return;
						} else {
							DebugUtil.e("appService 从本地读取applist失败,从网络请求最新的applist信息");
							result = HttpUtil.postMsg(data,
									MeContants.getAppServiceUrlForPost1(
											mApp.getConfig()
													.getMeServerIp(),
											MeContants.httpServerPort));
							// This second reply is not null-checked; a null reply throws here and
							// ends in the generic catch, which also reports failure.
							jsonResult = new JSONObject(result);
							str = jsonResult.getString("result");
							if (!str.equals("0")) {
								handler.sendEmptyMessage(STATE_APP_LOAD_FAILED);
								return;
							} else {
								DebugUtil.e("appService 和本地缓存版本不同");
								DebugUtil.e("appService 将不同的版本缓存到本地");
								saveAppServiceListToNative(result);
								loadAppListFromJson(result);
								handler.sendEmptyMessage(STATE_APP_LOAD_SUCCESS);
								return;
							}

						}
					} else {
						result = HttpUtil.postMsg(data,
								MeContants.getAppServiceUrlForPost1(
										mApp.getConfig()
												.getMeServerIp(),
										MeContants.httpServerPort));
						if (result == null) {
							handler.sendEmptyMessage(STATE_APP_LOAD_FAILED);
							return;
						}
						jsonResult = new JSONObject(result);
						str = jsonResult.getString("result");
						if (!str.equals("0")) {
							handler.sendEmptyMessage(STATE_APP_LOAD_FAILED);
							return;
						} else {
							DebugUtil.e("appService 和本地缓存版本不同");
							DebugUtil.e("appService 将不同的版本缓存到本地");
							saveAppServiceListToNative(result);
							loadAppListFromJson(result);
							handler.sendEmptyMessage(STATE_APP_LOAD_SUCCESS);
							return;
						}
					}
			} catch (IOException e) {
				// Each catch reports the error under the "account" tag and posts LOAD_FAILED, so
				// the handler leaves the loading state.
				DebugUtil.sendError(e,"account");
				handler.sendEmptyMessage(STATE_APP_LOAD_FAILED);
				DebugUtil.e(e);
			} catch (JSONException e) {
				DebugUtil.sendError(e,"account");
				handler.sendEmptyMessage(STATE_APP_LOAD_FAILED);
				DebugUtil.e(e);
			} catch (Exception e) {
				DebugUtil.sendError(e,"account");
				handler.sendEmptyMessage(STATE_APP_LOAD_FAILED);
				DebugUtil.e(e);
			}
		}
	};
	
	
	/**
	 * Because of string concatenation, a null account gives a key beginning with "null".
	 */
	public boolean isHasNativeAppServiceList() {
		boolean bl = CacheUtil.hasCache(MeContants.LastLoginAccount+KEY_APPLIST);
		DebugUtil.d("isHasNativeAppServiceList "+bl);
		return bl;
	}

	/**
	 * Saves the whole reply first, then each body entry that has both md5 and appKey under its own
	 * per-app key. A parse error stops the per-app saves, but the whole reply stays cached.
	 */
	public void saveAppServiceListToNative(String s) {
		CacheUtil.replaceStringToNative(MeContants.LastLoginAccount+KEY_APPLIST, s);
		try {
			JSONObject o = new JSONObject(s);
			JSONArray baby;
			if (!o.isNull("body")) {
				baby = o.getJSONArray("body");
				int size = baby.length();
				for (int i = 0; i < size; i++) {
					JSONObject b = baby.getJSONObject(i);
					if (b.isNull("md5") || b.isNull("appKey"))
						continue;
					String appKey = b.getString("appKey");
					saveAppServiceToNative(b.toString(), appKey);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void saveAppServiceToNative(String s, String appKey) {
		CacheUtil.replaceStringToNative(MeContants.LastLoginAccount+KEY_APPLIST+"_"+appKey, s);
	}
	
	/**
	 * Returns the live vector itself. Its single calls are synchronized by Vector, but the main
	 * thread may clear and refill it between two calls.
	 */
	public Vector<LightAppSession> getAllAppServiceList() {
		return appList;
	}
	
	public List<AppGroup> getGroupList() {
		return groupList;
	}

	public Vector<LightAppSession> getAppServiceList() {
		return MeDbReq.getInstence(getContext()).loadAppSessionList(appList);
	}

	/**
	 * A watcher that throws is logged, and the remaining watchers are still called.
	 */
	private void notifyAppServiceMessageReceive(LightAppSession session,AppMessage message) {
		synchronized (appServiceMessageWatchers) {
			int size = appServiceMessageWatchers.size();
			for (int i = 0; i < size; i++) {
				try{
				appServiceMessageWatchers.get(i).onReceiveMessage(session,message);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * params[5] holds the message text. In idx mode the text is JSON carrying an id. If the temp
	 * table lacks that id, a single poll starts, keyed by the SIP id for "account" or the phone
	 * number for "mobile"; any other info type does nothing. Otherwise the text is handled
	 * directly with the current time and an empty type.
	 */
	public void onAppServiceMessageReceive(Object[] params) {
		String message = (String) params[5];// message内容
		String ReceivTime = DateUtil.getDateString(DateUtil.NOW_TIME);
		if(MeContants.MESSAGE_IDX){
			try {
				JSONObject jsonobject = new JSONObject(message);
				String idx = jsonobject.getString("idx");
				if(! MeDbReq.getInstence(mApp.getContext()).checkMessageTempIDExist(idx)){	//判断Temp表比存在该ID
				
					if(mApp.getConfig().getInforType()!=null && mApp.getConfig().getInforType().equals("account")){
						mApp.getAppMessagePollManager().StartGetMessageIDPollRun("single",mApp.getConfig().getUserSipId(""),jsonobject.getString("idx"));
					}else if(mApp.getConfig().getInforType()!=null && mApp.getConfig().getInforType().equals("mobile"))					
						mApp.getAppMessagePollManager().StartGetMessageIDPollRun("single",mApp.getConfig().getUserPhone(""),jsonobject.getString("idx"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
		onAppServiceMessageReceive(ReceivTime,message,"");
		}
	}

	public void onAppServiceMessageReceive(String receievTime, String message,String type) {
		Log.d("session","message=="+message);
		String ReceivTime;
		try {
			String m = message.trim();
			// Text whose trimmed form is not a JSON object or array is ignored without notifying
			// anyone.
			if (!m.startsWith("{") && !m.startsWith("["))
				return;
			Object result = new JSONTokener(message).nextValue();
			ReceivTime = receievTime;
			if (result instanceof JSONObject) {
				JSONObject jo = (JSONObject) result;
				// sent by another user, or carrying a pid without a sender
				boolean fromOther = (!jo.isNull("yusercode") && !jo.getString("yusercode").equals(mApp.getConfig().getUserSipId("")))
						|| (!jo.isNull("pid") && jo.isNull("yusercode"));
				// A message is dropped only when it has a pid and its yusercode equals this user's
				// SIP id, for example {"pid":"7","yusercode":<own id>}.
				if (fromOther || jo.isNull("pid")){
						AppMessage ami = new AppMessage(this);
						ami.loadFromJson(ReceivTime,""+System.currentTimeMillis(),jo);
						MeDbReq.getInstence(getContext()).addHistoryAppMsg(ami);
						LightAppSession appService = getAppSessionByAppKey(ami.getAppKey());
						// For an unknown app key, the message is stored and only the unread
						// counter in the database goes up. The early return also skips
						// notifyServiceChange.
						if (appService==null){
							MeDbReq.getInstence(getContext()).addunReadCountByAppKey(ami.getAppKey());
							return;
						}
						// MEETING messages are only skipped in the first case
						if (!fromOther || !"MEETING".equals(appService.getAppKey())) {
							appService.getLastMsg();
							String newState;
							if (StringUtils.isBlank(ami.getTitle())) {
								newState = "您在 "+ami.getInsertTimeStr()+"收到最新消息";
							}else {
								newState = ami.getTitle();
							}
							MeDbReq.getInstence(getContext()).setAppSessionLastState(ami.getAppKey(),
									receievTime,
									newState);
		
							// Message watchers are notified before the session's onReceiveMsg
							// here, while the array path below uses the reverse order.
							notifyAppServiceMessageReceive(appService,ami);
							appService.onReceiveMsg(ami,type);
						}
				}
			} else if (result instanceof JSONArray) {
				JSONArray ja = (JSONArray) result;
				final int size = ja.length();
				for (int i = 0; i < size; i++) {
					JSONObject jo = ja.getJSONObject(i);
					
					// Uses the same acceptance rule as the single-object case. An unknown app key
					// moves on to the next element instead of returning.
					if ((!jo.isNull("yusercode") && !jo.getString("yusercode").equals(mApp.getConfig().getUserSipId("")))
							|| (!jo.isNull("pid") && jo.isNull("yusercode"))
							|| jo.isNull("pid")){
							AppMessage ami = new AppMessage(this);
							ami.loadFromJson(receievTime,""+System.currentTimeMillis(),jo);
							MeDbReq.getInstence(getContext()).addHistoryAppMsg(ami);

							LightAppSession appService = getAppSessionByAppKey(ami.getAppKey());
							if (appService==null){
								MeDbReq.getInstence(getContext()).addunReadCountByAppKey(ami.getAppKey());
								continue;
							}
							appService.getLastMsg();
							String newState;
							if (StringUtils.isBlank(ami.getTitle())) {
								// Unlike the object path, this status text uses getInsertTime
								// rather than getInsertTimeStr.
								newState = "您在 " + ami.getInsertTime() + " 收到最新消息";
							}else {
								newState = ami.getTitle();
							}
							MeDbReq.getInstence(getContext()).setAppSessionLastState(ami.getAppKey(),
									receievTime,
									newState);
							appService.onReceiveMsg(ami,type);
							notifyAppServiceMessageReceive(appService,ami);	
					}

				}
			}

			// Reached only when no early return was taken, so each batch triggers one change
			// notification.
			notifyServiceChange();
		} catch (JSONException e) {
			DebugUtil.d(e);
			e.printStackTrace();
		}

	}

	/**
	 * Uses the in-memory boot token when unified attestation is off, and otherwise the CA boot
	 * token stored in the config. A null appKey throws on isEmpty.
	 */
	@SuppressLint("NewApi")
	public String getSubToken(String appKey,String appName, String systemKey)
			throws Exception {
			  	if(appKey.isEmpty()){			
			  		appKey="";
				}
			String subToken = null;
			if (mApp.getConfig().getUnifyAttestation() == false) {
				 subToken = tokenManager.getSubTokenCode(appKey, bootTokenCode, systemKey, appName);
			} else {
				 subToken = tokenManager.getSubTokenCode(appKey, mApp.getConfig().getCABootToken() , systemKey, appName);
			}
			return subToken;
	}


	/**
	 * Reads the md5 field of the cached whole-list JSON. Returns null when there is no cache, no
	 * md5 field, or the JSON is unparsable; that error is reported.
	 */
	public String getSig() {
		String json;
		String sig = null;
		if (isHasNativeAppServiceList()) {
			json = CacheUtil.getCacheStr(MeContants.LastLoginAccount+KEY_APPLIST);
			try {
				JSONObject o = new JSONObject(json);
				if (!o.isNull("md5")) {
					sig = o.getString("md5");
				}
			} catch (JSONException e) {
				DebugUtil.sendError(e, "GetSubToken ");
			}
		}
		return sig;
	}

	public void setBootToken(String bootToken) {
		DebugUtil.d("AppSessionManager setBootToken");
		bootTokenCode = bootToken;
	}
	/**
	 * Writes only to the config; hasBootToken picks this value up later if bootTokenCode is still
	 * null.
	 */
	public void storeBootToken(String bootTokenCode) {
		mApp.getConfig().setCABootToken(bootTokenCode);
	}
	/**
	 * Without a "body" key, nothing is cleared or filled. Otherwise, entries that are not objects
	 * or lack any of md5, appKey, appName and appType are skipped; optional fields are copied when
	 * present. A session is kept when its type is schedule, work or lightApp, or when it is
	 * callapp, nativeApp or nativeAppWithMsg with an action. A callapp action also needs a package
	 * param. Every other type is dropped.
	 */
	private synchronized void loadAppListFromJson(String json) throws JSONException {
		DebugUtil.d("appService start loadAppListFromJson");
		JSONObject o = new JSONObject(json);
		JSONArray baby;
		if (!o.isNull("body")) {
			baby = o.getJSONArray("body");
			
			int size = baby.length();
			tempList.clear();
			tempList2.clear();
			for (int i = 0; i < size; i++) {
				Object jso = baby.get(i);
				if (jso!=null&&jso instanceof JSONObject) {
					JSONObject b = (JSONObject)jso;
					LightAppSession service = new LightAppSession(this);
					if (b.isNull("md5") || b.isNull("appKey") || b.isNull("appName")
							|| b.isNull("appType"))
						continue;
					
					// 添加 type 的解析
					service.setMd5(b.getString("md5"));
					service.setAppKey(b.getString("appKey"));
					service.setDestName(b.getString("appName"));
					service.setAppType(b.getString("appType"));

					if (!b.isNull("appDescription")) {
						String appDesc = b.getString("appDescription");
						service.setDescription(appDesc);
					}

					if (!b.isNull("appGroup")) {
						String appGroup = b.getString("appGroup");
						service.setAppGroup(appGroup);
					}

					if (!b.isNull("appGroupName")) {
						String appGroupName = b.getString("appGroupName");
						service.setAppGroupName(appGroupName);
					}
					
					if (!b.isNull("appGroupSort")) {
						String appGroupSort = b.getString("appGroupSort");
						service.setAppGroupSort(appGroupSort);
					}
					
					if (!b.isNull("appSort")) {
						String appSort = b.getString("appSort");
						service.setAppSort(appSort);
					}
					
					if (!b.isNull("inCommonUse")) {
						String inCommonUse = b.getString("inCommonUse");
						service.setInCommonUse(inCommonUse);
					}
					
					if (!b.isNull("appLogo")) {
						service.setIconPath(b.getString("appLogo"));
						if(!b.isNull("appLogoMD5")){
							service.setAppLogoMD5(b.getString("appLogoMD5"));
						}
					}
					if (!b.isNull("action")) {
						JSONObject action = b.getJSONObject("action");
						service.setAppAction(AppAction.createAppActionFromJson(
								action, service.getAppKey()));
					}

					if(!b.isNull("appMenu")){
						JSONArray ja = b.getJSONArray("appMenu");
						service.setAppMenuList(AppMenu.createAppMenuFromJson(ja, service.getAppKey()));
					}

					// The last stored state is loaded per session, so a freshly parsed list keeps
					// its status text.
					service.loadLastState();

					// Schedule sessions go into both scratch lists so they show in the main list
					// too.
					if("schedule".equals(service.getAppType())){
						tempList2.add(service);	
						tempList.add(service);
					}else if ("callapp".equals(service.getAppType())||"nativeApp".equals(service.getAppType())||"nativeAppWithMsg".equals(service.getAppType())) {	
						AppAction action = service.getAppAction();
						if (action == null) {
							continue;
						}
						String actionType = action.getActionType();
						if ("callapp".equals(actionType)) {
							String pkg = action.getActionParam("package");
							// Example: a callapp action with a blank package param drops the whole
							// session.
							if (StringUtils.isBlank(pkg)) {
								continue;
							}
							String activity = action.getActionParam("activity");

							String isBound = action.getActionParam("isBound");

							tempList.add(service);
						} else {
							tempList.add(service);
						}
							
					} else if ("work".equals(service.getAppType())
							|| "lightApp".equals(service.getAppType())) {
						tempList.add(service);
					}
				}
			}
			if (!o.isNull(Key_grouplist)) {
				JSONArray group = o.getJSONArray(Key_grouplist);
				tempList3.clear();
				int groupsize = group.length();
				for (int i = 0; i < groupsize; i++) {
					Object jso = group.get(i);
					// Group entries missing a name or value are still added, with those fields
					// unset.
					if (jso!=null&&jso instanceof JSONObject) {
						JSONObject b = (JSONObject)jso;
						AppGroup appGroup = new AppGroup();
						if (!b.isNull("groupName")) {
							appGroup.setGroupName(b.getString("groupName"));
						}
						if (!b.isNull("groupValue")) {
							appGroup.setGroupValue(b.getString("groupValue"));
						}
						tempList3.add(appGroup);
					}
				}
				System.out.println(tempList.size());
			}
		}
	}

	/**
	 * With a blank activity, this is true when the package has a launch intent with a class name.
	 * Otherwise the package must be among the installed packages and the explicit component must
	 * resolve. For this app's own package, the class must also load via Class.forName.
	 */
	public boolean hasNativeApp(String pkg, String activity) {
		boolean ret = false;
		PackageManager packageManager = getContext().getPackageManager();
		if (StringUtils.isBlank(activity)) {

			Intent intent = packageManager.getLaunchIntentForPackage(pkg);
			if (intent != null) {
				ComponentName comp = intent.getComponent();
				if (comp != null) {
					String className = comp.getClassName();
					if(!StringUtils.isBlank(className)){
						ret = true;
					}
				}
			}
		} else {
			List<PackageInfo> packageInfoList =  packageManager.getInstalledPackages(0);
			boolean isPresence = false;
			for (int i = 0; i < packageInfoList.size(); i++){
				PackageInfo pak = packageInfoList.get(i);
				if (pak.applicationInfo.packageName.equals(pkg)){
					isPresence = true;
				}
			}
			if (isPresence){
				Intent intent = new Intent();

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(new ComponentName(pkg, activity));

				if (packageManager.resolveActivity(intent,0) != null) {
					ret = true;
					if (getContext().getPackageName().equals(pkg)){//判断是否是自己的包名
						try {
							Class.forName(activity);
						} catch (Exception e) {
							ret = false;
						}
					}
				}
			}
		}
		return ret;
	}
	
	public Context getContext() {
		return mApp.getContext();
	}

	public UltraMeApplication getApp() {
		return mApp;
	}

	/**
	 * Sums background message counts of non-empty sessions other than MEETING, capped for display.
	 * Example: 600 + 500 gives 999.
	 */
	public int getAllUnReadMessageCount() {
		int count = 0;
		for (int i = 0, size = appList.size(); i < size; i++) {
			LightAppSession app = appList.get(i);
			if (!app.isEmpty() && !"MEETING".equals(app.getAppKey())) {
				count+=app.getBackgroundMsgCount();
			}
		}
		return (count>999)?999:count;
	}

	public AppFavListener getAppFavListener() {
		return appFavListener;
	}

	/**
	 * Setting a non-null listener reloads the first page of favourites.
	 */
	public void setAppFavListener(AppFavListener appFavListener) {
		this.appFavListener = appFavListener;
		if(appFavListener!=null){
			loadFMsgFromFav();
		}
	}
	/**
	 * Replaces the list with the newest page before the current time.
	 */
	public void loadFMsgFromFav() {
		List<AppMessage> tempList = getMsgFavByTime(""+System.currentTimeMillis());
		favMessageList.clear();
		favMessageList.addAll(tempList);
		tempList.clear();
	}

	public List<AppMessage> getFavMessageList(){
		return favMessageList;
	}
	
	/**
	 * Loads the page older than the top message and puts it in front. The listener is told of
	 * success even when no rows came back.
	 */
	public void loadMoreMsgFromFav() {
		List<AppMessage> tempList = getMsgFavByTime(getTopMsgTime(favMessageList));
		if(tempList.size()==0){
			tempList.clear();
			notifyAppFavLoadMoreSuccess();
		}else {
			favMessageList.addAll(0, tempList);//倒序 0顶部 last底部
			tempList.clear();
			notifyAppFavLoadMoreSuccess();
		}
	}
	/**
	 * Uses the first message's insert time as the paging cursor, or the current time when the list
	 * is empty.
	 */
	public String getTopMsgTime(List<AppMessage> list) {
		String s;
		if(list.size() == 0){
			s = ""+System.currentTimeMillis();
		}else {
			AppMessage msg =  list.get(0);
			s = msg.getInsertTime();
		}
		return s;
	}
	private List<AppMessage> getMsgFavByTime(String receiveTime){
		// The page size is passed to the database as the string "50".
		List<AppMessage> list = MeDbReq.getInstence(getContext())
				.loadFavAppMsgListByAppKey(receiveTime,
				"50",this);
		return list;
	}

	private void notifyAppFavLoadMoreSuccess() {
		AppFavListener listener = getAppFavListener();
		if(listener!=null){
			listener.onLoadMoreSuccess();
		}
	}

	public Vector<LightAppSession> getScheduleAppList() {
		return scheduleList;
	}


	public interface AppServiceWatcher {
		public void onServiceLoadFailed();

		public void onServiceLoadSuccess();

		public void onServiceChange();
	}

	public interface AppServiceMessageWatcher {
		public void onReceiveMessage(LightAppSession session, AppMessage message);
	}
	
	public interface AppFavListener {
		public void onLoadMoreSuccess();
	}

	/**
	 * Clears the live app and schedule lists and two scratch lists, drops the boot token and
	 * unregisters from package events. Groups, watchers and favourites are kept.
	 */
	public void close() {
		state = STATE_APP_DEF;
		bootTokenCode = null;
		appList.removeAllElements();
		scheduleList.removeAllElements();
		tempList.clear();
		tempList2.clear();
		AppPackage.removeWatcher(this);
	}

	/**
	 * Only service watchers are removed; message watchers stay registered.
	 */
	public void cleanWatcher() {
		synchronized (serviceWatchers) {
			serviceWatchers.clear();
		}
	}

	public void removeSession(String appKey) {
		MeDbReq.getInstence(getContext()).removeAppSessionByAppKey(appKey);
		notifyServiceChange();
	}

	public boolean isAppListLoadedFromNet() {
		return isAppListLoadedFromNet;
	}

	public void setAppListLoadedFromNet(boolean isAppListLoadedFromNet) {
		DebugUtil.d("setAppListLoadedFromNet "+isAppListLoadedFromNet);
		this.isAppListLoadedFromNet = isAppListLoadedFromNet;
	}

	public boolean hasBootToken() {
		if(bootTokenCode==null){
			bootTokenCode = mApp.getConfig().getCABootToken();
		}
		return bootTokenCode!=null;
	}

	/**
	 * Re-reads the cache into the scratch lists, then posts success so the handler copies them on
	 * the main thread. If the cache read fails, the handler still copies whatever the scratch
	 * lists hold.
	 */
	@Override
	public void onPackageAdded(String pkgName) {
		loadAppServiceListFromNative();
		handler.sendEmptyMessage(STATE_APP_LOAD_SUCCESS);
	}

	@Override
	public void onPackageRemoved(String pkgName) {
		loadAppServiceListFromNative();
		handler.sendEmptyMessage(STATE_APP_LOAD_SUCCESS);
	}

	/**
	 * Changed or replaced packages do not reload the list; they only ask watchers to refresh.
	 */
	@Override
	public void onPackageChanged(String pkgName) {
		notifyServiceChange();
	}

	@Override
	public void onPackageReplaced(String pkgName) {
		notifyServiceChange();
	}

	@Override
	public void onPackageRestart(String pkgName) {
	}

	@Override
	public void onPackageInstall(String pkgName) {
	}

	public boolean hasAppWelcomeFlag(String appKey,String cacheCode){
		return MeDbReq.getInstence(getContext()).hasAppWelcomeFlag(appKey,cacheCode);
	}
	
	public void addAppWelcomeFlag(String appKey,String cacheCode) {
		MeDbReq.getInstence(getContext()).addAppWelcomeFlag(appKey,cacheCode);
	}


    /**
     * Collects last messages that have an image URL, in list order, and stops after c of them.
     * With c of 0 or less, the first match is still added before the count check returns.
     */
    public List<AppMessage> getLastAppMessageList(int c) {
        final List<AppMessage> list = new ArrayList<AppMessage>();
        int addCount = 0;
        for (int i=0;i<appList.size();i++) {
            LightAppSession las = appList.get(i);
            AppMessage am = las.getLastAppMessage();
            if (am!=null && !StringUtils.isBlank(am.getFirstImageUrl())) {
                list.add(am);
                if (++addCount>=c) {
                    return list;
                }
            }
        }
        return list;
    }


	/**
	 * 解析返回的第三方应用数据
	 * @param jsonStr    返回的第三方应用数据
     */
    public ArrayList<DownloadBean>  parseMeAppList(String jsonStr,ArrayList<DownloadBean> originalList ) {

        // For each JSON entry, the first original bean whose file name equals appName yields a new
        // bean with an ".apk" file name, the package from "parkage", the download URL and the
        // original's name and icons. Entries with no match are skipped. Any error, including a
        // null original list, returns null.
        ArrayList<DownloadBean> download_data_list = null;
        try {
            JSONArray array = new JSONArray(jsonStr);
            download_data_list = new ArrayList<DownloadBean>();
            int length = array.length();
            JSONObject jsonobj;
            for (int i = 0; i < length; i++) {

                jsonobj = array.getJSONObject(i);
                String appName = jsonobj.getString("appName");
                for(DownloadBean originalDownloadBean:originalList){
                    if(!originalDownloadBean.getFileName().equals(appName))
                        continue ;

                    DownloadBean sub_map = new DownloadBean();

                    sub_map.setFileName(appName+".apk");
                    sub_map.setPageName(jsonobj.getString("parkage"));
                    sub_map.setUrl(jsonobj.getString("downloadUrl"));
                    sub_map.setAppName(originalDownloadBean.getAppName());
                    sub_map.setDrawableInstalled(originalDownloadBean.getDrawableInstalled() );
                    sub_map.setDrawableUninstalled(originalDownloadBean.getDrawableUninstalled());
                    download_data_list.add(sub_map);
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            download_data_list = null;
        }
        return download_data_list;
    }
}
