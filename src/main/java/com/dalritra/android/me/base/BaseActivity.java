/*
 * Gives activities a shared startup gate, a main-thread message handler and small UI helpers.
 * onCreate registers the activity with the token manager, asks beforeCreate whether to continue,
 * then either redirects to the launcher activity when the application is not initialised or calls
 * the proformCreate hook that subclasses fill in. Toasts and progress dialogs are driven by
 * posting Message codes to MyHandler, and codes it does not know go to handleOtherMessage.
 * onResume is final, so subclasses react to resuming through onUltraResume, which runs only when
 * no process exit is scheduled.
 */
package com.dalritra.android.me.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.dalritra.android.UltraActivity;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.custom.CustomDialog;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.telecom.core.R;

/**
 * Activity的基类
 */
public abstract class BaseActivity extends UltraActivity implements
		TokenManager.CaBootTokenAfterTimeListener {
	public static final String TAG = "BaseActivity";
	// 设置进度框
	public static final int SHOW_PROGRESS_DIALOG = 524289;
	// 隐藏进度框
	public static final int HIDE_PROGRESS_DIALOG = 524290;
	// 显示Toast
	public static final int SHOW_TOAST_DIALOG = 524291;
	// 错误显示
	public static final int SHOW_ERROR = 524292;

	/**
	 * Set in onCreate and used only by onKeyDown for the two volume keys.
	 */
	private AudioManager audioManager;
	/**
	 * Created during construction, so the no-argument Handler binds to the looper of the thread
	 * that builds the activity, normally the main thread; every posting helper below goes through
	 * it.
	 */
	private MyHandler handler = new MyHandler();

	public UltraMeApplication getUltraApp() {
		// Casts the application object; an application of any other class causes a
		// ClassCastException here.
		return (UltraMeApplication) getUltraApplication();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			getUltraApp().getTokenManager().setOnCaBootTokenAfterTimeListener(
					this);
			if (beforeCreate(savedInstanceState)) {
				if (!getUltraApp().isInited()) {
					// 应用未初始化时先跳转到启动页，并带上重新打开本页面的Intent
					DebugUtil.d(this.getClass().toString()
							+ " !getUltraApp().isInited()");
					// Example: a page opened with extras before the app is initialised starts the
					// launcher with a "relink" Intent for the same class carrying those extras,
					// and this instance finishes; with no extras, no relink is attached.
					Intent intent = new Intent(this,
							MeContants.activityLauncherClass);
					Intent relink = new Intent(this.getApplicationContext(),
							getClass());
					Bundle bundle = getIntent().getExtras();
					if (bundle != null) {
						if (relink != null) {
							relink.putExtras(bundle);
							intent.putExtra("relink", relink);
						}
					}
					startActivity(intent);
					finish();
				} else {
					// Reached only when beforeCreate allowed creation and the app is initialised;
					// subclasses build their UI here.
					proformCreate(savedInstanceState);
				}
			}
		} catch (Exception e) {
			// Any exception from the steps above is reported and rethrown as a new
			// RuntimeException, so creation fails.
			DebugUtil.sendError(e, "GetToken ");
			e.printStackTrace();
			throw new RuntimeException();
		}
	}

	protected void proformCreate(Bundle savedInstanceState) {

	}

	// 判断是否退出
	protected boolean beforeCreate(Bundle savedInstanceState) {
		// When the intent carries isColse=true, the activity finishes and the process exits with
		// status 0 after 500 ms; returning false stops onCreate from doing anything more.
		boolean isColse = getIntent().getBooleanExtra("isColse", false);
		if (isColse) {
			this.finish();
			getUltraApp().runOnOtherThreadDelay(new Runnable() {
				@Override
				public void run() {
					System.exit(0);
				}
			}, 500);
			return false;
		}
		return true;
	}

	// 隐藏键盘
	public void hideKeyboard() {
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		View focus = getCurrentFocus();
		if (focus == null) {
			return;
		}
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(focus.getWindowToken(), 2);
	}

	public void hideDialogWithoutError(int id) {
		try {
			// Dismissing an id that was never shown throws; the exception is printed and ignored.
			dismissDialog(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 始终返回null
	public BaseActivityGroup getBaseParent() {
		getParent();
		return null;
	}

	public void showToast(String toast_message) {
		// The text is stored on the handler and read only when the message is handled, so a second
		// call before then makes both toasts show the second text.
		handler.toast_message = toast_message;
		Message msg = new Message();
		msg.what = SHOW_TOAST_DIALOG;
		handler.sendMessage(msg);
	}

	/**
	 * Posts a bare code; anything other than the three built-in codes ends up in
	 * handleOtherMessage.
	 */
	protected void sendMessage(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * Hook for custom message codes; it runs on the handler's thread and does nothing by default.
	 */
	public void handleOtherMessage(int what, Message msg) {

	}

	/**
	 * Reached through onConcelListener when a dialog using that listener is cancelled; empty by
	 * default.
	 */
	public void onProgressConcel(DialogInterface dialog) {

	}

	public Handler getHandler() {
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
	protected final void onResume() {
		super.onResume();
		try {
			// If the application reports isExist and the subclass keeps isExitCheck true, the
			// process exits with status 1 after 1000 ms and onUltraResume is skipped.
			if (getUltraApp().isExist() && isExitCheck()) {
				getUltraApp().runOnOtherThreadDelay(new Runnable() {
					@Override
					public void run() {
						System.exit(1);
					}
				}, 1000);
			} else {
				getUltraApp().checkForeground();
				onUltraResume();
			}
		} catch (Exception e) {
			DebugUtil.sendError(e, "GetToken ");
			throw new RuntimeException(e);
		}
	}

	/**
	 * Subclasses return false to resume normally even when isExist is true.
	 */
	public boolean isExitCheck() {
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	protected void onUltraResume() {

	}

	// 读取当前Activity在清单中配置的meta-data
	public Bundle getMetaData() {
		// Returns null both when the component is not found and when it has no meta-data entries,
		// so callers must check for null.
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
		// Volume keys change the music stream, show the volume UI and return true so the event is
		// consumed; every other key keeps the superclass result.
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

	// 创建并显示只有一个按钮的dialog
	public void createOneBtnDialog(String title, String content,
			CustomDialog.OneBtnClickListener onOneBtnClickListener) {
		CustomDialog dialog = CustomDialog.newInstance(1);
		dialog.setTitle(title);
		dialog.setContent(content);
		dialog.setOnOneBtnClickListener(onOneBtnClickListener);
		dialog.show(getSupportFragmentManager(), "");
	}

	public void createOneButtonDialog(final Activity context, final Class clazz) {
		CustomDialog dialog = CustomDialog.newInstance(1);
		// Title and message come from the application's resources; clicking the single button
		// opens clazz and finishes this activity through toActivity.
		dialog.setTitle(getUltraApp().getContext().getResources().getString(R.string.prompt));
		dialog.setContent(getUltraApp().getContext().getResources().getString(R.string.prompt_exception));
		dialog.setOnOneBtnClickListener(new CustomDialog.OneBtnClickListener() {
			
			@Override
			public void onClickBtn() {
				toActivity(context, clazz);
			}
		});
		dialog.show(getSupportFragmentManager(), "");
		
	}
	
	/**
	 * create prompt dialog with two button!
	 * @param title
	 * @param message
	 * @param listener
	 * @return
	 */
	public CustomDialog createTwoButtonDialog(String title, String message, CustomDialog.TwoBtnClickListener listener){
		// The dialog is only configured and returned, not shown; the caller must show it.
		CustomDialog mCustomDialog = new CustomDialog();
		mCustomDialog.setTitle(title);
		mCustomDialog.setContent(message);
		mCustomDialog.setOnTwoBtnClickListener(listener);
		return mCustomDialog;
	}
	
	public void toActivity(Activity context, Class clazz){
		// context only builds the Intent; the start and the finish both act on this activity.
		Intent intent = new Intent(context, clazz);
		startActivity(intent);
		finish();
	}

	/**
	 * 
	 * @param message
	 * @param posButton 第一个按钮的名字
	 * @param NegaButton 第二个按钮的名字
	 * @param okListener 第一个按钮点击事件
	 * @param cancelListener 第二个按钮点击事件
	 */
	public void showMessageOKCancel(String message, String posButton, String NegaButton, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
	    
		// Uses the platform AlertDialog instead of CustomDialog and shows it at once.
		new AlertDialog.Builder(this)
	        .setMessage(message)
	        .setPositiveButton(posButton, okListener)
	        .setNegativeButton(NegaButton, cancelListener)
	        .create()
	        .show();
	}


	

	public class MyHandler extends Handler {
		public String toast_message = "";

		@Override
		public void handleMessage(Message msg) {
			// Messages handled while the current thread is interrupted are dropped.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case SHOW_PROGRESS_DIALOG:
					try {
						// Because getBaseParent returns null, the dialog is shown on this activity
						// itself; any exception is printed and ignored.
						if (getBaseParent() != null) {
							getBaseParent().showDialog(SHOW_PROGRESS_DIALOG);
						} else {
							showDialog(SHOW_PROGRESS_DIALOG);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HIDE_PROGRESS_DIALOG:
					try {
						if (getBaseParent() != null) {
							getBaseParent()
									.dismissDialog(SHOW_PROGRESS_DIALOG);
						} else {
							// Dismisses with the same id the progress dialog was shown with.
							dismissDialog(SHOW_PROGRESS_DIALOG);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SHOW_TOAST_DIALOG:
					// Uses whatever text showToast stored last.
					Toast.makeText(getBaseContext(), toast_message,
							Toast.LENGTH_SHORT).show();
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
			// Posts through the outer handler field, which is this same instance.
			handler.sendMessage(msg);
		}
	}

	/**
	 * Forwards dialog cancellation to the overridable onProgressConcel hook.
	 */
	android.content.DialogInterface.OnCancelListener onConcelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			onProgressConcel(dialog);
		}
	};

}
