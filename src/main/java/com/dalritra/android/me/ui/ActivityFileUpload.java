/*
 * Lets the user pick files on four tabbed pages (documents, video, photos, local files) and
 * uploads them as one group topic. onCreate finds the views, builds the four fragments into a
 * ViewPager whose indicator slides a quarter-screen per page, then attaches listeners. Confirm
 * gathers the picks, checks their count and size, and asks before using a non-Wi-Fi network;
 * upload2 then starts TopicManager's upload. The release listener posts 0 or 1 to a Handler, which
 * closes the progress dialog and, on success, posts a group notice over RongIM and finishes with
 * RESULT_OK.
 */
package com.dalritra.android.me.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritra.android.client.fragment.FileDocumentsFragment;
import com.dalritra.android.client.fragment.FileLocalFragment;
import com.dalritra.android.client.fragment.FilePhotoFragment;
import com.dalritra.android.client.fragment.FileVideoFragment;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.FileUploadSelector;
import com.dalritra.android.util.DeviceUtils;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.wfx.BaseActivity;
import com.dalritra.android.wfx.config.RoamWifiConfigs;
import com.dalritra.android.wfx.domain.TopicBean;
import com.dalritra.android.wfx.ui.layout.MyAdapter;
import com.dalritra.android.wfx.ui.manager.TopicManager;
import com.dalritra.android.wfx.util.RandomIDUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityFileUpload extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		com.dalritra.android.client.util.Callback {

	private ImageButton titleBar_back;
	private ViewPager viewpager;
	private ImageView mSelector;
	private TextView tv_documents, tv_video, tv_photo, tv_local_file;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * Page index the indicator currently rests on; selectTab animates from here and then updates
	 * it.
	 */
	private int mPrePosition = 0;
	/**
	 * Quarter of the screen width in pixels, set by initTabLinear; each tab index is multiplied by
	 * it to get the indicator's offset.
	 */
	private int mSelectorWidth;
	private FileDocumentsFragment fileDocumentsFragment;
	private FileVideoFragment fileVideoFragment;
	private FilePhotoFragment filePhotoFragment;
	private FileLocalFragment fileLocalFragment;
	private TranslateAnimation ta;
	private Button confirm;
	/**
	 * Paths to send; rebuilt by each upload(), replaced by upload(String), and read by upload2.
	 */
	private List<String> lists;
	private TopicManager topicManager;
	/**
	 * One ID per activity instance, sent as phototempid in the first map and keyid in the second,
	 * so both maps of an upload carry the same value and repeat uploads from this screen reuse it.
	 */
	public final String KEY_ID = RandomIDUtil.getId();
	private AlertDialog ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_upload);
		topicManager = getRoamwifiApplication().getTopicManager();
		// initView must run first, because initData resizes mSelector and initListener attaches
		// listeners to the views it finds.
		initView();
		initData();
		initListener();
	}

	/**
	 * Sends an informational notice to the group named by the "gid" extra, built from the user
	 * name plus the upload_file string; both outcomes of the send are ignored.
	 */
	protected void sendGroupMessage(String allPhotoNames) {//发群组通知
		RongIM.getInstance()
				.getRongIMClient()
				.sendMessage(Conversation.ConversationType.GROUP, getIntent().getStringExtra("gid"),
						new InformationNotificationMessage(RoamWifiConfigs.userModel.getUserName() + getString(R.string.upload_file)), null, null, new RongIMClient.SendMessageCallback() {
							@Override
							public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

							}

							@Override
							public void onSuccess(Integer integer) {

							}
						});
	}

	private void initListener() {
		titleBar_back.setOnClickListener(this);
		tv_documents.setOnClickListener(this);
		tv_video.setOnClickListener(this);
		tv_photo.setOnClickListener(this);
		tv_local_file.setOnClickListener(this);
		viewpager.setOnPageChangeListener(this);
		confirm.setOnClickListener(this);
	}

	private void initData() {
		initProgressDialog(true, null);
		initTabLinear();
		fileDocumentsFragment = new FileDocumentsFragment();
		fileVideoFragment = new FileVideoFragment();
		filePhotoFragment = new FilePhotoFragment();
		fileLocalFragment = new FileLocalFragment();

		// The order of these adds fixes page indexes 0 to 3, which onClick and onPageSelected rely
		// on.
		mFragments.add(fileDocumentsFragment);
		mFragments.add(fileVideoFragment);
		mFragments.add(filePhotoFragment);
		mFragments.add(fileLocalFragment);

		FileUploadSelector mAdapter = new FileUploadSelector(getSupportFragmentManager(), mFragments);
		viewpager.setAdapter(mAdapter);
		viewpager.setCurrentItem(0);
		// With four pages and a limit of 2, pages 0 and 3 are three apart, so the pager may drop
		// one of them while the other is shown.
		viewpager.setOffscreenPageLimit(2);
	}

	private void initTabLinear() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		ViewGroup.LayoutParams params = mSelector.getLayoutParams();
		// A 1080-pixel-wide screen gives a 270-pixel indicator, one per tab.
		params.width = dpMetrics.widthPixels / 4;
		mSelectorWidth = params.width;
		mSelector.setLayoutParams(params);
	}

	private void selectTab(int i) {
		// Moves from the old tab's offset to the new one; with 270-pixel tabs, going from tab 1 to
		// tab 3 runs from 270 to 810.
		ta = new TranslateAnimation(mPrePosition * mSelectorWidth, mSelectorWidth * i, 0, 0);
		// The animation does not move the view's layout, so fillAfter is what keeps the indicator
		// at its end position.
		ta.setFillAfter(true);
		// 300 ms per tab crossed: tab 1 to tab 3 takes 600 ms, and reselecting the same tab takes
		// 0.
		ta.setDuration(Math.abs(i - mPrePosition) * 300);
		mSelector.startAnimation(ta);
		mPrePosition = i;
	}

	private void initView() {
		titleBar_back = (ImageButton) findViewById(R.id.titleBar_back);
		viewpager = (ViewPager) findViewById(com.operationrecordsheet.R.id.viewpager);
		tv_documents = (TextView) findViewById(R.id.tv_documents);
		tv_video = (TextView) findViewById(R.id.tv_video);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		tv_local_file = (TextView) findViewById(R.id.tv_local_file);
		mSelector = (ImageView) findViewById(com.operationrecordsheet.R.id.category_selector);
		confirm = (Button) findViewById(R.id.confirm);
	}

	@Override
	public void onClick(View v) {
		// Tab taps only change the page; onPageSelected then moves the indicator and recolors the
		// labels. The local-file tab hides confirm.
		switch (v.getId()) {
		case R.id.titleBar_back:
			this.finish();
			break;
		case R.id.confirm:
			upload();
			break;
		case R.id.tv_documents:
			confirm.setVisibility(View.VISIBLE);
			viewpager.setCurrentItem(0);
			break;
		case R.id.tv_video:
			confirm.setVisibility(View.VISIBLE);
			viewpager.setCurrentItem(1);
			break;
		case R.id.tv_photo:
			confirm.setVisibility(View.VISIBLE);
			viewpager.setCurrentItem(2);
			break;
		case R.id.tv_local_file:
			confirm.setVisibility(View.GONE);
			viewpager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads picks from the documents fragment, the video fragment and the shared photo list;
	 * nothing is read from the local-file page here.
	 */
	private void upload() {
		lists = new ArrayList<String>();
		if (fileDocumentsFragment != null && fileDocumentsFragment.selectList != null && fileDocumentsFragment.selectList.size() > 0) {
			lists.addAll(fileDocumentsFragment.selectList);
		}
		if (fileVideoFragment != null && fileVideoFragment.getVideoPaths() != null && fileVideoFragment.getVideoPaths().size() > 0) {
			lists.addAll(fileVideoFragment.getVideoPaths());
		}
		// Photo picks come from the static MyAdapter.mSelectedImage list rather than from the
		// fragment; the fragment check only gates reading it.
		if (filePhotoFragment != null && MyAdapter.mSelectedImage != null && MyAdapter.mSelectedImage.size() > 0) {
			lists.addAll(MyAdapter.mSelectedImage);
		}

		// Checks run in order: nothing picked shows select_file, more than 9 shows
		// limit_count_file, and any file over the size cap shows limit_file and stops. Only a set
		// passing all three reaches checkNet.
		if (lists.size() > 0) {
			if (lists.size() <= 9) {
				// 104,857,600 bytes. File.length returns 0 for a missing path, so such a path
				// passes this check.
				int maxSize = 1024 * 1024 * 100;
				for (int i = 0; i < lists.size(); i++) {
					File file = new File(lists.get(i));
					if (file.length() > maxSize) {
						Toast.makeText(this, R.string.limit_file, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				checkNet();
			} else {
				Toast.makeText(this, R.string.limit_count_file, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, R.string.select_file, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 判断网络是不是移动网络
	 */
	private void checkNet() {
		// On a non-Wi-Fi network a non-cancelable dialog forces a choice: the positive button runs
		// upload2, the negative one closes the dialogs without uploading.
		if (!DeviceUtils.isWifiNet(this)) {//不是WI_FI网络
			ad = new AlertDialog.Builder(ActivityFileUpload.this).setTitle(StringUtils.getResString(com.operationrecordsheet.R.string.prompt)).setMessage("目前使用的手机网络,是否继续?")
					.setCancelable(false).setPositiveButton(StringUtils.getResString(R.string.sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							upload2();
						}
					}).setNegativeButton(StringUtils.getResString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							progress.dismiss();
							ad.dismiss();
						}
					}).create();
			ad.show();
		} else {//WI_FI网络
			upload2();
		}
	}

	/**
	 * Built during instance setup on the main thread, so handleMessage runs on the UI thread
	 * whichever thread the release listener is called from. what 0 means success and 1 failure;
	 * any message closes the progress dialog first.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progress.dismiss();
			switch (msg.what) {
			case 0:
				sendGroupMessage((String) msg.obj);
				Toast.makeText(ActivityFileUpload.this, "上传成功", Toast.LENGTH_SHORT).show();
				// Tells the starting activity that the upload succeeded.
				setResult(RESULT_OK);
				finish();
				break;
			case 1:
				Toast.makeText(ActivityFileUpload.this, "上传失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending result messages, so a late release callback cannot run handleMessage
		// against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		if (MyAdapter.mSelectedImage != null) {
			// The photo list is static and shared, so clearing it keeps the next opening of this
			// screen from starting with old picks.
			MyAdapter.mSelectedImage.clear();
		}
	}

	/**
	 * A release that reports false counts as failure, and so does a true release with a null
	 * bean.
	 */
	public TopicManager.TopicReleaseListener topicReleaseListener = new TopicManager.TopicReleaseListener() {
		@Override
		public void onTopicReleaseSuccess(TopicBean bean, boolean topicReleaseSuccess) {
			if (topicReleaseSuccess) {
				if (bean != null) {
					Message m = Message.obtain();
					m.what = 0;
					handler.sendMessage(m);
				} else {
					handler.sendEmptyMessage(1);
				}
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds two parameter maps, one keyed by phototempid and one describing the group message
	 * with keyid and communityid, and passes them with lists and topicReleaseListener to
	 * startUploadTopic.
	 */
	public void upload2() {
		HashMap<String, String> paramsMapOne = new HashMap<String, String>();
		paramsMapOne.put("messageuser", "" + getUltraApp().getConfig().getUserSipId(""));
		paramsMapOne.put("type", "mobile2");
		paramsMapOne.put("phototempid", KEY_ID);

		HashMap<String, String> paramsMapTwo = new HashMap<String, String>();
		paramsMapTwo.put("messagecontent", "");
		paramsMapTwo.put("messagetype", "1");
		paramsMapTwo.put("messageaddress", "");
		paramsMapTwo.put("messagecreater", "" + getUltraApp().getConfig().getUserSipId(""));
		paramsMapTwo.put("type", "mobile2");
		paramsMapTwo.put("communityid", getIntent().getStringExtra("gid"));
		paramsMapTwo.put("messagestatus", "0");
		paramsMapTwo.put("keyid", KEY_ID);
		paramsMapTwo.put("creatername", RoamWifiConfigs.userModel.getUserName());
		paramsMapTwo.put("userid", "" + getUltraApp().getConfig().getUserSipId(""));
		try {
			// messagecontent is always empty here, so this guard passes only when lists has at
			// least one entry.
			if (TextUtils.isEmpty(paramsMapTwo.get("messagecontent")) && lists.size() <= 0) {
				Toast.makeText(this, "请输入内容或选择图片", Toast.LENGTH_SHORT).show();
				return;
			}
			// Shown before the upload starts; handleMessage closes it when the listener reports
			// back.
			progress.show();
			getRoamwifiApplication().getTopicManager().startUploadTopic(paramsMapTwo, paramsMapOne, lists, topicReleaseListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		selectTab(arg0);
		// Hides confirm on page 3 as a tab tap does, so swiping and tapping leave the same state.
		confirm.setVisibility(arg0 == 3 ? View.GONE : View.VISIBLE);
		// The selected label turns blue and the other three get group_add_value_color.
		switch (arg0) {
		case 0:
			tv_documents.setTextColor(getResources().getColor(com.operationrecordsheet.R.color.blue_color));
			tv_video.setTextColor(getResources().getColor(R.color.group_add_value_color));
			tv_photo.setTextColor(getResources().getColor(R.color.group_add_value_color));
			tv_local_file.setTextColor(getResources().getColor(R.color.group_add_value_color));
			break;
		case 1:
			tv_documents.setTextColor(getResources().getColor(R.color.group_add_value_color));
			tv_video.setTextColor(getResources().getColor(com.operationrecordsheet.R.color.blue_color));
			tv_photo.setTextColor(getResources().getColor(R.color.group_add_value_color));
			tv_local_file.setTextColor(getResources().getColor(R.color.group_add_value_color));
			break;
		case 2:
			tv_documents.setTextColor(getResources().getColor(R.color.group_add_value_color));
			tv_video.setTextColor(getResources().getColor(R.color.group_add_value_color));
			tv_photo.setTextColor(getResources().getColor(com.operationrecordsheet.R.color.blue_color));
			tv_local_file.setTextColor(getResources().getColor(R.color.group_add_value_color));
			break;
		case 3:
			tv_documents.setTextColor(getResources().getColor(R.color.group_add_value_color));
			tv_video.setTextColor(getResources().getColor(R.color.group_add_value_color));
			tv_photo.setTextColor(getResources().getColor(R.color.group_add_value_color));
			tv_local_file.setTextColor(getResources().getColor(com.operationrecordsheet.R.color.blue_color));
			break;
		}
	}

	@Override
	public void success(String... obj) {
	}

	@Override
	public void fail(String... obj) {
	}

	@Override
	public void showProgress() {
		// Callback hooks for showing and hiding the shared progress dialog; hideProgress hides it
		// instead of dismissing it.
		progress.show();
	}

	@Override
	public void hideProgress() {
		progress.hide();
	}

	@Override
	public void upload(String filepath) {
		if(lists == null)lists = new ArrayList<String>();
		else lists.clear();
		lists.add(filepath);
		upload2();
	}
}
