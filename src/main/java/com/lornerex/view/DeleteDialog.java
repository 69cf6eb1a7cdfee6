/*
 * Builds a fresh confirmation dialog on each show, capturing the id and position set before it.
 */
package com.lornerex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.lornerex.R;

/**
 * 删除下载任务的确认框：可选同时删除安装包，确定后把选择、应用id和列表位置交给监听者。
 */
public class DeleteDialog {

	public interface DeleteClickListener {
		void onDeleteClick(boolean deleteApk, String appId, int position);
	}

	private Context context;
	private DeleteClickListener listener;
	private String app_Id;
	private int position;

	public DeleteDialog(Context context) {
		this.context = context;
	}

	public void setOnDeleteClickListener(DeleteClickListener listener) {
		this.listener = listener;
	}

	public void setApp_Id(String app_Id) {
		this.app_Id = app_Id;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void show() {
		final CheckBox deleteApk = new CheckBox(context);
		deleteApk.setText(R.string.deleteApkFile);
		// The option to delete the package starts checked.
		deleteApk.setChecked(true);
		// Copied now, so setters called while the dialog is open do not change what confirm
		// reports.
		final String appId = app_Id;
		final int pos = position;
		new AlertDialog.Builder(context)
				.setTitle(R.string.deleteMission)
				.setView(deleteApk)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a listener, confirm just closes the dialog; cancel only closes
						// it.
						if (listener != null) {
							listener.onDeleteClick(deleteApk.isChecked(), appId, pos);
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
