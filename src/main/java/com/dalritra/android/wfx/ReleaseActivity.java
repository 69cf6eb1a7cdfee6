/*
 * Lets the user compose a post of text, up to nine photos and an optional address, then sends it
 * through the application's TopicManager. The photo grid shows hadUploadedBitmapList, which always
 * ends with a marker entry for the "add picture" tile; picked photos are inserted before it and
 * removed on confirmed tap. The running list size is written to the "count" preferences and wiped
 * when the activity is destroyed. The location lookup starts in initView, and its callbacks set
 * the address text and the location flag. Release callbacks go through the handler, which closes
 * the progress dialog and, on success, returns RELEASE_SUCCESS and finishes.
 */
package com.dalritra.android.wfx;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.DeviceUtils;
import com.dalritra.android.wfx.domain.LocationBean;
import com.dalritra.android.wfx.domain.TopicBean;
import com.dalritra.android.wfx.ui.custom.HintDialog;
import com.dalritra.android.wfx.ui.manager.TopicManager;
import com.dalritra.android.wfx.ui.view.UnScrollGridView;
import com.dalritra.android.wfx.util.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布
 */
public class ReleaseActivity extends BasePhotoActivity implements TopicManager.LastLocationListener {
	private UnScrollGridView gridView;
	private LayoutInflater mLayoutInflater;
	private static final int PICTURE_UPDATE_ICON = R.drawable.picture_update_icon;
	/**
	 * getCount caps the grid at this many tiles, and the add tile counts toward the cap.
	 */
	private static final int MAX_IMAGE_COUNT = 9;// 最多可上传图片数量
	/**
	 * File paths of chosen photos followed by one last entry, the string form of
	 * PICTURE_UPDATE_ICON, which marks the add tile; insertions go before it and the upload leaves
	 * it out.
	 */
	private ArrayList<String> hadUploadedBitmapList;
	private TextView words_tv;
	private EditText content_et;
	private LocationBean locationBean;
	private JsonParser jp = new JsonParser();
	private TextView address_tv;
	/**
	 * Set only by getLastLocationSuccess; it decides whether the address text is sent with the
	 * post.
	 */
	private boolean location;
	private String currentCircleID;
	private SharedPreferences mSPreferences;
	public static final int RELEASE_SUCCESS = 35;
	/**
	 * Every message dismisses the progress dialog first, whatever its code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progress.dismiss();
			switch (msg.what) {
			case 1:
				showErrorToast("发布成功");
				setResult(RELEASE_SUCCESS);
				finish();
				break;
			// topicReleaseListener sends 25 when the release failed or returned no bean; only the
			// dialog is closed.
			case 25:
				break;
			default:
				showErrorToast("发布失败");
				break;
			}
		};
	};

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);

		initView();
		initListener();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Holds the "total" written by refreshChoosePicTotal, cleared again in clearConfigData.
		mSPreferences = getSharedPreferences("count", MODE_PRIVATE);
		initProgressDialog(true, null);
		mLayoutInflater = LayoutInflater.from(this);;
		// 获取标题地域的circleID
		currentCircleID = getIntent().getStringExtra("currentCircleID");
		// The "default" marker is replaced by the country code held in CircleActivity.
		if (currentCircleID.equals("default")) {
			currentCircleID = CircleActivity.currentCountryCode;
		}
		address_tv = (TextView) findViewById(R.id.address_tv);
		words_tv = (TextView) findViewById(R.id.words_tv);
		content_et = (EditText) findViewById(R.id.content_et);
		words_tv.setText("0/200");
		content_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, 37 characters shows "37/200"; at 200 or more the toast repeats on
				// each change, but the text itself is not cut here.
				words_tv.setText(s.length() + "/200");
				if (s.length() >= 200) {
					showErrorToast("最多可输入200字符!");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		gridView=(UnScrollGridView) findViewById(com.lornerex.R.id.gridView);
		hadUploadedBitmapList = new ArrayList<String>();
		// Marker entry for the add tile; it stays the last element of the list.
		hadUploadedBitmapList.add(String.valueOf(PICTURE_UPDATE_ICON));// 添加添加图片按钮的背景
		gridView.setAdapter(new PhotoGridAdapter(hadUploadedBitmapList, mLayoutInflater));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				//position代表点击了第几个图片 
				if (hadUploadedBitmapList.get(position).equals(String.valueOf(PICTURE_UPDATE_ICON))) {
					showBottomPopupWin(null);
					hideKeyboard(content_et);
				} else {
					HintDialog dialog = new HintDialog(ReleaseActivity.this);
					dialog.setTitle("提示");
					dialog.setMsg("确认删除图片");
					dialog.setOnHintClickListener(new HintDialog.HintDialogClickListener() {
						
						@Override
						public void onClickYes() {
							// Removes the clicked index, then rebuilds the adapter and stores the
							// new size.
							hadUploadedBitmapList.remove(position);
							gridView.setAdapter(new PhotoGridAdapter(hadUploadedBitmapList, mLayoutInflater));
							refreshChoosePicTotal(hadUploadedBitmapList.size());
						}
						
						@Override
						public void onClickNo() {
						}
					});
					dialog.show();
				}
			}

		});

		// The listener is registered before getLastLocation so the result reaches this activity;
		// with location services off, no lookup runs and location stays false.
		getRoamwifiApplication().getTopicManager().setLastLocationListener(this);
		if (DeviceUtils.isOPenLocation(this)) {
			getRoamwifiApplication().getTopicManager().getLastLocation();
		} else {
			address_tv.setText("位置服务已关闭");
		}
	}

	/**
	 * 初始化点击事件
	 */
	private void initListener() {
		View reg_btn = findViewById(R.id.title_right);
		reg_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HashMap<String, String> pictureInfoMap = new HashMap<String, String>();
				pictureInfoMap.put("messageuser", getUltraApp().getConfig().getUserSipId(""));
				pictureInfoMap.put("type", "mobile2");
				pictureInfoMap.put("phototempid", KEY_ID);
				pictureInfoMap.put("filetype", "1");
				HashMap<String, String> topicInfoMap = new HashMap<String, String>();
				/* 上传信息 */
				topicInfoMap.put("messagecontent", content_et.getText().toString().trim());
				topicInfoMap.put("messagetype", "1");
				// The address goes out only after a successful last-location lookup; otherwise an
				// empty string is sent whatever the label shows.
				topicInfoMap.put("messageaddress", location ? address_tv.getText().toString().trim() : "");
				topicInfoMap.put("messagecreater", getUltraApp().getConfig().getUserSipId(""));
				topicInfoMap.put("type", "mobile2");
				topicInfoMap.put("communityid", currentCircleID);// 地域社区id
				topicInfoMap.put("messagestatus", "1");
				topicInfoMap.put("keyid", KEY_ID);
				topicInfoMap.put("creatername", getUltraApp().getConfig().getUserName(""));
				topicInfoMap.put("userid", getUltraApp().getConfig().getUserSipId(""));
				try {

					// Posting needs trimmed text or more than one entry, meaning at least one
					// photo. subList drops the marker, e.g. [a, b, marker] sends a and b.
					if (!TextUtils.isEmpty(topicInfoMap.get("messagecontent")) || hadUploadedBitmapList.size() > 1) {
						progress.show();
						// 最后一项是添加图片按钮，不上传
						getRoamwifiApplication().getTopicManager().startUploadTopic(topicInfoMap, pictureInfoMap,
								hadUploadedBitmapList.subList(0, hadUploadedBitmapList.size()-1), topicReleaseListener);
					} else {
						Toast.makeText(ReleaseActivity.this, "请输入内容或选择图片", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		findViewById(com.operationrecordsheet.R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the untrimmed length, so spaces alone still count as unsent content and
				// trigger the confirm dialog.
				if (hadUploadedBitmapList.size() > 1 || content_et.getText().toString().length() > 0) {
					showHintDelTopicReview();
				} else {
					finish();
				}
			}
		});
	}

	public TopicManager.TopicReleaseListener topicReleaseListener=new TopicManager.TopicReleaseListener() {
		
		@Override
		public void onTopicReleaseSuccess(TopicBean topicBean, boolean isSuccess) {
			// Maps the outcome to message 1 or 25 so the dialog and finish run through the
			// handler.
			handler.sendEmptyMessage(isSuccess && topicBean != null ? 1 : 25);
		}
	};

	/**
	 * 返回点击触发事件
	 */
	private void showHintDelTopicReview() {
		HintDialog dialog = new HintDialog(ReleaseActivity.this);
		dialog.setTitle("您有未发送的消息");
		dialog.setMsg("点击确认键继续退出");
		dialog.setOnHintYesClickListener(new HintDialog.HintYesClickListener() {
			@Override
			public void onClickYesBtn() {
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public void onPhotoSelectSuccess(Bitmap currentTempPhoto, ArrayList<String> bitmaps, ImageView currentImageView) {
		for (String s : bitmaps) {
			// Inserting at size-1 keeps the marker last, e.g. [p1, marker] plus p2 gives [p1, p2,
			// marker].
			hadUploadedBitmapList.add(hadUploadedBitmapList.size()-1, s);
		}	
		gridView.setAdapter(new PhotoGridAdapter(hadUploadedBitmapList, mLayoutInflater));
		// The stored total includes the marker, so two photos store 3.
		refreshChoosePicTotal(hadUploadedBitmapList.size());
	}
	
	private void refreshChoosePicTotal(int total){
		SharedPreferences.Editor editor = mSPreferences.edit();
		editor.putInt("total", total);
		editor.commit();
	}

	/**
	 * 图片网格适配器
	 */
	public class PhotoGridAdapter extends BaseAdapter {
		private ArrayList<String> bitmapPathList;
		private LayoutInflater mLayoutInflater;

		public PhotoGridAdapter(ArrayList<String> bitmapPathList, LayoutInflater mLayoutInflater) {
			this.bitmapPathList = bitmapPathList;
			this.mLayoutInflater = mLayoutInflater;
		}

		public int getCount() {
			// For example, nine photos plus the marker make ten entries; only nine tiles are shown
			// and the add tile drops out of the grid.
			return bitmapPathList.size() <= MAX_IMAGE_COUNT ? bitmapPathList.size() : MAX_IMAGE_COUNT;
		}

		public String getItem(int position) {
			// Returns null; the click handler reads hadUploadedBitmapList directly instead.
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MyGridViewHolder viewHolder;

			if (convertView == null) {
				viewHolder = new MyGridViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.griditem_image, parent, false);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyGridViewHolder) convertView.getTag();
			}
			String flag;
			if (bitmapPathList.get(position).equals(String.valueOf(PICTURE_UPDATE_ICON))) {
				flag="drawable://";
			}else{
				flag="file://";
			}
			ImageLoader.getInstance().displayImage(flag + bitmapPathList.get(position), viewHolder.imageView);
			return convertView;
		}

		private class MyGridViewHolder {
			ImageView imageView;
		}
	}

	@Override
	protected void onDestroy() {
		// Wipes the "count" preferences before the superclass teardown.
		clearConfigData();
		super.onDestroy();
	}

	private void clearConfigData() {
		SharedPreferences.Editor editor = mSPreferences.edit();
		editor.clear();
		editor.commit();
	}

	@Override
	public void onPhotoSelectSuccess1(Bitmap currentTempPhoto, String bitmapPath, ImageView currentImageView) {
		// Single-photo variant of onPhotoSelectSuccess, with the same insert-before-marker rule.
		hadUploadedBitmapList.add(hadUploadedBitmapList.size()-1, bitmapPath);
		gridView.setAdapter(new PhotoGridAdapter(hadUploadedBitmapList, mLayoutInflater));
		refreshChoosePicTotal(hadUploadedBitmapList.size());
	}

	@Override
	public void onPhotoUploadSuccess(String resultJsonStr, String bitmapPath, ImageView currentImageView) {
	}

	/**
	 * 显示位置的详细地址
	 */
	public void getTotalLocationInfoSuccess(LocationBean locationBean) {
		// Only updates the label; the location flag is left as it was.
		address_tv.setText(locationBean.getCurrentCountryCodeBean().getAddress());
	}

	@Override
	public UltraMeApplication getUltraApp() {
		// Unwraps the application context to get at the UltraMeApplication it holds.
		return (UltraMeApplication) ((UltraApplocationWapper) (getRoamwifiApplication().getApplicationContext())).getApp();
	}

	@Override
	public void getLastLocationSuccess(Map<String, String> lastLocation) {
		// Shows the "addrStr" entry and marks the address as sendable.
		address_tv.setText(lastLocation.get("addrStr"));
		location = true;
	}

	@Override
	public void getLastLocationFail() {
		// The location flag stays false, so this text is not sent as the address.
		address_tv.setText("未知位置");
	}
}
