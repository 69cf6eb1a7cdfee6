/*
 * Shows a group's attachments, lets the user open or download each one, and starts an upload
 * screen. The group id from the "gid" intent extra drives every list fetch. TopicManager returns
 * the list through getAttachmentSuccess and getAttachmentFail. NewTopicManager returns downloads
 * through downloadSuccess and downloadFail. Files are saved in a per-user folder that a path check
 * keeps every save inside.
 */
package com.dalritra.android.me.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritra.android.client.util.OpenFileUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplicationWapper;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.AttachmentListAdapter;
import com.dalritra.android.util.DeviceUtils;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.wfx.BaseActivity;
import com.dalritra.android.wfx.config.RoamWifiConfigs;
import com.dalritra.android.wfx.domain.AttachmentBean;
import com.dalritra.android.wfx.domain.AttachmentListBean;
import com.dalritra.android.wfx.ui.custom.BottomPopMenu;
import com.dalritra.android.wfx.ui.manager.NewTopicManager;
import com.dalritra.android.wfx.ui.manager.TopicManager;
import com.dalritra.android.wfx.ui.view.PagingListView;
import com.dalritra.android.wfx.ui.view.PullToRefreshBase;
import com.dalritra.android.wfx.ui.view.PullToRefreshPagerListView;
import com.xiaomi.network.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActivityGroupData extends BaseActivity implements View.OnClickListener,
		NewTopicManager.DownloadWatcher,
		TopicManager.GetAttachmentListener {
	private ImageButton titleBar_back;
	private AlertDialog ad;
	private String downlaod_url;
	private TextView tv_upload;
	private NewTopicManager newTopicManager;
	private List<AttachmentBean> lists;
	private AttachmentListAdapter myAdapter;

	private PagingListView lv;
	private PullToRefreshPagerListView pullToRefresh;
	private TopicManager topicManager; // 话题管理类
	private HttpUtils http;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_data);
		// Per-user download folder named by the SIP id under XIAOMAN_URL; mkdir creates only this
		// final level.
		file = new File(
				RoamWifiConfigs.XIAOMAN_URL,
				TextUtils.isEmpty(getUltraApp().getConfig().getUserSipId("")) ? ""
						: getUltraApp().getConfig().getUserSipId(""));
		if (!file.exists()) {

			file.mkdir();

		}
		// The application context must be an UltraMeApplicationWapper for this cast to hold.
		newTopicManager = new NewTopicManager(
				(UltraMeApplicationWapper) getApplicationContext());
		// Registered before any download so results come back to this screen.
		newTopicManager.setDownloadWatcher(this);
		initView();
		initData();
	}

	private void initView() {
		
		// 初始化进度对话框
		initProgressDialog(true, null);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		titleBar_back = (ImageButton) findViewById(R.id.titleBar_back);
		pullToRefresh = (PullToRefreshPagerListView) findViewById(R.id.gongLueMenuListView);
		lv = pullToRefresh.getRefreshableView();
		lv.setDivider(null);
		tv_upload.setOnClickListener(this);
		titleBar_back.setOnClickListener(this);
	}

	private void initData() {
		topicManager = getRoamwifiApplication().getTopicManager();
		// Set before the first getAttachment below so the first result reaches this activity.
		topicManager.setGetAttachmentListener(this);
		// 初始化下拉刷新控件
		pullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh() { // 下拉刷新

						// Pull-down reloads the same group; pull-up does nothing.
						topicManager.getAttachment(getIntent().getStringExtra(
								"gid"));

					}

					@Override
					public void onPullUpToRefresh() {
					}
				});
		// One list shared by the adapter, the click handler and the success callback; it is
		// refilled in place so the adapter keeps its reference.
		lists = new ArrayList<AttachmentBean>();
		myAdapter = new AttachmentListAdapter(this, lists);
		lv.setAdapter(myAdapter);
		lv.setOnItemClickListener(clickListener);

		topicManager.getAttachment(getIntent().getStringExtra("gid"));

	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Header rows are skipped; clicks outside the attachment rows are ignored.
			final int index = position - lv.getHeaderViewsCount();
			// Example: with one header view, position 3 maps to attachment index 2.
			if (index >= 0 && index < lists.size() && lists.get(index) != null) {

				BottomPopMenu bottomPopMenu = new BottomPopMenu(
						ActivityGroupData.this);
				bottomPopMenu
						.setPopMenus(
								new String[] { "打开", "下载" },
								new BottomPopMenu.OnBottomMenuClickListener() {
									@Override
									public void onMenuClick(int tag) {
										// Kept in a field because downloadAttachment and its
										// dialog read it later, at click time.
										downlaod_url = MeContants.CIRCLE_URL
												+ lists.get(index)
														.getPHOTO_SRC();
										final String savePath = file
												.getAbsolutePath()
												+ "/"
												+ lists.get(index)
														.getPHOTO_NAME();
										// A name such as "../x" resolves outside the folder, so
										// the download is refused with a failure toast.
										if (!isInsideDownloadFolder(savePath)) {
											Toast.makeText(ActivityGroupData.this,
													"下载失败", Toast.LENGTH_SHORT)
													.show();
											return;
										}

										switch (tag) {
										case 0:
											// "Open" reuses a local copy if one exists; otherwise
											// it downloads with isOpen true so downloadSuccess
											// opens the file.
											if (new File(savePath).exists()) {
												OpenFileUtil
														.openAttachment(
																savePath,
																ActivityGroupData.this);
											} else {
												progress.show();
												downloadAttachment(savePath,
														true);

											}
											break;
										case 1:
											// "Download" always fetches, even when the file is
											// already present.
											progress.show();
											downloadAttachment(savePath, false);

											break;
										default:
											break;
										}
									}
								});

				bottomPopMenu.show();
			}
		}
	};

	private boolean isInsideDownloadFolder(String path) {
		try {
			String base = file.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Adding the separator keeps a sibling such as "123x" from passing for folder "123";
			// the folder itself also fails, and an IOException counts as outside.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 下载附件
	 */
	private void downloadAttachment(final String savePath, final boolean isOpen) {
		// On Wi-Fi the download starts at once; on any other network the user confirms first, and
		// cancelling hides the progress shown by the caller.
		if (DeviceUtils.isWifiNet(ActivityGroupData.this)) {
			downloadAttachment2(downlaod_url, savePath, isOpen);
		} else {
			ad = new AlertDialog.Builder(ActivityGroupData.this)
					.setTitle(StringUtils.getResString(com.operationrecordsheet.R.string.prompt))
					.setMessage("目前使用的手机网络,是否继续?").setCancelable(false)
					.setPositiveButton(StringUtils.getResString(R.string.sure),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									downloadAttachment2(downlaod_url, savePath,
											isOpen);

								}

							})
					.setNegativeButton(StringUtils.getResString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									progress.dismiss();
									ad.dismiss();
								}
							}).create();

			ad.show();
		}

	}

	private void downloadAttachment2(String downlaod_url, String savePath,
			boolean isOpen) {
		newTopicManager.download(downlaod_url, savePath, isOpen);

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// After an upload returns RESULT_OK the list is reloaded; the request code is not checked
		// because only 0 is used.
		if (arg1 == RESULT_OK) {

			topicManager.getAttachment(getIntent().getStringExtra("gid"));
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titleBar_back:
			finish();
			break;
		case R.id.tv_upload:

			Intent mIntent = new Intent(ActivityGroupData.this,
					ActivityFileUpload.class);
			
			mIntent.putExtra("gid", getIntent().getStringExtra("gid"));

			startActivityForResult(mIntent, 0);

			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// topicManager comes from the application, so clearing the listener keeps later results
		// from reaching a destroyed screen.
		topicManager.setGetAttachmentListener(null);
		super.onDestroy();
	}

	@Override
	public void getAttachmentSuccess(AttachmentListBean bean) {
		// Both list callbacks end the pull-to-refresh and paging-load indicators; success also
		// replaces the whole list.
		pullToRefresh.onRefreshComplete();
		lists.clear();
		lists.addAll(bean.getList());
		myAdapter.notifyDataSetChanged();
		lv.onFinishLoading(false);

	}

	@Override
	public void getAttachmentFail() {
		pullToRefresh.onRefreshComplete();
		lv.onFinishLoading(false);

	}

	@Override
	public void downloadSuccess(String savePath, boolean isOpen) {
		progress.dismiss();
		if (isOpen) {
			OpenFileUtil.openAttachment(savePath, ActivityGroupData.this);

		} else {
			Toast.makeText(ActivityGroupData.this, "下载成功", Toast.LENGTH_SHORT)
					.show();

		}
	}

	@Override
	public void downloadFail(String savePath) {
		progress.dismiss();
		File destFile = new File(savePath);
		if (destFile.exists()) {
			// Removing a partial file keeps a later "open" from finding it and treating it as
			// already downloaded.
			destFile.delete();
		}
		Toast.makeText(ActivityGroupData.this, "下载失败", Toast.LENGTH_SHORT)
				.show();
	}

}
