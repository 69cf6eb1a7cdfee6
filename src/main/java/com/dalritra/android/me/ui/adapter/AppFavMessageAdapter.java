/*
 * Turns the message list adapter into a favourites list. A long press on a row stores that message
 * and asks the host activity to show a one-entry options dialog. Its delete entry opens a
 * confirmation dialog. Confirming removes the message from the favourites database and from the
 * shown list, then redraws. The activity must forward its onCreateDialog calls here for either
 * dialog to appear.
 */
package com.dalritra.android.me.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.app.AppMessage;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.util.DialogUtil;

import java.util.Vector;

public class AppFavMessageAdapter extends AppMessageAdapter {

	public static final int DIALOG_ACTION_LONG_CLICK = 0;
	/**
	 * Ids 0 and 1 hide the base-class ids, so showDialog calls and the switch in this class use
	 * these values.
	 */
	public static final int DIALOG_ACTION_DELETE_CONFIRM = DIALOG_ACTION_LONG_CLICK + 1;

	private AppMessage longClickAppMessage;
	private View.OnLongClickListener actionLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			longClickAppMessage = (AppMessage) v.getTag();
			getContext().showDialog(DIALOG_ACTION_LONG_CLICK);
			return true;
		}
	};

	public AppFavMessageAdapter(Vector<AppMessage> modelList, AppSessionManager manager, Activity mContext) {
		// No session and no action listener are given, so base-class taps and text long presses do
		// nothing here. Row long presses go through the override below.
		super(modelList, null, manager, mContext, null);
	}
	
	@Override
	public View.OnLongClickListener getActionLongClickListner() {
		return actionLongClickListener;
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// 选项
		case DIALOG_ACTION_LONG_CLICK:
			dialog = DialogUtil.createListDialog(getContext(), "选项", new String[] { "删除" }, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					getContext().showDialog(DIALOG_ACTION_DELETE_CONFIRM);
				}
			});
			break;
		// 删除确认
		case DIALOG_ACTION_DELETE_CONFIRM:
			dialog = DialogUtil.createConformDialog(getContext(), "提示", "删除后将不会出现在收藏列表当中.", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Copied before use because longClickAppMessage is replaced on every long
					// press while the cached dialog stays alive.
					AppMessage appMsg = longClickAppMessage;
					if (appMsg != null) {
						MeDbReq.getInstence(getContext()).removeFavAppMsg(appMsg);
						// Removing from the backing vector and then notifying is needed because
						// the database call does not touch the shown list.
						getModelList().remove(longClickAppMessage);
						notifyDataSetChanged();
					}
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			break;
		}
		return dialog;
	}
	
	

}
