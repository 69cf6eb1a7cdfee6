/*
 * Shows the employee directory: records arrive from the server as UserProtosD1 protobuf replies,
 * are written to the local contacts table through MeContactsUtils, then read back through a cursor
 * into ContactsModle items that are sorted by pinyin initial and shown in a ListView with a
 * BladeView letter index. A stored contact count picks the download path: above 5000 only the
 * user's minimum department is fetched, otherwise every employee. onViewCreated builds the views,
 * adapter and receiver before onActivityCreated calls loadingContacts, which needs them. Network
 * replies and ContactsBroad broadcasts both lead back to parseQueryCursor. Update requests send
 * the last stored server time in a "random" header.
 */
package com.dalritra.android.client.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dalritra.android.AndroidUltraApplication;
import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.asyncTask.BaseNetWorkTask;
import com.dalritra.android.asyncTask.NetWorkTask;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.custom.CustomDialog;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.provider.ContactsColumnModel;
import com.dalritra.android.me.provider.DepartmentColumnModel;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.bean.ContactsModle;
import com.dalritra.android.me.treeview.OrgBean;
import com.dalritra.android.me.ui.ActivityContacts1;
import com.dalritra.android.me.ui.ActivityEmployeeDetail;
import com.dalritra.android.me.ui.ActivityEnterPriseGroup;
import com.dalritra.android.me.ui.ActivityLogin;
import com.dalritra.android.me.ui.ActivitySearchContacts;
import com.dalritra.android.me.ui.adapter.MeContactsAdpater;
import com.dalritra.android.me.ui.adapter.MeContactsComparator;
import com.dalritra.android.refreshview.CustomSwipeRefreshLayout;
import com.dalritra.android.util.CnToSpell;
import com.dalritra.android.util.Json;
import com.dalritra.android.util.MeContactsUtils;
import com.dalritra.android.util.NoticeUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.BladeView;
import com.dalritra.me.addressbook.user.model.UserProtosD1;

import dalrevo.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Serves as the listener for the letter index, pull-to-refresh, the title and header buttons, list
 * row clicks and token expiry; setListener, findView, findViewOfHeader and onCreate register it
 * for each of these.
 */
@TargetApi(11)
public class ContactsContentFragment1 extends Fragment implements
		BladeView.OnItemClickListener, CustomSwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, AdapterView.OnItemClickListener,
		TokenManager.CaBootTokenAfterTimeListener {
	private static final double _temp_s = System.currentTimeMillis();
	/**
	 * One of the two actions ContactsBroad is registered for in initBroadCast.
	 */
	public static final String ACTION = "com.dalritra.me.ContactsContentFragment";
	/**
	 * Request code passed to ActivitySearchContacts.toActivity once the title bar has slid away.
	 */
	public final static int CONTACT_REQUEST_CODE = 0X02;
	/**
	 * Tokens for parseQueryCursor: 0 fills the contact list, 1 rebuilds the department tree in the
	 * menu fragment.
	 */
	public static final int QUERY_CONTACTS_TOKEN = 0;
	public static final int QUERY_DEP_TOKEN = 1;

	/**
	 * Receives both actions registered in initBroadCast. The int extra "flag" picks the branch: 1
	 * together with ActivityMore "deleteContacts" empties the list and downloads again, 10 (sent
	 * by parseUserFromProto after its insert) rereads every stored contact, and any other value,
	 * including a missing extra, is routed by the ContactsMenuFragment string extra.
	 */
	public class ContactsBroad extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent != null) {
				if (intent.getIntExtra("flag", 0) == 1) {
					String flag = intent.getStringExtra("ActivityMore");
					if ("deleteContacts".equals(flag)) {
						// 删除以后要重新查询
						getAttachActivity().setTitleText(
								getString(R.string.activnty_contact));
						// 显示加载对话框
						getAttachActivity().showDialog(524289);
						ArrayList<ContactsModle> mContactsDataSource = new ArrayList<ContactsModle>();
						// The list is emptied first so nothing stale shows during the download,
						// which uses the same 5000 threshold as loadingContacts.
						adapter.reSetDataSource(mContactsDataSource);
						// 删除后判断是走no分页，还是全局更新
						if (meContactsCount > 5000) {
							// detele contacts then downLoadMinimumDep
							downLoadMinimumDepEmloyeData();
						} else {
							downLoadAllEmployes();
						}
					}
				} else if (intent.getIntExtra("flag", 0) == 10) {
					// parseUserFromProto's worker thread sends this after its bulk insert, so the
					// query here sees the new rows, and the list is rebuilt on the thread that
					// runs onReceive.
					parseQueryCursor(MeContactsUtils
							.queryAllContacts(getActivity()), QUERY_CONTACTS_TOKEN);
				}
				else {
					// "orgComplete" only closes the single-department progress dialog, and only
					// when one exists and is showing.
					if ("orgComplete".equals(intent
							.getStringExtra("ContactsMenuFragment"))) {
						if (mDialog != null) {
							if (mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}
					} else if ("orgDownLoadComplete".equals(intent
							.getStringExtra("ContactsMenuFragment"))) {
						// 如果超过5000人只是把最小的部门ID存起来
						if (meContactsCount > 5000) {
							// Above 5000 contacts only the minimum department was downloaded, so
							// its id joins the stored set of loaded departments and every
							// department in that set gets its download flag; otherwise
							// upDataDepFlag is called with the string "1".
							Set<String> sets = getUltraApp().getConfig()
									.getLastLoadDepts();
							sets
									.add(mConfig
											.getMyMinimunDepartmentId());
							getUltraApp().getConfig().setLastLoadDepts(
									sets);
							MeContactsUtils.upDataDepFlags(getActivity(),
									getUltraApp().getConfig()
											.getLastLoadDepts());
						} else {
							MeContactsUtils.upDataDepFlag(getActivity(),
									"1");
						}
						// 组织结构下载完成后重新查询组织结构
						getAttachActivity().getMenuFragment().queryDep();
					}
				}
			}
		}
	}

	/**
	 * One task object reused for the gettips check; requestEmployeIsHaveUpdata swaps in a new
	 * listener before each post. setListener creates it, so the check can't run before
	 * onViewCreated.
	 */
	private NetWorkTask updataTask;
	private ContactsBroad mBroad;
	private ImageView searchEditText;
	private BladeView mBladeView;
	private ListView mContactsListView;
	/**
	 * Static, so it is shared by every instance of this fragment; initProperty replaces it each
	 * time the view is built.
	 */
	public static MeContactsAdpater adapter;
	/**
	 * Holds the list most recently built by parseContactsCursor or
	 * parseDownLoadSomeDepartmentFromProto, the same object handed to the adapter.
	 */
	public static ArrayList<ContactsModle> contactsDataSource;
	private ActivityContacts1 mActivity;
	private TextView titleText;
	private ImageButton enterPriseGroup;
	/**
	 * Progress dialog for a single-department download; it is recreated when its owner activity is
	 * no longer the current one.
	 */
	private ProgressDialog mDialog;
	/**
	 * Threshold input for the download path. A missing stored count becomes 5000, and because
	 * every test is "> 5000" that takes the full path: null → 5000 → downLoadAllEmployes.
	 */
	int meContactsCount;
	private RelativeLayout contactRoot;
	public static CustomSwipeRefreshLayout mRefreshLayout;
	private RelativeLayout mContactsUpdataHintLayout;
	private RelativeLayout titleLayout;
	Config mConfig;
	/**
	 * Read from Config at view creation; parseUserFromProto stores true once a download reply has
	 * result "1".
	 */
	boolean isHaveMeContactsData;
	/**
	 * Set when loadingContacts starts a first download so that the following onResume skips its
	 * own query and update check; onResume then clears it.
	 */
	private boolean isFirstLoad;
	/**
	 * Becomes true when the full or single-department download returns data; until then onPause
	 * reloads from the database.
	 */
	private boolean isLoaded;
	private boolean isQuerying;

	/**
	 * Read from the host's "layoutId" metadata; -1 means none, and NoticeUtil.notice is skipped.
	 */
	private int layoutId = -1;
	/**
	 * Set by reLoadContacts; after an update parseUpdateContactsFromProto requeries only this
	 * department instead of every contact.
	 */
	private String minDepId = null;// 某部分人加载时的需要这个字段来更新通讯录

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, so fields such as isLoaded and minDepId survive
		// while the views, adapter and receiver are rebuilt in onViewCreated.
		setRetainInstance(true);
		// The token manager holds one listener; this fragment replaces whatever was there before.
		getUltraApp().getTokenManager().setOnCaBootTokenAfterTimeListener(this);
	}

	@Override
	public void onDestroy() {
		TokenManager tokenManager = getUltraApp().getTokenManager();
		// Clears the listener only if it still points here, so a fragment that registered later
		// keeps its registration.
		if (tokenManager.getOnCaBootTokenAfterTimeListener() == this)
			tokenManager.setOnCaBootTokenAfterTimeListener(null);
		super.onDestroy();
	}
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host must be ActivityContacts1 or this cast fails at attach time; getAttachActivity
		// returns this reference.
		mActivity = (ActivityContacts1) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_addrbook1, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: the views must be found before the refresh layout, header and adapter are
		// configured, and the header is added before initProperty calls setAdapter, which older
		// Android versions require for addHeaderView.
		initBroadCast();
		findView(view);
		setRefreshLayout();
		addListHeader();
		initProperty();
		setListener();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The worker thread only queries the database; reload hands every UI change to mHandler,
		// which runs it on the main thread.
		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {

				if (!isLoaded) {

					reload();
				}
			}
		});
		mThread.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Offline, the spinner is stopped and nothing is queried.
		if (!Tools.is_net_on(getActivity())) {
			mRefreshLayout.onRefreshingComplete();
		} else {
			// After the first download from loadingContacts this block is skipped once; on later
			// resumes an empty list is refilled from the database and the server is asked whether
			// contacts changed.
			if (!isFirstLoad) {
				if (adapter.isAdapterEmpty()) {
					parseQueryCursor(MeContactsUtils
							.queryAllContacts(getActivity()), QUERY_CONTACTS_TOKEN);
				}
				requestEmployeIsHaveUpdata();
			}
			isFirstLoad = false;
			mRefreshLayout.onRefreshingComplete();
		}
	}

	/**
	 * 这个方法用来在fragment加载的时候去加载人员或者展示数据库中已有的数据
	 */
	public void loadingContacts() {
		// With data already stored, the database contents show at once and the server is only
		// asked about changes; with none stored, a download starts by the 5000 threshold and
		// isFirstLoad suppresses the next resume check.
		if (isHaveMeContactsData) {
			// 立马把现有的然查询出来展示出来
			parseQueryCursor(MeContactsUtils.queryAllContacts(getAttachActivity()), QUERY_CONTACTS_TOKEN);
			requestEmployeIsHaveUpdata();
		} else {
			isFirstLoad = true;
			if (meContactsCount > 5000) {
				// 分小部分下载
				downLoadMinimumDepEmloyeData();
			} else {
				// 全量下载
				downLoadAllEmployes();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so mConfig, the adapter and updataTask already exist.
		loadingContacts();
	}

	void initProperty() {
		mConfig = new Config(getActivity());
		isHaveMeContactsData = mConfig.getIsHaveMeContactsData();
		String contactsCount = mConfig.getContactsCount();
		// Example: a stored "8000" gives 8000 and the minimum-department path; "300" gives the
		// full download.
		meContactsCount = contactsCount == null ? 5000 : Integer
				.valueOf(contactsCount);
		adapter = new MeContactsAdpater(getActivity());
		ArrayList<ContactsModle> mContactsDataSource = new ArrayList<ContactsModle>();
		adapter.reSetDataSource(mContactsDataSource);// 一开始防止空指针
		mContactsListView.setAdapter(adapter);
	}

	void setListener() {
		// 字母索引点击事件
		mBladeView.setOnItemClickListener(this);
		// 联系人刷新事件
		mRefreshLayout.setOnRefreshListener(this);
		// 子项点击事件
		mContactsListView.setOnItemClickListener(this);
		// Created with the host activity; requestEmployeIsHaveUpdata posts through this task.
		updataTask = new NetWorkTask(getAttachActivity());
	}

	@SuppressLint("NewApi")
	void findView(View view) {
		titleText = (TextView) view.findViewById(R.id.titleBar_title);
		enterPriseGroup = (ImageButton) view
				.findViewById(R.id.titleBar_menu_addr);
		enterPriseGroup.setOnClickListener(this);
		mBladeView = (BladeView) view.findViewById(R.id.letterlistview);
		mContactsListView = (ListView) view
				.findViewById(com.operationrecordsheet.R.id.contactsList);
		mContactsListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mRefreshLayout = (CustomSwipeRefreshLayout) view
				.findViewById(R.id.androidRefreshLayout);
		contactRoot = (RelativeLayout) view.findViewById(R.id.rl_root_contact);
		titleLayout = (RelativeLayout) view.findViewById(R.id.dept_title_bar);
	}

	void setRefreshLayout() {
		mRefreshLayout.setRefreshMode(2);
		mRefreshLayout.enableTopProgressBar(true);
		mRefreshLayout.enableTopRefreshingHead(true);
		mRefreshLayout.setmReturnToOriginalTimeout(200);
		mRefreshLayout.setmRefreshCompleteTimeout(500);
	}

	void addListHeader() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// 生成listview头部
		View headerView = inflater.inflate(R.layout.contact_header_view, null);
		findViewOfHeader(headerView);
		// The header occupies list position 0 and is selectable; onItemClick subtracts it and
		// onItemClick(String) adds the header count back.
		mContactsListView.addHeaderView(headerView, null, true);
	}

	void findViewOfHeader(View headerView) {
		searchEditText = (ImageView) headerView.findViewById(R.id.iv_search);
		mContactsUpdataHintLayout = (RelativeLayout) headerView
				.findViewById(R.id.contactsUpdataHintLayout);
		searchEditText.setOnClickListener(this);
	}

	void initBroadCast() {
		if (mBroad == null) {
			mBroad = new ContactsBroad();
		}
		// Both actions are delivered to the same receiver. From API 33 the not-exported flag
		// limits delivery to broadcasts from this app, which is where the "flag" 10 intent comes
		// from. onDestroyView unregisters it.
		IntentFilter mFileter = new IntentFilter(ACTION);
		IntentFilter mFileter3 = new IntentFilter("com.dalritra.android.me.ContactsContent");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mBroad, mFileter,
					Context.RECEIVER_NOT_EXPORTED);
			getActivity().registerReceiver(mBroad, mFileter3,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mBroad, mFileter);
			getActivity().registerReceiver(mBroad, mFileter3);
		}
	}

	void enterpriseGroup() {
		ActivityEnterPriseGroup.toActivity(getActivity(),"all");
	}

	@Override
	public void onItemClick(String str) {
		// "↑" jumps to the top, header included. Any other string uses its first character; -1
		// means no contact starts with it and nothing scrolls. Example: 'C' first at adapter
		// position 7 with one header selects row 8.
		if (str.equals("↑")) {
			mContactsListView.setSelection(0);
		} else {
			int position = adapter.getPositionForSection(str.charAt(0));
			if (position != -1) {
				// 滚到头部的位置需要加上头部的个数
				int headercount = mContactsListView.getHeaderViewsCount();
				position += headercount;
				mContactsListView.setSelection(position);
			}
		}
	}

	public ActivityContacts1 getAttachActivity() {
		return mActivity;
	}

	@Override
	public void onRefresh() {
		// Offline it only stops the spinner; online it hides the update hint, redraws from the
		// database and asks the server for changed employees.
		if (!Tools.is_net_on(getActivity())) {
			mRefreshLayout.onRefreshingComplete();
		} else {
			mContactsUpdataHintLayout.setVisibility(View.GONE);
			// 下拉刷新加载本地数据库显示
			reload();
			// 请求全局更新通讯录
			updateEmploye();
		}
	}

	/**
	 * Counts rows in both tables and posts one of four codes: 1 both have rows, 2 contacts only, 3
	 * departments only, 4 neither. For codes 1 and 2 the contacts cursor travels in msg.obj, and
	 * parseContactsCursor closes it; every other cursor is closed here. It can run on the onPause
	 * worker thread.
	 */
	private void reload() {
		Cursor contactsCursor = MeContactsUtils
				.queryAllContacts(getAttachActivity());
		Cursor depCursor = MeContactsUtils
				.queryAllDep(getAttachActivity());
		if ((contactsCursor.getCount() != 0) && (depCursor.getCount() != 0)) {
			// 正常刷新
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			msg.obj = contactsCursor;
			mHandler.sendMessage(msg);
			depCursor.close();
		} else if (contactsCursor.getCount() != 0
				&& depCursor.getCount() == 0) {
			// 有人员无组织下载组织结构
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			msg.obj = contactsCursor;
			mHandler.sendMessage(msg);
			depCursor.close();
		} else if (contactsCursor.getCount() == 0 && depCursor.getCount() != 0) {
			// 无联系人有组织下载联系人
			Message msg = mHandler.obtainMessage();
			msg.what = 3;
			mHandler.sendMessage(msg);
			contactsCursor.close();
			depCursor.close();
		} else {
			Message msg = mHandler.obtainMessage();
			msg.what = 4;
			mHandler.sendMessage(msg);
			contactsCursor.close();
			depCursor.close();
		}
	}

	/**
	 * Created with the default constructor when the fragment is built on the main thread, so
	 * messages posted from reload's worker thread are handled on the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				getAttachActivity().setTitleText(
						getAttachActivity().getString(R.string.activnty_contact));
				parseQueryCursor((Cursor) msg.obj, QUERY_CONTACTS_TOKEN);
				break;
			case 2:
				// 下载组织结构
				getAttachActivity().getMenuFragment().downLoadAllDepData();
				getAttachActivity().setTitleText(
						getAttachActivity().getString(R.string.activnty_contact));
				parseQueryCursor((Cursor) msg.obj, QUERY_CONTACTS_TOKEN);
				break;
			case 3:
				// 无联系人未下载
				// 如果超过5000人只是做了分部门下载呦也需要分部门更新,如果是增量下载直接更新
				if (meContactsCount > 5000) {
					downLoadMinimumDepEmloyeData();
				} else {
					downLoadAllEmployes();
				}
				break;
			case 4:
				// Both tables are empty: download employees and departments, then ask whether the
				// server has updates.
				isAllDownLoad();
				requestEmployeIsHaveUpdata();
				break;
			}
		};

	};

	/**
	 * Starts the employee download chosen by the 5000 threshold and, in every case, a full
	 * department download from the menu fragment.
	 */
	private void isAllDownLoad() {
		// 如果超过5000人只是做了分部门下载呦也需要分部门更新,如果是增量下载直接更新
		if (meContactsCount > 5000) {
			downLoadMinimumDepEmloyeData();
		} else {
			// 全量下载
			downLoadAllEmployes();
		}
		// 更新部门
		getAttachActivity().getMenuFragment().downLoadAllDepData();
	}

	/**
	 * Casts getActivity(), so it requires an ActivityContacts1 host.
	 */
	public void toToggle(View view) {
		((ActivityContacts1) getActivity()).getSlidingMenu().toggle();
	}

	@Override
	public void onClick(View v) {
		// The search icon slides the title bar away and then opens search for "all".
		if (v == searchEditText) {
			hideTitleLayout("all");
		} else if (v == enterPriseGroup) {
			enterpriseGroup();
		}
	}

	/**
	 * 隐藏titlebar的动画效果
	 */
	public void hideTitleLayout(final String deptOrAll) {
		// Clearing first restarts the slide from the resting position on repeated taps. The offset
		// is minus the title height, so the root moves up exactly by the title bar, and fillAfter
		// keeps it there until showTitleLayout moves it back. The listener set after
		// startAnimation still gets the end callback because the animation runs on later frames,
		// and search opens only then.
		contactRoot.clearAnimation();

		int moveHeight = -titleLayout.getHeight();
		TranslateAnimation ta = new TranslateAnimation(0f, 0f, 0f, moveHeight);
		ta.setDuration(100);
		ta.setFillAfter(true);
		contactRoot.startAnimation(ta);
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ActivitySearchContacts.toActivity(getAttachActivity(),
						CONTACT_REQUEST_CODE, deptOrAll);
			}
		});
	}

	/**
	 * 显示titlebar的动画效果
	 */
	public void showTitleLayout() {
		// Reverse slide from minus the title height back to 0; clearing on end drops the transform
		// that fillAfter keeps.
		int moveHeight = -titleLayout.getHeight();
		TranslateAnimation ta = new TranslateAnimation(0f, 0f, moveHeight, 0f);
		ta.setDuration(100);
		ta.setFillAfter(true); // 动画结束后保持最终位置
		contactRoot.startAnimation(ta);
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				contactRoot.clearAnimation();
			}
		});
	}

	/**
	 * Posts getuser with type "down" and the user's minimum department as deptid; the reply goes
	 * to parseUserFromProto. Unlike downLoadAllEmployes it doesn't set isLoaded, and on failure it
	 * shows no toast. Every callback goes through runOnUiThread so views are touched on the main
	 * thread whatever thread NetWorkTask uses.
	 */
	public void downLoadMinimumDepEmloyeData() {
		NetWorkTask task = new NetWorkTask(getActivity(),
				new BaseNetWorkTask.NetWorkTaskListener() {

					@Override
					public void showLoadingDialog() {
						getAttachActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getAttachActivity().showDialog(524289);
							}
						});
					}

					@Override
					public void loadSuccess(final byte[] data,
							String requestTag, String loadMoreTag) {
						getAttachActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mRefreshLayout != null) {
									mRefreshLayout.onRefreshingComplete();
								}
								if ((data != null) && (data.length > 0)) {
									parseUserFromProto(data);
								}
							}
						});
					}

					@Override
					public void loadFaild(final String errorInfor) {
						getAttachActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mRefreshLayout != null) {
									mRefreshLayout.onRefreshingComplete();
								}
								DebugUtil.sendError(errorInfor, "PersonDown ");
							}
						});
					}

					@Override
					public HashMap<String, String> getLoadParams() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("uid", getDesAccount());
						map.put("deptid", mConfig.getMyMinimunDepartmentId());
						map.put("type", "down");
						return map;
					}

					@Override
					public HashMap<String, String> getLoadMoreParms() {
						return null;
					}

					@Override
					public HashMap<String, String> getHeaders() {
						HashMap<String, String> header = new HashMap<String, String>();
						// "random" is 0 for downloads, while the update requests send the stored
						// server time.
						header.put("random", String.valueOf(0));
						return header;
					}

					@Override
					public void disMissLoadingDialog() {
						getAttachActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// Activity.dismissDialog throws when no dialog with that id
									// was shown, so the exception is swallowed.
									getAttachActivity().dismissDialog(524289);
								} catch (Exception e) {
								}
							}
						});
					}

					@Override
					public boolean isSig() {
						return true;
					}

					@Override
					public String getUrl() {
						// A non-blank configured suffix is appended right after "/mobile/getuser",
						// with no separator added.
						if (!StringUtils.isBlank(mConfig.getMobileGetuser())) {
							return getmHost() + "/mobile/getuser"
									+ mConfig.getMobileGetuser();
						} else {
							return getmHost() + "/mobile/getuser";
						}
					}
				});
		task.post();
	}

	/**
	 * Reuses updataTask to post gettips with type "update" and the last stored server time as
	 * "random"; the Des3-decoded reply decides the update hint. It shows no dialog.
	 */
	private void requestEmployeIsHaveUpdata() {
		// 判断服务器是否有更新的人员
		updataTask.setOnNetWorkTaskListener(new BaseNetWorkTask.NetWorkTaskListener() {
			@Override
			public HashMap<String, String> getLoadParams() {
                HashMap<String, String> params = new HashMap<String,String>();
                params.put("uid", getDesAccount());
                params.put("type", "update");
                return params;
			}

			@Override
			public HashMap<String, String> getLoadMoreParms() {
				return null;
			}

			@Override
			public void showLoadingDialog() {

			}

			@Override
			public void disMissLoadingDialog() {
				
			}

			@Override
			public void loadSuccess(final byte[] data,
					String requestTag, String loadMoreTag) {
				getAttachActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (null == data || data.length <= 0) {
									return;
								}
								// The bytes become a String in the platform default charset before
								// Des3.decode; any failure is reported and leaves the hint as it
								// was.
								String dataString = new String(data);
								try {
									String decode = Des3.decode(dataString);
									Log.d("CONTACT", "查看是否更新---decode==" + decode);
									handleIsEmployeHaveUpdata(decode);
								} catch (Exception e) {
									DebugUtil.sendError(e, "tips ");
									e.printStackTrace();
								}
							}
				});
			}

			@Override
			public void loadFaild(final String errorInfor) {
				getAttachActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DebugUtil.sendError(errorInfor, "tips ");
					}
				});
			}

			@Override
			public String getUrl() {
				return getmHost() + "/mobile/gettips";
			}

			@Override
			public HashMap<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				String time = mConfig.getLastUpdataMinimumDepEmployeTime();
				headers.put("random", time);
				return headers;
			}

			@Override
			public boolean isSig() {
				return true;
			}
		});
		updataTask.post();
	}
	/**
	 * Shows the update hint only when the JSON "result" is "1", and then also reads layoutId; a
	 * blank string or any other result hides it.
	 */
	void handleIsEmployeHaveUpdata(String jsonString){
		if (!StringUtils.isBlank(jsonString)) {
			Json json = new Json(jsonString);
			String result = json.getString("result");
			if (result.equals("1")) {
				mContactsUpdataHintLayout.setVisibility(View.VISIBLE);
				layoutId = getAttachActivity().getMetaData().getInt("layoutId", -1);
			} else {
				mContactsUpdataHintLayout.setVisibility(View.GONE);
			}
		} else {
			mContactsUpdataHintLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 此方法意在请求服务器全部的人员数据
	 */
	public void downLoadAllEmployes() {
		NetWorkTask task = new NetWorkTask(getActivity(),
				new BaseNetWorkTask.NetWorkTaskListener() {
					@Override
					public void showLoadingDialog() {
						getAttachActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getAttachActivity().showDialog(524289);
							}
						});
					}

					@Override
					public void loadSuccess(final byte[] data,
							String requestTag, String loadMoreTag) {
						getAttachActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mRefreshLayout != null) {
									mRefreshLayout.onRefreshingComplete();
								}
								if ((data != null) && (data.length > 0)) {
									isLoaded = true;
									parseUserFromProto(data);
								}
							}
						});
					}

					@Override
					public void loadFaild(final String errorInfor) {
						getAttachActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									if (getAttachActivity() != null) {
										getAttachActivity().dismissDialog(524289);
									}
								} catch (IllegalArgumentException e) {
								}
								if (mRefreshLayout != null) {
									mRefreshLayout.onRefreshingComplete();
								}
								Toast.makeText(getActivity(),
										R.string.people_download_faile,
										Toast.LENGTH_SHORT).show();
								DebugUtil.sendError(errorInfor, "PersonDown ");
							}
						});
					}

					@Override
					public HashMap<String, String> getLoadParams() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("uid", getDesAccount());
						map.put("deptid", getUltraApp().getConfig()
								.getDeptId());
						map.put("type", "down");
						return map;
					}

					@Override
					public HashMap<String, String> getLoadMoreParms() {
						return null;
					}

					@Override
					public HashMap<String, String> getHeaders() {
						HashMap<String, String> header = new HashMap<String, String>();
						header.put("random", "0");
						return header;
					}

					@Override
					public void disMissLoadingDialog() {
						getAttachActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									getAttachActivity().dismissDialog(524289);
								} catch (IllegalArgumentException e) {
								}
							}
						});
					}

					@Override
					public boolean isSig() {
						return true;
					}

					@Override
					public String getUrl() {
						if (!StringUtils.isBlank(mConfig.getMobileGetuser())) {
							return getmHost() + "/mobile/getuser"
									+ mConfig.getMobileGetuser();
						} else {
							return getmHost() + "/mobile/getuser";
						}
					}
				});
		task.post();

	}

	/**
	 * 这个方法为全量更新人员
	 * 
	 * @param data
	 */
	public void parseUserFromProto(final byte[] data) {
		try {
			final UserProtosD1.UserReturnBeanD1 reStr = UserProtosD1.UserReturnBeanD1
					.parseFrom(data);
			String result = reStr.getResult();
			final String time = reStr.getTime();
			mConfig.setLastUpdataMinimumDepEmployeTime(time);

			if ((!StringUtils.isBlank(result)) && result.equals("1")) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						int Usize = reStr.getUserList().size();
						Log.d("CONTACT", "Usize =" + Usize);
						ArrayList<ContentValues> list = new ArrayList<ContentValues>();
						UserProtosD1.UserBeanD1 User;
						for (int j = 0; j < Usize; j++) {
							User = reStr.getUserList().get(j);
							String userAccount = User.getAccount();
							String depId = User.getDeptId();
							String userName = User.getUserName();
							String userNameMobile = User.getMobile();
							String userJob = User.getJob();
							String userType = User.getType();
							// A user with an empty or non-numeric state is skipped.
							int state;
							try {
								state = Integer
										.valueOf(reStr.getUserList().get(j)
												.getState());
							} catch (NumberFormatException e) {
								continue;
							}
							User.getSort();
							String userNameQuanPin = CnToSpell
									.getFullSpell(userName);
							String userNameJianPin = CnToSpell
									.getFirstSpell(userName);
							boolean isHaveContact = MeContactsUtils
									.isHaveContactWithUserAccount(
											getAttachActivity(), userAccount);
							if (state == 3) {
								MeContactsUtils
										.deleteContactWithUserAccount(
												getActivity(), userAccount);
							} else {
								if (!isHaveContact) {
									// 数据库中没有的联系人才添加
									ContentValues values = new ContentValues();
									values.put(
											ContactsColumnModel.userAccount,
											userAccount);
									values.put(ContactsColumnModel.userName,
											userName);
									values.put(
											ContactsColumnModel.minimumDepartmentId,
											depId);
									values.put(ContactsColumnModel.pinyin,
											userNameQuanPin);
									values.put(
											ContactsColumnModel.userNameJianPin,
											userNameJianPin);
									values.put(ContactsColumnModel.mobile,
											userNameMobile);
									values.put("departmentType", userType);
									values.put("job", userJob);
									values.put(ContactsColumnModel.createTime,
											time);
									list.add(values);
								}
							}
						}
						// All new rows go in one bulk insert. The flag 10 broadcast then makes
						// ContactsBroad reread the table, and it is skipped if the fragment has
						// been detached by then.
						if (list.size() > 0) {
							// 数据库批量插入
							MeContactsUtils
									.bulkInsertContacts(
											getActivity(),
											MeContactsUtils
													.getUpdataContentValuesArr(list));
						}
						// 通知更新通讯录的缓存
						Intent intent = new Intent(
								"com.dalritra.android.me.ContactsContent");
						intent.putExtra("flag", 10);
						if (getActivity() != null) {
							getActivity().sendBroadcast(intent);
						}
						// Any exception is ignored when no loading dialog is showing.
						try {
							getAttachActivity().dismissDialog(524289);
						} catch (Exception e) {
						}
					}
				}).start();
				// 设置已经加载过数据
				mConfig.setIsHaveMeContactsData(true);
			}
		} catch (InvalidProtocolBufferException e1) {
			// A malformed reply stores nothing, not even the time, because parsing fails first;
			// the toast appears only while attached.
			if (getActivity() != null) {
				Toast.makeText(getActivity(), R.string.people_download_failed,
						Toast.LENGTH_LONG).show();
			}
			DebugUtil.sendError(e1, "PersonDown ");
			e1.printStackTrace();
		}
	}

	// 分发查询
	public void parseQueryCursor(Cursor mCursor, int token) {
		if (mCursor != null) {
			if (mCursor.getCount() == 0) {
				mCursor.close();
				return;
			}
		}
		if ((mCursor != null) && (mCursor.getCount() > 0)) {
			switch (token) {
			case QUERY_CONTACTS_TOKEN:
				parseContactsCursor(mCursor);
				break;
			case QUERY_DEP_TOKEN:
				parseDepartmentCursor(mCursor);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Turns each department row into an OrgBean with id, parent id, download flag, name and head
	 * count, closes the cursor, and replaces the menu fragment's tree.
	 */
	public void parseDepartmentCursor(Cursor mCursor) {
		ArrayList<OrgBean> orgdataSource = new ArrayList<OrgBean>();
		while (mCursor.moveToNext()) {
			OrgBean mOrgBean;
			String depname = mCursor.getString(mCursor
					.getColumnIndex(DepartmentColumnModel.departmentName));
			String depId = mCursor.getString(mCursor
					.getColumnIndex(DepartmentColumnModel.departmentId));
			String depPid = mCursor.getString(mCursor
					.getColumnIndex(DepartmentColumnModel.parentId));
			int downLoadFlag = mCursor.getInt(mCursor
					.getColumnIndex(DepartmentColumnModel.isDownLoadFlag));
			int myDepartmentPeoplesCount = mCursor.getInt(mCursor
					.getColumnIndex(DepartmentColumnModel.depPeoplesCount));
			mOrgBean = new OrgBean(depId, depPid, downLoadFlag, depname,
					myDepartmentPeoplesCount);
			orgdataSource.add(mOrgBean);
		}
		mCursor.close();
		getAttachActivity().getMenuFragment().setOrgData(orgdataSource);
	}

	/**
	 * Replaces the static list with one item per row and sorts it with MeContactsComparator. The
	 * sort letter is the uppercased first pinyin character, or "#" when it isn't A–Z. Examples:
	 * "zhangsan" gives "Z", "123" gives "#". Pull-to-refresh is enabled again afterwards.
	 */
	public void parseContactsCursor(Cursor mCursor) {
		contactsDataSource = new ArrayList<ContactsModle>();
		while (mCursor.moveToNext()) {
			ContactsModle contactModle = new ContactsModle();
			String userName = mCursor.getString(mCursor
					.getColumnIndex(ContactsColumnModel.userName));
			String userAccount = mCursor.getString(mCursor
					.getColumnIndex(ContactsColumnModel.userAccount));
			String pinyin = mCursor.getString(mCursor
					.getColumnIndex(ContactsColumnModel.pinyin));
			String userMobile = mCursor.getString(mCursor
					.getColumnIndex(ContactsColumnModel.mobile));
			String depId = mCursor.getString(mCursor
					.getColumnIndex(ContactsColumnModel.minimumDepartmentId));
			contactModle.setUserAccount(userAccount);
			contactModle.setDepId(depId);
			contactModle.setUserMobile(userMobile);
			contactModle.setUserName(userName);
			contactModle.setPinyin(pinyin);

			// 取拼音首字母
			String firstLetter = pinyin.trim().substring(0, 1).toUpperCase(
					Locale.getDefault());
			// 正则表达式，判断首字母是否是英文字母
			if (firstLetter.matches("[A-Z]")) {
				contactModle.setSortLetter(firstLetter.toUpperCase(Locale
						.getDefault()));
			} else {
				contactModle.setSortLetter("#");
			}
			contactsDataSource.add(contactModle);
		}
		mCursor.close();
		MeContactsComparator pComparator = new MeContactsComparator();
		Collections.sort(contactsDataSource, pComparator);
		adapter.reSetDataSource(contactsDataSource);
		mRefreshLayout.setEnabled(true);
	}

	/**
	 * 根据部门id号下载该部门的人员
	 * 
	 * @param depId
	 * @param title
	 */
	public void downLoadAssignDepEmployeData(final String depId,
			final String title) {
		// A dialog is reused only when it belongs to the current activity, and it can't be
		// cancelled. In this file it is dismissed only when ContactsBroad receives "orgComplete",
		// because disMissLoadingDialog below does nothing.
		if (mDialog == null || mDialog.getOwnerActivity() != getActivity()) {
			mDialog = new ProgressDialog(getActivity());
			mDialog.setOwnerActivity(getActivity());
		}
		mDialog.setMessage(StringUtils
				.getResString(com.operationrecordsheet.R.string.downloading));
		mDialog.setCancelable(false);
		NetWorkTask task = new NetWorkTask(getActivity(),
				new BaseNetWorkTask.NetWorkTaskListener() {
					@Override
					public void showLoadingDialog() {
						getAttachActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!mDialog.isShowing()) {
									mDialog.show();
								}
							}
						});
					}

					@Override
					public void loadSuccess(final byte[] data,
							String requestTag, String loadMoreTag) {
						getAttachActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if ((data != null) && (data.length > 0)) {
									// Data sets isLoaded and is shown right away from the reply,
									// not from the database.
									isLoaded = true;
									parseDownLoadSomeDepartmentFromProto(data,
											title, depId);
								}
							}
						});
					}

					@Override
					public void loadFaild(final String errorInfor) {
						getAttachActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getAttachActivity(),
										R.string.people_download_failed,
										Toast.LENGTH_SHORT).show();
								DebugUtil.sendError(errorInfor, "PersonDown ");
							}
						});
					}

					@Override
					public boolean isSig() {
						return true;
					}

					@Override
					public String getUrl() {
						if (!StringUtils.isBlank(mConfig.getMobileGetuser())) {
							return getmHost() + "/mobile/getuser"
									+ mConfig.getMobileGetuser();
						} else {
							return getmHost() + "/mobile/getuser";
						}
					}

					@Override
					public HashMap<String, String> getLoadParams() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("uid", getDesAccount());
						map.put("deptid", depId);
						map.put("type", "down");
						return map;
					}

					@Override
					public HashMap<String, String> getLoadMoreParms() {
						return null;
					}

					@Override
					public HashMap<String, String> getHeaders() {
						HashMap<String, String> header = new HashMap<String, String>();
						header.put("random", "0");
						return header;
					}

					@Override
					public void disMissLoadingDialog() {

					}
				});
		task.post();
	}

	/**
	 * 部门加载的请求查询后返回的数据
	 * 
	 * @param data
	 * @param title
	 * @param depId
	 */
	void parseDownLoadSomeDepartmentFromProto(final byte[] data,
			String title, final String depId) {
		// The list is built straight from the reply, while new accounts are inserted on a
		// background thread. The department is then flagged, added to the stored set of loaded
		// departments and the tree is requeried. An empty reply shows a toast and an empty list
		// and leaves the department unmarked. The reply's time is stored first in every parsed
		// case.
		try {
			UserProtosD1.UserReturnBeanD1 mUserReturnModle = UserProtosD1.UserReturnBeanD1
					.parseFrom(data);
			final String time = mUserReturnModle.getTime();
			List<UserProtosD1.UserBeanD1> Users = mUserReturnModle.getUserList();
			mConfig.setLastUpdataMinimumDepEmployeTime(time);
			final ArrayList<ContentValues> list = new ArrayList<ContentValues>();
			// 清空数据源
			contactsDataSource = new ArrayList<ContactsModle>();
			if (Users == null || Users.size() == 0) {
				Toast.makeText(getActivity(),
						R.string.department_no_personnel_infor,
						Toast.LENGTH_SHORT).show();
				adapter.reSetDataSource(contactsDataSource);
			} else {
				int size = Users.size();
				String userName, userNameQuanPin, userAccount, departId, userNameMobile, userNameJianPin, userJob;
				for (int i = 0; i < size; i++) {
					userAccount = Users.get(i).getAccount();
					departId = Users.get(i).getDeptId();
					userName = Users.get(i).getUserName();
					userNameMobile = Users.get(i).getMobile();
					userJob = Users.get(i).getJob();
					// A user with an empty or non-numeric state is skipped.
					int mState;
					try {
						mState = Integer.valueOf(Users.get(i).getState());
					} catch (NumberFormatException e) {
						continue;
					}
					// 为了拼音首字母查询
					userNameQuanPin = CnToSpell.getFullSpell(userName);
					userNameJianPin = CnToSpell.getFirstSpell(userName);
					boolean isHaveUserNameInDb = (MeContactsUtils
							.isHaveContactWithUserAccount(getActivity(),
									userAccount));
					// State 3 removes the stored row and keeps the user off the list; every other
					// numeric state is shown, whether or not it was already stored.
					if (mState == 3) {
						MeContactsUtils.deleteContactWithUserAccount(
								getActivity(), userAccount);
					}
					if (mState != 3) {
						if (!isHaveUserNameInDb) {
						// 数据库中没有的联系人才添加
						ContentValues values = new ContentValues();
						values.put(ContactsColumnModel.userAccount,
								userAccount);
						values.put(ContactsColumnModel.userName, userName);
						values.put(ContactsColumnModel.minimumDepartmentId,
								departId);
						values
								.put(ContactsColumnModel.pinyin,
										userNameQuanPin);
						values.put(ContactsColumnModel.userNameJianPin,
								userNameJianPin);
						values.put(ContactsColumnModel.createTime, time);
						values.put(ContactsColumnModel.mobile, userNameMobile);
						values.put("job", userJob);
						list.add(values);
						}
						ContactsModle contactModle = new ContactsModle();
						contactModle.setUserAccount(userAccount);
						contactModle.setDepId(departId);
						contactModle.setUserName(userName);
						contactModle.setUserMobile(userNameMobile);
						// 取拼音首字母
						String firstLetter = userNameQuanPin.substring(0, 1)
								.toUpperCase(Locale.getDefault());
						// 正则表达式，判断首字母是否是英文字母
						if (firstLetter.matches("[A-Z]")) {
							contactModle.setSortLetter(firstLetter
									.toUpperCase(Locale.getDefault()));
						} else {
							contactModle.setSortLetter("#");
						}
						contactsDataSource.add(contactModle);
					}
				}

				MeContactsComparator pComparator = new MeContactsComparator();
				Collections.sort(contactsDataSource, pComparator);
				// Sorting before setting the source keeps the letter index consistent with the
				// rows.
				adapter.reSetDataSource(contactsDataSource);
				// mListview移动到顶部
				mContactsListView.setSelection(0);
				if (list.size() > 0) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							MeContactsUtils
									.bulkInsertContacts(
											getActivity(),
											MeContactsUtils
													.getUpdataContentValuesArr(list));
						}
					}).start();
				}
				MeContactsUtils.upDataDepFlag(getActivity(), depId);
				// 记录下载过的部门
				Set<String> sets = getUltraApp().getConfig()
						.getLastLoadDepts();
				sets.add(depId);
				getUltraApp().getConfig().setLastLoadDepts(sets);
				// 重新查询部门
				Cursor mCursor = MeContactsUtils
						.queryAllDep(getActivity());
				parseQueryCursor(mCursor, QUERY_DEP_TOKEN);
			}

		} catch (InvalidProtocolBufferException e) {
			Toast.makeText(getAttachActivity(),
					R.string.people_download_failed, Toast.LENGTH_SHORT).show();
			DebugUtil.sendError(e, "PersonDown ");
			e.printStackTrace();
		}

	}

	/**
	 * 点击部门的时候替换通讯录
	 * 
	 * @param c
	 * @param title
	 * @param mCursor
	 * @param depId
	 */
	public void reLoadContacts(Context c, final String title, Cursor mCursor,
			String depId) {
		// Remembers the department so that a later update refresh requeries only it. The cursor
		// goes straight to parseContactsCursor, which closes it; an empty cursor therefore gives
		// an empty list instead of being skipped as in parseQueryCursor.
		minDepId = depId;
		// 先清空adapter中ArrayList<ContactsModle>
		// contactsDataSource(防止空指针)
		adapter.getDataSources().clear();
		if (contactsDataSource != null && contactsDataSource.size() > 0) {
			contactsDataSource.clear();
		}
		titleText.setText(title);
		parseContactsCursor(mCursor);
	}

	/**
	 * Reads the SIP id from Config and encodes it with Des3.encode; a blank id or an encoding
	 * exception returns null, which then becomes the "uid" value.
	 */
	String getDesAccount() {
		String userSipId = mConfig.getUserSipId("");
		try {
			if (!StringUtils.isBlank(userSipId)) {
				return Des3.encode(userSipId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getmHost() {
		// Every endpoint shares this HTTPS prefix built from MeContants.meServerIp.
		return "https://" + MeContants.meServerIp + "/MeOpen";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header row. Example: row 3 opens item 2 of the adapter's data.
		if (position != 0) {
			// 位置减去列表头部
			String userAccount = adapter.getDataSources().get(position - 1)
					.getUserAccount();
			// 拿到用户账号后弹出查看用户详情界面
			String depId = adapter.getDataSources().get(position - 1).getDepId();
			ActivityEmployeeDetail.toActivity(getActivity(), userAccount, depId);
		}
	}

	/**
	 * Asks getuser for changes since the stored server time (type "update", empty deptid); the
	 * reply goes to parseUpdateContactsFromProto. It shows no dialog.
	 */
	public void updateEmploye() {
		NetWorkTask task = new NetWorkTask(getActivity(),
				new BaseNetWorkTask.NetWorkTaskListener() {

					@Override
					public void showLoadingDialog() {

					}

					@Override
					public void loadSuccess(final byte[] data,
							String requestTag, String loadMoreTag) {
						getAttachActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mRefreshLayout != null) {
									mRefreshLayout.onRefreshingComplete();
								}
								if ((data != null) && (data.length > 0)) {
									parseUpdateContactsFromProto(data);
								}
							}
						});
					}

					@Override
					public void loadFaild(final String errorInfor) {
						getAttachActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mRefreshLayout != null) {
									mRefreshLayout.onRefreshingComplete();
								}
								DebugUtil.sendError(errorInfor, "tips ");
							}
						});
					}

					@Override
					public boolean isSig() {
						return true;
					}

					@Override
					public String getUrl() {
						if (!StringUtils.isBlank(mConfig.getMobileGetuser())) {
							return getmHost() + "/mobile/getuser"
									+ mConfig.getMobileGetuser();
						} else {
							return getmHost() + "/mobile/getuser";
						}
					}

					@Override
					public HashMap<String, String> getLoadParams() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("uid", getDesAccount());
						map.put("type", "update");
						map.put("deptid", "");
						return map;
					}

					@Override
					public HashMap<String, String> getLoadMoreParms() {
						return null;
					}

					@Override
					public HashMap<String, String> getHeaders() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("random", mConfig
								.getLastUpdataMinimumDepEmployeTime());
						return map;
					}

					@Override
					public void disMissLoadingDialog() {

					}
				});
		task.post();
	}

	/**
	 * Only result "1" touches the database; any other result just stops the spinner and keeps the
	 * old time.
	 */
	void parseUpdateContactsFromProto(final byte[] data) {
		try {
			final UserProtosD1.UserReturnBeanD1 mUserReturnModle = UserProtosD1.UserReturnBeanD1
					.parseFrom(data);
			String result = mUserReturnModle.getResult();
			// 只有返回1才能说明是更新成功了
			if (result.equals("1")) {
				final String time = mUserReturnModle.getTime();
				// 更新时间
				mConfig.setLastUpdataMinimumDepEmployeTime(time);

				List<UserProtosD1.UserBeanD1> Users = mUserReturnModle.getUserList();
				// 有更新的人员
				if ((Users != null) && (Users.size() != 0)) {
					int size = Users.size();
					// 人数大于200的时候先删除数据库
					if (size > 200) {
						MeContactsUtils.deleteContact(getActivity());
					}
					final ArrayList<ContentValues> list = new ArrayList<ContentValues>();
					for (int i = 0; i < size; i++) {
						String mState = Users.get(i).getState();
						// A user with an empty or non-numeric state is skipped.
						int state;
						try {
							state = Integer.valueOf(mState);
						} catch (NumberFormatException e) {
							continue;
						}
						String userAccount, userName, userNameQuanPin, userNameJianPin, departId, userType, userJob;
						userAccount = Users.get(i).getAccount();
						departId = Users.get(i).getDeptId();
						userType = Users.get(i).getType();
						userJob = Users.get(i).getJob();
						userName = Users.get(i).getUserName();
						// 为了拼音首字母查询
						userNameQuanPin = CnToSpell.getFullSpell(userName);
						userNameJianPin = CnToSpell.getFirstSpell(userName);

						// 2先删除数据库里面的人员，然后重新添加
						if (state == 2) {
							MeContactsUtils.deleteContactWithUserAccount(
									getActivity(), userAccount);
							MeContactsUtils
									.deleteContactDetailWithUserAccount(
											getAttachActivity(), userAccount);
							state = 1;
						}
						boolean isHaveContact = MeContactsUtils
								.isHaveContactWithUserAccount(getActivity(),
										userAccount);
						if ((state == 1) && isHaveContact) {
							state = 2;
						} else if ((state == 2) && !isHaveContact) {
							state = 1;
						}

						switch (state) {
						case 1:
							// 添加联系人
							ContentValues values = new ContentValues();
							values.put(ContactsColumnModel.userAccount,
									userAccount);
							values.put(ContactsColumnModel.userName, userName);
							values.put(
									ContactsColumnModel.minimumDepartmentId,
									departId);
							values.put("departmentType", userType);
							values.put("job", userJob);
							values.put(ContactsColumnModel.pinyin,
									userNameQuanPin);
							values.put(ContactsColumnModel.userNameJianPin,
									userNameJianPin);
							values.put(ContactsColumnModel.createTime, time);
							// ContentValues equality compares the stored pairs, so an identical
							// row is queued once.
							if (!list.contains(values)) {
								list.add(values);
							}
							break;
						case 2:
							// 更新联系人内容
							ContentValues updataValues = new ContentValues();
							updataValues.put(ContactsColumnModel.userAccount,
									userAccount);
							updataValues.put(
									ContactsColumnModel.minimumDepartmentId,
									departId);
							updataValues
									.put(ContactsColumnModel.pinyin,
											userNameQuanPin);
							updataValues.put("departmentType", userType);
							updataValues.put("job", userJob);
							updataValues.put(
									ContactsColumnModel.userNameJianPin,
									userNameJianPin);
							updataValues.put(ContactsColumnModel.createTime,
									time);
							// The update is keyed by account, so a contact sharing the name
							// keeps its own values.
							MeContactsUtils.updataContactsWithUserAccount(
									getActivity(), updataValues, userAccount);
							break;
						case 3:
							// 按照userAccount删除
							MeContactsUtils
									.deleteContactWithUserAccount(
											getActivity(), userAccount);
							MeContactsUtils
									.deleteContactDetailWithUserAccount(
											getAttachActivity(), userAccount);
							break;
						default:
							break;
						}
					}
					if (list.size() > 0) {
						MeContactsUtils
								.bulkInsertContacts(
										getActivity(),
										MeContactsUtils
												.getUpdataContentValuesArr(list));
					}
					// Once changes are applied, the hint is hidden and a notice is raised when the
					// host supplies a layoutId. The list is then requeried, limited to minDepId if
					// a department was picked.
					mContactsUpdataHintLayout.setVisibility(View.GONE);
					if (getAttachActivity() != null
							&& getAttachActivity().getMetaData() != null) {
						layoutId = getAttachActivity().getMetaData().getInt(
								"layoutId", -1);
						if (layoutId != -1) {
							NoticeUtil.notice(layoutId, -1);
						}
					}

					// 查询数据库更新界面
					if (minDepId != null) {
						parseQueryCursor(
								MeContactsUtils.queryContactsWithDepId(
										getActivity(), minDepId),
								QUERY_CONTACTS_TOKEN);
					} else {
						parseQueryCursor(MeContactsUtils
								.queryAllContacts(getActivity()), QUERY_CONTACTS_TOKEN);
					}
				} else {
					// No changed users: only the hint and notice are handled, and the list stays
					// as it is.
					mContactsUpdataHintLayout.setVisibility(View.GONE);
					if (getAttachActivity() != null
							&& getAttachActivity().getMetaData() != null) {
						layoutId = getAttachActivity().getMetaData().getInt(
								"layoutId", -1);
						if (layoutId != -1) {
							NoticeUtil.notice(layoutId, -1);
						}
					}
				}
			} else {
				mRefreshLayout.onRefreshingComplete();
			}
		} catch (InvalidProtocolBufferException e1) {
			DebugUtil.sendError(e1, "tips ");
			e1.printStackTrace();
		}
	}

	/**
	 * Both accessors go through getActivity(), so they need an attached fragment.
	 */
	public UltraMeApplication getUltraApp() {
		return (UltraMeApplication) getUltraApplication();
	}

	public final AndroidUltraApplication getUltraApplication() {
		UltraApplocationWapper wrapper = (UltraApplocationWapper) getActivity()
				.getApplication();
		return wrapper.getApp();
	}

	@Override
	public void onCaBootTokenAfterTime() {
		// Single-button prompt whose button opens the login screen and finishes the host.
		CustomDialog dialog = CustomDialog.newInstance(1);
		dialog.setTitle(StringUtils
				.getResString(com.operationrecordsheet.R.string.prompt));
		dialog.setContent(StringUtils
				.getResString(com.lornerex.R.string.logAgain));
		dialog.setOnOneBtnClickListener(new CustomDialog.OneBtnClickListener() {
			@Override
			public void onClickBtn() {
				Intent intent = new Intent(getActivity(), ActivityLogin.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
		dialog.show(getActivity().getSupportFragmentManager(), "");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes both filters registered in initBroadCast, since they share one receiver object.
		getActivity().unregisterReceiver(mBroad);
	}
}
