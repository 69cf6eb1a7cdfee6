/*
 * Shows the apps that have updates, taken from the shared follow/update manager that
 * DownLoadManger hands out. The activity registers itself as that manager's update-list listener
 * in initView and draws any list the manager already holds at once. Otherwise it waits for
 * getUpdateListSuccess or getUpdateListfail, either of which hides the progress bar. Tapping a row
 * opens AppDetailActivity for that entry, and onDestroy undoes the listener registration and the
 * adapter's receivers.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornerex.R;
import com.lornerex.adapter.AppStoreHomeAdapter;
import com.lornerex.domain.HomeObject;
import com.dalritra.android.widget.pulltorefresh.PullToRefreshListView;
import com.lornerex.util.DownLoadManger;
import com.lornerex.util.FollowLightAppManager;

import java.io.Serializable;
import java.util.ArrayList;

public class UpdateAllApkAcitivity extends Activity implements
		View.OnClickListener, FollowLightAppManager.getUpdateListListener {
	private TextView tvTitle;
	private ImageView backImg;
	private PullToRefreshListView pullToRefreshView;
	private ListView downloadList;
	private ArrayList<HomeObject> olist;
	private ProgressBar loadingBarupdate;
	
	private AppStoreHomeAdapter updateAdapter;
	private FollowLightAppManager followLightAppManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installcomplete);
		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		backImg = (ImageView) findViewById(R.id.back_img);
		pullToRefreshView = (PullToRefreshListView) findViewById(R.id.installList);
		downloadList = pullToRefreshView.getRefreshableView();
		tvTitle.setText(getString(R.string.updateall));
		loadingBarupdate = (ProgressBar) findViewById(R.id.loadingBarupdate);
		backImg.setOnClickListener(this);
		followLightAppManager = DownLoadManger.getInstance(UpdateAllApkAcitivity.this)
				.getFollowLightAppManager();
		// Registration comes before the cached-list check below, so a list that arrives after that
		// check still reaches this activity through the callback.
		followLightAppManager.setGetUpdateListListenerList(this);
		// A list the manager already holds is shown straight away instead of waiting for the next
		// callback.
		if (followLightAppManager.getupdatelist() != null) {
			getUpdateListSuccess(followLightAppManager.getupdatelist());
		}
		downloadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(UpdateAllApkAcitivity.this,
						AppDetailActivity.class);
				Bundle bundle = new Bundle();
				// olist is the same list handed to the adapter, so a row position indexes the
				// matching HomeObject. That object travels inside a Bundle stored under the extra
				// key "theApp".
				bundle.putSerializable("app", (Serializable) olist.get(position));
				intent.putExtra("theApp", bundle);
				startActivity(intent);
			}

		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_img) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// updateAdapter is only set once a list has been delivered, so it can still be null here.
		if (updateAdapter != null) {
			updateAdapter.unRegisterReceiver();
			updateAdapter.unRegisterFollowReceiver();
		}
		followLightAppManager.removeGetUpdateListListener(this);
		super.onDestroy();

	}

	@Override
	public void getUpdateListSuccess(ArrayList<HomeObject> updateList) {
		// Each delivery replaces olist and builds a new adapter, so the screen shows the most
		// recently delivered list.
		loadingBarupdate.setVisibility(View.GONE);
		olist = updateList;
		updateAdapter = new AppStoreHomeAdapter(UpdateAllApkAcitivity.this,
				olist,null);
		downloadList.setAdapter(updateAdapter);

	}

	@Override
	public void getUpdateListfail() {
		loadingBarupdate.setVisibility(View.GONE);
	}
}
