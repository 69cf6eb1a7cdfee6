package com.dalritra.android.me.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.app.AppActionException;
import com.dalritra.android.me.app.AppSession;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.calendar.ScheduleBean;
import com.dalritra.android.me.im.Receivable;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.AppServiceAdapter;
import com.dalritra.android.me.ui.layout.LoginReloadHelper;
import com.dalritra.android.refreshview.CustomSwipeRefreshLayout;
import com.dalritra.android.util.NoticeUtil;
import com.dalritra.android.widget.ListEmptyView;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Lists light app services, hides the meeting service, and routes each tap by app type. It also
 * updates the unread-count badge.
 */
public class ActivityAppService extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		AppSessionManager.AppServiceWatcher, CustomSwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = "ActivityAppService";
	private AppServiceAdapter adapter;
	private Vector<AppSession> modelList = new Vector<AppSession>();
	private ListView listView;
	private CustomSwipeRefreshLayout customFreshLayout;
	private LoginReloadHelper loginReload = new LoginReloadHelper();
	private ListEmptyView listEmptyView;

	@Override
	@SuppressLint("NewApi")
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		// Native app checks and the badge update run before the adapter and views exist.
		getUltraApp().getAppSessionManager().checkAppListFromNative();
		// 更新未读消息提醒
		checkUrReadAppMsgAllCount();
		adapter = new AppServiceAdapter(modelList, this);
		adapter.notifyDataSetChanged();
		setContentView(R.layout.activity_appservice);
		customFreshLayout = (CustomSwipeRefreshLayout) this
				.findViewById(R.id.swipe_refresh);
		// The refresh mode value 2 is passed as is; its meaning is defined by
		// CustomSwipeRefreshLayout.
		customFreshLayout.setRefreshMode(2);
		customFreshLayout.enableTopProgressBar(false);
		customFreshLayout.enableTopRefreshingHead(true);
		customFreshLayout.setmReturnToOriginalTimeout(200);
		customFreshLayout.setmRefreshCompleteTimeout(1000);
		customFreshLayout.setOnRefreshListener(this);
		listView = (ListView) findViewById(com.operationrecordsheet.R.id.contactsList);
		listEmptyView=(ListEmptyView) findViewById(R.id.listview_empty);
		listEmptyView.showProgress();
		listEmptyView.setEmptyText(R.string.app_empty_label2);
		listEmptyView.setEmptyImage(R.drawable.pageicon_file);
		listEmptyView.setOnReloadClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				modelList.clear();
				adapter.notifyDataSetChanged();  //刷新界面
				reloadSessionList();
				listEmptyView.showProgress(); //重新加载
			}
		});
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		// Registers for service list changes; onDestroy must remove this again.
		getUltraApp().getAppSessionManager().addServiceWatcher(this);
		loginReload.onCreate(this, R.id.login_notice);
		loadData();
	}


	//从网络重新加载服务列表
	private void reloadSessionList() {
		getUltraApp().getAppSessionManager().loadAppServiceListFromNet();
	}
	private void loadData() {

		modelList.clear();
		modelList.addAll(getUltraApp().getAppSessionManager()
				.getAllAppServiceList());
		// 不显示会议服务
		for(Receivable item: modelList){
			// Every item is cast to LightAppSession, so a list holding any other type throws. Only
			// the first MEETING entry is removed, and the break is required because removing
			// inside a for-each would otherwise throw ConcurrentModificationException.
			if("MEETING".equals(((LightAppSession) item).getAppKey())){
				modelList.remove(item);
				break;
			}
		}
		// Sorting relies on the items' own compareTo.
		Collections.sort(modelList);
		if(modelList.size()==0){
			listEmptyView.showEmpty();
		}else{
			listEmptyView.hide();
		}
	}
	@Override
	protected void onUltraResume() {
		Log.d(TAG, "ActivityAppService onResume");
		listView.requestLayout();
		listView.requestFocus();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The item is taken from the list's adapter, so position indexes the current
			// modelList.
			AppSession appService = (AppSession) listView.getAdapter().getItem(
					position);
			// 如果是第三方应用则解析Action启动Activity
			if ("nativeApp".equals(appService.getAppType())) {
				Intent intent = getUltraApp().getAppSessionManager()
						.proformAction(appService.getAppAction(), null);
				if (intent != null) {

					// setClass replaces whatever component the action supplied, so native apps
					// always start through ActivityGetSubToken, which receives the extras.
					intent.setClass(this, ActivityGetSubToken.class);

					startActivity(intent);
					}
			} else if ("schedule".equals(appService.getAppType())) {
				appService.cleanBackgroundMsgCount();
				// 根据本地是否有相关会议来决定进入的界面
				List<ScheduleBean> TodayMeetingList = MeDbReq.getInstence(this).getTodayMeetingList();//今天要参加的会议
				List<ScheduleBean> NextDaysMeetingList = MeDbReq.getInstence(this).getWeekMeetingList();//一周内要参加的会议
				List<ScheduleBean> informMeetingList = MeDbReq.getInstence(this).getInformMeetingList();//需通知的会议
				// Checks today's meetings, then this week's, then ones needing notice. Any
				// non-empty list leads to the meeting list, and only when all three are null or
				// empty does the booking screen open.
				if((TodayMeetingList==null)||(TodayMeetingList.size()==0))
				{
					if((NextDaysMeetingList==null)||(NextDaysMeetingList.size()==0))
					{
						if((informMeetingList==null)||(informMeetingList.size()==0))
						{
							// 没有需要处理的会议，直接进入会议预订界面
							Intent intent = new Intent(ActivityAppService.this, ActivityScheduleMeetingRoom.class);
							startActivity(intent);
						}
						else
						{	
							// 有需通知的会议，进入会议列表界面
							Intent intent = new Intent(ActivityAppService.this,ActivityMeetingList.class);
							startActivity(intent);
						}
					}
					else
					{
						// 一周内有需参加的会议，进入会议列表界面
						Intent intent = new Intent(ActivityAppService.this,ActivityMeetingList.class);
						startActivity(intent);
					}
				}
				else
				{
					// 今天有需参加的会议，进入会议列表界面
					Intent intent = new Intent(ActivityAppService.this,ActivityMeetingList.class);
					startActivity(intent);
				}
			}else {
				Intent intent = new Intent(ActivityAppService.this,
						ActivityServiceIM.class);
				// 传入参数
				intent.putExtra("appKey", appService.getAppKey());

				// Request code 100 is matched in onActivityResult, where a result of 1 reloads the
				// service list.
				startActivityForResult(intent, 100);
			}
		} catch (AppActionException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100
				&& resultCode == 1) {
			// 服务列表更新
			onServiceChange();
		}
	}


	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When hosted inside a parent activity, Back is left for the parent to handle.
			if (getParent() != null) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		getUltraApp().getAppSessionManager().removeServiceWatcher(this);
		loginReload.onDestory();
		super.onDestroy();
	}

	@Override
	public void onServiceChange() {
		loadData();
		adapter.notifyDataSetChanged();
		checkUrReadAppMsgAllCount();

	}

	// 发出消息提醒
	private void checkUrReadAppMsgAllCount() {
		if (getMetaData() != null) {
			Integer count = getUltraApp().getAppSessionManager()
					.getAllUnReadMessageCount();
			// An unread count of 0 is sent as -1; the badge only updates when the metadata has a
			// layoutId.
			if (count == 0) {
				count = -1;
			}
			int layoutId = getMetaData().getInt("layoutId", -1);
			if (layoutId != -1) {
				NoticeUtil.notice(layoutId, count);
			}
		}
	}

	@Override
	public void onServiceLoadSuccess() {
		loadData();
		adapter.notifyDataSetChanged();
		checkUrReadAppMsgAllCount();
	}

	@Override
	public void onServiceLoadFailed() {
		checkUrReadAppMsgAllCount();

	}

	public void onFavBtnClick(View view) {
		Intent intent = new Intent(this, ActivityAppMsgFav.class);
		startActivity(intent);
	}


	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		customFreshLayout.onRefreshingComplete();

	}

	@Override
	public void onRefresh() {
		// After 500 ms, polls for message IDs keyed by SIP id or phone depending on the info type;
		// any other type skips polling. The spinner is always stopped.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				UltraMeApplication app = (UltraMeApplication) ((UltraApplocationWapper) ActivityAppService.this
						.getApplication()).getApp();
				app.getConfig().getInforType();
				if((app.getConfig().getInforType())!=null){
					if(app.getConfig().getInforType().equals("account")){
						app.getAppMessagePollManager().StartGetMessageIDPollRun("all", app.getConfig().getUserSipId(""), "");
					}else if((app.getConfig().getInforType().equals("mobile"))){
						app.getAppMessagePollManager().StartGetMessageIDPollRun("all", app.getConfig().getUserPhone(""), "");
					}
				}
				customFreshLayout.onRefreshingComplete();
			}
		}, 500);

	}

	@Override
	public void onCaBootTokenAfterTime()
	{
		createOneButtonDialog(this, ActivityLogin.class);
	}
}
