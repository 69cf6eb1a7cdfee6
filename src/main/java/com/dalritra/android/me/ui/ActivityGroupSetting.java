/*
 * Settings screen for one group, whose id comes from the "gid" extra. The ring switch reads and
 * writes a per-group ring flag in the app config. The clear-messages row and the exit button each
 * open a two-button confirm dialog. Confirming exit calls quitGroup, which sets the listener on
 * the shared NetWorkTask and posts it; the response is handled on the UI thread by exitgroup. A
 * result of "1" sends a notice to the group, deletes the local session, opens
 * ActivityEnterPriseGroup and finishes this screen.
 */
package com.dalritra.android.me.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalritra.android.asyncTask.BaseNetWorkTask;
import com.dalritra.android.asyncTask.NetWorkTask;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.custom.CustomDialog;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.layout.MProgressDialog;
import com.dalritra.android.util.Json;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.SlipSwitch;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.HashMap;

/**
 * 群组功能设置界面
 */
public class ActivityGroupSetting extends BaseActivity implements View.OnClickListener, SlipSwitch.OnSwitchListener{

	// 清除群组消息
	private RelativeLayout relativeLayout_group;
	// 群消息铃声开关
	private SlipSwitch mSlipSwitch;
	// 退出
	private Button  exit_Group;
	
	/**
	 * Group id used for the ring flag, clearing messages, the quit request, the leave notice and
	 * deleting the session.
	 */
	private String gid;
	
	/**
	 * One task serves the whole screen; each quitGroup call replaces its listener before posting.
	 */
	private NetWorkTask mNetWorkTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_setting);
		
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		
		gid = this.getIntent().getStringExtra("gid");
		mNetWorkTask = new NetWorkTask(this);
		
		relativeLayout_group = (RelativeLayout) findViewById(R.id.relativeLayout_group);
		mSlipSwitch=(SlipSwitch)findViewById(R.id.group_switch1);
		exit_Group=(Button)findViewById(R.id.exit_Group);
		
		// The switch shows this gid's stored ring flag, and its listener is attached only after
		// the initial state is set.
		boolean isGroupRing = this.getUltraApp().getConfig().isGroupRing(true, gid);
		mSlipSwitch.setSwitchOn(isGroupRing);
		mSlipSwitch.setOnSwitchListener(this);
		
		exit_Group.setOnClickListener(this);
		relativeLayout_group.setOnClickListener(this);
	}
	
	
	@Override
	public void onCaBootTokenAfterTime() {
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.relativeLayout_group:
			CustomDialog dialog = new CustomDialog();
			dialog.setTitle(StringUtils.getResString(R.string.layout_prompt));
			dialog.setContent(StringUtils.getResString(R.string.activityMore_Clear_Message));
			dialog.setOnTwoBtnClickListener(new CustomDialog.TwoBtnClickListener() {
				
				@Override
				public void onClickYes() {
					cleanGroupMessage();
				}
				
				@Override
				public void onClickNo() {
					
				}
			});
			
			dialog.show(getSupportFragmentManager(), "");
			
			break;
			
		case R.id.exit_Group :
			CustomDialog dialog1 = new CustomDialog();
			dialog1.setTitle(StringUtils.getResString(R.string.warning));
			dialog1.setContent(StringUtils.getResString(R.string.exit_the_group));
			
			dialog1.setOnTwoBtnClickListener(new CustomDialog.TwoBtnClickListener() {
				@Override
				public void onClickYes() {
					// kid is the current user's sip id (default ""), and flag 0 sends a successful
					// quit down the leave path in exitgroup.
					quitGroup(ActivityGroupSetting.this.getUltraApp().getConfig().getUserSipId(""), gid, 0, -1);
				}
				
				@Override
				public void onClickNo() {
					
				}
			});
			
			dialog1.show(getSupportFragmentManager(), "");
			break;
		}
		
	}


	@Override
	public void onSwitched(boolean isSwitchOn) {
		// Saved right away on every toggle; there is no separate save step.
		this.getUltraApp().getConfig().setGroupRing(isSwitchOn, gid);
	}

	
	private void cleanGroupMessage(){
		// Clears only the local RongIM messages of this group conversation; no server request is
		// made here.
		RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, gid);
	}
	
	
	
	/**
	 * Builds the request from kid and gid, shows the loading dialog, and sends the Des3-decoded
	 * response body to exitgroup; flag and position are only passed through to it.
	 */
	public void quitGroup(final String kid,final String gid,final int flag,final int position) {
		mNetWorkTask.setOnNetWorkTaskListener(new BaseNetWorkTask.NetWorkTaskListener() {

			@Override
			public void showLoadingDialog() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 等待框
						showDialog(524289);
					}
				});

			}

			@Override
			public void loadSuccess(final byte[] data,final String loadTag,final String requestTag) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null or empty response is dropped without a toast.
						if (data != null && data.length > 0) {
							String str = new String(data);
							String resultStr = "";
							try {
								// An exception from the decode or from exitgroup is only logged
								// through DebugUtil; the user sees no message.
								resultStr = Des3.decode(str);
								exitgroup(resultStr, flag, position, kid);
							} catch (Exception e) {
								e.printStackTrace();
								DebugUtil.sendError(e, "groupQuit ");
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
						Toast.makeText(ActivityGroupSetting.this, R.string.exit_group_failure, Toast.LENGTH_SHORT).show();
						DebugUtil.sendError(errorInfor, "groupQuit ");
					}
				});
			}

			@Override
			public boolean isSig() {
				return true;
			}

			@Override
			public String getUrl() {
				// Endpoint built from MeContants.meServerIp.
				String url ="https://"+MeContants.meServerIp + "/MeOpen/mobile/quitGroup";
				return url;
			}

			@Override
			public HashMap<String, String> getLoadParams() {
				HashMap<String, String> map = new HashMap<String, String>();
				String sipid;
				try {
					// uid is sent Des3-encoded while kid and gid are sent as given; if encoding
					// throws, the map is returned empty and the request goes out with no
					// parameters.
					sipid = Des3.encode(getUltraApp().getConfig().getUserSipId(""));
					map.put("uid", sipid);
					map.put("kid", kid);
					map.put("gid", gid);
				} catch (Exception e) {
					e.printStackTrace();
					DebugUtil.sendError(e, "groupQuit ");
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
	
	// 解析是否退群
		private void exitgroup(String resultStr, int flag, int position,String kid) {
			RongIMClient rongIMClient = RongIMClient.getInstance();
			String userName = getGroupBooterUserName();
			if (!TextUtils.isEmpty(resultStr)) {
				Json mJsonObject = new Json(resultStr);
				String result = mJsonObject.getString("result");
				if (!StringUtils.isBlank(result)) {
					if (result.equals("1")) {
						if (flag == 0) {
							// The send callbacks are empty, so the session deletion and navigation
							// below go ahead without waiting for the send to finish.
							rongIMClient.sendMessage(Conversation.ConversationType.GROUP, gid, new InformationNotificationMessage(userName+getString(R.string.group_exit)), null, null, new IRongCallback.ISendMessageCallback() {

								@Override
								public void onAttached(Message message) {
									
								}

								@Override
								public void onSuccess(Message message) {
									
								}

								@Override
								public void onError(Message message, RongIMClient.ErrorCode errorCode) {
									
								}
							});
							// Removes the local session for the group, using its gid as the sip
							// id, before leaving for the group list.
							this.getUltraApp().getSessionManager().deleteSessionBySipId(gid);
							Intent mIntent = new Intent(this, ActivityEnterPriseGroup.class);
							startActivity(mIntent);
							finish();
						} 
					} else {
						Toast.makeText(this, R.string.exit_group_failure, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, R.string.exit_group_failure, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	/**
	 * The current user's name from config (default ""), used to start the leave notice text.
	 */
	public String getGroupBooterUserName(){
		return this.getUltraApp().getConfig().getUserName("");
	}
		
    @Override
	public Dialog onCreateDialog(int id) {
		// Only the loading-dialog id yields an MProgressDialog; any other id returns null.
		Dialog dialog = null;
		switch (id) {
		case 524289://系统的等待框
			dialog = new MProgressDialog(this, false, null);
			break;
		}
		return dialog;
	}

	
}
