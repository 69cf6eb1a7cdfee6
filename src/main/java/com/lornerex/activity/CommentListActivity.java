/*
 * Shows a paged list of comments for one app, passed in as the "HomeObj" intent extra. A
 * background thread loads the first page of 5 comments, and each tap on the list footer loads the
 * next page on a new thread. Both loaders parse the XML reply with XmlParse and post the results
 * to the main-thread Handler. The Handler fills or extends the adapter, updates the count label,
 * advances pageNumber and resets the footer state. A broadcast carrying reply "refresh" resets
 * paging and reloads the first page. The receiver is registered in initView and unregistered in
 * onDestroy.
 */
package com.lornerex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerex.R;
import com.lornerex.adapter.CommentAdapter;
import com.lornerex.domain.Comment;
import com.lornerex.domain.HomeObject;
import com.lornerex.netutil.ThreadPoolUtils;
import com.lornerex.netutil.XmlParse;
import com.lornerex.service.HListServiceImp;

import java.util.ArrayList;

/**
 * 评论列表
 */
public class CommentListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Comments shown so far: a first-page result replaces it, and later pages are appended to it
	 * in place.
	 */
	private ArrayList<Comment> list;
	private HListServiceImp imp = new HListServiceImp();
	private ListView lv;
	private ImageView back;
	private TextView msgnum;
	private CommentAdapter adapter;

	/**
	 * Page the next request will ask for; the background runnables read it when they run, and only
	 * the Handler and the refresh receiver change it.
	 */
	private int pageNumber = 1;
	private HomeObject homeObj;

	// Handler
	private static final int FINISH_DOWNLOAD_MESSAGE_FIRST = 1;
	private static final int FINISH_DOWNLOAD_MESSAGE_MUTI = 2;
	private static final int ERROR_DOWNLOAD_MESSAGE = 3;
	private static final int EMPTY_DOWNLOAD_MESSAGE = 4;

	// 点击加载更多
	private View moreView;
	private TextView tv_footview;
	private ProgressBar pb_footview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentlist);
		initView();
		setListener();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. The progress
	 * dialog is dismissed first for every message type, so no outcome leaves it showing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			progress.dismiss();
			switch (msg.what) {
			case FINISH_DOWNLOAD_MESSAGE_FIRST:
				tv_footview.setText(R.string.forMore);
				moreView.setClickable(true);
				
				// arg1 carries the parsed total comment count, or 0 when the reply had none.
				list = (ArrayList<Comment>) msg.obj;
				int sumcount1 = msg.arg1;
				
				// Label is built from three string resources around the number shown and the
				// server total, e.g. 5 loaded of 12 total.
				msgnum.setText(getResources().getString(R.string.userCommentCount1) + String.valueOf(list.size()) + getResources().getString(R.string.userCommentCount2) + sumcount1 +getResources().getString(R.string.userCommentCount3));
				adapter = new CommentAdapter(getApplicationContext(), list, homeObj);
				lv.setAdapter(adapter);
				// Page 1 is now displayed, so the next footer tap asks for page 2, whatever value
				// was used before a refresh.
				pageNumber = 2;
				break;
				
			case FINISH_DOWNLOAD_MESSAGE_MUTI:
				// A null payload comes from a later-page reply whose comment list parsed as null;
				// the footer is then switched to "no more data" and left unclickable.
				if (msg.obj == null) {
					pb_footview.setVisibility(View.GONE);
					tv_footview.setText(R.string.noMoreData);
					moreView.setClickable(false);
					return;
				}
				// Covers a later page arriving before any first page was delivered, so there is an
				// adapter to notify.
				if (list == null) {
					list = new ArrayList<Comment>();
					adapter = new CommentAdapter(getApplicationContext(), list, homeObj);
					lv.setAdapter(adapter);
				}
				list.addAll((ArrayList<Comment>) msg.obj);
				int sumcount2 = msg.arg1;
				
				msgnum.setText(getResources().getString(R.string.userCommentCount1) + String.valueOf(list.size()) + getResources().getString(R.string.userCommentCount2) + sumcount2 +getResources().getString(R.string.userCommentCount3));
				adapter.notifyDataSetChanged();
				// Advanced only after a successful append, so a failed or empty page is requested
				// again on the next tap.
				pageNumber++;
				pb_footview.setVisibility(View.GONE);
				tv_footview.setText(R.string.clickForMore);
				moreView.setClickable(true);
				break;

			case ERROR_DOWNLOAD_MESSAGE:
				Log.i("CommentListActivity", "下载数据失败!");
				Toast.makeText(getApplicationContext(), R.string.downloadFail,
						Toast.LENGTH_SHORT).show();
				break;

			// Footer is made clickable again so the user can retry the same page.
			case EMPTY_DOWNLOAD_MESSAGE:
				Log.i("CommentListActivity", "没有数据!");
				Toast.makeText(getApplicationContext(), R.string.noData,
						Toast.LENGTH_SHORT).show();
				pb_footview.setVisibility(View.GONE);
				tv_footview.setText(R.string.clickForMore);
				moreView.setClickable(true);
				break;
			}
		}
	};

	private void initView() {
		initBroadcast();
		// The runnables call getAppId on this object, so the screen must be started with this
		// extra set.
		homeObj = (HomeObject) getIntent().getSerializableExtra("HomeObj");
		lv = (ListView) findViewById(R.id.listview);
		back = (ImageView) findViewById(R.id.back);
		msgnum = (TextView) findViewById(R.id.msgnum);

		moreView = getLayoutInflater().inflate(R.layout.listview_foot_view,
				null); // 加载listview底部view
		
		tv_footview = (TextView) moreView.findViewById(R.id.footview_text);
		moreView = getLayoutInflater().inflate(R.layout.appstore_listview_foot_view,
				null); // 加载listview底部view
		tv_footview = (TextView) moreView.findViewById(R.id.appstore_footview_text); // listview底部view
		pb_footview = (ProgressBar) moreView
				.findViewById(R.id.footview_progressbar); // listview底部progressbar
		lv.addFooterView(moreView);
		
		// Dialog comes from BaseActivity; the Handler dismisses it when the first load reports
		// back.
		initProgressDialog();
		progress.show();
		new Thread(new CommentRunnableFirst()).start();
	}

	private void setListener() {
		back.setOnClickListener(this);

		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pb_footview.setVisibility(View.VISIBLE);
				
				tv_footview.setText(R.string.downloading);
				
				// Blocks repeat taps until the Handler re-enables the footer, so only one
				// later-page request is in flight.
				moreView.setClickable(false);
				new Thread(new CommentRunnableMuti()).start();
			}
		});

	}

	private class CommentRunnableFirst implements Runnable {
		/**
		 * Stays 0 when the reply has no usable count, and that 0 is what the Handler displays as
		 * the total.
		 */
		private int countsum;
		@Override
		public void run() {
			String result = imp.getCommentData(getApplicationContext(),
					homeObj.getAppId(), pageNumber, 5, "NAPP009");
			// A null result is reported as a download error, so the progress dialog is dismissed.
			if (result != null) {
				// An empty reply means the app has no comments, which is different from a null
				// reply.
				if (result.equals("")) {
					handler.sendEmptyMessage(EMPTY_DOWNLOAD_MESSAGE);
				} else {
					XmlParse xmlParse = new XmlParse(result);
					if (xmlParse.isLegal()) {
						ArrayList<Comment> list = xmlParse.getComment();
						String count = xmlParse.getCommentCount();
						if(count!=null && !count.equals("")){
							// Integer.valueOf throws NumberFormatException for a non-numeric
							// count, which would end this thread without posting a message.
							countsum = Integer.valueOf(count); 
						}
						handler.sendMessage(handler.obtainMessage(
								FINISH_DOWNLOAD_MESSAGE_FIRST, countsum,0, list));
					} else {
						handler.sendEmptyMessage(ERROR_DOWNLOAD_MESSAGE);
					}
				}
			} else {
				handler.sendEmptyMessage(ERROR_DOWNLOAD_MESSAGE);
			}
		}
	}

	private class CommentRunnableMuti implements Runnable {
		private int countsum;
		@Override
		public void run() {
			String result = imp.getCommentData(getApplicationContext(),
					homeObj.getAppId(), pageNumber, 5, "NAPP009");
			if (result != null) {
				XmlParse xmlParse = new XmlParse(result);
				if (xmlParse.isLegal()) {
					ArrayList<Comment> list = xmlParse.getComment();
					String count = xmlParse.getCommentCount();
					if(count!=null && !count.equals("")){
						countsum = Integer.valueOf(count); 
					}
					
					// An empty page shows the "no data" toast, but a null list goes through
					// FINISH_DOWNLOAD_MESSAGE_MUTI, where it means no more pages.
					if (list != null && list.isEmpty()) {
						handler.sendEmptyMessage(EMPTY_DOWNLOAD_MESSAGE);
					} else {
						handler.sendMessage(handler.obtainMessage(
								FINISH_DOWNLOAD_MESSAGE_MUTI, countsum,0, list));
					}

				} else {
					handler.sendEmptyMessage(ERROR_DOWNLOAD_MESSAGE);
				}
			}
		}
	}

	private mReceiver receiver;

	/**
	 * Listens for the action string broadcast with a "reply" extra; onDestroy must unregister this
	 * same receiver instance.
	 */
	void initBroadcast() {
		if (receiver == null) {
			receiver = new mReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lornerex.view.AppReviewActivity");
		registerReceiver(receiver, filter);
	}

	private class mReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String send = intent.getStringExtra("reply");
			// Resets paging and re-runs the first-page load on the shared pool, so the Handler
			// replaces the list and adapter instead of appending.
			if (send.equals("refresh")) {
				pageNumber = 1;
				ThreadPoolUtils.execute(new CommentRunnableFirst());
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

}
