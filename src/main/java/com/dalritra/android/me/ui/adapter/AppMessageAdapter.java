/*
 * Binds a vector of AppMessage objects to list rows for one app session and handles taps and long
 * presses on them. getView picks one of three row builders from the item's view type: received
 * text, sent text, or a composite app message. A composite message's lines are inflated once and
 * cached on each line. Long presses record the pressed message in a shared field and ask the host
 * activity to show a managed dialog. The activity must forward onCreateDialog here, and the dialog
 * handlers then act on the recorded message. Taps open a browser, a sub-token activity or an
 * external app, depending on the session type and the tapped item's action.
 */
package com.dalritra.android.me.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritra.android.client.util.ImageDownloader;
import com.dalritra.android.client.util.MHtml;
import com.dalritra.android.client.util.MeActionTag;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.app.ActionPluginCallapp;
import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.AppActionController;
import com.dalritra.android.me.app.AppActionException;
import com.dalritra.android.me.app.AppMessage;
import com.dalritra.android.me.app.AppMessage.AppMessageLine;
import com.dalritra.android.me.app.AppSession;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityGetSubToken;
import com.dalritra.android.me.ui.ActivityServiceIM;
import com.dalritra.android.util.DialogUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.MLinkMovementMethod;

import java.util.List;
import java.util.Vector;

public class AppMessageAdapter extends BaseAdapter {
	
	/**
	 * Ids passed to Activity.showDialog. The host activity must return onCreateDialog(id) from
	 * this adapter for these values.
	 */
	public static final int DIALOG_ACTION_LONG_CLICK = 524289;
	public static final int DIALOG_ACTION_DELETE_CONFIRM = 524290;
	public static final int DIALOG_ACTION_TEXT_LONG_CLICK = 524291;

	private Vector<AppMessage> modelList;
	private AppSessionManager manager;
	private ImageDownloader imageDownloader;
	private Activity mContext;
	private LightAppSession session;
	private Bitmap defaultIcon;
	private Bitmap defaultBg;
	/**
	 * Written by both long-press listeners and read by the dialog handlers when a button is
	 * clicked. Activity-managed dialogs are created once per id and reused, so each click acts on
	 * the most recently long-pressed message, not on the one current when the dialog was built.
	 */
	private AppMessage longClickAppMessage;

	private LayoutInflater inflater;
	private AppActionController.AppActionListener mAppActionListener;

	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a session no tap does anything, whatever the view's tag.
			if (session != null) {
				if ("nativeApp".equals(session.getAppType())) {
					//操作记录表单
					if(session.getDestName().equals(StringUtils.getResString(R.string.operationRecordSheet))){
						if (!ActionPluginCallapp.startAppByActivity(MeContants.SHEET_PKG,
								"me.dalritra.operationrecordsheet.activity.MainActivity", mContext, session.getAppAction().getActionParamList())) {
					
						}
					//原生
					}else{
						Intent intent;
						try {
							// The host activity must be an ActivityServiceIM for this cast. Only
							// AppActionException is caught here.
							intent = ((ActivityServiceIM) mContext).getMeIntent(session.getAppAction());
							intent.setClass(mContext, ActivityGetSubToken.class);
							mContext.startActivity(intent);
						} catch (AppActionException e) {
							e.printStackTrace();
						}
					}
				} else {
					// Tags come from two places. The whole item layout carries its AppMessage. A
					// selectrow body carries its AppMessageLine, which is unwrapped here into the
					// owning message (for title and app key) and the line's own action.
					Object tag = v.getTag();
					AppAction action = null;
					AppMessage ac = null;
					if (tag instanceof AppMessage) {
						ac = (AppMessage) tag;
					} else if (tag instanceof AppMessageLine) {
						AppMessageLine l = (AppMessageLine) tag;
						ac = l.getAppMessage();
						tag = l.getAction();
					}
					
					// A line action always opens in ActivityBrowser, using the action's url
					// parameter and the owning message's title and app key.
					if (tag instanceof AppAction) {
						action = (AppAction) tag;
						if (action != null) {
							try {
								Intent intent = new Intent();
								intent.putExtra("url", (String) action.getActionParamList().get("url"));
								intent.putExtra("title", ac.getTitle());
								intent.putExtra("appKey", ac.getAppKey());
								intent.putExtra("shareable", true);
								intent.setClass(mContext, ActivityBrowser.class);
								mContext.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (tag instanceof AppMessage) {
						// A message-level action of type callapp goes to ActivityGetSubToken.
						// Every other type reuses the same intent but points it at ActivityBrowser
						// with the url, title and app key extras.
						action = ((AppMessage) tag).getAction();
						if (action != null) {
							try {
								Intent intent = ((ActivityServiceIM) mContext).getMeIntent(action);
								if ("callapp".equals(action.getActionType())) {
									intent.setClass(mContext, ActivityGetSubToken.class);
									mContext.startActivity(intent);
								}else{
									intent.putExtra("url", (String) action.getActionParamList().get("url"));
									intent.putExtra("title", ac.getTitle());
									intent.putExtra("appKey", ac.getAppKey());
									intent.putExtra("shareable", true);
									intent.setClass(mContext, ActivityBrowser.class);
									mContext.startActivity(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	};
	private View.OnLongClickListener actionTextLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Set on text rows; the text dialog offers delete and copy but no favourite. The
			// listener returns true so the long press is consumed and no click follows.
			longClickAppMessage = (AppMessage) v.getTag();
			if (session != null) {
				mContext.showDialog(DIALOG_ACTION_TEXT_LONG_CLICK);
			}
			return true;
		}
	};
	 private View.OnLongClickListener actionLongClickListener = new View.OnLongClickListener() {
	 @Override
	 public boolean onLongClick(View v) {
	 // Set on app message item layouts. With no session, the message is still recorded but no
	 // dialog opens.
	 longClickAppMessage = (AppMessage) v.getTag();
	 if (session != null) {
	 mContext.showDialog(DIALOG_ACTION_LONG_CLICK);
	 }
	 return true;
	 }
	 };

	/**
	 * The session may be null (favourites passes null). The row builders then fall back to a blank
	 * name and default icon. Bitmaps are decoded once here and shared by every row.
	 */
	public AppMessageAdapter(Vector<AppMessage> modelList, LightAppSession session, AppSessionManager manager,
			Activity mContext, AppActionController.AppActionListener appActionListener) {
		this.modelList = modelList;
		this.mContext = mContext;
		this.session = session;
		this.manager = manager;
		this.mAppActionListener = appActionListener;
		inflater = LayoutInflater.from(mContext);
		defaultBg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.picture);
		defaultIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.def_icon);
		imageDownloader = new ImageDownloader(mContext, BitmapFactory.decodeResource(getContext().getResources(), com.operationrecordsheet.R.drawable.picture_fail));
	}

	@Override
	public int getCount() {
		return modelList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	
	@Override
	public int getViewTypeCount() {
		// Types 0 through 9 each get their own pool of recycled views, so a convertView always
		// comes from a row of the same type.
		return 10;
	}

	@Override
	public int getItemViewType(int position) {
		AppMessage item = modelList.get(position);
		int type = item.getViewType();
		// A negative view type is treated as 0, so that item is drawn as a received text row.
		if (type < 0) {
			type = 0;
		}
		return type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppMessage item = modelList.get(position);
		return getView(position, convertView, parent, inflater, getItemViewType(position), item);
	}
	
	private View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, final int viewType, final AppMessage item) {
		View result;
		// Only 0 (received text) and 5 (sent text) get text rows. Every other type, including
		// unknown ones, is drawn as a composite app message.
		switch (viewType) {
		// TYPE_MESSAGE_RECEIVE_TEXT = 0;
		case 0:
			result = getReceiveTextView(position, convertView, parent, inflater, item);
			break;
		// TYPE_MESSAGE_APPMESSAGE = 1;
		case 1:
			result = getAppMessageView(position, convertView, parent, inflater, item);
			break;
		// TYPE_MESSAGE_APPQUESTION = 2;
		case 2:
			result = getAppMessageView(position, convertView, parent, inflater, item);
			break;
		// TYPE_MESSAGE_APPTASK = 3;
		case 3:
			result = getAppMessageView(position, convertView, parent, inflater, item);
			break;
		// TYPE_MESSAGE_APPMESSAGELIST = 4;
		case 4:
			result = getAppMessageView(position, convertView, parent, inflater, item);
			break;
		// TYPE_MESSAGE_SEND_TEXT = 5;
		case 5:
			result = getSendTextView(position, convertView, parent, inflater, item);
			break;
		// TYPE_MESSAGE_SEND_APPMESSAGE = 6;
		case 6:
			result = getAppMessageView(position, convertView, parent, inflater, item);
			break;
		// TYPE_MESSAGE_SEND_APPQUESTION = 7;
		case 7:
			result = getAppMessageView(position, convertView, parent, inflater, item);
			break;
		// TYPE_MESSAGE_SEND_APPTASK = 8;
		case 8:
			result = getAppMessageView(position, convertView, parent, inflater, item);
			break;
		// TYPE_MESSAGE_SEND_APPMESSAGELIST = 9;
		case 9:
			result = getAppMessageView(position, convertView, parent, inflater, item);
			break;

		default:
			result = getAppMessageView(position, convertView, parent, inflater, item);
			break;
		}
		return result;
	}

	private View getReceiveTextView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, AppMessage item) {
		if (convertView == null) {
			// Layouts are inflated with a null parent, so the list sizes them. A recycled row is
			// rebound field by field below, which is why both status views are reset to GONE.
			convertView = inflater.inflate(R.layout.list_message_text_dst, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(com.operationrecordsheet.R.id.tv_name);
		TextView tv_time = (TextView) convertView.findViewById(com.operationrecordsheet.R.id.tv_time);
		TextView tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
		ImageView iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
		View ims_fail_tips = convertView.findViewById(R.id.ims_fail_tips);
		ProgressBar tv_progress = (ProgressBar) convertView.findViewById(R.id.tv_progress);
		RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rl_contant);
		ims_fail_tips.setVisibility(View.GONE);
		tv_progress.setVisibility(View.GONE);
		// The portrait loads asynchronously from the session's icon path, with defaultIcon shown
		// meanwhile.
		if (session != null) {
			setAppPhoto(iv_portrait);
			tv_title.setText(session.getDestName());
		} else {
			tv_title.setText("");
			iv_portrait.setImageBitmap(defaultIcon);
		}
		String timeStr = item.getReceiveTimeStr();
		tv_time.setText(timeStr);
		tv_msg.setText(item.getTitle());
		// The message is stored as the tag because the text long-press listener reads it back from
		// the view.
		tv_msg.setTag(item);
		tv_msg.setOnLongClickListener(getTextLongClickListner());
		return convertView;
	}

	private void setAppPhoto(ImageView iv_portrait) {
		if (session != null) {
			imageDownloader.download(session.getIconPath(), iv_portrait, defaultIcon);
		}
	}

	private void setSelfPhoto(ImageView icon) {
	}

	public View getSendTextView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, AppMessage item) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_message_text_own, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(com.operationrecordsheet.R.id.tv_name);
		TextView tv_time = (TextView) convertView.findViewById(com.operationrecordsheet.R.id.tv_time);
		TextView tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
		ImageView iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
		View ims_fail_tips = convertView.findViewById(R.id.ims_fail_tips);
		ProgressBar tv_progress = (ProgressBar) convertView.findViewById(R.id.tv_progress);

		// 依据消息激活状态进行显示
		int msgState = item.getMsgState();
		// States 2 and 3 show the failure tip; any other state hides it.
		switch (msgState) {
		case -1: {
			if (tv_progress != null)
				tv_progress.setVisibility(View.VISIBLE);

			ims_fail_tips.setVisibility(View.GONE);
			break;
		}
		case 2:
		case 3: {
			if (tv_progress != null)
				tv_progress.setVisibility(View.GONE);
			ims_fail_tips.setVisibility(View.VISIBLE);
			break;
		}
		default: {
			if (tv_progress != null)
				tv_progress.setVisibility(View.GONE);
			ims_fail_tips.setVisibility(View.GONE);
			break;
		}
		}

		tv_title.setText("");
		String timeStr = item.getReceiveTimeStr();
		tv_time.setText(timeStr);

		tv_msg.setText(item.getTitle());

		// Sent rows get no portrait set and an empty name.
		setSelfPhoto(iv_portrait);

		tv_progress.setVisibility(View.GONE);
		tv_msg.setTag(item);
		tv_msg.setOnLongClickListener(getTextLongClickListner());
		return convertView;
	}

	public View getAppMessageView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, AppMessage item) {
		ViewGroup vg;
		if (convertView == null) {
			vg = (ViewGroup) inflater.inflate(R.layout.list_appmessage, null);
		} else {
			vg = (ViewGroup) convertView;
		}
		TextView tv = (TextView) vg.findViewById(R.id.appmessage_time);
		String timeStr = item.getReceiveTimeStr();
		tv.setText(timeStr);
		LinearLayout itemLayout = (LinearLayout) vg.findViewById(R.id.appmessage_item);
		if (itemLayout != null) {
			View view;
			// Children are cleared on every bind because a recycled layout still holds the
			// previous message's line views.
			itemLayout.removeAllViews();
			List<AppMessageLine> lineList = item.getLineList();
			int size = lineList.size();
			for (int i = 0; i < size; i++) {
				AppMessageLine aml = lineList.get(i);
				view = aml.getViewCache();
				if (view != null) {
					// A View can have only one parent, so a cached line view still attached to an
					// older row must be detached before it is added here.
					ViewGroup pv = (ViewGroup) view.getParent();
					if (pv != null) {
						pv.removeView(view);
					}
					itemLayout.addView(view);
				} else {
					// Lines without a cached view are built now and cached on the line. A line of
					// unknown type yields null, so it is neither shown nor cached and is retried
					// on every bind.
					view = getViewByLineType(aml, inflater, itemLayout);
					if (view != null) {
						aml.setViewCache(view);
						itemLayout.addView(view);
					}
				}
			}
			// Long press is wired for every message. A click listener is attached only when the
			// message carries an action.
			itemLayout.setTag(item);
			itemLayout.setOnLongClickListener(getActionLongClickListner());
			AppAction ac = item.getAction();
			if (ac != null) {
				itemLayout.setOnClickListener(getActionClickListner());
			}

		}
		return vg;
	}

	private View getViewByLineType(AppMessageLine aml, LayoutInflater inflater, ViewGroup parent) {
		ViewGroup group;
		// Line types are matched by exact string. Each view is inflated with the parent only for
		// layout params (attach false), because the caller adds it.
		if (aml.getType().equals("title")) {
			group = (ViewGroup) inflater.inflate(R.layout.list_appmessage_title, parent, false);
			TextView textView = (TextView) group.findViewById(R.id.appmessage_text);
			textView.setText(aml.getParam("text"));
		} else if (aml.getType().equals("subtitle")) {
			group = (ViewGroup) inflater.inflate(R.layout.list_appmessage_subtitle, parent, false);
			TextView textView = (TextView) group.findViewById(R.id.appmessage_text);
			textView.setText(aml.getParam("text"));
		} else if (aml.getType().equals("image")) {
			group = (ViewGroup) inflater.inflate(R.layout.list_appmessage_image, parent, false);
			ImageView iv = (ImageView) group.findViewById(R.id.appmessage_image);
			String url = aml.getParam("url");
			String serverBase = aml.getParam("serverBase");
			AppMessage am = aml.getAppMessage();
			// serverBase names an action parameter of the app session whose value prefixes the url
			if (am != null && !StringUtils.isBlank(serverBase)) {
				AppSession as = manager.getAppSessionByAppKey(am.getAppKey());
				DebugUtil.e("getViewByLineType TYPE_image " + am.getAppKey() + as);
				if (as != null) {
					AppAction sa = as.getServerAction();
					if (sa != null) {
						String bu = sa.getActionParam(serverBase);
						if (!StringUtils.isBlank(bu)) {
							url = bu + url;
						}
					}
				}
			}

			// A blank url skips the download and leaves the layout's own image.
			if (!StringUtils.isBlank(url)) {
				imageDownloader.download(url, iv, defaultBg);
			}
		} else if (aml.getType().equals("text")) {
			group = (ViewGroup) inflater.inflate(R.layout.list_appmessage_text, parent, false);
			TextView textView = (TextView) group.findViewById(R.id.appmessage_text);
			String text = aml.getParam("text");
			if (!StringUtils.isBlank(text)) {
				MeActionTag tag;
				// Text is parsed as HTML, and MeActionTag gets the session's app key (null without
				// a session), the action controller and the listener, so tags in the text can
				// trigger app actions. A blank text leaves the view empty.
				textView.setText(MHtml.fromHtml(text, null, tag = new MeActionTag(session == null ? null : session.getAppKey(), manager
						.getAppActionController(), mAppActionListener)));
				textView.setMovementMethod(MLinkMovementMethod.getInstance());
				// setMovementMethod makes the TextView focusable, so focus is turned off again to
				// keep it from taking focus from the list row.
				textView.setFocusable(false);
			}
		} else if (aml.getType().equals("selectrow")) {
			group = (ViewGroup) inflater.inflate(R.layout.list_appmessage_selectrow, parent, false);
			TextView textView = (TextView) group.findViewById(R.id.appmessage_text);
			textView.setText(aml.getParam("text"));
			if (aml.getAction() != null) {
				View btn0 = group.findViewById(R.id.appmessage_body);
				// Tagging the body with the line, not the message, makes the shared click listener
				// run the line's own action.
				btn0.setTag(aml);
				btn0.setOnClickListener(getActionClickListner());
			}
		} else {
			group = null;
		}
		return group;
	}

	public View.OnClickListener getActionClickListner() {
		return actionClickListener;
	}

	public View.OnLongClickListener getActionLongClickListner() {
		return actionLongClickListener;
	}

	public View.OnLongClickListener getTextLongClickListner() {
		return actionTextLongClickListener;
	}

	public AppSessionManager getManager() {
		return manager;
	}

	public AppActionController.AppActionListener getAppActionListener() {
		return mAppActionListener;
	}

	public Activity getContext() {
		return mContext;
	}

	public Vector<AppMessage> getModelList() {
		return modelList;
	}

	/**
	 * Not an Activity override; the host activity calls it. Unknown ids return null.
	 */
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// 选项
		case DIALOG_ACTION_LONG_CLICK:
			
			
			dialog = DialogUtil.createListDialog(mContext, "选项", new String[] { "添加收藏", "删除", "复制文本" }, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					if (longClickAppMessage != null) {
						AppMessage am = longClickAppMessage;
						String t = am.getReceiveTime();
						String tstr = am.getReceiveTimeStr();
						// Entries by index: 0 adds the message to favourites in the database, 1
						// opens the delete confirmation, and 2 copies the message's copy string.
						switch (which) {
						case 0:
							MeDbReq.getInstence(mContext).addFavAppMsg(am);
							DialogUtil.showToast(mContext, "收藏成功");
							break;
						case 1:
							mContext.showDialog(DIALOG_ACTION_DELETE_CONFIRM);
							break;
						case 2:
							ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
							String s = longClickAppMessage.getCopyStr();
							// A blank copy string leaves the clipboard untouched and shows a
							// "nothing copied" toast.
							if(StringUtils.isBlank(s)){
								DialogUtil.showToast(mContext, "未复制任何东西");
							} else {
								cm.setText(longClickAppMessage.getCopyStr());
								DialogUtil.showToast(mContext, "复制成功");
							}
							break;
						}
					}
				}
			});
			break;
		// 删除确认
		case DIALOG_ACTION_DELETE_CONFIRM:
			dialog = DialogUtil.createConformDialog(mContext, "提示", "删除后将不会出现在消息列表当中.", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppMessage appMessage = longClickAppMessage;

					// Reached only through a long press, and the long-press listeners open dialogs
					// only when session is non-null, so session is set here. The row is removed
					// through the session, not through modelList.
					session.removeAppMessage(appMessage);

				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			break;
		case DIALOG_ACTION_TEXT_LONG_CLICK:
			// Same actions as the item dialog minus favourites, so indices shift: 0 deletes, 1
			// copies.
			dialog = DialogUtil.createListDialog(mContext, "选项", new String[] { "删除", "复制文本" }, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (longClickAppMessage != null) {
						switch (which) {
						case 0:
							mContext.showDialog(DIALOG_ACTION_DELETE_CONFIRM);
							break;
						case 1:
							ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
							String s = longClickAppMessage.getCopyStr();
							if(StringUtils.isBlank(s)){
								DialogUtil.showToast(mContext, "未复制任何东西");
							} else {
								cm.setText(longClickAppMessage.getCopyStr());
								DialogUtil.showToast(mContext, "复制成功");
							}
							break;
						}
					}
				}
			});
			break;
		}
		return dialog;
	}

}
