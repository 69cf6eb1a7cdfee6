/*
 * Shows a grid of app entries from the app session manager, with schedule apps listed before the
 * other services, and opens the chosen entry's action or a service chat. proformCreate registers
 * this screen as a service watcher and as the schedule listener, and onDestroy removes both. A
 * service change or a load success rebuilds the list through loadData. Unread schedule counts are
 * written into the schedule entries and pushed to a tab badge through notityUnReadCountRun.
 */
package com.dalritra.android.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.AppActionException;
import com.dalritra.android.me.app.AppSession;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.calendar.CalendarManager;
import com.dalritra.android.me.im.Receivable;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.GridAppServiceAdapter;
import com.dalritra.android.util.NoticeUtil;
import com.dalritra.android.widget.ListEmptyView;

import java.util.Vector;

public class ActivityAllApp extends BaseActivity implements AdapterView.OnItemClickListener,
		CalendarManager.ScheduleAddListener, AppSessionManager.AppServiceWatcher {
	private Vector<Receivable> modelList = new Vector<Receivable>();
	private GridAppServiceAdapter adapter;
	private static final String TAG = "ActivityAllApp";
	private GridView listView;
	private ListEmptyView listEmptyView;
	private int unReadCount;

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_all_app);
		listView = (GridView) findViewById(com.operationrecordsheet.R.id.contactsList);
		listEmptyView = (ListEmptyView) findViewById(R.id.listview_empty);
		listEmptyView.setEmptyText(R.string.app_empty_label);
		listEmptyView.setEmptyImage(com.operationrecordsheet.R.drawable.pageicon_empty);
		listEmptyView.showProgress();
		// Reload empties the grid and asks the manager to fetch the list again. The result arrives
		// later through onServiceLoadSuccess, which refills the list.
		listEmptyView.setOnReloadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modelList.clear();
				adapter.notifyDataSetChanged();
				reloadSessionList();
				listEmptyView.showProgress();
			}
		});
		adapter = new GridAppServiceAdapter(modelList, this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		getUltraApp().getAppSessionManager().addServiceWatcher(this);
		getUltraApp().getCalendarManager().setOnScheduleAddListener(this);
		unReadCount = getUltraApp().getCalendarManager().getAllUnReadMessageCount();
		// This is called from onCreate on the UI thread, so the badge update runs at once with the
		// count read just above.
		runOnUiThread(notityUnReadCountRun);
		loadData();
		// Runs after loadData because it writes the count into schedule entries, which exist only
		// once the list is filled.
		checkUnReadSchedule(unReadCount);
		adapter.notifyDataSetChanged();
	}

	private Runnable notityUnReadCountRun = new Runnable() {
		public void run() {
			// The badge is updated only when this activity's meta-data holds a layoutId; -1 is the
			// default meaning none was set.
			if (getMetaData() != null) {
				int layoutId = getMetaData().getInt("layoutId", -1);
				if (layoutId != -1) {
					NoticeUtil.notice(layoutId, unReadCount);// 通知Tab上未读数量
				}
			}
		}
	};

	/**
	 * 从网络重新加载服务列表
	 */
	private void reloadSessionList() {
		getUltraApp().getAppSessionManager().loadAppServiceListFromNet();
	}

	/**
	 * 加载列表
	 */
	private void loadData() {

		modelList.clear();
		modelList.addAll(getUltraApp().getAppSessionManager().getScheduleAppList());
		modelList.addAll(getUltraApp().getAppSessionManager().getAllAppServiceList());
		
		// 没有数据的时候显示为空视图
		if (modelList.size() == 0) {
			listEmptyView.showEmpty();
		} else {
			
			// 用空元素把列表补齐为3的倍数
			int size = modelList.size();
			// Pads the list with empty entries up to a multiple of 3. With 7 entries, 3 - 1 gives
			// 2 pads, making 9. With 6 entries the result is 3, which the check rejects, so
			// nothing is added.
			int emptyCount = 3 - (size % 3);
			if(emptyCount != 0 && emptyCount < 3){
				for(int i = 0 ; i < emptyCount ; i++){
					modelList.add(Receivable.getEmpty());
				}
			}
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
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// Tapping an item that is not an AppSession does nothing.
		if(listView.getAdapter().getItem(position) instanceof AppSession){
			AppSession appService = (AppSession) listView.getAdapter().getItem(position);
			try {
				// For the callapp and schedule app types, the action is performed and the returned
				// Intent is not used. Other types either run a newweb or callapp action or, when
				// they have neither, open a service chat keyed by appKey. An AppActionException is
				// only printed.
				if ("callapp".equals(appService.getAppType())) {
					getUltraApp().getAppSessionManager().proformAction(appService.getAppAction(), null);
				} else if ("schedule".equals(appService.getAppType())) {
					getUltraApp().getAppSessionManager().proformAction(appService.getAppAction(), null);
				} else {
					AppAction action = appService.getAppAction();
					// actionType为newweb或callapp时直接执行该动作
					if (action != null && ("newweb".equals(action.getActionType()) || "callapp".equals(action.getActionType()))) {
						Intent intent = getUltraApp().getAppSessionManager().proformAction(action, null);
						if (intent != null) {
							// newweb 在应用内浏览器打开，callapp 先经 ActivityGetSubToken 取子票据
							startActivity(intent.setClass(this, "newweb".equals(action.getActionType())
									? ActivityBrowser.class : ActivityGetSubToken.class));
						}
					} else {
						// 建立会话
						Intent intent = new Intent(ActivityAllApp.this, ActivityServiceIM.class);
						intent.putExtra("appKey", appService.getAppKey());
						startActivity(intent);
					}
				}
			} catch (AppActionException e) {
				e.printStackTrace();
			};
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getUltraApp().getAppSessionManager().removeServiceWatcher(this);
		getUltraApp().getCalendarManager().removeScheduleAddListener(this);
	}

	@Override
	public void onScheduleAdd(int unReadCount) {
		// Only the tab badge is refreshed here; the counts on the schedule entries are written by
		// checkUnReadSchedule.
		this.unReadCount = unReadCount;
		runOnUiThread(notityUnReadCountRun);
	}

	private void checkUnReadSchedule(int unReadCount) {
		for (Receivable appService : modelList) {
			if (appService instanceof AppSession) {
				if ("schedule".equals(((AppSession) appService).getAppType())) {
					appService.setUnReadCount(unReadCount);
				}
			}

		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onServiceChange() {
		loadData();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onServiceLoadSuccess() {
		loadData();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onServiceLoadFailed() {

	}

	@Override
	public void onCaBootTokenAfterTime() {
		// Shows a single-button dialog that leads to ActivityLogin.
		createOneButtonDialog(this, ActivityLogin.class);
	}
}
