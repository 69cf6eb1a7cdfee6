/*
 * Shows the members of one group in a grid and manages them against the server. The group id and
 * name come from the launching intent. requestGroup posts a getGroup request, and its reply is
 * Des3 decoded and passed to parseGroupInformation, which rebuilds list and hands it to the
 * adapter. Tapping the last grid cell opens the contact picker with the current members, and a
 * RESULT_OK from the picker reloads the group. quitGroup sends a leave or kick request whose reply
 * goes to exitgroup, which posts a group notification and updates the session, the list or the
 * screen; both requests share the single mNetWorkTask.
 */
package com.dalritra.android.me.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dalritra.android.asyncTask.BaseNetWorkTask;
import com.dalritra.android.asyncTask.NetWorkTask;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.im.GroupBean;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.GroupInformationAdapter;
import com.dalritra.android.me.ui.layout.MProgressDialog;
import com.dalritra.android.model.ContactsModel;
import com.dalritra.android.util.CnToSpell;
import com.dalritra.android.util.Json;
import com.dalritra.android.util.LanguageTypeUtil;
import com.dalritra.android.util.StringUtils;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityGroupInvite extends BaseActivity implements AdapterView.OnItemClickListener ,AdapterView.OnItemLongClickListener{
	
	/**
	 * Single task reused by requestGroup and quitGroup; each installs its own listener on it right
	 * before posting.
	 */
	private NetWorkTask mNetWorkTask;
	private GridView groupGridView;
	/**
	 * Group id from the launching intent; sent with the getGroup request and used as the
	 * conversation target for notifications.
	 */
	private String gid;
	private String gname;
	/**
	 * Members in grid order; the grid treats the last position as the entry that opens the contact
	 * picker, not as a member. parseGroupInformation replaces this reference, so it is handed back
	 * to the adapter each time.
	 */
	private ArrayList<GroupBean> list= new ArrayList<GroupBean>() ;
	private GroupInformationAdapter mGroupInformationAdapter;
	/**
	 * Creator account from the latest group reply; passed on to the picker.
	 */
	private String creator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_invite);
		initView();
		// The load runs only after initView, since requestGroup uses the task and adapter set up
		// there.
		requestGroup();
	}

	private void initView() {
		Intent intent = getIntent();
		gid = intent.getStringExtra("gid");//群组id
		gname = intent.getStringExtra("gname");//群组名称
		mNetWorkTask = new NetWorkTask(this);
		groupGridView = (GridView) findViewById(R.id.group_gridView);
		groupGridView.setOnItemClickListener(this);
		groupGridView.setOnItemLongClickListener(this);
		mGroupInformationAdapter = new GroupInformationAdapter(this,list);
		groupGridView.setAdapter(mGroupInformationAdapter);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		//最后一项及当前登录账号本人不可标记
		if (position!=list.size()-1&&!list.get(position).getAccount().equals(getUltraApp().getConfig().getUserSipId(""))) {
			// Tells the adapter which account is marked, then redraws the grid so the mark shows.
			mGroupInformationAdapter.setAccount(list.get(position).getAccount(), true);
			mGroupInformationAdapter.notifyDataSetChanged();
		}

		// Returns false, so the long press is reported as not consumed.
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
		// Only the last cell reacts to a tap; member cells do nothing here.
		if ((position==list.size()-1)) {
		//	跳转联系人选人
			Intent intent = new Intent(this, ActivityAddrbookSeletor.class);
			ArrayList<String> removedList = changeList();
			ArrayList<ContactsModel> SelectedList = getContactsList();
			intent.putExtra("creator", creator);
			intent.putStringArrayListExtra("removedList", removedList);
			intent.putParcelableArrayListExtra("selectedList",SelectedList);
			intent.putExtra("gid", gid);
			intent.putExtra("flag",MeContants.GroupInformationFlag); 
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker result of RESULT_OK means membership may have changed, so the whole group is
		// fetched again; a cancel leaves the grid as it is.
		if (resultCode == RESULT_OK) {
			requestGroup();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/***
	 * 返回List，已选用户的账号和用户名
	 * @return
	 */
	public ArrayList<String> changeList(){
		// Flattens members into alternating account and username entries, e.g. members
		// (a1,u1),(a2,u2) give [a1, u1, a2, u2]; an empty list gives an empty result.
		ArrayList<String> lists = new ArrayList<String>() ;
		for (int i = 0; i < list.size(); i++) {
			String account = list.get(i).getAccount();
			String username = list.get(i).getUsername();
			lists.add(account);
			lists.add(username);
		}
		return lists;
	} 
	/***
	 * 返回List，已选用户信息集合
	 * @return 返回ContactsModel集合方法
	 */
	public ArrayList<ContactsModel> getContactsList(){
		// One ContactsModel per element of list, built from the account alone and kept in the same
		// order.
		ArrayList<ContactsModel> lists = new ArrayList<ContactsModel>() ;
		for (int i = 0; i < list.size(); i++) {
			String account = list.get(i).getAccount();
			ContactsModel contactsModel = new ContactsModel(account);
			lists.add(contactsModel);
		}
		return lists;
	} 
	
	private void requestGroup() {
		mNetWorkTask.setOnNetWorkTaskListener(new BaseNetWorkTask.NetWorkTaskListener() {
			
			@Override
			public void showLoadingDialog() {
				// Dialog work goes through runOnUiThread so it runs on the main thread whichever
				// thread the task calls back on.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// This id must match the case in onCreateDialog, which builds the progress
						// dialog for it.
						showDialog(524289);
					}
				});
				
			}
			
			@Override
			public void loadSuccess(final byte[] data, String loadTag,
					String requestTag) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A null or empty body is ignored, leaving the current grid unchanged.
						if (data!=null && data.length>0) {
							String s = new String(data);
							try {
								// The body is Des3 text; a decode or parse failure is printed and
								// reported through DebugUtil without touching the list.
								String decode = Des3.decode(s);
								parseGroupInformation(decode);
							} catch (Exception e) {
								e.printStackTrace();
								DebugUtil.sendError(e,"groupInformaiton ");
							}	
						}
					}
				});
				
			}
			
			@Override
			public void loadFaild(final String errorInfor) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Duration 0 is the value of Toast.LENGTH_SHORT.
						Toast.makeText(ActivityGroupInvite.this, R.string.group_details_failed, 0).show();
						DebugUtil.sendError(errorInfor,"groupInformaiton ");
					}
				});
			}
			
			@Override
			public boolean isSig() {
				return true;
			}
			
			@Override
			public String getUrl() {
				String urlString = "https://"+MeContants.meServerIp+"/MeOpen/mobile/getGroup";
				return urlString;
			}
			
			@Override
			public HashMap<String, String> getLoadParams() {
				HashMap<String, String> map = new HashMap<String, String>();
				try {
					// Only the user id is Des3 encoded, while gid goes as plain text; if encoding
					// throws, the map is returned empty.
					String account = Des3.encode(getUltraApp().getConfig().getUserSipId(""));
					map.put("uid", account);
					map.put("gid", gid);
				} catch (Exception e) {
					e.printStackTrace();
					DebugUtil.sendError(e,"groupInformaiton ");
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
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dismissDialog(524289);
					}
				});	
			}
		});
		mNetWorkTask.post();		
	}
	
	@Override
	public void onCaBootTokenAfterTime() {

	}
		
	//解析群组详情
	//获得群成员列表、各群成员账号和用户名、群创建者、群名称
	private void parseGroupInformation(String decode) {
		// An empty decode skips parsing, but the adapter is still reset with the current list.
		if (!TextUtils.isEmpty(decode)) {
			Json json = new Json(decode);
			// creator and gname are taken from the reply even when result is not 1.
			String result = json.getString("result");
			creator = json.getString("creator");
			gname = json.getString("name");
			if (result.equals("1")) {//成功
			    Json[] jsonArray = json.getJsonArray("user");
			    // A fresh list replaces the old one, so members are rebuilt from scratch on each
			    // load rather than appended.
			    list = new ArrayList<GroupBean>();
			    //群成员账号、群成员用户名
			    for (int i = 0; i < jsonArray.length; i++) {
			    	Json glist = jsonArray[i];
					String account = glist.getString("account");
					String username = glist.getString("username");
					
					//群id、群名称、创建者、account(群成员的账号)、username(群成员的用户名)
					GroupBean mGroupBean = new GroupBean(gid, gname,
							"", creator, account, username);					 
					list.add(mGroupBean);
				}						    	  				
			}
		}
		// The adapter gets the new list reference, which the other methods then read through the
		// list field.
		mGroupInformationAdapter.reSetDataSource(list);
	}
	
	/**
	 * 创建dialog
	 * @param flag
	 * @return
	 */
	@Override
	public Dialog onCreateDialog(int flag){
		// Any other id returns null.
		Dialog dialog = null;
		switch (flag) {
		case 524289:
			dialog = new MProgressDialog(this,false,null);
			break;
		default:
			break;
		}
		return dialog;
	}
	
	//退出群组或者踢人
	public void quitGroup(final String kid,final String gid,final int flag,final int position){
		// Flag 0 asks to leave the group, and any other value removes member kid, with position as
		// that member's grid index. The gid argument shadows the field and is the one sent to the
		// server.
		mNetWorkTask.setOnNetWorkTaskListener(new BaseNetWorkTask.NetWorkTaskListener() {
			
			@Override
			public void showLoadingDialog() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showDialog(524289);
					}
				});
				
			}
			
			@Override
			public void loadSuccess(final byte[] data, String loadTag,
					String requestTag) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (data!=null && data.length>0) {
							String s = new String(data);
							try {
								String decode = Des3.decode(s);
								// Flag, position and kid are carried through so exitgroup knows
								// which branch to take and what to remove.
								exitgroup(decode,flag,position,kid);
							} catch (Exception e) {
								e.printStackTrace();
								DebugUtil.sendError(e,"groupQuit ");
							}	
						}
					}
				});
				
			}
			
			@Override
			public void loadFaild(final String errorInfor) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(ActivityGroupInvite.this,R.string.exit_group_failure, Toast.LENGTH_SHORT).show();
						DebugUtil.sendError(errorInfor,"groupQuit ");
					}
				});				
			}
			
			@Override
			public boolean isSig() {
				return true;
			}
			
			@Override
			public String getUrl() {
				String urlString = "https://"+MeContants.meServerIp+"/MeOpen/mobile/quitGroup";
				return urlString;
			}
			
			@Override
			public HashMap<String, String> getLoadParams() {
				HashMap<String, String> map = new HashMap<String, String>();
				try {
					// Encoded as in requestGroup: uid Des3 encoded, kid and gid plain; on an
					// encoding failure the map is returned empty.
					String account = Des3.encode(getUltraApp().getConfig().getUserSipId(""));
					map.put("uid", account);
					map.put("kid", kid);
					map.put("gid", gid);
				} catch (Exception e) {
					e.printStackTrace();
					DebugUtil.sendError(e,"groupQuit ");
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
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dismissDialog(524289);
					}
				});
				
			}
		});
		mNetWorkTask.post();			
	}
	
	private void exitgroup(String decode ,int flag,int position,String kid) {
		RongIMClient rongIMClient = RongIMClient.getInstance();

		// Both names are looked up before any list change, while the leaving or kicked member is
		// still in list; either is null if not found.
		String  groupBooterUserName = getGroupBooterUserName();
		String groupByPlayingName = getGroupByPlayingName(kid);
		if (!TextUtils.isEmpty(decode)) {
			Json json = new Json(decode);
			String result = json.getString("result");
			if (!StringUtils.isBlank(result)) {//json解析会出现空异常
				if (result.equals("1")) {
					if (flag ==0) {//退出群组
						// The notification text is the current user's name followed by a localized
						// phrase; the send callbacks are empty, so a failed send is not reported.
						rongIMClient.sendMessage(Conversation.ConversationType.GROUP, gid, new InformationNotificationMessage(groupBooterUserName+getString(R.string.group_exit)), null, null,new IRongCallback.ISendMessageCallback() {
							
							@Override
							public void onSuccess(Message arg0) {

							}
							
							@Override
							public void onError(Message arg0, RongIMClient.ErrorCode arg1) {

							}
							
							@Override
							public void onAttached(Message arg0) {

							}
						});
						// The local session for the group is deleted, then the group list screen
						// is opened and this one closed.
						getUltraApp().getSessionManager().deleteSessionBySipId(gid);
						Intent mIntent = new Intent(ActivityGroupInvite.this,ActivityEnterPriseGroup.class); 
						startActivity(mIntent);
						finish();
					}else {//踢人
						// The message reads current user name, phrase, kicked name, phrase; in
						// English the names carry padding spaces from the lookup methods so the
						// parts stay apart.
						rongIMClient.sendMessage(Conversation.ConversationType.GROUP, gid, new InformationNotificationMessage(groupBooterUserName+getString(R.string.group_grip)+groupByPlayingName+getString(R.string.group_kick)), null, null,new IRongCallback.ISendMessageCallback() {
							
							@Override
							public void onSuccess(Message arg0) {
								
							}
							
							@Override
							public void onError(Message arg0, RongIMClient.ErrorCode arg1) {

							}
							
							@Override
							public void onAttached(Message arg0) {

							}

						});
						// The local session is dropped only when the kicked account is the
						// signed-in user.
						if (kid.equals(getUltraApp().getConfig().getUserSipId(""))) {
							getUltraApp().getSessionManager().deleteSessionBySipId(gid);							
						}
						mGroupInformationAdapter.setFlag(position, false);
		    			// The last entry is removed before position, which is below it, so
		    			// position still points at the same member. E.g. size 5, position 1:
		    			// removing index 4 then index 1 leaves the other three entries.
		    			list.remove(list.size()-1);
		    			list.remove(position);    			
		    			mGroupInformationAdapter.reSetDataSource(list);
					}

				}else {
					// Any result other than 1 shows the failure toast and leaves the list
					// unchanged.
					Toast.makeText(ActivityGroupInvite.this, R.string.exit_group_failure, Toast.LENGTH_SHORT).show();
				}				
			}else {
				Toast.makeText(ActivityGroupInvite.this, R.string.exit_group_failure, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 获取当前用户名称，未找到时返回null
	 * @return
	 */
	public String getGroupBooterUserName(){
		// Linear search by the signed-in user's sip id; the first match wins.
		for (int i = 0; i < list.size(); i++) {
			String username = list.get(i).getUsername();
			String account = list.get(i).getAccount();
			if (account.equals(getUltraApp().getConfig().getUserSipId(""))) {
				// For English, the name is converted to full spelling with CnToSpell and given a
				// trailing space so the following phrase starts after it.
				if (LanguageTypeUtil.getLanguageType().equals("en")) {
					username = CnToSpell.getFullSpell(username)+" ";
				}
				return username;
			}
		}
		return null;
		
	}
	/**
	 * 获取当前踢人的成员名称，未找到时返回null
	 * @return
	 */
	private String getGroupByPlayingName(String kid){
		for (int i = 0; i < list.size(); i++) {
			String username = list.get(i).getUsername();
			String account = list.get(i).getAccount();
			if (account.equals(kid)) {
				if (LanguageTypeUtil.getLanguageType().equals("en")) {
					// Padded on both sides in English, since it sits between two phrases in the
					// kick message.
					username = " "+CnToSpell.getFullSpell(username)+" ";
				}
				return username;
			}
		}
		return null;
		
	}
	
}
