/*
 * Opens a group conversation screen for the group id and name passed in as "gid" and "gname"
 * extras, and passes those two values on to each screen it starts. onCreate rewrites the intent's
 * data URI from them, inflates the layout, shows the title read back from that URI, and wires up
 * the back text and the menu button. The menu button toggles a PopupWindow built by
 * initmPopupWindowView, whose rows start other group screens. dispatchTouchEvent feeds every touch
 * to a GestureDetector, so a long right-to-left fling opens the group space screen.
 */
package com.dalritra.android.me.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.PxToDpUtils;
import com.dalritra.android.wfx.CircleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 会话图开发<br>
 */
@SuppressLint("NewApi")
public class ActivityActionBarFragment3 extends FragmentActivity implements View.OnClickListener {

	private TextView back, title;
	private ImageButton menu;
	private PopupWindow popupwindow;
	/**
	 * Group id and name are read from the launching intent in onCreate. They are null when the
	 * extras are absent, and they are put unchanged into every intent this screen starts.
	 */
	private String gid,gname;
	private Button voice;
	
	// 上下滑动图片间的差值控制
	private float startX, startY;
	private GestureDetector mGestureDetector;
	private boolean isForward;
	private ImageView mImageView;
	private int actionBarHeight;
	private int bottomHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent=getIntent();
		gid=intent.getStringExtra("gid");
		gname=intent.getStringExtra("gname");

		// 此处以传送过来的 groupid 设定为 targetId 以及 title
		getIntent().setData(Uri.parse("rong://" +
	             getApplicationInfo().packageName ).buildUpon()
	              .appendPath("conversation")
	              .appendPath("group")
	              .appendQueryParameter("targetId",gid)
	              .appendQueryParameter("title", gname)
	              .build());

		
		setContentView(R.layout.activity_test2_fragment);
		
		back = (TextView) findViewById(R.id.titleBar_back);// 左上角的文字返回键
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title_conversation);
		title.setText(getIntent().getData().getQueryParameter("title"));
		
		menu = (ImageButton) findViewById(R.id.titlebar_menu_conversation);// 右上角的菜单
		menu.setVisibility(View.VISIBLE);
		// Toggles the popup. A popup that is showing is dismissed and dropped; otherwise a new one
		// is built each time with the two entries 邀请 and 设置. The popupwindow field is therefore
		// non-null only while a menu is open.
		menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				} else {
					popupwindow = null;
					initmPopupWindowView("邀请" , "设置" );
				}
			}
		});
		
		// 创建手势对象
		initGesture();
	}
	
	/**
	 * 类描述: 初始化触屏滑动<br>
	 */
	private void initGesture() {
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				
                // Fires only on a right-to-left fling whose raw x distance exceeds the value
                // PxToDpUtils.dip2px returns for 150. For example, if that value is 300, a fling
                // from x 800 to x 400 (difference 400) opens the group space. A left-to-right
                // fling gives a negative difference and falls through to the default handling.
                if ((e1.getRawX() - e2.getRawX()) > PxToDpUtils.dip2px(ActivityActionBarFragment3.this, 150)) {
                	forwardGroupSpace();
                    return true;
                }
                return super.onFling(e1, e2, velocityX, velocityY);
			}
		});
	}

	/**
	 * 类描述: 函数描述: 初始化弹出框布局<br>
	 */
	private void initmPopupWindowView(String... s) {

		// Rows are stacked in a vertical LinearLayout (orientation 1 is VERTICAL), with one
		// inflated ll_quanzi row per label in the order the labels are passed.
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(1);

		for (int i = 0; i < s.length; i++) {
			LinearLayout sub_ll = (LinearLayout) View.inflate(this, R.layout.ll_quanzi, null);
			ImageView iv = (ImageView) sub_ll.findViewById(R.id.iv);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PxToDpUtils.dip2px(this, 20), PxToDpUtils.dip2px(this, 20));
			params.setMargins(PxToDpUtils.dip2px(this, 10), PxToDpUtils.dip2px(this, 0), PxToDpUtils.dip2px(this, 5),
					PxToDpUtils.dip2px(this, 5));
			iv.setLayoutParams(params);
			// The label text selects the icon. 历史消息 also gets a larger icon size with its own
			// margins, and an unknown label keeps whatever image the row layout defines.
			switch (s[i]) {
			case "群文件":
				iv.setImageResource(R.drawable.file);
				break;
			case "上传":
				iv.setImageResource(R.drawable.upload_file);
				break;
			case "群空间":
				iv.setImageResource(R.drawable.flock);
				break;
			case "邀请":
				iv.setImageResource(R.drawable.invite);
				break;
			case "设置":
				iv.setImageResource(R.drawable.set);
				break;
			case "历史消息":
				iv.setImageResource(R.drawable.clock);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(PxToDpUtils.dip2px(this, 23), PxToDpUtils.dip2px(
						this, 23));
				params1.setMargins(PxToDpUtils.dip2px(this, 7), PxToDpUtils.dip2px(this, 0), PxToDpUtils.dip2px(
						this, 5), PxToDpUtils.dip2px(this, 2));
				iv.setLayoutParams(params1);
				break;
			default:
				break;
			}

			TextView tv = (TextView) sub_ll.findViewById(R.id.tv);
			tv.setText(s[i]);

			sub_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click handler reads the label back from the row's tv view, so the
					// strings used to pick icons must match these cases exactly. Each case
					// attaches gid, and the 邀请 and 群空间 targets also attach gname.
					String s = ((TextView) v.findViewById(R.id.tv)).getText().toString().trim();
					Intent mIntent = null;
					switch (s) {

					case "邀请":
						mIntent = new Intent(ActivityActionBarFragment3.this, ActivityGroupInvite.class);
						mIntent.putExtra("gid",gid);
						mIntent.putExtra("gname",gname);
						break;
					case "设置":
						mIntent = new Intent(ActivityActionBarFragment3.this, ActivityGroupSetting.class);
						mIntent.putExtra("gid",gid);
						break;
					case "群空间":
						mIntent = new Intent(ActivityActionBarFragment3.this, CircleActivity.class);
						mIntent.putExtra("gid",gid);
						mIntent.putExtra("gname",gname);
						break;
					case "群文件":
						mIntent = new Intent(ActivityActionBarFragment3.this, ActivityGroupData.class);
						mIntent.putExtra("gid",gid);
						break;
					case "上传":
						mIntent = new Intent(ActivityActionBarFragment3.this, ActivityFileUpload.class);
						mIntent.putExtra("gid",gid);
						break;
					case "历史消息":
						mIntent = new Intent(ActivityActionBarFragment3.this, ActivityGroupHistory.class);
						mIntent.putExtra("gid",gid);
						break;
					default:
						break;
					}
					startActivity(mIntent);
					
					// After the target is started, the open popup is dismissed and cleared, so the
					// next menu press builds a fresh one.
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
						popupwindow = null;
					}
				}
			});

			ll.addView(sub_ll);
		}

		// 创建PopupWindow实例
		popupwindow = new PopupWindow(ll);
		popupwindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

		popupwindow.setOutsideTouchable(true); // 点击空白处时，隐藏掉pop窗口
		popupwindow.setBackgroundDrawable(new BitmapDrawable()); // 背景
		popupwindow.showAsDropDown(menu);// 菜单
	}

	/**
	 * 类描述: 函数描述: 跳转到相应的群空间<br>
	 */
	private void forwardGroupSpace() {
		Intent mIntent =new Intent(this,CircleActivity.class);
		mIntent.putExtra("gid",gid);
		mIntent.putExtra("gname",gname);
		startActivity(mIntent);
	}

	/**
	 * 先交给手势检测处理，再按常规分发触摸事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector first, so a fling is seen even when a child
		// view consumes the events. The detector's result is ignored, and normal dispatch always
		// follows.
		if(mGestureDetector!=null)
			mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 6.0以上系统动态权限申请
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void setPermissions() {
		// Checks record audio, camera and fine location. If any one of them is not granted, all
		// three are requested together with request code 1.
		int audio = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
		int camra = checkSelfPermission(Manifest.permission.CAMERA);
		int location = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

		if (audio != PackageManager.PERMISSION_GRANTED || camra != PackageManager.PERMISSION_GRANTED
				|| location != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
					Manifest.permission.ACCESS_FINE_LOCATION }, 1);
		}

	}

	private static final String[] permission = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };

	private List<String> permissionList = new ArrayList<String>();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Only the back text is handled here, and it closes the screen; the menu button has its
		// own listener.
		switch (view.getId()) {
		case R.id.titleBar_back:
			this.finish();
			break;

		default:
			break;
		}
	}
}
