/*
 * Shows a group's message history as a paged list loaded through TopicManager, using the group ID
 * passed in the "gid" extra. The activity registers itself as TopicManager's history callback,
 * then asks for page 1 as a refresh. Pulling down reloads page 1, and pulling up or scrolling to
 * the end requests the next page. Results come back through groupHistorySuccess or
 * groupHistoryFail, which either replace or extend the shared list behind the adapter.
 */
package com.dalritra.android.me.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.GroupHistoryAdapter;
import com.dalritra.android.wfx.BaseActivity;
import com.dalritra.android.wfx.domain.GroupHistoryBean;
import com.dalritra.android.wfx.domain.GroupHistoryListBean;
import com.dalritra.android.wfx.ui.manager.TopicManager;
import com.dalritra.android.wfx.ui.view.PagingListView;
import com.dalritra.android.wfx.ui.view.PullToRefreshBase;
import com.dalritra.android.wfx.ui.view.PullToRefreshPagerListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityGroupHistory extends BaseActivity implements View.OnClickListener,
		TopicManager.GroupHistoryInterface {
	
	/**
	 * Rows requested per page. A returned page shorter than this is also taken as the last page.
	 */
	private static final int PAGESIZE = 10;
	
	private PullToRefreshPagerListView pullToRefresh;
	private PagingListView lv;
	private ImageButton titleBar_back;
	
	/**
	 * 1-based page number. It is raised before each load-more request and lowered again if that
	 * request fails.
	 */
	private int currentPage = 1;
	
	private TopicManager topicManager;
	
	private String gid;//群组ID
	
	private List<GroupHistoryBean> lists = new ArrayList<GroupHistoryBean>() ;
	
	private GroupHistoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_history);
		gid = getIntent().getStringExtra("gid");
		topicManager = getRoamwifiApplication().getTopicManager();
		initView();
		initData();
	}
	
	private void initView(){
		initProgressDialog(true, null);
		titleBar_back = (ImageButton) findViewById(R.id.titleBar_back);
		pullToRefresh = (PullToRefreshPagerListView) findViewById(R.id.gongLueMenuListView);
		lv = pullToRefresh.getRefreshableView();
		lv.setDivider(null);
	}
	
	private void initData(){
		titleBar_back.setOnClickListener(this);
		// Registration comes before the first getGroupHistory call so that its result reaches this
		// activity.
		topicManager.setGroupHistoryInterface(this);
		
		lv.setPagingableListener(new PagingListView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				currentPage++;
				topicManager.getGroupHistory(currentPage, PAGESIZE, gid,false);
			}
		});
		
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				currentPage = 1;
				topicManager.getGroupHistory(currentPage, PAGESIZE,gid,true);
			}

			@Override
			public void onPullUpToRefresh() {
				currentPage++;
				topicManager.getGroupHistory(currentPage, PAGESIZE,gid,false);
			}
		});
		progress.show();
		topicManager.getGroupHistory(currentPage, PAGESIZE,gid,true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBar_back:
			finish();
			break;
		}
	}

	@Override
	public void groupHistorySuccess(GroupHistoryListBean bean) {
		pullToRefresh.onRefreshComplete();
		// A refresh result replaces the list and builds a new adapter. An empty refresh instead
		// shows a toast and stops paging, leaving any rows already on screen.
		if(bean.isRefresh()){
			if(bean.getData().size()<=0){
				Toast.makeText(ActivityGroupHistory.this, "没有历史消息记录", Toast.LENGTH_SHORT).show();
				lv.onFinishLoading(false);
				progress.dismiss();
				return;
			}
			lists.clear();
			lists.addAll(bean.getData());
			adapter = new GroupHistoryAdapter(this, lists);
			lv.setAdapter(adapter);
		}else{
			// Appending uses the adapter built by an earlier refresh.
			lists.addAll(bean.getData());
			adapter.notifyDataSetChanged();
		}
		// Paging stays on only for a full page: 10 rows keeps it on, while 7 rows turns it off.
		lv.onFinishLoading(bean.getData().size() < PAGESIZE ? false : true);
		progress.dismiss();
	}

	@Override
	public void groupHistoryFail() {
		pullToRefresh.onRefreshComplete();
		// Rolls the page back so the next load asks for the same page again. For example, if page
		// 3 fails the counter drops to 2, and the next pull-up requests 3 again. The counter never
		// goes below 1.
		if(currentPage > 1){
			currentPage--;
		}
		lv.onFinishLoading(false);
		progress.dismiss();
		Toast.makeText(ActivityGroupHistory.this, "获取失败", Toast.LENGTH_SHORT).show();
	}
}
