/*
 * Shows a paged, pull-to-refresh feed of topic posts for either a chosen circle or a single group
 * passed in the launch intent, and lets the user like, review, delete posts and open or download
 * their attachments. onCreate reads the intent and prepares a per-user download folder. initView
 * then registers this activity on the shared TopicManager and starts either the circle-list fetch
 * or a first-page query. The TopicManager callbacks replace or extend `list` and rebuild
 * MyListAdapter. The static currentCountryCode and mChooseCountry carry the selected circle
 * between calls and are reset in onDestroy, which also detaches each listener initView registered.
 * onStop stores up to ten topics as JSON, which initView shows in circle mode before the network
 * answers.
 */
package com.dalritra.android.wfx;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.client.util.LoadImageTypeUtil;
import com.dalritra.android.client.util.OpenFileUtil;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.UltraMeApplicationWapper;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityGroupData;
import com.dalritra.android.util.DeviceUtils;
import com.dalritra.android.util.JsonUtil;
import com.dalritra.android.util.PxToDpUtils;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.wfx.config.RoamWifiConfigs;
import com.dalritra.android.wfx.domain.CircleBean;
import com.dalritra.android.wfx.domain.MessageDelBean;
import com.dalritra.android.wfx.domain.TopicBean;
import com.dalritra.android.wfx.domain.TopicPhotoBean;
import com.dalritra.android.wfx.domain.TopicPraiseBean;
import com.dalritra.android.wfx.domain.TopicReviewSendReturnBean;
import com.dalritra.android.wfx.ui.custom.BottomPopMenu;
import com.dalritra.android.wfx.ui.custom.HintDialog;
import com.dalritra.android.wfx.ui.layout.PhotoGridAdapter;
import com.dalritra.android.wfx.ui.layout.TagPopupWindow5;
import com.dalritra.android.wfx.ui.manager.FaceManager;
import com.dalritra.android.wfx.ui.manager.NewTopicManager;
import com.dalritra.android.wfx.ui.manager.TopicManager;
import com.dalritra.android.wfx.ui.view.CircleBitmapDisplayer;
import com.dalritra.android.wfx.ui.view.PagingListView;
import com.dalritra.android.wfx.ui.view.PullToRefreshBase;
import com.dalritra.android.wfx.ui.view.PullToRefreshPagerListView;
import com.dalritra.android.wfx.ui.view.UnScrollGridView;
import com.dalritra.android.wfx.util.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives every TopicManager result (delete, like, review, release, circle list, paging,
 * notification count) plus circle-picker and download callbacks; most handlers dismiss the shared
 * progress dialog first.
 */
public class CircleActivity extends BaseActivity implements TopicManager.TopicDeleteListener,
		TopicManager.TopicZanCountChangeListener, TagPopupWindow5.SetTagSetListener,
		TopicManager.TopicGetCountryListListener, TopicManager.SendReviewListener,
		TopicManager.TopicReleaseListener, TopicManager.QueryMessagesForPagerListener,
		TopicManager.NotificationNumListener, NewTopicManager.DownloadWatcher {

	private PullToRefreshPagerListView pullToRefreshView;

	private PagingListView listView;
	private List<TopicBean> list;
	private TopicManager topicManager;
	private NewTopicManager newTopicManager;

	/**
	 * Circle or group id sent with every page query; it starts empty, is set from the intent's gid
	 * or the picker, and is static, so it is shared across instances until onDestroy clears it.
	 */
	public static String currentCountryCode = "";

	private MyListAdapter adapter;
	private FaceManager faceManager;

	private TextView title_tv;
	/**
	 * The load-more offset and the "full page" checks use a literal 10, so this value and those
	 * must change together.
	 */
	public final int PAGE_SIZE = 10;
	/**
	 * Page index used for the next load-more offset; set to 2 after a first page and incremented
	 * after each appended page, e.g. 2 gives an offset of 2 * 10 + 1 = 21.
	 */
	private int pageNumber = 1;
	/**
	 * Title applied only when a query for currentCountryCode returns; initView shows the same
	 * default text until then.
	 */
	private static String mChooseCountry = "微分享";

	private List<CircleBean> mCircleCountryBeanList;

	private JsonParser jp = new JsonParser();

	/**
	 * True when launched with a non-empty gid; it adds a header layout, enables swipe-to-close,
	 * and skips the circle list and the notification badge.
	 */
	private boolean isGroup;
	// 是否获取圈子列表成功
	private boolean isNetWorkSuccess = false;
	/**
	 * Message code that makes the handler show or hide the notification badge.
	 */
	protected static final int SHOW_POPUPWINDOW = 0x30;
	private PopupWindow popupWindow;
	private RelativeLayout notificationNum_rl;
	private TextView notificationNum_tv;

	/** 消息数量 **/
	public static int notificationNum;

	private AlertDialog ad;

	private ArrayList<String> cacheList;
	private ArrayList<String> photos;

	private UltraMeApplication ultraMeApplication;
	private LinearLayout ll;
	private GestureDetector mGestureDetector;
	private float startX;
	private TextView location_tv;
	/**
	 * Per-user download folder; every attachment save path is built under it and checked to stay
	 * inside it.
	 */
	private File file;
	/**
	 * The list the current adapter reads, assigned by the MyListAdapter constructor; after a
	 * successful query it is the same object as list, so removals and appends reach both.
	 */
	private List<TopicBean> mList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		
		ultraMeApplication = getUltraApp();
		// A non-empty gid switches to group mode, and gname becomes the title shown once results
		// arrive.
		String gid = getIntent().getStringExtra("gid");
		if (!TextUtils.isEmpty(gid)) {
			currentCountryCode = gid;
			mChooseCountry = getIntent().getStringExtra("gname");
			this.isGroup = true;
		}

		 // The folder is named after the user's SIP id; mkdir creates only the last path level, so
		 // the parent must already exist.
		 file = new File(RoamWifiConfigs.XIAOMAN_URL, TextUtils.isEmpty(getUltraApp().getConfig().getUserSipId(""))
				 ? "" : getUltraApp().getConfig().getUserSipId(""));
		if(!file.exists()){
			file.mkdir();
		}
		// initListener uses listView and pullToRefreshView, which initView assigns, so this order
		// is required.
		initView();
		initListener();
		if (isGroup) {
			initGesture();
		}

	}

	/**
	 * Closes the screen on a fling whose raw X moves right by more than 150 dp, e.g. 160 dp right
	 * finishes, while a leftward or short fling falls through to the default handler.
	 */
	private void initGesture() {
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				boolean result = false;
				float end = e2.getRawX() - e1.getRawX();
				if ((end > PxToDpUtils.dip2px(CircleActivity.this, 150))) {
					finish();
					result = true;
				} else {
					result = super.onFling(e1, e2, velocityX, velocityY);

				}
				return result;

			}
		});

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Wires the managers and list, restores cached topics in circle mode, and starts the first
	 * network request; the progress dialog shown at the end is dismissed by whichever callback
	 * answers.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		ll = (LinearLayout) findViewById(R.id.ll);
		title_tv = (TextView) findViewById(com.lornerex.R.id.title);
		title_tv.setText("微分享");
		this.initProgressDialog(true, null);

		// Downloads go through this manager, which reports back through downloadSuccess and
		// downloadFail.
		this.newTopicManager = new NewTopicManager((UltraMeApplicationWapper) getApplicationContext());
		this.newTopicManager.setDownloadWatcher(this);
	
		topicManager = this.getRoamwifiApplication().getTopicManager();
		faceManager = this.getRoamwifiApplication().getFaceManager();
		topicManager.setQueryMessagesForPagerListener(this);

		// 监听功能添加
		topicManager.addOnTopicZanCountChangeListener(this);
		topicManager.addOnSendReviewListener(this);
		topicManager.setTopicReleaseListener(this);

		pullToRefreshView = (PullToRefreshPagerListView) findViewById(R.id.gongLueMenuListView);
		listView = pullToRefreshView.getRefreshableView();

		listView.setDivider(null);
		RelativeLayout rl;

		List<TopicBean> wfx_list = null;

		// Group mode gets a real header layout and starts empty, while circle mode adds an empty
		// header and the stored JSON cache; a ListView header must be added before setAdapter on
		// older platform versions.
		if (isGroup) {
			// 给微分享设头试图
			rl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_topic_header, null);
			wfx_list = new ArrayList<TopicBean>();
		} else {
			wfx_list = jp.parseTopicListJson(RoamWifiConfigs.getWFX(this));
			rl = new RelativeLayout(this);
		}
		listView.addHeaderView(rl);

		// 先加载备份数据
		if (wfx_list != null && wfx_list.size() > 0) {
			adapter = new MyListAdapter(this, wfx_list);
			listView.setAdapter(adapter);
		}

		topicManager.addOnTopicDeleteListener(this);
		topicManager.setOnTopicGetCountryListListener(this);
		topicManager.setNotificationNumListener(this);

		// Circle mode loads the circle list first, and onGetCountryListGet then queries page one;
		// group mode disables the title picker and queries its group at once.
		if (!isGroup) {
			topicManager.startGetTopicCountryList();
			// 微分享,获取消息数量
			topicManager.getNotificationNum();
		} else {
			findViewById(R.id.title_ll).setClickable(false);
			title_tv.setCompoundDrawables(null, null, null, null);

			topicManager.queryMessagesForPager(currentCountryCode, PAGE_SIZE, null, 1);
		}
		progress.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initListener() {

		BackButtonListener();
		findViewById(R.id.title_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The picker opens only after TopicManager holds a circle list; before that, taps
				// do nothing.
				if (topicManager.getCircleCountryBeanList() != null) {
					initmPopupWindowView(topicManager.getCircleCountryBeanList());
				}

			}
		});

		listView.setPagingableListener(new PagingListView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				// The last loaded item's message number acts as a cursor, alongside the offset
				// derived from pageNumber.
				topicManager.queryMessagesForPager(currentCountryCode, PAGE_SIZE, list.get(list.size() - 1)
						.getMESSAGE_NUMBER(), pageNumber * 10 + 1);
			}
		});

		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				// Pull-down reloads page one and, in circle mode, also refreshes the notification
				// badge count.
				if (!isGroup) {
					topicManager.getNotificationNum();
				}
				topicManager.queryMessagesForPager(currentCountryCode, PAGE_SIZE, null, 1);

			}

			@Override
			public void onPullUpToRefresh() {
				
				
			}
		});
		findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				/**
				 * 点击事件(圈子)
				 */
				Intent i = new Intent(CircleActivity.this, ReleaseActivity.class);
				// The release screen receives the current circle id; a successful post comes back
				// through onTopicReleaseSuccess, which reloads page one.
				i.putExtra("currentCircleID", currentCountryCode);
				CircleActivity.this.startActivity(i);

			}
		});

	}

	/**
	 * Binds topic beans to recycled rows; the constructor stores its list in the activity's mList,
	 * which every getItem reads. Avatars use a circular displayer with no caching, and photos use
	 * a disk-cached option set.
	 */
	public class MyListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		protected ImageLoader imageLoader = ImageLoader.getInstance();

		private DisplayImageOptions circleOptions;
		private LinearLayout item_del;
		private DisplayImageOptions options;
		private Context mContext;

		private String mineUserName;

		public MyListAdapter(Context context, List<TopicBean> list) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
			CircleActivity.this.mList = list;

			circleOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.def_icon)
					.showImageOnFail(R.drawable.def_icon).showImageOnLoading(R.drawable.def_icon).cacheInMemory(false)
					.cacheOnDisk(false).displayer(new CircleBitmapDisplayer()).build();
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo).showImageOnLoading(R.drawable.empty_photo)
					.cacheOnDisk(true).build();
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public TopicBean getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so the list cannot track rows by stable id.
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view state (visibility, listeners, attachment children)
			// is set on each bind rather than only when inflated.
			ViewHolder holder = null;
			final TopicBean bean = getItem(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listitem_topic, null);
				holder.avator = (ImageView) convertView.findViewById(R.id.avator);
				holder.name = (TextView) convertView.findViewById(com.operationrecordsheet.R.id.name);
				holder.content = (TextView) convertView.findViewById(com.operationrecordsheet.R.id.content);

				holder.bottom_area_tv = (TextView) convertView.findViewById(R.id.header_area_tv);
				holder.header_time = (TextView) convertView.findViewById(R.id.header_time);
				holder.review_count = (TextView) convertView.findViewById(R.id.review_count);
				holder.zan_count = (TextView) convertView.findViewById(R.id.zan_count);
				holder.item_review_ll = (LinearLayout) convertView.findViewById(R.id.item_review_ll);
				holder.item_zan_ll = (LinearLayout) convertView.findViewById(R.id.item_zan_ll);

				holder.zan_iv = (ImageView) convertView.findViewById(R.id.zan_iv);

				holder.single_iv = (ImageView) convertView.findViewById(R.id.single_iv);

				holder.gridView = (UnScrollGridView) convertView.findViewById(com.lornerex.R.id.gridView);

				// The adapter field keeps the last inflated row's delete area; binding only uses
				// the holder's copy.
				item_del = (LinearLayout) convertView.findViewById(R.id.item_del);
				holder.item_del = item_del;
				holder.header_area_iv = (ImageView) convertView.findViewById(R.id.header_area_iv);

				holder.ll_attachment = (LinearLayout) convertView.findViewById(R.id.ll_attachment);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			imageLoader.displayImage(
					ultraMeApplication.getConfig().getLargeHeaderUrl(bean.getMESSAGE_PUBLIC_USER()),
					holder.avator, circleOptions);

			holder.name.setText(bean.getUSER_NAME());
			try {
				// Content and address are URL-decoded twice, which implies the server sends them
				// encoded twice. A single decode would show percent escapes. A null value is
				// shown as empty text.
				holder.content.setText(faceManager.convertNormalStringToSpannableString(CircleActivity.this, URLDecoder
						.decode(URLDecoder.decode(bean.getMessage_content() == null ? "" : bean.getMessage_content(), "UTF-8"), "UTF-8")),
						TextView.BufferType.SPANNABLE);
				
				holder.bottom_area_tv.setText(bean.getMESSAGE_ADDRESS() == null ? "" : URLDecoder.decode(URLDecoder
						.decode(bean.getMESSAGE_ADDRESS(), "UTF-8"), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Content is hidden only for an exactly empty string; a null message stays visible
			// with empty text.
			if ("".equals(bean.getMessage_content())) {
				holder.content.setVisibility(View.GONE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
			}

			holder.header_time.setText(bean.getMESSAGE_PUBLIC_TIME());
			// TextUtils.isEmpty hides the address for both null and empty values.
			if (TextUtils.isEmpty(bean.getMESSAGE_ADDRESS())) {
				holder.bottom_area_tv.setVisibility(View.GONE);
			} else {
				holder.bottom_area_tv.setVisibility(View.VISIBLE);
			}
			
			holder.review_count.setText("" + bean.getCOMMENT_NUMBER());
			holder.zan_count.setText("" + bean.getPRAISE_NUMBER());
			holder.zan_iv.setBackgroundResource(bean.getZanDrawable());

			// The attachment container is cleared before refilling because a recycled row still
			// holds the previous post's items. Each name view carries its source URL as its tag,
			// and ItemClickListener reads it as the download URL and uses the displayed name as
			// the file name.
			if(getItem(position).getFiles2() !=null && getItem(position).getFiles2().size()>0){
				holder.ll_attachment.setVisibility(View.VISIBLE);
				holder.ll_attachment.removeAllViews();
				for (int i = 0; i < getItem(position).getFiles2().size(); i++) {
					View item=LayoutInflater.from(CircleActivity.this).inflate(R.layout.attachment_item, null);
					ImageView iv_type = (ImageView) item.findViewById(R.id.iv_type);
					TextView tv_name = (TextView) item.findViewById(com.operationrecordsheet.R.id.tv_name);
					String photo_name=bean.getFiles2().get(i).getPhoto_name();
					tv_name.setText(photo_name);
					LoadImageTypeUtil.setImageForType(imageLoader, options, iv_type, photo_name, null);
					tv_name.setOnClickListener(ItemClickListener);
					tv_name.setTag(bean.getFiles2().get(i).getPhoto_src());
					holder.ll_attachment.addView(item);
				}
				
			}else{
				holder.ll_attachment.setVisibility(View.GONE);
			}
			
			// No photos hides both views; exactly one uses the single image sized by
			// resetLayoutParams; two or more use the grid.
			if (bean.getFlieInfo() == null||bean.getFlieInfo().size()==0) {
				holder.gridView.setVisibility(View.GONE);
				holder.single_iv.setVisibility(View.GONE);
			} else if (bean.getFlieInfo().size() == 1) {
				holder.gridView.setVisibility(View.GONE);
				holder.single_iv.setVisibility(View.VISIBLE);
				TopicManager.resetLayoutParams(mContext, holder.single_iv, ((TopicPhotoBean) bean.getFlieInfo()
						.get(0)));
				// A compress state of "1" on the first photo selects the 400 thumbnail, and for
				// the grid it selects thumbnails for all photos.
				if (bean.getFlieInfo().get(0).getCompress_state().equals("1")) {
					imageLoader.displayImage(((TopicPhotoBean) bean.getFlieInfo().get(0))
							.getPhoto_thumbnail_url_400(), holder.single_iv, options);
				} else {
					imageLoader.displayImage(((TopicPhotoBean) bean.getFlieInfo().get(0)).getPhoto_src(),
							holder.single_iv, options);
				}

				holder.single_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The gallery always receives full-size URLs plus the start index, here 0.
						imageBrower(0, bean.getPhotoUrls());

					}
				});

			} else {
				holder.gridView.setVisibility(View.VISIBLE);
				holder.single_iv.setVisibility(View.GONE);
				if (bean.getFlieInfo().get(0).getCompress_state().equals("1")) {
					holder.gridView.setAdapter(new PhotoGridAdapter(bean.getPhotoThumbnailUrlList(), mInflater));
				} else {
					holder.gridView.setAdapter(new PhotoGridAdapter(bean.getPhotoUrls(), mInflater));
				}
				holder.gridView.setOnItemClickListener((AdapterView<?> gridParent, final View view, final int gridPosition,
						long id) -> imageBrower(gridPosition, bean.getPhotoUrls()));

			}

			holder.item_zan_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					progress.show();
					// A praise flag of 0 requests a like and any other value an unlike; the row
					// position lets onTopicZanCountChanged update just that row.
					topicManager.startZanTopic(bean.getMESSAGE_ID(), (bean.getPraise() == 0), position);
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(CircleActivity.this, TopicReviewActivity.class);
					i.putExtra("TopicBean", bean);
					i.putExtra("position", position);
					// The review screen's result code decides in onActivityResult whether to
					// redraw, reload circles or set a comment count.
					CircleActivity.this.startActivityForResult(i, 0);
					CircleActivity.this.overridePendingTransition(com.operationrecordsheet.R.anim.slide_in_right,
							com.operationrecordsheet.R.anim.slide_out_left);

				}
			});
			// The delete control appears only on the user's own posts, matched by comparing the
			// publisher id with the current SIP id as a string.
			if (bean.getMESSAGE_PUBLIC_USER().equals("" + getUltraApp().getConfig().getUserSipId(""))) {
				holder.item_del.setVisibility(View.VISIBLE);
				holder.item_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialogDelTopic(bean.getMESSAGE_ID(), position);
					}
				});
			} else {
				holder.item_del.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Opens the gallery at the given index over the given URL list, with a scale transition.
		 */
		private void imageBrower(int position, ArrayList<String> urls) {
			Intent intent = new Intent(mContext, GalleryActivity.class);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", position);
			mContext.startActivity(intent);
			CircleActivity.this.overridePendingTransition(R.anim.scale_in, R.anim.scale);
		}

		private class ViewHolder {
			private ImageView avator;
			private TextView name;
			private TextView header_time;
			private TextView content;
			private TextView bottom_area_tv;

			
			private TextView review_count;
			private TextView zan_count;
			private UnScrollGridView gridView;

			private ImageView zan_iv;
			private LinearLayout item_zan_ll;
			private LinearLayout item_review_ll;
			
			private ImageView single_iv;

			private LinearLayout item_del;
			private ImageView header_area_iv;
			private LinearLayout ll_attachment;
		}
	}

	/**
	 * Stores the chosen circle in the static fields and reloads page one unless a refresh is
	 * already running, in which case the next query uses the new code; the title changes only when
	 * results arrive.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onTagSet(CircleBean selectCountryCodeBean, int position) {
		mChooseCountry = selectCountryCodeBean.getCOMMUNITY_NAME();
		currentCountryCode = selectCountryCodeBean.getCOMMUNITY_ID();
		if (!pullToRefreshView.isRefreshing()) {
			pullToRefreshView.setRefreshing();
			topicManager.queryMessagesForPager(currentCountryCode, PAGE_SIZE, null, 1);
		}
	}

	/**
	 * Sums character codes to compare against the number a paging result carries, e.g. "ab" gives
	 * 97 + 98 = 195 and an empty string gives 0.
	 */
	private int string2Int(String string) {
		int result = 0;
		for (int i = 0; i < string.length(); i++) {
			result += string.charAt(i);
		}
		return result;
	}

	/**
	 * 获取圈子列表完成
	 */
	@Override
	public void onGetCountryListGet(boolean netWorkSuccess, List<CircleBean> circleCountryBeanList) {

		// 获取网络是否成功
		isNetWorkSuccess = netWorkSuccess;
		mCircleCountryBeanList = new ArrayList<CircleBean>();
		mCircleCountryBeanList = circleCountryBeanList;
		// On success, loads page one for the current code; on failure, shows a toast and stops the
		// spinner, because no query will follow.
		if (netWorkSuccess) {
			topicManager.queryMessagesForPager(currentCountryCode, PAGE_SIZE, null, 1);

		} else {
			showErrorToast("获取圈子列表失败");
			progress.dismiss();
		}

	}

	/**
	 * Shows the circle picker under the title bar; choosing an item calls onTagSet.
	 */
	@SuppressLint("InflateParams")
	private void initmPopupWindowView(List<CircleBean> list) {

		LinearLayout customView = (LinearLayout) getLayoutInflater().inflate(com.lornerex.R.layout.popup_skill, null,
				false);
		TagPopupWindow5 popupwindow = new TagPopupWindow5(this, customView);
		popupwindow.setOnTagSetTagSetListener(this);

		popupwindow.initData(list);
		popupwindow.showAsDropDown(findViewById(R.id.title_rl));

	}

	/**
	 * On a non-Wi-Fi network, asks before downloading; cancel also dismisses the progress the
	 * caller showed. The URL comes from the field that ItemClickListener sets just before calling
	 * this.
	 */
	private void downloadAttachment(final String savePath,final boolean isOpen) {
		// 判断网络。wifi?还是手机流量是否继续？
		if (!DeviceUtils.isWifiNet(CircleActivity.this)) {
			ad = new AlertDialog.Builder(this).setTitle(StringUtils.getResString(com.operationrecordsheet.R.string.prompt))
					.setMessage("目前使用的手机网络,是否继续?").setCancelable(false)
					.setPositiveButton(StringUtils.getResString(R.string.sure), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadAttachment2(downlaod_url, savePath,isOpen);
						}
					}).setNegativeButton(StringUtils.getResString(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// dailog消失
							progress.dismiss();
							ad.dismiss();
						}
					}).create();
			ad.show();
		} else {
			downloadAttachment2(downlaod_url, savePath,isOpen);
		}
	}

	/**
	 * The outcome arrives through downloadSuccess or downloadFail.
	 */
	private void downloadAttachment2(final String downlaod_url,final String savePath,final boolean isOpen) {
		newTopicManager.download(downlaod_url,savePath,isOpen);
	}

	@Override
	public void onReviewSendFinish(TopicReviewSendReturnBean topicReviewSendReturnBean, boolean success) {
		progress.dismiss();
		if (success) {
			// Status 1 means the review was stored, so the matching topic's comment count rises by
			// one.
			if (topicReviewSendReturnBean.getStatus() == 1) {
				for (TopicBean topicBean : list) {
					if (topicBean.getMESSAGE_ID().equals(topicReviewSendReturnBean.getMESSAGE_ID())) {
						topicBean.setCOMMENT_NUMBER(topicBean.getCOMMENT_NUMBER() + 1);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		} else {
			showErrorToast("评论失败");
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onTopicZanCountChanged(boolean netWorkSuccess, TopicPraiseBean regResult, int position) {
		progress.dismiss();
		if (netWorkSuccess) {
			// Applies the like or unlike to the matching topic's count and flag, then redraws the
			// whole list when position is -1, or else just the visible row.
			if (regResult.getStatus() == 1) {

				for (TopicBean topicBean : list) {
					if (topicBean.getMESSAGE_ID().equals(regResult.getTopicId())) {

						if (regResult.isAddPraise()) {
							topicBean.setPRAISE_NUMBER(topicBean.getPRAISE_NUMBER() + 1);
							topicBean.setPraise(1);
						} else {
							topicBean.setPRAISE_NUMBER(topicBean.getPRAISE_NUMBER() - 1);
							topicBean.setPraise(0);
						}

						if (position == -1) {
							adapter.notifyDataSetChanged();
						} else {
							// Child index counts visible rows; the offset of 2 covers header rows
							// ahead of the data, e.g. position 3 with first visible 0 gives child
							// 5. A row scrolled off screen is skipped and shows the new values on
							// its next bind.
							View view = listView.getChildAt(position - listView.getFirstVisiblePosition() + 2);
							if (view != null) {
								((ImageView) view.findViewById(R.id.zan_iv)).setBackgroundResource(topicBean
										.getZanDrawable());
								((TextView) view.findViewById(R.id.zan_count)).setText(""
										+ topicBean.getPRAISE_NUMBER());
							}
						}
						break;
					}
				}
			} else {
				showErrorToast(regResult.getMessage());
			}
		} else {
			showErrorToast();
		}

	}

	@Override
	public void onTopicDeleteFinish(MessageDelBean bean, int position, boolean netWorkSuccess) {
		progress.dismiss();
		if (netWorkSuccess) {
			// A status of "1" confirms deletion, and the row is removed by the position captured
			// when the dialog opened.
			if (bean.getStatus().equals("1")) {
				mList.remove(position);
				adapter.notifyDataSetChanged();
			} else {
				showErrorToast(bean.getMessage());
			}
		} else {
			showErrorToast();
		}

	}

	/**
	 * Detaches each TopicManager listener, clears its circle list, dismisses the badge window and
	 * resets the static selection, so the next launch starts from the default state.
	 */
	@Override
	protected void onDestroy() {
		topicManager.removeOnTopicZanCountChangeListener(this);
		topicManager.removeOnSendReviewListener(this);
		topicManager.setOnTopicGetCountryListListener(null);
		topicManager.setCircleCountryBeanList(null);
		topicManager.setTopicReleaseListener(null);
		topicManager.removeOnTopicDeleteListener(this);
		topicManager.setQueryMessagesForPagerListener(null);
		topicManager.setNotificationNumListener(null);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		currentCountryCode = "";
		mChooseCountry = "微分享";
		super.onDestroy();
	}

	@Override
	public void onTopicReleaseSuccess(TopicBean bean, boolean topicReleaseSuccess) {

		// A successful post reloads page one with the refresh indicator shown.
		if (topicReleaseSuccess) {

			pullToRefreshView.setRefreshing();
			topicManager.queryMessagesForPager(currentCountryCode, PAGE_SIZE, null, 1);

		} else {
			showErrorToast("创建消息失败");
		}

	}

	/**
	 * 消息通知
	 */
	private void showPopupWindow() {

		// Counts above 99 show "99+", e.g. 150 gives "99+" and 7 gives "7".
		String lenString = "";
		if (notificationNum > 99) {
			lenString = "99+";
		} else {
			lenString = "" + notificationNum;
		}
		notificationNum_tv = new TextView(this);
		notificationNum_tv.setTextSize(16);
		notificationNum_tv.setTextColor(Color.WHITE);
		notificationNum_tv.setText(lenString);
		notificationNum_rl = new RelativeLayout(this);
		notificationNum_rl.setGravity(Gravity.CENTER);
		notificationNum_rl.addView(notificationNum_tv);

		notificationNum_rl.setBackgroundResource(R.drawable.message);
		popupWindow = new PopupWindow(notificationNum_rl);

		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Offsets the badge from the bottom-right by 8% of width and 6% of height, e.g. a
		// 1080x1920 display gives 86 and 115 pixels.
		popupWindow.showAtLocation(ll, Gravity.BOTTOM | Gravity.RIGHT, (int) (width * 0.08), (int) (height * 0.06));
		notificationNum_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the notification list removes the badge and zeroes the count, so the
				// next count check can show it again.
				Intent intent = new Intent(CircleActivity.this, NotificationActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(com.operationrecordsheet.R.anim.slide_in_right,
						com.operationrecordsheet.R.anim.slide_out_left);
				popupWindow.dismiss();
				popupWindow = null;
				notificationNum = 0;
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Result 200 only redraws, 300 reloads the circle list (which then reloads page one), and
		// 400 sets the comment count at the returned position, with both extras defaulting to 0.
		if (resultCode == 200) {
			adapter.notifyDataSetChanged();
		} else if (resultCode == 300) {
			topicManager.startGetTopicCountryList();
		} else if (resultCode == 400) {
			int itemposition = data.getIntExtra("itemPosition", 0);
			int reviewCount = data.getIntExtra("reviewCount", 0);
			mList.get(itemposition).setCOMMENT_NUMBER(reviewCount);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 删除消息
	 * 
	 * @param position
	 */
	private void showDialogDelTopic(final String message_ID, final int position) {

		HintDialog dialog = new HintDialog(this);
		dialog.setTitle("提示");
		dialog.setMsg("确认删除这条分享?");
		dialog.setOnHintYesClickListener(new HintDialog.HintYesClickListener() {

			@Override
			public void onClickYesBtn() {
				// 执行删除消息操作
				progress.show();
				topicManager.startDelTopic(message_ID, position);

			}
		});
		dialog.show();
	}

	@Override
	protected void onStop() {

		// Caches at most the first ten topics, e.g. 25 items store ten and 4 items store all four;
		// nothing is stored before a query has set list.
		if (list != null) {
			if (list.size() >= 10) {
				RoamWifiConfigs.setWFX(this, JsonUtil.getJson(list.subList(0, 10)));
			} else {
				RoamWifiConfigs.setWFX(this, JsonUtil.getJson(list.subList(0, list.size())));
			}

		}
		super.onStop();
	}

	@Override
	public void queryMessagesForPagerSuccess(int countryNum, List<TopicBean> mlist) {

		// A result whose number does not equal the current code's character sum belongs to a
		// circle no longer selected and is ignored, apart from stopping the spinners.
		pullToRefreshView.onRefreshComplete();

		boolean b = countryNum == string2Int(currentCountryCode);
		if (b) {
			title_tv.setText(mChooseCountry);
			list = mlist;
			// Load-more stays enabled only when a full page of 10 arrived; pageNumber 2 marks that
			// page one is loaded.
			listView.onFinishLoading(list.size() >= 10 ? true : false);
			adapter = new MyListAdapter(this, list);
			listView.setAdapter(adapter);
			pageNumber = 2;
		}
		progress.dismiss();
	}

	@Override
	public void queryMessagesForPagerFail() {
		progress.dismiss();
		pullToRefreshView.onRefreshComplete();
		showErrorToast();
		// Turns off load-more so a failed page does not retry on every scroll.
		listView.onFinishLoading(false);

	}

	@Override
	public void queryMessagesForPagerMore(List<TopicBean> tempList) {
		progress.dismiss();
		pullToRefreshView.onRefreshComplete();
		list.addAll(tempList);
		adapter.notifyDataSetChanged();
		// Fewer than 10 new items means the end was reached, so load-more is turned off.
		listView.onFinishLoading(tempList.size() >= 10 ? true : false);
		pageNumber++;
	}

	@Override
	public void notificationNumSuccess(int count) {
		notificationNum = count;
		// The badge is updated through the handler, which runs on the thread that created the
		// activity.
		handler.sendEmptyMessage(SHOW_POPUPWINDOW);

	}

	/**
	 * Every message stops both spinners; code 2 appends a page like queryMessagesForPagerMore,
	 * SHOW_POPUPWINDOW adds or removes the badge to match the count, and any other code shows an
	 * error and stops paging.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			progress.dismiss();
			pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			case 2:
				List<TopicBean> tempList = (List<TopicBean>) msg.obj;
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
				listView.onFinishLoading(tempList.size() >= 10 ? true : false);
				pageNumber++;
				break;
			case SHOW_POPUPWINDOW:
				// The badge is created only when the count is positive and none is showing, and
				// removed only when the count is zero.
				if (notificationNum == 0 && popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				} else if (notificationNum > 0 && popupWindow == null) {
					showPopupWindow();
				}
				break;
			default:
				showErrorToast();
				listView.onFinishLoading(false);
				break;
			}
		};
	};

	@Override
	public void notificationNumFail() {

	}

	/**
	 * Public with a single View parameter, the form an XML onClick attribute requires; it opens
	 * group data for the same gid.
	 */
	public void ll_file(View view) {
		Intent mIntent = new Intent(this, ActivityGroupData.class);
		mIntent.putExtra("gid", getIntent().getStringExtra("gid"));
		startActivity(mIntent);
	}

	/**
	 * Shows the in-development notice.
	 */
	public void ll_vote(View view) {

		Toast.makeText(this, R.string.developing, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the in-development notice.
	 */
	public void ll_event(View view) {

		Toast.makeText(this, R.string.developing, Toast.LENGTH_SHORT).show();

	}

	

	/**
	 * 下载附件开始
	 */
		
	private String downlaod_url;


	/**
	 * Offers open and download for a tapped attachment name. Open uses an existing local file or
	 * downloads and then opens it; download always fetches again to the same path.
	 */
	View.OnClickListener ItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BottomPopMenu bottomPopMenu = new BottomPopMenu(CircleActivity.this);
			final TextView tv = (TextView) v;
			BottomPopMenu.OnBottomMenuClickListener menuClickListener = new BottomPopMenu.OnBottomMenuClickListener() {
				@Override
				public void onMenuClick(int tag) {
					downlaod_url = (String) tv.getTag();
					final String savePath= file.getAbsolutePath() + "/" + tv.getText().toString();
					if (!isInsideFolder(file, savePath)) {
						Toast.makeText(CircleActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
						return;
					}
					switch (tag) {
					case 0:
						if (new File(savePath).exists()) {
							// 有文件,预览
							OpenFileUtil.openAttachment(savePath, CircleActivity.this);
						} else {
							progress.show();
							downloadAttachment(savePath,true);
						}

						break;
					case 1:
						// 下载
						progress.show();
						downloadAttachment(savePath,false);
						break;

					default:
						break;
					}
				}
			};

			bottomPopMenu.setPopMenus(new String[] { "打开", "下载" }, menuClickListener);
			bottomPopMenu.show();

		}
	};

	
	
	
	
	
	/**
	 * Compares canonical paths so .. and links are resolved first, and appends a separator so a
	 * folder u1 does not match a path in u10; the folder itself does not count as inside, and an
	 * IOException gives false.
	 */
	private boolean isInsideFolder(File folder, String path) {
		try {
			String base = folder.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Feeding the detector here sees touches before child views consume them, and returning
	 * super's result keeps normal touch handling.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 必须在dispatchTouchEvent中将Activity中所有的TouchEvent交给mGestureDetector
		if (isGroup && mGestureDetector != null) {
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void downloadSuccess(String savePath,boolean isOpen) {
		progress.dismiss();
		if(isOpen){
			//打开
			OpenFileUtil.openAttachment(savePath, this);
		}else{
			Toast.makeText(this, "下载成功", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void downloadFail(String savePath) {
		// The progress dialog shown before the download started is closed here as well.
		progress.dismiss();
		File destFile = new File(savePath);
		// 如果文件存在，下载未成功而已，如果不存在，则不处理
		if (destFile.exists())
			destFile.delete();
		Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
	}

}
