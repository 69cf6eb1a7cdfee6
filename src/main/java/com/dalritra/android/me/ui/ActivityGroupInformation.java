/*
 * Shows a chat group's settings screen: its member grid, a per-group ring switch, a clear-history
 * entry and a leave button. The group ID and name come from the intent. Member data is fetched
 * from the server on create and again on every resume through requestGroup. Both fetching and
 * leaving go through the single mNetWorkTask, and each installs its own listener before calling
 * post(). Responses are Des3-decoded and parsed as JSON, where "result" equal to "1" means
 * success. A long press marks a member through the adapter's flag map. Tapping the last grid
 * position opens the contact selector.
 */
package com.dalritra.android.me.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dalritra.android.asyncTask.BaseNetWorkTask;
import com.dalritra.android.asyncTask.NetWorkTask;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.custom.CustomDialog;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.im.GroupBean;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.GroupInformationAdapter;
import com.dalritra.android.me.ui.layout.MProgressDialog;
import com.dalritra.android.model.ContactsModel;
import com.dalritra.android.util.DialogUtil;
import com.dalritra.android.util.Json;
import com.dalritra.android.widget.SlipSwitch;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 群资料设置
 */

public class ActivityGroupInformation extends BaseActivity implements SlipSwitch.OnSwitchListener, View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/** 加载对话框ID */
	private static final int DIALOG_LOGIN_LOADING = 524289;

	private RelativeLayout relativeLayout_group;

	private GridView groupGridView;

	private SlipSwitch mSlipSwitch;

	private Button exit_Group;

	/**
	 * Shared by requestGroup and quitGroup. The listener set most recently decides how the next
	 * response is handled.
	 */
	private NetWorkTask mNetWorkTask;

	/**
	 * Backs the grid adapter. parseGroupInformation swaps in a new instance, so code must not hold
	 * on to an old reference.
	 */
	private ArrayList<GroupBean> list = new ArrayList<GroupBean>();

	private String gid;
	private String gname;
	private String creator;
	private GroupInformationAdapter mGroupInformationAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_information);
		initView();
		requestGroup();
	}

	private void initView() {
		Intent intent = getIntent();
		gid = intent.getStringExtra("gid");
		gname = intent.getStringExtra("gname");
		mNetWorkTask = new NetWorkTask(this);
		relativeLayout_group = (RelativeLayout) findViewById(R.id.relativeLayout_group);
		groupGridView = (GridView) findViewById(R.id.group_gridView);
		mSlipSwitch = (SlipSwitch) findViewById(R.id.group_switch1);
		exit_Group = (Button) findViewById(R.id.exit_Group);
		// Shows the ring setting stored for this gid. onSwitched writes changes back.
		mSlipSwitch.setSwitchOn(getUltraApp().getConfig().isGroupRing(true, gid));
		mSlipSwitch.setOnSwitchListener(this);
		exit_Group.setOnClickListener(this);
		groupGridView.setOnItemClickListener(this);
		groupGridView.setOnItemLongClickListener(this);
		RelativeLayout rl_group_information = (RelativeLayout) findViewById(R.id.rl_group_information);
		rl_group_information.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the background clears every long-press mark by setting each entry in the
				// adapter's map to false.
				HashMap<String, Boolean> map = mGroupInformationAdapter.getMap();
				Set<Map.Entry<String, Boolean>> entrySet = map.entrySet();
				for (Map.Entry<String, Boolean> entry : entrySet) {
					entry.setValue(false);
				}
				mGroupInformationAdapter.notifyDataSetChanged();
			}
		});
		relativeLayout_group.setOnClickListener(this);

		mGroupInformationAdapter = new GroupInformationAdapter(this, list);
		groupGridView.setAdapter(mGroupInformationAdapter);
	}

	@Override
	protected void onUltraResume() {
		super.onUltraResume();
		// Clears the current members before the refetch. If the response fails to parse, the grid
		// is not repopulated.
		list.clear();
		requestGroup();
	}

	private void requestGroup() {
		mNetWorkTask.setOnNetWorkTaskListener(new BaseNetWorkTask.NetWorkTaskListener() {

			@Override
			public void showLoadingDialog() {
				ActivityGroupInformation.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The dialog for this ID is built in onCreateDialog as an MProgressDialog.
						showDialog(DIALOG_LOGIN_LOADING);
					}
				});
			}

			@Override
			public void loadSuccess(final byte[] data, String loadTag, String requestTag) {
				ActivityGroupInformation.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Bytes are turned into text with the platform default charset before Des3
						// decoding. Any decode or parse exception is only printed, so the screen
						// keeps its previous state.
						String s = new String(data);
						try {

							String decode = Des3.decode(s);
							parseGroupInformation(decode);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void loadFaild(String errorInfor) {
				ActivityGroupInformation.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtil.showToast(ActivityGroupInformation.this, "获取群组请求详情失败。。。");
					}
				});

			}

			@Override
			public boolean isSig() {
				return true;
			}

			@Override
			public String getUrl() {
				String urlString = "https://" + MeContants.meServerIp + "/MeOpen/mobile/getGroup";
				return urlString;
			}

			@Override
			public HashMap<String, String> getLoadParams() {
				HashMap<String, String> map = new HashMap<String, String>();
				String account;
				try {
					// uid is Des3-encoded but gid is sent as is. If encoding throws, neither key
					// is added and an empty map is sent.
					account = Des3.encode(getUltraApp().getConfig().getUserSipId(""));
					map.put("uid", account);
					map.put("gid", gid);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return map;
			}

			@Override
			public HashMap<String, String> getLoadMoreParms() {
				return null;
			}

			@Override
			public HashMap<String, String> getHeaders() {
				return null;
			}

			@Override
			public void disMissLoadingDialog() {
				ActivityGroupInformation.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog(DIALOG_LOGIN_LOADING);
					}
				});

			}
		});
		mNetWorkTask.post();
	}

	/**
	 * flag 0 means the current user leaves the group; any other flag removes the member kid shown
	 * at position in the grid. exitgroup acts on these values once the server replies.
	 */
	public void quitGroup(final String kid, final String gid, final int flag, final int position) {
		mNetWorkTask.setOnNetWorkTaskListener(new BaseNetWorkTask.NetWorkTaskListener() {

			@Override
			public void showLoadingDialog() {
				ActivityGroupInformation.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDialog(DIALOG_LOGIN_LOADING);
					}
				});
			}

			@Override
			public void loadSuccess(final byte[] data, String loadTag, String requestTag) {
				ActivityGroupInformation.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String s = new String(data);
						try {

							String decode = Des3.decode(s);
							exitgroup(decode, flag, position, kid);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void loadFaild(String errorInfor) {
				ActivityGroupInformation.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtil.showToast(ActivityGroupInformation.this, "退出群组失败。。。");
					}
				});

			}

			@Override
			public boolean isSig() {
				return true;
			}

			@Override
			public String getUrl() {
				String urlString = "https://" + MeContants.meServerIp + "/MeOpen/mobile/quitGroup";
				return urlString;
			}

			@Override
			public HashMap<String, String> getLoadParams() {
				HashMap<String, String> map = new HashMap<String, String>();
				String account;
				try {
					account = Des3.encode(getUltraApp().getConfig().getUserSipId(""));
					map.put("uid", account);
					// kid is the account being removed. The exit button passes the current user's
					// own ID here.
					map.put("kid", kid);
					map.put("gid", gid);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return map;
			}

			@Override
			public HashMap<String, String> getLoadMoreParms() {
				return null;
			}

			@Override
			public HashMap<String, String> getHeaders() {
				return null;
			}

			@Override
			public void disMissLoadingDialog() {
				ActivityGroupInformation.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog(DIALOG_LOGIN_LOADING);
					}
				});

			}
		});
		mNetWorkTask.post();
	}

	private void exitgroup(String decode, int flag, int position, String kid) {
		if (!TextUtils.isEmpty(decode)) {
			Json json = new Json(decode);
			String result = json.getString("result");
			if (result.equals("1")) {
				// On leaving the group, the local session for gid is deleted, the group list
				// screen is opened and this one finishes.
				if (flag == 0) {
					getUltraApp().getSessionManager().deleteSessionBySipId(gid);
					Intent mIntent = new Intent(this, ActivityEnterPriseGroup.class);
					startActivity(mIntent);
					finish();
				} else {
					// When the removed account is the current user's own, the local session is
					// deleted as well.
					if (kid.equals(getUltraApp().getConfig().getUserSipId(""))) {
						getUltraApp().getSessionManager().deleteSessionBySipId(gid);
					}
					mGroupInformationAdapter.setFlag(position, false);
					// The last element is removed first so that position still points at the same
					// member. For example, with 5 entries and position 2, index 4 is removed and
					// then index 2, leaving 3. This holds only while position is below the last
					// index, which onItemLongClick ensures by never marking the last entry.
					list.remove(list.size() - 1);
					list.remove(position);
					mGroupInformationAdapter.reSetDataSource(list);
				}
			} else {
				DialogUtil.showToast(this, "操作失败。。。");
			}
		}
	}

	private void parseGroupInformation(String decode) {
		if (!TextUtils.isEmpty(decode)) {
			Json json = new Json(decode);
			String result = json.getString("result");
			// creator and gname are overwritten from the response even when result is not "1".
			creator = json.getString("creator");
			gname = json.getString("name");
			if (result.equals("1")) {
				Json[] grouplist = json.getJsonArray("user");
				// A fresh list is built from the "user" array. Each entry carries the group ID,
				// name and creator, together with the member's account and username.
				list = new ArrayList<GroupBean>();
				for (int i = 0; i < grouplist.length; i++) {
					Json glist = grouplist[i];
					String account = glist.getString("account");
					String username = glist.getString("username");
					GroupBean mGroupBean = new GroupBean(gid, gname, "", creator, account, username);
					list.add(mGroupBean);
				}
			}
		}
		// Runs on every path, so an empty or failed response pushes whatever list is current, such
		// as the one cleared on resume, to the adapter.
		mGroupInformationAdapter.reSetDataSource(list);
	}

	@Override
	public void onCaBootTokenAfterTime() {
	}

	@Override
	public void onSwitched(boolean isSwitchOn) {
		getUltraApp().getConfig().setGroupRing(isSwitchOn, gid);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.relativeLayout_group:
			CustomDialog createTwoButtonDialog = new CustomDialog();
			createTwoButtonDialog.setTitle("警告");
			createTwoButtonDialog.setContent("您确认要删除所有的消息记录吗?");
			createTwoButtonDialog.setOnTwoBtnClickListener(new CustomDialog.TwoBtnClickListener() {
				@Override
				public void onClickYes() {
					cleanGroupMessage();
				}

				@Override
				public void onClickNo() {
				}
			});
			createTwoButtonDialog.show(getSupportFragmentManager(), "");
			break;
		case R.id.exit_Group:

			CustomDialog quitButtonDialog = new CustomDialog();
			quitButtonDialog.setTitle("警告");
			quitButtonDialog.setContent("您确认要退出该群吗?");
			quitButtonDialog.setOnTwoBtnClickListener(new CustomDialog.TwoBtnClickListener() {

				@Override
				public void onClickYes() {
					// Passing position -1 is safe here because flag 0 never touches the list.
					quitGroup(getUltraApp().getConfig().getUserSipId(""), gid, 0, -1);
				}

				@Override
				public void onClickNo() {
				}
			});
			quitButtonDialog.show(getSupportFragmentManager(), "");
			break;

		default:
			break;
		}
	}

	/**
	 * 清空消息
	 */
	private void cleanGroupMessage() {
		RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, gid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the last grid position opens the contact selector, with flag 2.
		if (position == list.size() - 1) {
			Intent intent = new Intent(this, ActivityAddrbookSeletor.class);
			ArrayList<String> changeList = changeList();
			ArrayList<ContactsModel> selectedList = getContactsList();
			intent.putExtra("creator", creator);
			// Every account in list is sent as "removedList", including the entry at the last
			// position.
			intent.putStringArrayListExtra("removedList", changeList);
			intent.putParcelableArrayListExtra("selectedList", selectedList);
			intent.putExtra("gid", gid);
			intent.putExtra("flag", 2);
			startActivity(intent);
		}
	}

	/**
	 * Collects the account of every entry in list, in grid order.
	 */
	public ArrayList<String> changeList() {
		ArrayList<String> removedList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			String account = list.get(i).getAccount();
			removedList.add(account);
		}
		return removedList;
	}

	/**
	 * Wraps each account in list in a ContactsModel, in grid order.
	 */
	public ArrayList<ContactsModel> getContactsList() {
		ArrayList<ContactsModel> selectedList = new ArrayList<ContactsModel>();
		for (int i = 0; i < list.size(); i++) {
			String account = list.get(i).getAccount();
			ContactsModel contactsModel = new ContactsModel(account);
			selectedList.add(contactsModel);
		}
		return selectedList;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The last position can never be marked for removal.
		if (position != (list.size() - 1)) {
			mGroupInformationAdapter.setFlag(position, true);
			mGroupInformationAdapter.notifyDataSetChanged();
		}
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	/**
	 * 创建对话框
	 * 
	 * @param id
	 *            对话框ID
	 * @return Dialog
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		// Any ID other than DIALOG_LOGIN_LOADING returns null.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_LOGIN_LOADING:
			dialog = new MProgressDialog(this, false, null);
			break;
		}
		return dialog;
	}
}
