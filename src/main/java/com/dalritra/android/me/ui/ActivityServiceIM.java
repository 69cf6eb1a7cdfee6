/*
 * Shows the message history of one app session, chosen by the "appKey" intent extra, and lets the
 * user act on it through a menu popup footer or a text-input footer. init binds this activity as
 * the session's listener and marks the session linked. The linked flag is turned on in
 * onUltraResume and off in onPause and onDestroy. Session callbacks rebuild the local message
 * list, and action callbacks toggle a loading state through posted runnables. The options key
 * opens a popup whose button leads to a confirm dialog that clears all messages.
 */
package com.dalritra.android.me.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.AppActionController;
import com.dalritra.android.me.app.AppActionException;
import com.dalritra.android.me.app.AppMenu;
import com.dalritra.android.me.app.AppMessage;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.AppMessageAdapter;
import com.dalritra.android.me.ui.layout.AppServiceInputFooter;
import com.dalritra.android.me.ui.layout.AppServiceMenuPopuWindow;
import com.dalritra.android.me.ui.layout.BottomMenuPopuWindow;
import com.dalritra.android.me.ui.layout.MenuSelectPopuWindow;
import com.dalritra.android.util.DialogUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.ListEmptyView;
import com.dalritra.android.widget.pulltorefresh.PullToRefreshBase;
import com.dalritra.android.widget.pulltorefresh.PullToRefreshListView;

import dalrevo.tools.Tools;

import java.util.Map;
import java.util.Vector;

import org.json.JSONException;

/**
 * Acts as its own session listener, menu-click listener, action listener and click handler for the
 * clean-message popup buttons.
 */
public class ActivityServiceIM extends BaseActivity implements
		LightAppSession.AppServiceListener, MenuSelectPopuWindow.OnMenuClickListener,
		AppActionController.AppActionListener, View.OnClickListener {
	/**
	 * Dialog id for the clear-history confirmation. onCreateDialog offers any other id to the
	 * adapter first.
	 */
	private static final int CLRAN_MSG_DIALOG = 2;
	private AppSessionManager appSessionManager;
	private ListView listView;
	private PullToRefreshListView pullView;
	private AppMessageAdapter adapter;
	private String appKey;
	/**
	 * Key of the session shown before a recreation. It is read from saved state, and
	 * onSaveInstanceState writes it from appKey.
	 */
	private String oldAppKey;
	private LightAppSession appService;
	/**
	 * Local copy of the session's messages that the adapter renders. initData and loadHistoryData
	 * clear it and refill it from the session.
	 */
	private Vector<AppMessage> modelList = new Vector<AppMessage>();
	private TextView title;
	private View home;
	/**
	 * Lets initFooterView show or dismiss the menu popup only on the first layout after init.
	 */
	private boolean isFirst = true;
	private LinearLayout linearLayout;
	private AppServiceInputFooter inputFooter;
	private AppServiceMenuPopuWindow menuFooter;
	/**
	 * True only when the session has an app menu. initFooterView reads it to decide whether the
	 * menu popup starts shown.
	 */
	private boolean showMenuFooter = false;
	private ProgressBar progressBar;
	private EditText editText;
	private Button callbackBtn;
	private View btn1;
	private View btn2;
	private Map<String, Object> appMenuMap;
	private BottomMenuPopuWindow cleanMsgPoupWindow;
	private View cleanMsgView;
	private Button clean_msg;
	private Button clean_msg_close;
	private ListEmptyView listEmptyView;

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		// Null on a fresh start, so oldAppKey stays null and init skips unlinking an earlier
		// session.
		if (savedInstanceState != null) {
			oldAppKey = savedInstanceState.getString("oldAppKey");
		}
		// Kept so finish can hand the same intent back through setResult.
		intnet = getIntent();
		setContentView(R.layout.activity_app_im);
		appSessionManager = (getUltraApp()).getAppSessionManager();
		listEmptyView = (ListEmptyView) findViewById(R.id.listview_empty);
		listEmptyView.setEmptyText(R.string.msg_empty_label);
		listEmptyView.setEmptyImage(com.operationrecordsheet.R.drawable.pageicon_empty);
		listEmptyView.hide();
		title = (TextView) findViewById(R.id.titleBar_title);
		progressBar = (ProgressBar) findViewById(R.id.loading);
		progressBar.setVisibility(View.INVISIBLE);
		pullView = (PullToRefreshListView) findViewById(R.id.contactsList_sesstion);
		listView = pullView.getRefreshableView();

		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Runs loadRunnable on the UI thread after a 1000 ms delay. The new rows arrive
				// later through onLoadMoreSuccess.
				getUltraApp().runOnUiThreadDelay(loadRunnable, 1000);
			}

		});
		home = findViewById(R.id.titleBar_home);
		linearLayout = (LinearLayout) findViewById(R.id.frame);
		inputFooter = (AppServiceInputFooter) findViewById(R.id.app_im_footer);
		editText = (EditText) inputFooter
				.findViewById(R.id.et_input);
		callbackBtn = (Button) inputFooter
				.findViewById(R.id.btn_send);
		callbackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCallbackButtonClick(v);
			}
		});

		btn2 = inputFooter
				.findViewById(R.id.btn_menu);
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				swtichShowFooter();
			}
		});
		// Created before init, which reads its content view for the switch button and registers
		// the menu listener on it.
		menuFooter = new AppServiceMenuPopuWindow(this, linearLayout, true);
		init();
	}

	private void init() {
		appKey = getIntent().getStringExtra("appKey");
		// A non-blank key restored from saved state is compared with the key in the current
		// intent; a different session is unlinked and loses its listener so it no longer reports
		// to this screen. The same key is bound again below, on this new screen's views.
		if (!StringUtils.isBlank(oldAppKey) && !oldAppKey.equals(appKey)) {
			LightAppSession as = appSessionManager
					.getAppSessionByAppKey(oldAppKey);
			if (as != null) {
				as.setLinked(false);
				as.setAppServiceListener(null, null);
			}
		}
		// If no session exists under the key, the activity finishes at once and none of the wiring
		// below runs.
		appService = appSessionManager.getAppSessionByAppKey(appKey);
		if (appService == null) {
			finish();
		} else {
			// Registers this screen as the listener before marking the session linked.
			appService.setAppServiceListener(this, this);
			appService.setLinked(true);
			title.setText(appService.getDestName());
			adapter = new AppMessageAdapter(modelList, appService,
					appSessionManager, this, this);
			pullView.setAdapter(adapter);
			appMenuMap = appService.getAppMenuMap();
			if (appService.hasHomeAction()) {
				home.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onHomeClick();
					}
				});
			} else {
				home.setVisibility(View.GONE);
			}

			// With a menu, the popup gets a change button only when the session also has an input
			// callback, so the user can switch to text input.
			if (appService.hasAppMenu()) {
				showMenuFooter = true;
				if (appService.hasInputCallback()) {
					menuFooter.hasChangeBtn(true);
				} else {
					menuFooter.hasChangeBtn(false);
				}
				menuFooter.setOnMenuClickListener(this);
			} else {
				showMenuFooter = false;
			}

			// With an input callback, the input footer starts INVISIBLE and swtichShowFooter
			// brings it up later. With neither callback nor menu it is GONE, and with only a menu
			// it stays INVISIBLE.
			if (appService.hasInputCallback()) {
				inputFooter.setVisibility(View.INVISIBLE);
				if (appService.hasAppMenu()) {
					inputFooter.hasMenuChangeBtn(true);
				} else {
					inputFooter.hasMenuChangeBtn(false);
				}
			} else if (!showMenuFooter) {
				inputFooter.setVisibility(View.GONE);
			} else {
				inputFooter.setVisibility(View.INVISIBLE);
			}
			if (menuFooter != null) {
				btn1 = menuFooter
						.getContentView().findViewById(R.id.btn_switch);
				btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						swtichShowFooter();
					}
				});
			}
			isFirst = true;
			// Defers footer and data setup until the list has been laid out once. The listener
			// removes itself first, so this runs a single time per init.
			pullView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							pullView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							initFooterView();
							initData();
						}
					});
			appService.cleanBackgroundMsgCount();
			setCleanMsgView();
		}

	}

	private void setCleanMsgView() {
		cleanMsgView = LayoutInflater.from(ActivityServiceIM.this).inflate(
				R.layout.menu_clean_msg, null);
		cleanMsgPoupWindow = new BottomMenuPopuWindow(ActivityServiceIM.this,
				cleanMsgView);
		clean_msg = (Button) cleanMsgView.findViewById(R.id.clean_msg);
		clean_msg_close = (Button) cleanMsgView
				.findViewById(R.id.clean_msg_close);
		clean_msg.setOnClickListener(this);
		clean_msg_close.setOnClickListener(this);
	}

	@Override
	protected void onUltraResume() {
		// Pairs with onPause, so the session is linked only while this screen is between resume
		// and pause.
		if (appService != null) {
			appService.setLinked(true);
		}
	};

	@Override
	protected void onPause() {
		if (appService != null) {
			appService.setLinked(false);
		}
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Both branches build the intent from the session's action. A "callapp" session type opens
	 * ActivityGetSubToken, and any other type opens ActivityBrowser. A null intent opens nothing,
	 * and an action error is only printed.
	 */
	protected void onHomeClick() {
		try {
			if (appService.hasHomeAction()) {
				if ("callapp".equals(appService.getAppType())) {
					Intent intent = getUltraApp().getAppSessionManager()
							.proformAction(appService.getAppAction(), null);
					if (intent != null) {
						intent.setClass(this, ActivityGetSubToken.class);
						startActivity(intent);
					}
				} else {
					Intent intent = getUltraApp().getAppSessionManager()
							.proformAction(appService.getAppAction(), null);
					if (intent != null) {
						intent.setClass(this, ActivityBrowser.class);
						startActivity(intent);
					}
				}
			}
		} catch (AppActionException e) {
			e.printStackTrace();
		}

	}

	private void initFooterView() {
		// Runs once per init because isFirst is reset at the end. It pushes appMenuMap into the
		// popup only when the popup is shown.
		if (isFirst) {
			if (menuFooter != null) {
				if (showMenuFooter) {
					menuFooter.show();
					menuFooter.setAppMenuMap(appMenuMap);
				} else {
					menuFooter.dismiss();
				}
			}
			isFirst = false;
		}
	}

	/**
	 * Without an input callback, the menu is dismissed and shown again while input stays GONE.
	 * With both menu and callback it toggles: a showing menu closes and input appears, otherwise
	 * the menu opens and input and the keyboard hide.
	 */
	public void swtichShowFooter() {
		if (menuFooter == null && !appService.hasInputCallback()) {
			inputFooter.setVisibility(View.GONE);
		} else if (menuFooter == null && appService.hasInputCallback()) {
			inputFooter.setVisibility(View.VISIBLE);

		} else if (menuFooter != null && !appService.hasInputCallback()) {
			menuFooter.dismiss();
			menuFooter.show();
			inputFooter.setVisibility(View.GONE);
		} else if (menuFooter.isShowing()) {
			menuFooter.dismiss();
			inputFooter.setVisibility(View.VISIBLE);
		} else {
			menuFooter.show();
			inputFooter.setVisibility(View.GONE);
			Tools.hide_softkey(this, editText);
		}
	}

	/**
	 * Replaces the list with the session's full message list and scrolls to the end. The empty
	 * view shows only when no messages remain.
	 */
	private void initData() {
		modelList.clear();
		modelList.addAll(appService.getAppMessageList());
		adapter.notifyDataSetChanged();
		changeToBottom();
		if (modelList.size() == 0) {
			listEmptyView.showEmpty();
		} else {
			listEmptyView.hide();
		}
	}

	private void changeToBottom() {
		listView.setSelection(listView.getBottom());
	}

	/**
	 * Selects newSize - oldSize + 1. For example, with 20 messages before and 35 after, the list
	 * jumps to position 16.
	 */
	private void loadHistoryData() {
		int oldSize = modelList.size();
		modelList.clear();
		modelList.addAll(appService.getAppMessageList());
		int newSize = modelList.size();
		int nowLocation = newSize - oldSize + 1;
		adapter.notifyDataSetChanged();
		listView.setSelection(nowLocation);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d;
		switch (id) {
		// The negative button does nothing beyond letting the dialog close.
		case CLRAN_MSG_DIALOG:
			d = DialogUtil.createConformDialog(this, "提示", "信息删除后将无法恢复,是否确认继续？",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							cleanAllMsg();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			break;
		default:
			// Ids the adapter does not recognise, so it returns null, fall through to the base
			// activity.
			d = adapter.onCreateDialog(id);
			if (d != null) {
				return d;
			}
			d = super.onCreateDialog(id);
			break;
		}
		return d;
	}
	/**
	 * Ends the loading state: hides the progress bar and shows home again only if the session has
	 * a home action. Callers remove any pending run before posting, so at most one is queued.
	 */
	Runnable changeTtitleRunnable = new Runnable() {

		@Override
		public void run() {
			progressBar.setVisibility(View.INVISIBLE);
			if ((appService != null) && appService.hasHomeAction()) {
				home.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Asks the session for older messages and stops the pull indicator. The refreshed list comes
	 * through onLoadMoreSuccess.
	 */
	Runnable loadRunnable = new Runnable() {

		@Override
		public void run() {
			appService.loadMoreMsgFromHistory();
			pullView.onRefreshComplete();
		}
	};

	/**
	 * Starts the loading state, hiding home while the progress bar spins.
	 */
	Runnable loadingRunnable = new Runnable() {

		@Override
		public void run() {
			progressBar.setVisibility(View.VISIBLE);
			home.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onDestroy() {
		// Detaches the listener so the session stops calling into this destroyed screen.
		if (appService != null) {
			appService.setAppServiceListener(null, null);
			appService.setLinked(false);
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Sets the result before super.finish. It also dismisses the menu popup and drops it, so
		// later footer switches take the null-menu branches.
		onActivityResult();
		if (menuFooter != null) {
			menuFooter.dismiss();
			menuFooter = null;
		}
		super.finish();
	}

	public Intent intnet;
	/**
	 * Stays 0 unless text has been sent through the input callback, which sets it to 1.
	 */
	public int resultCode = 0;

	protected void onActivityResult() {
		setResult(this.resultCode, intnet);
	}

	/**
	 * Rebuilds the list from the session, then clears the loading state at once.
	 */
	@Override
	public void onAppServiceChange() {
		initData();
		getUltraApp().removeOnUiThread(changeTtitleRunnable);
		getUltraApp().runOnUiThread(changeTtitleRunnable);
		sendMessage(524290);
	}

	@Override
	public void onMenuClick(AppMenu am) {
		AppAction action = am.getAction();
		if (action != null) {
			progressBar.setVisibility(View.VISIBLE);
			home.setVisibility(View.GONE);
			getUltraApp().removeOnUiThread(changeTtitleRunnable);
			getUltraApp().runOnUiThreadDelay(changeTtitleRunnable, 10000);
			try {
				Intent intent = getUltraApp().getAppSessionManager()
						.proformAction(action, null);
				if (intent != null) {
					if ("callapp".equals((action.getActionType()))) {
						intent.setClass(this, ActivityGetSubToken.class);
						startActivity(intent);
					} else {
						intent.setClass(this, ActivityBrowser.class);
						startActivity(intent);
					}
				}
			} catch (AppActionException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoadMoreSuccess() {
		loadHistoryData();
		pullView.onRefreshComplete();
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (cleanMsgPoupWindow.isShowing()) {
			cleanMsgPoupWindow.dismiss();
		} else {
			hideKeyboard();
			cleanMsgPoupWindow.showPopupWindow(listView);
		}
		return false;
	}

	/**
	 * Blank input is ignored. If there is no callback action, the text is only cleared. Otherwise
	 * the text is added as a sent message, and the same text goes out as the "inputCallbackValue"
	 * parameter of the callback action.
	 */
	public void onCallbackButtonClick(View v) {
		String s = editText.getText().toString();
		if (!StringUtils.isBlank(s)) {
			try {
				AppAction callback = appService.getInputCallbackAction();
				if (callback == null) {
					editText.setText("");
					return;
				}
				appService.addSendTextMessage(s);
				editText.setText("");
				this.resultCode = 1;
				callback.addActionParam("inputCallbackValue", s);
				this.getUltraApp().getAppSessionManager()
						.proformAction(callback, null);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (AppActionException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onActionLocationStart() {
		getUltraApp().removeOnUiThread(loadingRunnable);
		getUltraApp().runOnUiThread(loadingRunnable);

	}

	@Override
	public void onActionSuccess(AppAction action) {
		DebugUtil.e("ActivityServiceIM   onActionSuccess");
		getUltraApp().removeOnUiThread(changeTtitleRunnable);
		getUltraApp().runOnUiThread(changeTtitleRunnable);
	}

	@Override
	public void onActionFail(AppAction action) {
		try {
			if ("callbackurl".equals(action.getActionType())) {
				appService.addReceiveTextMessage("网络访问失败，请确认你手机的相关设置和当前网络状况");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getUltraApp().removeOnUiThread(changeTtitleRunnable);
		getUltraApp().runOnUiThread(changeTtitleRunnable);

	}

	@Override
	public void onActionLocationFail(AppAction action) {
		try {
			appService.addReceiveTextMessage("获取位置信息失败，请确认你手机的相关设置和当前网络状况");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getUltraApp().removeOnUiThread(changeTtitleRunnable);
		getUltraApp().runOnUiThread(changeTtitleRunnable);
	}

	@Override
	public void onActionConcel() {
		getUltraApp().removeOnUiThread(changeTtitleRunnable);
		getUltraApp().runOnUiThread(changeTtitleRunnable);
	}

	private void cleanAllMsg() {
		// Clears messages in the session only. The list on screen changes when the session reports
		// back through onAppServiceChange.
		if (appService != null) {
			appService.cleanMsg();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the current key under "oldAppKey", so a recreated screen can unlink this session
		// if it is handed a different key.
		outState.putString("oldAppKey", appKey);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls read the new extras.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onClick(View v) {
		// Handles only the two buttons of the clean-message popup. "clean_msg" closes the popup
		// and opens the confirm dialog.
		switch (v.getId()) {
		case R.id.clean_msg:
			cleanMsgPoupWindow.dismiss();
			showDialog(CLRAN_MSG_DIALOG);
			break;
		case R.id.clean_msg_close:
			cleanMsgPoupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCaBootTokenAfterTime() {
		// Shows a one-button dialog that leads to ActivityLogin.
		createOneButtonDialog(ActivityServiceIM.this, ActivityLogin.class);

	}
	
	/**
	 * Returns the intent built for the action without setting a target class, and passes
	 * AppActionException to the caller.
	 */
	public Intent getMeIntent(AppAction action) throws AppActionException{
		return getUltraApp().getAppSessionManager().proformAction(action, null);
	}
}
