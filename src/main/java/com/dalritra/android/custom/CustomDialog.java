/*
 * A dialog fragment with a title, a message and one or two buttons. The button count comes from
 * the fragment arguments set by newInstance, or stays at 2. The title and message are stored by
 * the setters and copied into the views only when the dialog view is built. Either button
 * dismisses the dialog, then calls whichever listeners have been registered.
 */
package com.dalritra.android.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritra.android.me.telecom.core.R;

public class CustomDialog extends DialogFragment implements OnClickListener {

    /**
     * Only the value 1 changes the layout; 0, 2 and any other value leave both buttons visible.
     */
    private int mButtonNum;
    private String title;
    private String content;

    private TextView mTitle;
    private TextView mContent;
    private TextView mYesButton;
    private TextView mNoButton;
    private TwoBtnClickListener mTwoBtnClickListener;
    private OneBtnClickListener mOneBtnClickListener;
    private TextView mContentDividerLine;
    private TextView mButtonDividerLine;

    public interface TwoBtnClickListener {
        void onClickYes();

        void onClickNo();
    }

    public interface OneBtnClickListener {
        void onClickBtn();
    }

    public CustomDialog() {
        mButtonNum = 2;
    }

    /**
     * The count goes in the arguments bundle so onCreate reads it back after the fragment is
     * created.
     */
    public static final CustomDialog newInstance(int buttonNum) {
        CustomDialog dialog = new CustomDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("buttonNum", buttonNum);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With arguments present but no "buttonNum" key, getInt returns 0, which behaves like
            // two buttons.
            mButtonNum = getArguments().getInt("buttonNum");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the custom floating style with no title bar, and the layout's own title view
        // instead.
        Dialog menuDialog = new Dialog(getActivity(), R.style.Float_Dialog);
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        LinearLayout linearDialogView = (LinearLayout) View.inflate(getActivity(), R.layout.custom_dialog, null);
        initDialogView(linearDialogView);
        menuDialog.setContentView(linearDialogView);
        return menuDialog;
    }

    private void initDialogView(LinearLayout linearDialogView) {
        mTitle = (TextView) linearDialogView.findViewById(R.id.title);
        mContent = (TextView) linearDialogView.findViewById(R.id.content);
        mYesButton = (TextView) linearDialogView.findViewById(R.id.yes);
        mNoButton = (TextView) linearDialogView.findViewById(R.id.no);
        mContentDividerLine = (TextView) linearDialogView.findViewById(R.id.content_divider_line);
        mButtonDividerLine = (TextView) linearDialogView.findViewById(R.id.button_divider_line);
        // Runs after the views are looked up, because it hides them by reference.
        setButtonNum();
        mYesButton.setOnClickListener(this);
        mNoButton.setOnClickListener(this);
        // Title and content must be set before the dialog is built; setting them later does not
        // update the shown text.
        setData();
    }

    private void setButtonNum() {
        switch (mButtonNum) {
        case 0:
            break;
        case 1:
            // One-button mode hides the "no" button and the divider between the two buttons.
            mNoButton.setVisibility(View.GONE);
            mButtonDividerLine.setVisibility(View.GONE);
            break;
        case 2:
            break;
        default:
            break;
        }
    }

    private void setData() {
        if (title != null) {
            mTitle.setText(title);
        }
        if (content != null) {
            mContent.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mYesButton) {
            // The dialog is dismissed before any listener runs. If both listener kinds are set,
            // "yes" calls both of them.
            dismiss();
            if (mOneBtnClickListener != null) {
                mOneBtnClickListener.onClickBtn();
            }
            if (mTwoBtnClickListener != null) {
                mTwoBtnClickListener.onClickYes();
            }
        }
        if (v == mNoButton) {
            dismiss();
            if (mTwoBtnClickListener != null) {
                mTwoBtnClickListener.onClickNo();
            }
        }
    }

    public void setOnOneBtnClickListener(OneBtnClickListener listener) {
        mOneBtnClickListener = listener;
    }

    public void setOnTwoBtnClickListener(TwoBtnClickListener listener) {
        mTwoBtnClickListener = listener;
    }

    /**
     * Stored only; applied by setData when the dialog view is created.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitleTextColor(int resId) {
    }

    public void setYesButtonText(String text) {
    }

    public void setNoButtonText(String text) {
    }

    public void setContentTextColor(int resId) {
    }

    public void setButtonTextColor(int resId) {
    }

    public void setDividerLineColor(int resId) {
    }

}
