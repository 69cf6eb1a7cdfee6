/*
 * Search results screen: toActivity passes the keyword, onCreate shows it as the title and runs
 * the search on a new thread, and the main-thread handler either toasts the server message or
 * fills the list after marking each app's install state. Tapping a row opens the detail screen
 * with that app; on destroy, the adapter's receivers are unregistered.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritra.android.widget.pulltorefresh.PullToRefreshListView;
import com.lornerex.R;
import com.lornerex.adapter.AppStoreHomeAdapter;
import com.lornerex.domain.HomeObject;
import com.lornerex.service.HListServiceImp;
import com.lornerex.util.DownLoadManger;
import com.lornerex.util.FileUtil;

import java.util.List;
import java.util.Map;

/**
 * 搜索结果：按关键字（应用名）搜到的应用列表（NAPP014），点一项进详情；没有结果时提示服务器的信息。
 */
public class SearchResultListActivity extends Activity {

	private static final String KEYWORD = "keyword";

	private ListView listView;
	private View loadingBar;
	private List<HomeObject> olist;
	private AppStoreHomeAdapter adapter;

	public static void toActivity(Context context, String keyword) {
		Intent intent = new Intent(context, SearchResultListActivity.class);
		intent.putExtra(KEYWORD, keyword);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installcomplete);
		final String keyword = getIntent().getStringExtra(KEYWORD);
		((TextView) findViewById(R.id.tv_title)).setText(keyword);
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadingBar = findViewById(R.id.loadingBarupdate);
		// Item clicks and the adapter go on the inner ListView of the pull-to-refresh wrapper.
		listView = ((PullToRefreshListView) findViewById(R.id.installList)).getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchResultListActivity.this, AppDetailActivity.class);
				Bundle bundle = new Bundle();
				// The tapped HomeObject travels serialized under "app" inside a Bundle stored as
				// the "theApp" extra.
				bundle.putSerializable("app", olist.get(position));
				intent.putExtra("theApp", bundle);
				startActivity(intent);
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The blocking search runs off the main thread; its result map reaches the UI only
				// through handler.
				Map<String, Object> map = new HListServiceImp().getSearchResult(getApplicationContext(), keyword, "");
				handler.sendMessage(handler.obtainMessage(0, map));
			}
		}).start();
	}

	/**
	 * Created with the Activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The loading bar goes away on both outcomes.
			loadingBar.setVisibility(View.GONE);
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			olist = (List<HomeObject>) map.get("list");
			// A null "list" entry means no results; the map's "message" is shown instead and the
			// list stays empty.
			if (olist == null) {
				Toast.makeText(getApplicationContext(), (String) map.get("message"), Toast.LENGTH_SHORT).show();
				return;
			}
			// Sets each app's install state from the installed packages before the adapter is
			// built from the list.
			FileUtil.matchVersion(SearchResultListActivity.this, olist, getPackageManager().getInstalledPackages(0));
			adapter = new AppStoreHomeAdapter(SearchResultListActivity.this, olist,
					DownLoadManger.getInstance(SearchResultListActivity.this).getFollowLightAppManager());
			listView.setAdapter(adapter);
		}
	};

	@Override
	protected void onDestroy() {
		// The adapter exists only if a result list arrived, so receivers are unregistered only
		// then.
		if (adapter != null) {
			adapter.unRegisterReceiver();
			adapter.unRegisterFollowReceiver();
			adapter.unRegisterReceiver1();
		}
		super.onDestroy();
	}
}
