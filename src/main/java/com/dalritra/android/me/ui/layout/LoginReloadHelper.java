/*
 * Drives a single notice bar inside an activity, switching it between several fixed messages with
 * or without a spinner. onCreate must run first: it binds the bar and its text and progress views
 * from the given layout id, hides the bar, and registers this object with the app session manager
 * and the self-info manager. onDestory removes both registrations. The show methods are called
 * directly by the activity, while the service load callbacks read the session manager's state and
 * pick the bar to show.
 */
package com.dalritra.android.me.ui.layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.im.SelfInfoManager;
import com.dalritra.android.me.telecom.R;

public class LoginReloadHelper implements AppSessionManager.AppServiceWatcher, SelfInfoManager.SelfInfoWatcher{
	private UltraMeApplication mApp;
	private BaseActivity mActivity;
	
	//网络状态以及离线服务
	private TextView appservice_notice_text;
	private ProgressBar appservice_notice_progress;
	private LinearLayout appservice_notice;

	/**
	 * Must be called before any show or hide method, because those use the views bound here
	 * without checking for null; resid is the container's id, and its children are found by fixed
	 * ids.
	 */
	public void onCreate(BaseActivity activity,int resid) {
		DebugUtil.e("!!!!!LoginReloadHelper onCreate");
		mActivity= activity;
		mApp = mActivity.getUltraApp();
		//网络状态标题栏
		appservice_notice = (LinearLayout) mActivity.findViewById(resid);
		appservice_notice_text = (TextView) appservice_notice
				.findViewById(R.id.appservice_notice_text);
		appservice_notice_progress = (ProgressBar) appservice_notice
				.findViewById(R.id.appservice_notice_progress);
		// The bar starts hidden so it only appears once a show method or a service callback picks
		// a state.
		hideLoadingTitle();
		// Registration comes after the views are bound, so a callback that arrives after this line
		// finds them ready.
		initWatchers();
	}

	/**
	 * Answers from the session manager alone; it does not depend on what the bar currently shows.
	 */
	public boolean isAppServiceLoaded() {
		return mApp.getAppSessionManager().isAppListLoadedFromNet();
	}

	private void checkAppService(){
		int appServiceState = mApp.getAppSessionManager().getState();

		DebugUtil.e("!!!!!LoginReloadHelper checkAppService "+appServiceState);
		// States 0 and 1 both show the loading bar, 2 hides it, 3 shows the clickable failure bar,
		// and any other value leaves the bar as it is.
		switch (appServiceState) {
			case 0:
				showAppServiceLoadingTitle();
				break;
			case 1:
				showAppServiceLoadingTitle();
				break;
			case 2:
				hideLoadingTitle();
				break;
			case 3:
				 showAppServiceLoadFailedTitle();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Undoes the registrations made in onCreate, so later service or self-info events no longer
	 * reach this helper.
	 */
	public void onDestory() {
		removeWatchers();
	}
	
	private void initWatchers() {
		mApp.getAppSessionManager().addServiceWatcher(this);
		mApp.getSelfInfoManager().addWatcher(this);
	}

	private void removeWatchers() {
		mApp.getAppSessionManager().removeServiceWatcher(this);
		mApp.getSelfInfoManager().removeWatcher(this);
	}
	
	/**
	 * Does nothing if onCreate has not bound the bar yet, and the listener is not kept for later.
	 */
	public void setOnClickListener(View.OnClickListener viewClickListener){
		if(appservice_notice != null){
			appservice_notice.setOnClickListener(viewClickListener);
		}
	}

	/**
	 * Each show method sets clickability, visibility, spinner and text in full, so calling them in
	 * any order leaves nothing over from the previous message.
	 */
	public void showLogingTitle() {
		DebugUtil.e("!!!!showLogingTitle");
		appservice_notice.setFocusable(false);
		appservice_notice.setClickable(false);
		appservice_notice.setVisibility(View.VISIBLE);
		appservice_notice_progress.setVisibility(View.VISIBLE);
		appservice_notice_text.setText(R.string.logining);
	}

	public void showUnLinkTitle() {
		DebugUtil.e("!!!!showUnLinkTitle");
		appservice_notice.setFocusable(false);
		appservice_notice.setClickable(false);
		appservice_notice.setVisibility(View.VISIBLE);
		appservice_notice_progress.setVisibility(View.GONE);
		appservice_notice_text.setText(R.string.unlink);
	}
	
	public void showLoginFailTitle() {
		DebugUtil.e("!!!!showLoginFailTitle");
		appservice_notice.setFocusable(false);
		appservice_notice.setClickable(false);
		appservice_notice.setVisibility(View.VISIBLE);
		appservice_notice_progress.setVisibility(View.GONE);
		appservice_notice_text.setText(R.string.loginFail);
	}
	
	public void showAppServiceLoadingTitle() {
		DebugUtil.e("!!!!showAppServiceLoadingTitle");
		appservice_notice.setFocusable(false);
		appservice_notice.setClickable(false);
		appservice_notice.setVisibility(View.VISIBLE);
		appservice_notice_progress.setVisibility(View.VISIBLE);
		appservice_notice_text.setText(R.string.loading_appservice);
	}

	public void showAddrbookLoadingTitle() {
		DebugUtil.e("!!!!showAddrbookLoadingTitle");
		appservice_notice.setFocusable(false);
		appservice_notice.setClickable(false);
		appservice_notice.setVisibility(View.VISIBLE);
		appservice_notice_progress.setVisibility(View.VISIBLE);
		appservice_notice_text.setText(R.string.addrbook_loading);
	}
	
	public void showAddrbookLoadFailedTitle() {
		DebugUtil.e("!!!!showAddrbookLoadFailedTitle");
		appservice_notice.setFocusable(false);
		appservice_notice.setClickable(false);
		appservice_notice.setVisibility(View.VISIBLE);
		appservice_notice_progress.setVisibility(View.GONE);
		appservice_notice_text.setText(R.string.addrbook_load_failed);
	}
	
	/**
	 * Unlike the other show methods, this leaves the bar focusable and clickable, so a listener
	 * set through setOnClickListener can react to taps on the failure message.
	 */
	public void showAppServiceLoadFailedTitle() {
		DebugUtil.e("!!!!showAppServiceLoadFailedTitle");
		appservice_notice.setFocusable(true);
		appservice_notice.setClickable(true);
		appservice_notice.setVisibility(View.VISIBLE);
		appservice_notice_progress.setVisibility(View.GONE);
		appservice_notice_text.setText(R.string.loadfail_appservice);
	}
	
	/**
	 * Only changes visibility; the next show method restores the text, spinner and clickability.
	 */
	public void hideLoadingTitle() {
		DebugUtil.e("!!!!hideLoadingTitle");
		appservice_notice.setVisibility(View.GONE);
	}

	public  interface OnLoadListener{
		void onLoadStateChange();
	}

	/**
	 * Service change and self-info events cause no bar update; only the load success and failure
	 * callbacks below re-check the state.
	 */
	@Override
	public void onServiceChange() {
	}

	@Override
	public void onModifyPrivInforFailure() {
		
	}

	@Override
	public void onModifyPrivInforSuccess() {
		
	}

	@Override
	public void onModifyPhotoSuccess() {
		
	}

	@Override
	public void onModifyPhotoFailure() {
		
	}

	@Override
	public void onSelfInfoLoadSuccess() {
		
	}

	/**
	 * Both outcomes go through checkAppService, so the bar follows the state the session manager
	 * reports rather than which callback fired.
	 */
	@Override
	public void onServiceLoadSuccess() {
		checkAppService();
	}

	@Override
	public void onServiceLoadFailed() {
		checkAppService();
	}

}
