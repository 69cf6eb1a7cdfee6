/*
 * Builds a centred confirmation dialog in code: a title, a message, a divider and a bar with two
 * buttons split by a 1-pixel vertical line. initDialogContent must run before any setter, because
 * the setters write into the views it creates. Callers register one of three listener types, and
 * onClick dismisses first and then notifies whichever are set. Switching to single-button mode
 * hides the two-button bar and appends a lone confirm button, whose clicks go to
 * OnlyYesBtnClickListener instead.
 */
package com.dalritra.android.wfx.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.wfx.base.BaseDialog;

public class HintDialog extends BaseDialog {
	private RelativeLayout mBtnLayout;
	private LinearLayout mContentLayout;
	private TextView mCancelBtn;
	private TextView mYesBtn;
	private TextView mOneConfirmBtn;
	private TextView mShowMessage;
	private TextView mTitle;
	/**
	 * Receives both yes and cancel clicks; it is independent of mYesListener, so both fire when
	 * the yes button is tapped.
	 */
	public HintDialogClickListener mClickListener;
	public OnlyYesBtnClickListener mOnlyYesBtnClickListener;
	public HintYesClickListener mYesListener;

	public HintDialog(Context context) {
		super(context);
	}

	public void onClick(View v) {
		super.onClick(v);
		// Clicks whose source is the content panel or the root are not handled by this method, and
		// views not matched below are ignored too.
		if (v != mContentLayout && v != root) {
			if (v == mYesBtn) {
				// A tap on yes notifies mClickListener first and then mYesListener, both after
				// dismissing.
				dismiss();
				if (mClickListener != null) {
					mClickListener.onClickYes();
				}
				if (mYesListener != null) {
					mYesListener.onClickYesBtn();
				}
			} else if (v == mCancelBtn) {
				dismiss();
				if (mClickListener != null) {
					mClickListener.onClickNo();
				}
			} else if (v == mOneConfirmBtn) {
				dismiss();
				if (mOnlyYesBtnClickListener != null) {
					mOnlyYesBtnClickListener.onClickOnlyYesBtn();
				}
			}
		}
	}

	@Override
	protected View initDialogContent() {
		// The panel is centred in the root with side margins of getPx(50), and its height follows
		// its content.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.leftMargin = getPx(50);
		params.rightMargin = getPx(50);

		mContentLayout = new LinearLayout(getContext());
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mContentLayout.setBackgroundResource(R.drawable.roamwifi_device_bg1);
		mContentLayout.setLayoutParams(params);

		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.topMargin = getPx(10);
		mTitle = new TextView(getContext());
		mTitle.setTextColor(getContext().getResources().getColor(com.lornerex.R.color.black));
		mTitle.setTextSize(20);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setText("提示");
		mContentLayout.addView(mTitle, lParams);

		lParams = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.topMargin = getPx(10);
		lParams.leftMargin = getPx(10);
		lParams.rightMargin = getPx(10);

		mShowMessage = new TextView(getContext());
		mShowMessage.setTextColor(getContext().getResources().getColor(com.lornerex.R.color.black));// message的颜色
		mShowMessage.setTextSize(15);
		mShowMessage.setGravity(Gravity.CENTER_HORIZONTAL);

		mContentLayout.addView(mShowMessage, lParams);
		lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

		lParams.topMargin = getPx(10);

		TextView line = new TextView(getContext());
		line.setBackgroundColor(Color.LTGRAY);
		mContentLayout.addView(line, lParams);

		mBtnLayout = new RelativeLayout(getContext());
		lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(40));
		mContentLayout.addView(mBtnLayout, lParams);

		// A 1-wide line centred in the bar and given id 4 is the anchor that splits it: yes sits
		// LEFT_OF it and cancel RIGHT_OF it, each filling its half.
		params = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		line = new TextView(getContext());
		line.setBackgroundColor(Color.LTGRAY);
		line.setId(4);
		mBtnLayout.addView(line, params);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.LEFT_OF, line.getId());

		mYesBtn = new TextView(getContext());
		mYesBtn.setText(getContext().getResources().getString(R.string.dialogConfirm));
		mYesBtn.setTextSize(15);
		mYesBtn.setTextColor(getContext().getResources().getColor(R.color.prompt));
		mYesBtn.setClickable(true);
		mYesBtn.setOnClickListener(this);
		mYesBtn.setBackgroundResource(com.operationrecordsheet.R.drawable.hintdialog_yesbtn);
		mYesBtn.setGravity(Gravity.CENTER);
		mBtnLayout.addView(mYesBtn, params);
		
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.RIGHT_OF, line.getId());
		mCancelBtn = new TextView(getContext());
		mCancelBtn.setClickable(true);
		mCancelBtn.setOnClickListener(this);
		mCancelBtn.setText(getContext().getResources().getString(R.string.dialogCancel));
		mCancelBtn.setTextSize(15);
		mCancelBtn.setTextColor(getContext().getResources().getColor(R.color.prompt));
		mCancelBtn.setBackgroundResource(com.operationrecordsheet.R.drawable.hintdialog_nobtn);
		mCancelBtn.setGravity(Gravity.CENTER);
		mCancelBtn.setOnClickListener(this);
		mBtnLayout.addView(mCancelBtn, params);
		return mContentLayout;
	}

	public void setOnHintClickListener(HintDialogClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * Blank labels keep the current button text, as decided by StringUtils.isBlank.
	 */
	public void setOnHintClickListener(final String yesStr, final String noStr, HintDialogClickListener listener) {
		mClickListener = listener;

		if (!StringUtils.isBlank(yesStr)) {
			mYesBtn.setText(yesStr);
		}

		if (!StringUtils.isBlank(noStr)) {
			mCancelBtn.setText(noStr);
		}
	}
	/**
	 * 只有确定按钮的dialog
	 * */
	public void setOnOnlyYesBtnClickListener(OnlyYesBtnClickListener listener) {
		// Must be called after initDialogContent; the listener is only reached through the single
		// confirm button built here.
		initOneConfirmBtn();
		mOnlyYesBtnClickListener = listener;
	}
	
	/**
	 * 只有确定按钮的dialog
	 * */
	public void setOnOnlyYesBtnClickListener(String btnText, OnlyYesBtnClickListener listener) {
		initOneConfirmBtn();
		if (!StringUtils.isBlank(btnText)) {
			mOneConfirmBtn.setText(btnText);
		}
		mOnlyYesBtnClickListener = listener;
	}
	
	public void setOnHintYesClickListener(HintYesClickListener listener) {
		mYesListener = listener;
	}

	/**
	 * Registers a yes-only callback that fires alongside, not instead of, any
	 * HintDialogClickListener.
	 */
	public void setOnHintYesClickListener(String yesStr, HintYesClickListener listener) {
		mYesListener = listener;
		if (!StringUtils.isBlank(yesStr)) {
			mYesBtn.setText(yesStr);
		}

	}

	public void setMsgTextSize(int size) {
		mShowMessage.setTextSize(size);
	}

	/**
	 * Blank titles are ignored, so the title set in initDialogContent remains.
	 */
	public void setTitle(String str) {
		if (!StringUtils.isBlank(str)) {
			mTitle.setText(str);
		}
	}

	/**
	 * A blank message leaves the previous text, which is empty until first set.
	 */
	public void setMsg(String str) {
		if (!StringUtils.isBlank(str)) {
			mShowMessage.setText(str);
		}
	}

	/**
	 * Overrides the CENTER_HORIZONTAL default set in initDialogContent.
	 */
	public void setMessageGravity(int gravity) {
		mShowMessage.setGravity(gravity);
	}
	
	private void initOneConfirmBtn() {
		if (mOneConfirmBtn == null) {
			mOneConfirmBtn = new TextView(getContext());
		}
		// Hiding the two-button bar with GONE also frees its getPx(40) height, so the single
		// button takes its place under the divider.
		mBtnLayout.setVisibility(View.GONE);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(40));
		// A fresh button is created and appended on every call, and mOneConfirmBtn is repointed to
		// it, so onClick matches the latest one.
		mOneConfirmBtn = new TextView(getContext());
		mOneConfirmBtn.setClickable(true);
		mOneConfirmBtn.setOnClickListener(this);
		mOneConfirmBtn.setText(getContext().getResources().getString(R.string.dialogConfirm));
		mOneConfirmBtn.setTextSize(15);
		mOneConfirmBtn.setTextColor(getContext().getResources().getColor(R.color.f1433b));
		mOneConfirmBtn.setBackgroundResource(com.operationrecordsheet.R.drawable.one_btn_hintdialog_bg);
		mOneConfirmBtn.setGravity(Gravity.CENTER);
		mContentLayout.addView(mOneConfirmBtn, lParams);
	}

	/**
	 * Two-button callbacks: onClickYes for the yes button, onClickNo for cancel.
	 */
	public interface HintDialogClickListener {
		void onClickYes();

		void onClickNo();
	}
	
	/**
	 * Callback for the lone button added in single-button mode.
	 */
	public interface OnlyYesBtnClickListener {
		void onClickOnlyYesBtn();
	}
	
	/**
	 * Yes-only callback, invoked after mClickListener.onClickYes.
	 */
	public interface HintYesClickListener {
		void onClickYesBtn();
	}

}
