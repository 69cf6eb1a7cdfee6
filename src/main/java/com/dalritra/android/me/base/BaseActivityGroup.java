/*
 * Gives activity groups the same startup gate and message handler pattern as the single-activity
 * base: onCreate registers with the token manager, checks beforeCreate, redirects to the launcher
 * when the application is not initialised and otherwise calls proformCreate. Toasts and the
 * progress dialog are driven by posting codes to MyHandler, with unknown codes passed to
 * handleOtherMessage. Unlike the activity version, onResume can be overridden and offers no
 * separate resume hook.
 */
package com.dalritra.android.me.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dalritra.android.UltraActivityGroup;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplication;

/**
 * Activity的基类
 */
@SuppressLint("HandlerLeak")
public abstract class BaseActivityGroup extends UltraActivityGroup implements TokenManager.CaBootTokenAfterTimeListener {
	public static final String TAG = "BaseActivity";
	// 设置进度框
	public static final int SHOW_PROGRESS_DIALOG = 524289;
	// 隐藏进度框
	public static final int HIDE_PROGRESS_DIALOG = 524290;
	// 显示Toast
	public static final int SHOW_TOAST_DIALOG = 524291;
	//错误显示
	public static final int SHOW_ERROR = 524292;
	
	
	private AudioManager audioManager;
	/**
	 * Bound at construction to the creating thread's looper; showToast, showProgressBar and
	 * hideProgressBar all post to it.
	 */
	private MyHandler handler = new MyHandler();

	@Override
	public UltraMeApplication getUltraApp() {
		return (UltraMeApplication) getUltraApplication();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
		getUltraApp().getTokenManager().setOnCaBootTokenAfterTimeListener(this);
		if (beforeCreate(savedInstanceState)) {
			if (!getUltraApp().isInited()) {
				// 应用未初始化时先跳转到启动页，并带上原Intent以便重新打开
				Intent intent = new Intent(this, MeContants.activityLauncherClass);
				// The whole original Intent is passed as relink, and CLEAR_TOP makes the system
				// close activities above an existing launcher instance in the task.
				intent.putExtra("relink", this.getIntent());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				// Errors from these steps propagate out of onCreate unchanged, since nothing here
				// catches them.
				proformCreate(savedInstanceState);
			}
		}
	}

	protected void proformCreate(Bundle savedInstanceState) {
		
	}

	/**
	 * Always allows creation; unlike the activity version it does not look for an isColse extra.
	 */
	protected boolean beforeCreate(Bundle savedInstanceState) {
		return true;
	}

	public boolean needIint() {
		return true;
	}
	
	// 隐藏键盘
	public void hideKeyboard(){
		View focus = getCurrentFocus();
		if (focus == null) {
			return;
		}
		((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 2);
	}

	/**
	 * The text is read when the message is handled, so a later call before then replaces it;
	 * toasts here use LENGTH_LONG.
	 */
	protected void showToast(String toast_message) {
		handler.toast_message = toast_message;
		Message msg = new Message();
		msg.what = SHOW_TOAST_DIALOG;
		handler.sendMessage(msg);
	}
	
	protected void showProgressBar() {
		// The handler calls showDialog with this code as the id, so the subclass must create that
		// dialog in onCreateDialog.
		handler.sendMessage(SHOW_PROGRESS_DIALOG);
	}
	
	protected void hideProgressBar() {
		// Dismisses by the same id; dismissing before the dialog was ever shown throws inside the
		// handler.
		handler.sendMessage(HIDE_PROGRESS_DIALOG);
	}

	public void handleOtherMessage(int what, Message msg){
		
	}
	
	public Handler getHandler(){
		return handler;
	}

	
	// 返回键
	public void onBackClick(View v) {
		finish();
	}
	
	@Override
	protected void onPause() {
		getUltraApp().checkForeground();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// super.onResume is called in both branches; in the exit branch the process is
		// killed 1000 ms later.
		if (getUltraApp().isExist() && isExitCheck()) {
			super.onResume();
			getUltraApp().runOnOtherThreadDelay(new Runnable() {

				@Override
				public void run() {
					System.exit(1);
				}
			}, 1000);
		} else {
			getUltraApp().checkForeground();
			super.onResume();
		}
	}
	
	/**
	 * Subclasses return false to resume normally even when isExist is true.
	 */
	public boolean isExitCheck(){
		return true;
	}
	
	// 读取当前Activity在清单中配置的meta-data
	public Bundle getMetaData() {
		// Null when the component is unknown or has no meta-data entries.
		ActivityInfo ai = null;
		try {
			ai = this.getPackageManager().getActivityInfo(getComponentName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (ai != null) {
			if (ai.metaData != null) {
				return ai.metaData;
			}
		}
		return null;
	}
	// 对音量加减键的处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys adjust the music stream with visible UI and are consumed; other keys keep
		// the superclass result.
		boolean keyEventCustomized = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			keyEventCustomized = super.onKeyDown(keyCode, event);	
			break;
		}
		return keyEventCustomized;
	}
	
	public class MyHandler extends Handler {
		public String toast_message = "";

		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped while the handling thread is interrupted.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case SHOW_PROGRESS_DIALOG:
					// No try/catch here, so a failure to show or dismiss propagates out of
					// handleMessage.
					showDialog(SHOW_PROGRESS_DIALOG);
					break;
				case HIDE_PROGRESS_DIALOG:
					dismissDialog(SHOW_PROGRESS_DIALOG);
					break;
				case SHOW_TOAST_DIALOG:
					Toast.makeText(getBaseContext(), toast_message,
							Toast.LENGTH_LONG).show();
					break;
				default:
					handleOtherMessage(msg.what, msg);
					break;
				}
			}
		}

		protected void sendMessage(int flag) {
			Message msg = new Message();
			msg.what = flag;
			// Posts through the outer handler field, the same instance this method belongs to.
			handler.sendMessage(msg);
		}
	}
}
