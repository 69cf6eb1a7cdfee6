/*
 * Acts as the app-wide hub: the constructor builds one of each manager (contacts directory, self
 * info, sessions, calendar, polling, versions, business and others), hands this object to them,
 * and callers reach them through getters. init must run after construction to prepare cache
 * folders, server settings and cookie syncing, mark the object ready and fire the InitListener.
 * closeApp tears down the managers, the database, the foreground service and the IM connection,
 * and clears that flag. A close-state code records whether the app is closing or logging in again,
 * and helpers drive the directory load and send Intents to the foreground service.
 */
package com.dalritra.android.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dalritra.android.AndroidUltraApplication;
import com.dalritra.android.business.BusinessManager;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.download.DownLoadManger;
import com.dalritra.android.me.app.AppCacheCleanUtil;
import com.dalritra.android.me.app.AppMessagePollManager;
import com.dalritra.android.me.app.AppPackageBroadcast;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.VersionManager;
import com.dalritra.android.me.calendar.CalendarManager;
import com.dalritra.android.me.im.EnterpriseBookManager;
import com.dalritra.android.me.im.SelfInfoManager;
import com.dalritra.android.me.im.SessionManager;
import com.dalritra.android.me.service.ForegroundService;
import com.dalritra.android.util.BaiduLocationUtil;
import com.dalritra.android.util.NewMessageNotifyUtil;
import com.dalritra.android.util.StringUtils;

import dalrevo.tools.Tools;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.Map;

public class UltraMeApplication extends AndroidUltraApplication {

	private static final String TAG="UltraMeApplication";

	/**
	 * Values for closeState: default, re-login and full close; isRelogin and isExist test for the
	 * last two.
	 */
	public static final int CLOSE_STATE_DEF=0;
	public static final int CLOSE_STATE_RELOGIN=1;
	public static final int CLOSE_STATE_CLOSE=2;

	private Context mContext;
	private EnterpriseBookManager enterpriseBookManager;
	private SelfInfoManager selfInfoManager;
	private SessionManager sessionManager;
	private CalendarManager calendarManager;
	private NewMessageNotifyUtil newMessageNotifyUtil;
	private Config config;
	private AppCacheCleanUtil appCacheCleanUtil;
	public static boolean isRingNewmsg = true;
	private AppSessionManager appSessionManager;
	private PhoneState phoneState;
	private BaiduLocationUtil baiduLocationUtil;
	private TokenManager tokenManager;
	private DownLoadManger downLoadManger;
	private AppMessagePollManager appMessagePollManager;
	private VersionManager versionManager;
    private BusinessManager businessManager;

	private boolean isInited=false;
	private InitListener initListener;

	public static final int CLIENT_TYPE_ANDROID_PHONE=2;//客户端类型，表示android phone

	public InitListener getInitListener() {
		return initListener;
	}

	public void setInitListener(InitListener initListener) {
		this.initListener = initListener;
	}

	public interface InitListener{
		public void onInitSuccess();
		public void onCacheCleanSuccess();
	}

	private int closeState=CLOSE_STATE_DEF;

	/**
	 * Managers are built in this order with this object passed in; MeContants.changeSet runs last,
	 * once every manager field has been assigned.
	 */
	public UltraMeApplication(Context context)
	{
		super(context);
		DebugUtil.d("new UltraMeApplication!!!!");
		mContext = context;
		enterpriseBookManager = new EnterpriseBookManager(this);
		selfInfoManager=new SelfInfoManager(this);
		setTokenManager(new TokenManager(this));
		sessionManager = new SessionManager(this);
		appSessionManager=new AppSessionManager(this);
		calendarManager=new CalendarManager(this);
		newMessageNotifyUtil=new NewMessageNotifyUtil(this);
		phoneState=new PhoneState();
		config=new Config(getContext());
		appCacheCleanUtil=new AppCacheCleanUtil(this);
		baiduLocationUtil=new BaiduLocationUtil(getContext());
		downLoadManger = new DownLoadManger(mContext);
		appMessagePollManager=new AppMessagePollManager(this);
		versionManager=new VersionManager(this);
		businessManager = new BusinessManager(this);

		MeContants.changeSet(this);
	}

	private boolean isBackgroundLogin = true;
	public boolean isBackgroundLogin() {//保存后台自动登录状态
		return isBackgroundLogin;
	}

	public void setBackgroundLogin(boolean isBackgroundLogin) {
		this.isBackgroundLogin = isBackgroundLogin;
	}

	public boolean isOnline() {
		return true;
	}

	/**
	 * Creates a files subfolder under the app's internal files directory, and the SD cache folder
	 * named by MeContants.SD_CACHE_URL. mkdir makes only one level, so each parent must already
	 * exist, and its result is not checked.
	 */
	private void checkCacheUrl(Context acontext)
	{
		String path = acontext.getFilesDir().getAbsolutePath()
				+ "/files/";
		File file = new File(path);
		if (!file.exists())
		{
			file.mkdir();
		}
		File file2 = new File(MeContants.SD_CACHE_URL);
		if (!file2.exists())
		{
			file2.mkdir();
		}
	}

	public AppSessionManager getAppSessionManager() {
		return appSessionManager;
	}

	public PhoneState getPhoneState() {
		return phoneState;
	}

	public void init()
	{
		DebugUtil.d("UltraMeApplication  init!!!!");
		// Requests the legacy merge sort for JDK array and collection sorting through a system
		// property, set early so it is in place before sorting code runs.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		checkCacheUrl(mContext);
		MeContants.LastLoginAccount = getConfig().getUserSipId("");
		// The Unicom flag replaces both the CA and HTTP ports with 8053 before the server IP is
		// read from Config.
		if (MeContants.IS_Unicom_wo) {
			MeContants.caServerPort=8053;
			MeContants.httpServerPort=8053;
		}
		MeContants.meServerIp = getConfig().getMeServerIp();
		MeContants.pkg=getContext().getPackageName();
		MeContants.APPSTORE_PKG=getContext().getPackageName();
		Log.i("dz", "MeContants.pkg = "+MeContants.pkg);
		// CookieSyncManager has to be created before its instance is fetched anywhere, or
		// getInstance fails.
		CookieSyncManager.createInstance(mContext);
		// Registers the calendar manager as a service watcher on the app session manager, so it
		// hears that manager's events.
		getAppSessionManager().addServiceWatcher(getCalendarManager());

		AppPackageBroadcast.startListen(this.getContext());
		// The ready flag is set before the listener fires, so onInitSuccess already sees
		// isInited() as true.
		isInited = true;
		InitListener initListener2 = getInitListener();
		if (initListener2!=null) {
			initListener2.onInitSuccess();
		}
	}

	public void checkForLogin()
	{
		startBackgroundRegist();
	}

	public void cleanWatchers()
	{
		this.getAppSessionManager().cleanWatcher();
		this.getSessionManager().cleanWatcher();
		this.getEnterpriseBookManager().cleanWatcher();
		this.getSelfInfoManager().cleanWatcher();
	}

	public void addAddrbookStateWatcher(
			EnterpriseBookManager.IStateWatcher stateWatcher)
	{
		enterpriseBookManager.addStateWatcher(stateWatcher);
	}

	public void addSessionWatcher(
			SessionManager.SessionWatcher sessionWatcher)
	{
		sessionManager.addSessionWatcher(sessionWatcher);
	}

	public void addEnterpriseBookWatcher(
			EnterpriseBookManager.EnterpriseBookWatcher stateWatcher)
	{
		enterpriseBookManager.addEnterpriseBookWatcher(stateWatcher);
	}

	public void removeEnterpriseBookWatcher(
			EnterpriseBookManager.EnterpriseBookWatcher stateWatcher)
	{
		enterpriseBookManager.removeEnterpriseBookWatcher(stateWatcher);
	}

	public void removeAddrbookStateWatcher(
			EnterpriseBookManager.IStateWatcher stateWatcher)
	{
		enterpriseBookManager.removeStateWatcher(stateWatcher);
	}

	public void initDB(String id)
	{
		DebugUtil.d("initDB() 数据库id:"+id);
		// Stores the account id and refreshes the server IP from Config before the MeDbReq
		// instance is obtained, so both values are set by then.
		MeContants.LastLoginAccount =  id;
		MeContants.serverIp = getConfig().getMeServerIp();
		MeDbReq.getInstence(mContext);
	}

	public boolean isInited() {
		return isInited;
	}

	public EnterpriseBookManager getEnterpriseBookManager() {
		return enterpriseBookManager;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	public CalendarManager getCalendarManager(){
		return calendarManager;
	}

	public Config getConfig()
	{
		return config;
	}

	public void startBackgroundRegist()
	{
		if (isBackgroundLogin)
		{
		}
	}

	// 开始下载地址薄
	public boolean startLoadEnterpriseBook()
	{
		// Returns false only when isEnterpriseBookLoaded reports the directory loaded. Otherwise
		// it puts the manager into the local-restoring state if a directory file exists for the
		// stored phone number, or into the server-downloading state if none does, and returns
		// true.
		boolean isloadAddrbook=true;
		DebugUtil.d("开始下载企业通讯录");
		if(isEnterpriseBookLoaded()){
			DebugUtil.d("如果企业通讯录已经载入内存则返回");
			isloadAddrbook=false;
		}else{
			// The local file lookup is keyed by the stored phone number, with an empty string as
			// the fallback.
			String num=getConfig().getUserPhone("");
			boolean have_local=Tools.is_enterprise_file_exist(num);
			if(have_local){
				DebugUtil.d("如果本地已经有企业通讯录则从本地加载");
				enterpriseBookManager.setState(EnterpriseBookManager.ADDRBOOK_STATE.AS_LOCAL_RESTORING);
			}else{
				DebugUtil.d("直接从服务器下载最新的地址簿信息");
				enterpriseBookManager.setState(EnterpriseBookManager.ADDRBOOK_STATE.AS_SERVER_DOWNLOADING_DIR);
			}
		}
		return isloadAddrbook;
	}

	public void closeApp()
	{
		// Managers close first, then the shared Config.db is closed and nulled and the MeDbReq
		// instance closed. After that the ready flag is cleared, the foreground service stopped,
		// session cookies removed and package listening stopped, and the RongIM connection is
		// dropped only if an instance exists.
		this.getAppSessionManager().close();
		this.getSessionManager().close();
		this.getEnterpriseBookManager().close();
		getCalendarManager().close();
		getAppMessagePollManager().close();
		getSelfInfoManager().close();
		if (Config.db!=null) {
			Config.db.close();
			Config.db=null;
		}
		MeDbReq.getInstence(getContext()).close();
		setInited(false);
		stopForegroundService();
		CookieManager.getInstance().removeSessionCookie();
		AppPackageBroadcast.stopListen(this.getContext());
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().disconnect(false);
		}
	}

	public NewMessageNotifyUtil getNewMessageNotifyUtil() {
		return newMessageNotifyUtil;
	}

	public void ringNewmsg(String gid){
	}

	public void setInited(boolean isInited) {
		this.isInited = isInited;
	}

	public void cheanCache(){
		appCacheCleanUtil.startCleanCache();
	}

	public AppCacheCleanUtil getAppCacheCleanUtil() {
		return appCacheCleanUtil;
	}

	public SelfInfoManager getSelfInfoManager() {
		return selfInfoManager;
	}

	public void checkForeground(){
		// Starts ForegroundService with the CHECK_FOREGROUND action; the action string is what
		// separates this request from the NEW_ESG and STOP Intents below.
		Intent iiIntent=new Intent("com.dalritra.android.me.CHECK_FOREGROUND");
		iiIntent.setClass(getContext(), ForegroundService.class);
		getContext().startService(iiIntent);
	}

	public void sendForegroundMsg(Intent relink, String title, String intr, Bitmap icon) {
		// Nothing is sent when relink is null. A blank title or intro and a null icon are left out
		// of the extras, so the service must handle their absence. The relink Intent travels
		// inside this Intent as an extra.
		if (relink!=null) {
			Intent iiIntent = new Intent("com.dalritra.android.me.NEW_ESG");
			iiIntent.putExtra("relink", relink);
			if (!StringUtils.isBlank(title)) {
				iiIntent.putExtra("title", title);
			}
			if (!StringUtils.isBlank(intr)) {
				iiIntent.putExtra("intr", intr);
			}
			if (icon!=null) {
				iiIntent.putExtra("icon", icon);
			}
			iiIntent.setClass(getContext(), ForegroundService.class);
			getContext().startService(iiIntent);
		}
	}

	public void stopForegroundService() {
		Intent iiIntent = new Intent("com.dalritra.android.me.STOP");
		iiIntent.setClass(getContext(), ForegroundService.class);
		getContext().stopService(iiIntent);
	}

	/**
	 * 是否载入企业通讯录
	 */
	public boolean isEnterpriseBookLoaded() {
		// Loaded means the state is server-downloaded or locally restored and the directory file
		// for the stored phone number still exists. Example: state AS_LOCAL_RESTORED with the file
		// gone gives false. The & is a boolean AND that does not short-circuit; re is already true
		// here, so the result equals isFilsExit.
		boolean re=getEnterpriseBookManager().getState()==EnterpriseBookManager.ADDRBOOK_STATE.AS_SERVER_DOWNLOADED
				||getEnterpriseBookManager().getState()==EnterpriseBookManager.ADDRBOOK_STATE.AS_LOCAL_RESTORED;

		if (re) {
			String account = getConfig().getUserPhone("");
			boolean isFilsExit = Tools.is_enterprise_file_exist(account);
			re = re&isFilsExit;
		}
		return re;
	}

	/**
	 * 获取最新地址信息
	 * @throws BaiduLocationUtil.BaiduLocationException
	 */
	public Map<String,String> getLastLocation() throws BaiduLocationUtil.BaiduLocationException {
		// Returns null when the location helper is absent; otherwise any exception it throws
		// passes to the caller.
		return baiduLocationUtil!=null?baiduLocationUtil.getLastLocation():null;
	}

	public boolean isExist(){
		boolean re=closeState==CLOSE_STATE_CLOSE;
		return re;
	}

	public boolean isRelogin(){
		boolean re=closeState==CLOSE_STATE_RELOGIN;
		return re;
	}

	public int getCloseState() {
		return closeState;
	}

	public void setCloseState(int closeState) {
		this.closeState = closeState;
	}

	public TokenManager getTokenManager() {
		return tokenManager;
	}

	public void setTokenManager(TokenManager tokenManager) {
		this.tokenManager = tokenManager;
	}

	public DownLoadManger getDownLoadManger() {
		return downLoadManger;
	}

	public void setDownLoadManger(DownLoadManger downLoadManger) {
		this.downLoadManger = downLoadManger;
	}

	/**
	 * 获取轮询相关接口
	 */
	public AppMessagePollManager getAppMessagePollManager(){
		return appMessagePollManager;
	}

	public VersionManager getVersionManager() {
		return versionManager;
	}

	public void setVersionManager(VersionManager versionManager) {
		this.versionManager = versionManager;
	}

    public BusinessManager getBusinessManager() {
        return businessManager;
    }

    public void setBusinessManager(BusinessManager businessManager) {
        this.businessManager = businessManager;
    }
}
