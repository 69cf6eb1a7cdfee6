/*
 * Lists the user's enterprise groups and opens a group chat screen when a row is tapped. On create
 * it inflates the layout and takes the group id-to-name map from RongCloudAssortMessageManager. It
 * then shows any group list cached in config and posts a request for a fresh list; onUltraResume
 * repeats that request. A successful response is Des3-decoded, parsed by parseGroupList into
 * valuesList and the map, and written back to config. The next start can therefore show the last
 * list before the network answers. Every network callback switches to the UI thread before
 * touching views.
 */
package com.dalritra.android.me.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritra.android.asyncTask.BaseNetWorkTask;
import com.dalritra.android.asyncTask.NetWorkTask;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.im.GroupBean;
import com.dalritra.android.me.im.RongCloudAssortMessageManager;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.GroupAdapter;
import com.dalritra.android.util.Json;
import com.dalritra.android.widget.ListEmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityEnterPriseGroup extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton titleBar_back;
	private ListView contactsList;
	private ImageButton titleBar_add;
	private ListEmptyView listview_empty;
	private NetWorkTask mNetWorkTask;
	private ArrayList<GroupBean> valuesList = new ArrayList<GroupBean>();
	private GroupBean mGroupBean;
	private GroupAdapter adapter;
	private String targetId;
	/**
	 * parseGroupList clears this map and refills it with each kept group's gid and gname.
	 */
	private Map<String, String> groups;

	/**
	 * mode is forwarded to the address-book selector when the add button is tapped.
	 */
	public static void toActivity(Activity activity, String mode) {
		Intent intent = new Intent(activity, ActivityEnterPriseGroup.class);
		intent.putExtra("mode", mode);
		activity.startActivity(intent);
	}


	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		groups = RongCloudAssortMessageManager.getInstance(getUltraApp()).getGroups();
		// This call must come before syncGroup, because it creates mNetWorkTask and the adapter,
		// which syncGroup and parseGroupList both use.
		findViewById();
		syncGroup();
	}


	@Override
	protected void onUltraResume() {
		super.onUltraResume();
		// The group list is requested again each time the screen resumes.
		syncGroup();
	}

	private void findViewById() {
		// A true boolean "type" extra hides the title bar; toActivity never sets it, so it
		// defaults to false there.
		if (getIntent().getBooleanExtra("type", false))
			findViewById(R.id.titleBar).setVisibility(View.GONE);
		titleBar_add = (ImageButton) findViewById(R.id.titleBar_add);
		titleBar_back = (ImageButton) findViewById(R.id.titleBar_back);
		listview_empty = (ListEmptyView) findViewById(R.id.listview_empty);
		listview_empty.setEmptyText(R.string.group_empty_label);
		listview_empty.setEmptyImage(com.operationrecordsheet.R.drawable.pageicon_empty);
		contactsList = (ListView) findViewById(com.operationrecordsheet.R.id.contactsList);
		listview_empty.showProgress();
		titleBar_add.setOnClickListener(this);
		titleBar_back.setOnClickListener(this);
		contactsList.setOnItemClickListener(this);
		mNetWorkTask = new NetWorkTask(this);
		adapter = new GroupAdapter(this, valuesList);
		contactsList.setAdapter(adapter);
		// A config value of "0" means nothing is cached. Any other value is a decoded response
		// from an earlier sync and is parsed at once, so a list can show before the request
		// finishes.
		if (!"0".equals(getUltraApp().getConfig().getGroupsList())) {
			String str = getUltraApp().getConfig().getGroupsList();
			parseGroupList(str);
		}
	}

	public void isShow() {
		if (valuesList.size() == 0) {
			listview_empty.showEmpty();
		} else {
			listview_empty.hide();
		}
	}

	@Override
	public void onCaBootTokenAfterTime() {
		createOneButtonDialog(this, ActivityLogin.class);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the selector with the group flag and the forwarded mode, then finishes this screen
		// so it leaves the back stack.
		case R.id.titleBar_add:
			Intent intent = new Intent(this, ActivityAddrbookSeletor.class);
			intent.putExtra("flag", MeContants.EnterPriseGroupFlag);
			intent.putExtra("mode",getIntent().getStringExtra("mode"));
			startActivity(intent);
			finish();
			break;
		case R.id.titleBar_back:
			finish();
			break;
		default:
			break;
		}

	}

	public void syncGroup() {
		// The listener is replaced on each call, and the same task object is reused for every
		// post.
		mNetWorkTask.setOnNetWorkTaskListener(new BaseNetWorkTask.NetWorkTaskListener() {

			@Override
			public void showLoadingDialog() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listview_empty.showProgress();
					}
				});
			}

			@Override
			public void loadSuccess(final byte[] data, String loadTag,
					String requestTag) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A null or empty body is ignored, and the current list stays as it is.
						if (null != data && data.length > 0) {
							String message = new String(data);
							try {
								// The config cache is written only after decoding and parsing
								// finish without throwing, so a bad response never replaces the
								// cached list.
								String decode = Des3.decode(message);
								parseGroupList(decode);
								getUltraApp().getConfig().setGroupsList(decode);
							} catch (Exception e) {
								e.printStackTrace();
								DebugUtil.sendError(e, "GroupList ");
							}
						}
					}

				});

			}

			@Override
			public void loadFaild(String errorInfor) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ActivityEnterPriseGroup.this,
								R.string.fail_groupList, Toast.LENGTH_SHORT)
								.show();
						// On failure the empty view is hidden entirely, so neither the progress
						// indicator nor the empty text stays visible.
						listview_empty.setVisibility(View.GONE);
					}
				});
				DebugUtil.sendError(errorInfor, "GroupList ");
			}

			@Override
			public boolean isSig() {
				return true;
			}

			@Override
			public String getUrl() {
				String urlString = "https://"+MeContants.meServerIp+"/MeOpen/mobile/getGroupList";
				return urlString;
			}

			@Override
			public HashMap<String, String> getLoadParams() {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				try {
					// The uid parameter is the Des3-encoded SIP id. If encoding throws, the map is
					// sent without uid.
					String encode = Des3.encode(getUltraApp().getConfig()
							.getUserSipId(""));
					hashMap.put("uid", encode);
				} catch (Exception e) {
					e.printStackTrace();
					DebugUtil.sendError(e, "GroupList ");
				}
				return hashMap;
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
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listview_empty.hide();
					}

				});
			}
		});

		mNetWorkTask.post();
	}

	private void parseGroupList(String result) {
		// Empty input skips parsing, but the adapter refresh and visibility check below still run.
		if (!TextUtils.isEmpty(result)) {
			Json json = new Json(result);
			// A result of "0" only changes the empty text; valuesList and groups keep their
			// previous contents.
			if (json.getString("result").equals("0")) {
				listview_empty.setEmptyText(R.string.group_list_null);
			} else {
				groups.clear();
				ContentValues values;
				values = new ContentValues();
				Json[] grouplist = json.getJsonArray("glist");
				// A fresh list object replaces the old one, which is why the adapter has to be
				// handed the new list below.
				valuesList = new ArrayList<GroupBean>();
				valuesList.clear();
				for (int i = 0; i < grouplist.length; i++) {
					Json glist = grouplist[i];
					String gid = glist.getString("gid");
					String gname = glist.getString("gname");
					String count = glist.getString("count");
					String isgroup = glist.getString("isgroup");
					// Entries whose isgroup is "1" go into neither the list nor the map; any other
					// value is kept.
					if(!"1".equals(isgroup)){
						mGroupBean = new GroupBean(gid, gname, count, isgroup);
						valuesList.add(mGroupBean);
						groups.put(gid, gname);
					}
				}
			}
		}
		// The adapter was built with the earlier list object, so it must be given the new one
		// before being notified.
		adapter.reSetDataSource(valuesList);
		adapter.notifyDataSetChanged();
		isShow();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row is counted from the end of valuesList. For example, with 3 groups,
		// position 0 reads index 2 and position 2 reads index 0.
		String gid = valuesList.get(valuesList.size() - 1 - position).getGid();
		String gname = valuesList.get(valuesList.size() - 1 - position)
				.getGname();
		Intent mIntent = new Intent(ActivityEnterPriseGroup.this,
				ActivityActionBarFragment3.class);
		mIntent.putExtra("gid", gid);
		mIntent.putExtra("gname", gname);
		startActivity(mIntent);
		// The chat screen starts either way; the toast only warns when the static connection flag
		// is false.
		if (!RongCloudAssortMessageManager.rongConnectionStatus) {
			Toast.makeText(this, R.string.message_init_fail, Toast.LENGTH_SHORT)
					.show();
		}

	}
}
