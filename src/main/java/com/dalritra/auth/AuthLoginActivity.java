/*
 * Builds a full-screen login screen in code: a title, an account field, a masked password field
 * and a login button stacked in a RelativeLayout on a blue background. Each widget is placed BELOW
 * the one before it by id, so those ids must stay distinct and be set before the next rule reads
 * them. Clicking the button only shows a toast; the entered text is never read.
 */
package com.dalritra.auth;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritra.auth.util.Util;

public class AuthLoginActivity extends Activity implements
		android.view.View.OnClickListener {

	private TextView authNameTextView;

	private Button loginButton;

	private EditText userNameEditText;

	private EditText passwordEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call and the
		// fullscreen flag come before initUI calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		initUI();
	}

	private void initUI() {
		RelativeLayout rl = new RelativeLayout(this);

		rl.setBackgroundColor(Color.rgb(114, 146, 237));

		// 主标题
		authNameTextView = new TextView(this);
		// The fixed ids 800 to 802 exist only for the BELOW rules of the widgets that follow.
		authNameTextView.setId(800);
		authNameTextView.setGravity(Gravity.CENTER);
		authNameTextView.setText("统一授权认证平台");
		authNameTextView.setTextSize(18);
		authNameTextView.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams authNameLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		authNameLayoutParams.setMargins(0, Util.dip2px(this, 40), 0, 0);
		authNameLayoutParams.alignWithParent = true;
		// With ALIGN_PARENT_TOP as its only rule, the title sits at the top, pushed down by the 40
		// top margin.
		authNameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl.addView(authNameTextView, authNameLayoutParams);

		// 账号
		userNameEditText = new EditText(this);
		userNameEditText.setId(801);
		userNameEditText.setHint("请输入账号");
		userNameEditText.setTextSize(16);
		userNameEditText.setGravity(Gravity.CENTER_VERTICAL);
		// Focusing selects the whole text so the user can retype it in one step.
		userNameEditText.setSelectAllOnFocus(true);
		userNameEditText
				.setBackgroundResource(android.R.drawable.editbox_background);
		RelativeLayout.LayoutParams userNameLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Util.dip2px(this, 40));
		userNameLayoutParams.setMargins(Util.dip2px(this, 30),
				Util.dip2px(this, 40), Util.dip2px(this, 30), 0);
		userNameLayoutParams.addRule(RelativeLayout.BELOW,
				authNameTextView.getId());
		userNameLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl.addView(userNameEditText, userNameLayoutParams);

		// 密码
		passwordEditText = new EditText(this);
		passwordEditText.setId(802);
		passwordEditText.setHint("请输入密码");
		passwordEditText.setTextSize(16);
		passwordEditText.setGravity(Gravity.CENTER_VERTICAL);
		passwordEditText.setSelectAllOnFocus(true);
		// Masking changes only what is displayed; getText still returns the plain characters.
		passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
		passwordEditText
				.setBackgroundResource(android.R.drawable.editbox_background);
		RelativeLayout.LayoutParams passwordLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Util.dip2px(this, 40));
		passwordLayoutParams.setMargins(Util.dip2px(this, 30),
				Util.dip2px(this, 20), Util.dip2px(this, 30), 0);
		passwordLayoutParams.addRule(RelativeLayout.BELOW,
				userNameEditText.getId());
		passwordLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl.addView(passwordEditText, passwordLayoutParams);

		// 登录按钮
		loginButton = new Button(this);
		// The button has no id because no other view is positioned relative to it.
		loginButton.setText("登    录");
		loginButton.setTextSize(18);
		loginButton.setTextColor(Color.WHITE);
		loginButton.setGravity(Gravity.CENTER);
		// The activity itself is the listener, so clicks land in onClick below.
		loginButton.setOnClickListener(this);
		RelativeLayout.LayoutParams loginLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Util.dip2px(this, 40));
		loginLayoutParams.setMargins(Util.dip2px(this, 30),
				Util.dip2px(this, 30), Util.dip2px(this, 30), 0);
		loginLayoutParams.addRule(RelativeLayout.BELOW,
				passwordEditText.getId());
		loginLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl.addView(loginButton, loginLayoutParams);

		LinearLayout.LayoutParams rlLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT in both directions lets the blue background fill the window.
		setContentView(rl, rlLayoutParams);
	}

	@Override
	public void onClick(View view) {
		// This shows a fixed message only; neither field's contents are checked or sent.
		Toast.makeText(AuthLoginActivity.this, "您点击了登录按钮",
				Toast.LENGTH_SHORT).show();
	}

}
