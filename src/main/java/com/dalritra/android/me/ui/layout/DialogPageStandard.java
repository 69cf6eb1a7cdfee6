/*
 * Builds and shows several kinds of dialog from inflated layouts: a tip that closes itself, a
 * message with one button, a progress bar, a spinning indicator with one button, and a
 * confirm/cancel prompt. Each show method first stores the callback and tag in shared fields, so a
 * later call replaces what a dialog still open from an earlier call will report. A button click
 * cancels the dialog carried in that button's tag and then calls the callback. The progress and
 * circle dialogs keep their dialog in a field, so set_ProgressBar_prog and close_ProgressBar can
 * act on it later.
 */
package com.dalritra.android.me.ui.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritra.android.me.telecom.R;

public class DialogPageStandard {
	/**
	 * Dialog from the latest progress or circle call; close_ProgressBar cancels it and resets it
	 * to null.
	 */
	Dialog mDlg;
	/**
	 * Progress bar of the latest show_ProgressBar dialog; it is null until then, and the circle
	 * dialog's button sets it back to null.
	 */
	ProgressBar mPB;

	/**
	 * Result callback: isok is true for a confirming button and false for cancel or the circle
	 * dialog's button, and tag is the object passed to the show call.
	 */
	public interface IDialog_CB {
		abstract void onok(boolean isok, Object tag);
	}

	/**
	 * Callback and tag are read only when a button is clicked, so every dialog this instance has
	 * open reports to whichever show call ran last.
	 */
	IDialog_CB m_cb = null;
	Object m_tag = null;

	/**
	 * Optional label for the confirm button of show; null keeps the layout's own text, and a value
	 * set here applies to every later show call.
	 */
	private String btn_ok_text;

	private String btn_cancle_text;

	private String id = "";

	/**
	 * @return the btn_ok_text
	 */
	public String getBtn_ok_text() {
		return this.btn_ok_text;
	}

	/**
	 * @param btn_ok_text
	 *            the btn_ok_text to set
	 */
	public void setBtn_ok_text(String btn_ok_text) {
		this.btn_ok_text = btn_ok_text;
	}

	/**
	 * @return the btn_cancle_text
	 */
	public String getBtn_cancle_text() {
		return this.btn_cancle_text;
	}

	/**
	 * @param btn_cancle_text
	 *            the btn_cancle_text to set
	 */
	public void setBtn_cancle_text(String btn_cancle_text) {
		this.btn_cancle_text = btn_cancle_text;
	}

	/**
	 * Shows a text tip that closes on an outside touch and, when timer is positive, cancels itself
	 * after timer milliseconds; zero or a negative value leaves it open until touched outside, and
	 * no callback is involved.
	 */
	public void show_infor_by_timer(String infor, Activity owner, int timer) {
		View v = owner.getLayoutInflater().inflate(
				R.layout.dialog_page_timer_tips, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_tips);
		tv.setText(infor);
		Dialog dlg = new Dialog(owner, com.operationrecordsheet.R.style.Float_Dialog);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(v);
		// 设置背景
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
		// The ColorDrawable above uses alpha 0, so the window background is fully transparent and
		// only the layout's own shapes show.
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		// 停留timer毫秒后自动关闭
		if (timer > 0) {
			// A Handler built with no arguments binds to the calling thread's looper, so this
			// method must run on a thread that has one, normally the UI thread; the message
			// carries the dialog so the handler knows what to cancel.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Dialog dlg = (Dialog) msg.obj;
					dlg.cancel();
				}
			};
			Message msg = new Message();
			msg.obj = dlg;
			// 延迟发送消息,让它在timer毫秒后关闭当前窗体
			handler.sendMessageDelayed(msg, timer);
		}

	}

	/**
	 * Shows a message with one confirm button that reports onok(true, tag); touching outside does
	 * not close it, and a null title keeps the layout's default title text.
	 */
	public void show_infor(String infor, Activity owner, Object tag,
			IDialog_CB cb, String title) {

		m_cb = cb;
		m_tag = tag;
		View v = owner.getLayoutInflater().inflate(
				R.layout.dialog_page_standard_infor, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_tips);
		tv.setText(infor);

		if (title != null) {
			TextView tv_title = (TextView) v.findViewById(io.rong.imkit.R.id.tv_title);
			tv_title.setText(title);
		}
		Dialog dlg = new Dialog(owner, com.operationrecordsheet.R.style.Float_Dialog);
		dlg.setCanceledOnTouchOutside(false);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(v);
		// 设置背景
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
		// If the measured width reaches the display width minus 60 px, the window width is capped
		// at that value. For example, 1050 px of content on a 1080 px display gives a 1020 px
		// dialog, while 900 px of content keeps its own size.
		v.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int mWidth = v.getMeasuredWidth();
		int width = owner.getWindowManager().getDefaultDisplay().getWidth();
		if (mWidth >= width - 60) {
			WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			lp.width = width - 60;
			dlg.getWindow().setAttributes(lp);
		}

		dlg.show();
		View ok = v.findViewById(R.id.btn_ok);
		// The dialog travels in the button's tag, so the listener cancels its own dialog even if a
		// later call has replaced the shared fields.
		ok.setTag(dlg);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dlg = (Dialog) v.getTag();
				dlg.cancel();

				if (m_cb != null)
					m_cb.onok(true, m_tag);
			}

		});
	}

	/**
	 * Moves the bar of the last progress dialog; does nothing when no bar is held, for example
	 * after the circle dialog's button was clicked.
	 */
	public void set_ProgressBar_prog(int prog) {
		if (mPB != null)
			mPB.setProgress(prog);
	}

	/**
	 * Cancels whichever dialog the last progress or circle call saved, then clears the field, so
	 * calling it again does nothing.
	 */
	public void close_ProgressBar() {
		// 关闭dialog前，先判断是否存在dialog
		if (mDlg != null) {
			mDlg.cancel();
			mDlg = null;
		}
	}

	// 消息不可更改（除了进度）
	public void show_ProgressBar(String infor, Activity owner, Object tag,
			IDialog_CB cb, String title) {

		// No click listener is set in this method and the cancel row is hidden, so closing it from
		// code goes through close_ProgressBar using the dialog saved in mDlg.
		m_cb = cb;
		m_tag = tag;
		View v = owner.getLayoutInflater().inflate(
				R.layout.dialog_page_standard_progressbar, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_tips);
		tv.setText(infor);

		if (title != null) {
			TextView tv_title = (TextView) v.findViewById(io.rong.imkit.R.id.tv_title);
			tv_title.setText(title);
		}

		// Kept in mPB so set_ProgressBar_prog can update it after this method returns.
		mPB = (ProgressBar) v.findViewById(com.operationrecordsheet.R.id.pb);

		Dialog dlg = new Dialog(owner, com.operationrecordsheet.R.style.Float_Dialog);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(v);
		// 设置背景
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
		// Saved before show; this replaces any dialog an earlier progress or circle call left in
		// mDlg, which close_ProgressBar would then no longer reach.
		mDlg = dlg;
		v.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int mWidth = v.getMeasuredWidth();
		int width = owner.getWindowManager().getDefaultDisplay().getWidth();
		if (mWidth >= width - 60) {
			WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			lp.width = width - 60;
			dlg.getWindow().setAttributes(lp);
		}

		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		// Hides the row holding the cancel control in the progress layout.
		RelativeLayout btn = (RelativeLayout) v.findViewById(R.id.rl_concel);
		btn.setVisibility(View.GONE);
	}

	// 提供一个圆形，没有进度条的组件（注意：只有ok,不能取消）
	public void show_ProgressCircle(String infor, Activity owner, Object tag,
			IDialog_CB cb, String title) {

		// Also stored in mDlg, so close_ProgressBar can close this spinner just as it closes a
		// progress dialog.
		m_cb = cb;
		m_tag = tag;
		View v = owner.getLayoutInflater().inflate(
				R.layout.dialog_page_standard_progressbar_circle, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_tips);
		tv.setText(infor);
		if (title != null) {
			TextView tv_title = (TextView) v.findViewById(io.rong.imkit.R.id.tv_title);
			tv_title.setText(title);
		}
		Dialog dlg = new Dialog(owner, com.operationrecordsheet.R.style.Float_Dialog);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(v);
		// 设置背景
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
		mDlg = dlg;
		v.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int mWidth = v.getMeasuredWidth();
		int width = owner.getWindowManager().getDefaultDisplay().getWidth();
		if (mWidth >= width - 60) {
			WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			lp.width = width - 60;
			dlg.getWindow().setAttributes(lp);
		}

		dlg.show();
		View ok = v.findViewById(R.id.btn_ok);
		ok.setTag(dlg);
		// The click clears mPB and mDlg along with cancelling, so the progress methods do nothing
		// afterwards, and it reports onok(false, tag), not true.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击确定，即关闭dialog
				mPB = null;
				Dialog dlg = (Dialog) v.getTag();
				dlg.cancel();
				mDlg = null;

				if (m_cb != null)
					m_cb.onok(false, m_tag);
			}

		});

	}

	/**
	 * Shows a confirm/cancel prompt from any Context, not only an Activity, by giving its window
	 * the system alert type, which the platform allows only when the app holds the permission to
	 * draw over other apps.
	 */
	public void show(String infor, Context owner, Object tag, IDialog_CB cb,
			String title) {

		m_cb = cb;
		m_tag = tag;
		View v = LayoutInflater.from(owner).inflate(
				R.layout.dialog_page_standard, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_tips);
		tv.setText(infor);

		Dialog dlg = new Dialog(owner, com.operationrecordsheet.R.style.Float_Dialog);
		dlg.setCanceledOnTouchOutside(false);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(v);
		// The system alert window type lets the dialog appear without an activity window, for
		// example when owner is an application context.
		dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// 设置背景
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
		dlg.show();
		View ok = v.findViewById(R.id.btn_ok);
		// 自定义按钮文字
		if (btn_ok_text != null) {
			// The cast requires the layout's confirm view to be a Button; the custom labels stay
			// in effect until they are set to null again.
			Button btn_ok = (Button) ok;
			btn_ok.setText(btn_ok_text);
		}
		View cancel = v.findViewById(R.id.btn_cancel);
		// 自定义按钮文字
		if (btn_cancle_text != null) {
			Button btn_cancel = (Button) cancel;
			btn_cancel.setText(btn_cancle_text);
		}

		if (title != null) {
			TextView tv_title = (TextView) v.findViewById(io.rong.imkit.R.id.tv_title);
			tv_title.setText(title);
		}
		ok.setTag(dlg);
		cancel.setTag(dlg);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dlg = (Dialog) v.getTag();
				dlg.cancel();

				if (m_cb != null)
					m_cb.onok(true, m_tag);
			}

		});

		// Cancel reports onok(false, tag), so a caller can tell the two buttons apart only by
		// isok.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dlg = (Dialog) v.getTag();
				dlg.cancel();

				if (m_cb != null)
					m_cb.onok(false, m_tag);
			}

		});

	}

}
