/*
 * Shows the favourite messages held by the session manager in a pull-to-refresh list. The first
 * fill waits for the first global layout, copies the manager's favourite list and shows the empty
 * view if there are none. Pulling down waits one second and asks the manager to load more. The
 * manager answers through onLoadMoreSuccess, which refills the list and moves the selection 100 ms
 * later. The activity registers itself as the manager's favourite listener on create and clears
 * that registration on destroy.
 */
package com.dalritra.android.me.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ListView;

import com.dalritra.android.me.app.AppMessage;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.AppFavMessageAdapter;
import com.dalritra.android.widget.ListEmptyView;
import com.dalritra.android.widget.pulltorefresh.PullToRefreshBase;
import com.dalritra.android.widget.pulltorefresh.PullToRefreshListView;

import java.util.Vector;

public class ActivityAppMsgFav extends BaseActivity implements
		AppSessionManager.AppFavListener {

	private ListView listView;
	private PullToRefreshListView pullView;
	private EditText editText;
	private View btn2;
	private View btn1;
	private AppSessionManager appSessionManager;
	private AppFavMessageAdapter adapter;
	private ListEmptyView listEmptyView;
	private Vector<AppMessage> modelList= new Vector<AppMessage>() ;
	private int selectionSize;

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_app_fav);
		listEmptyView=(ListEmptyView) findViewById(R.id.listview_empty);
		listEmptyView.setEmptyText(R.string.fav_empty_label);
		listEmptyView.setEmptyImage(R.drawable.pageicon_file);
		listEmptyView.hide();
		
		appSessionManager=this.getUltraApp().getAppSessionManager();
		// The matching setAppFavListener(null) in onDestroy stops the manager from calling back
		// into a destroyed activity.
		appSessionManager.setAppFavListener(this);
		pullView=(PullToRefreshListView) findViewById(com.operationrecordsheet.R.id.contactsList);
		listView=pullView.getRefreshableView();
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) 
			{
				// loadRunnable runs one second after the pull, and the refresh indicator keeps
				// spinning until onLoadMoreSuccess calls onRefreshComplete.
				getUltraApp().runOnUiThreadDelay(loadRunnable, 1000);
			}
		});
		adapter = new AppFavMessageAdapter(modelList,appSessionManager,this);
		listView.setAdapter(adapter);
		pullView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout() 
			{
				// The listener is removed before initData runs, so later layouts do not refill the
				// list again.
				pullView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				initData();
			}
		});
	}
	private void changeToBottom() {
		int bottom = listView.getBottom();
		listView.setSelection(bottom);
		
	}
	private void initData() {
		// The list is replaced wholesale from the manager rather than merged, so entries removed
		// there also disappear here.
		modelList.clear();
		modelList.addAll(appSessionManager.getFavMessageList());
		adapter.notifyDataSetChanged();
		changeToBottom();
		if(modelList.size()==0){
			listEmptyView.showEmpty();
		}else{
			listEmptyView.hide();
		}
	}
	Handler hdr = new Handler();
	Runnable selRunnable=new Runnable()
	{
		@Override
		public void run() 
		{
			loadMoreData();
		}
		
	};
	private void loadMoreData() {
		int oldSize=modelList.size();
		listView.requestFocusFromTouch();
		// Selects the row at the list size minus selectionSize; with 12 items and selectionSize 2
		// that is position 10.
		listView.setSelection(oldSize - selectionSize);
	}
	Runnable loadRunnable=new Runnable()
	{
		@Override
		public void run() 
		{
			appSessionManager.loadMoreMsgFromFav();
		}
		
	};
	@Override
	protected void onDestroy() 
	{
		appSessionManager.setAppFavListener(null);
		super.onDestroy();
	}
	@Override
	public void onLoadMoreSuccess() 
	{
		// The pull indicator is stopped first, then the list is rebuilt from the manager's now
		// longer favourite list.
		pullView.onRefreshComplete();
		modelList.clear();
		modelList.addAll(appSessionManager.getFavMessageList());
		adapter.notifyDataSetChanged();
		// The selection change is delayed 100 ms so it runs after the adapter has redrawn the
		// refilled list.
		getUltraApp().runOnUiThreadDelay(selRunnable, 100);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// The adapter gets the first chance to build the dialog; a null result means it does not
		// handle this id, so the base activity builds it instead.
		Dialog d = adapter.onCreateDialog(id);
		if (d==null) {
			d=super.onCreateDialog(id);
		}
		return d;
	}
	@Override
	public void onCaBootTokenAfterTime() {
		// When this callback fires, a one-button dialog is created with ActivityLogin as its
		// target.
		createOneButtonDialog(this, ActivityLogin.class);
	}
}
