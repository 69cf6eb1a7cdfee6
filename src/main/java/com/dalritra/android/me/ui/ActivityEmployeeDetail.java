/*
 * Shows one employee's contact details and lets the user call, text, chat, share or import the
 * person into the personal address book. Details come from the network when the viewed account is
 * the logged-in one, otherwise from the local contacts provider, with a network fallback when the
 * provider returns no rows. Network results for other accounts are written back to the provider
 * through DBAsyncHandler. Both load paths fill employeDetailsModel, which the call and SMS actions
 * read, while sharing and import read the displayed TextViews. On API 23 and later, call, SMS and
 * import first request a runtime permission and resume in onRequestPermissionsResult, and import
 * runs on a background thread that reports through mHandler.
 */
package com.dalritra.android.me.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerex.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.asyncTask.BaseNetWorkTask;
import com.dalritra.android.asyncTask.NetWorkTask;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.im.RongCloudAssortMessageManager;
import com.dalritra.android.me.provider.ContactsDetailsColumnModel;
import com.dalritra.android.me.provider.DBAsyncHandler;
import com.dalritra.android.me.provider.DepartmentColumnModel;
import com.dalritra.android.me.provider.MeContactsUri;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.layout.BottomMenuPopuWindow;
import com.dalritra.android.model.EmployeDetailsModel;
import com.dalritra.android.util.DialogUtil;
import com.dalritra.android.util.Json;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.me.ui.layout.MProgressDialog;

import io.rong.imkit.RongIM;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 个人员工明细页面
 */
public class ActivityEmployeeDetail extends BaseActivity implements DBAsyncHandler.DBAsyncHandlerListener,View.OnClickListener{
	/**
	 * Id passed to showDialog when the mobile field is long-pressed; onCreateDialog builds the
	 * copy dialog for it.
	 */
	private static final int CLRAN_COPYTEXT_DIALOG = 2;
	/**
	 * Permission request codes; onRequestPermissionsResult switches on them to resume the action
	 * that asked. The office call uses its own code so the callback dials the office number rather
	 * than the mobile.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 4;
	private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 5;
	private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 6;
	private static final int MY_PERMISSIONS_REQUEST_CALL_OFFICE = 7;
	/**
	 * Message codes for mHandler. They share values with the request codes above but travel on a
	 * separate channel, so they never collide.
	 */
	private static final int ADD_SUCCEED=2;
	private static final int ADD_FAILURE=3;
	private static final int ADD_FINED=4;
	private static final int PRESTART=1;
	/**
	 * Its listener is this activity, so any query result reaches setUserDetailsFromDB through
	 * onQueryComplete. Here it is used to insert fetched details without blocking the UI thread.
	 */
	private DBAsyncHandler mAsyncHandler;

	private RelativeLayout liaotian;
	private TextView titleName;
	private TextView userName;
	private TextView department;
	private TextView mobile;
	private TextView officeCall;
	private TextView email;
	private TextView address;
	private TextView note;
	private ScrollView mScrollView;
	private ImageView headerImg;
	private ImageView tel_iv;
	/**
	 * Must be non-null by the time proformCreate compares it with the logged-in account, or that
	 * equals call throws.
	 */
	private String userAccount;
	/**
	 * Optional extra; when true the chat entry is hidden.
	 */
	private boolean showChatting;

	private BottomMenuPopuWindow bottomMenuPopuWindow;
	private Button from_camera;
	private Button from_picture;
	private Button from_employee_detail;
	private Button close;
	private MProgressDialog dialog;
	private ImageButton  titleBar_share;
	private View menuView;

	/**
	 * Stays null until a database row or a network response has been applied, and the call and SMS
	 * actions show a "no phone" toast while it is null. It keeps the raw note and the department
	 * without the depName prefix.
	 */
	private EmployeDetailsModel employeDetailsModel;
	/**
	 * Sent as "deptid" in the network request and used as the second argument of the database
	 * selection.
	 */
	private String depId;
	/**
	 * Set only by setFristDepartment. When it is not blank, network results show and store the
	 * department as "depName/department", so "HQ" and "Sales" give "HQ/Sales".
	 */
	private String depName;

	/**
	 * Starts this screen with the account and department extras. showChatting is not set here, so
	 * it defaults to false and the chat entry stays visible unless the account is the logged-in
	 * one.
	 */
	public static void toActivity(Activity activity,String userAccount,String depId){
		Intent intent=new Intent(activity, ActivityEmployeeDetail.class);
		intent.putExtra("userAccount",userAccount);
		intent.putExtra("depId", depId);
		activity.startActivity(intent);
	}

	/**
	 * The order matters: views must exist before receiveIntent hides the chat entry, and
	 * mAsyncHandler must be created in initProperty before setListener registers on it. The
	 * logged-in account always loads from the network, and setUserDetailsFromNetWork skips caching
	 * it.
	 */
	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_employee_detail);
		findViewId();
		initProperty();
		setListener();
		receiveIntent();
		if(userAccount.equals(MeContants.LastLoginAccount))
			getUserDetailsFromNetWork();
		else
			queryUserDetailsFromDb();
		setPhotoChooseView();
	}

	/**
	 * 该 menuView 是 menu_photo_chose布局文件。用于底部点击分享这个样子的视图。并且设置点击事件
	 */
	private void setPhotoChooseView(){
		// Inflated without a parent because BottomMenuPopuWindow hosts it; the click listeners all
		// route to onClick below.
		menuView=LayoutInflater.from(this).inflate(R.layout.menu_photo_chose, null);
		bottomMenuPopuWindow=new BottomMenuPopuWindow(this,menuView);
		from_camera=(Button) menuView.findViewById(R.id.from_camera);
		from_employee_detail = (Button) menuView.findViewById(R.id.from_employee_detail);
		from_employee_detail.setVisibility(View.VISIBLE);
        from_camera.setText("分享给同事");
		from_picture=(Button) menuView.findViewById(R.id.from_picture);
        from_picture.setText("分享给朋友");
		// Both share buttons are hidden, so only the import button and cancel can be reached from
		// this menu, although their labels and listeners are still set.
		from_camera.setVisibility(View.GONE);
		from_picture.setVisibility(View.GONE);
		close=(Button) menuView.findViewById(R.id.btn_cancel);
		from_employee_detail.setOnClickListener(this);
		from_camera.setOnClickListener(this);
		from_picture.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	void initProperty() {
		mAsyncHandler = new DBAsyncHandler(getContentResolver());
		dialog = new MProgressDialog(this, true);
	}

	void setListener() {
		mAsyncHandler.setOnDBAsyncHandlerListener(this);
	}

	/**
	 * Also loads the large header image, which needs userAccount, so the account is read here as
	 * well as in receiveIntent.
	 */
	void findViewId() {
		titleName = (TextView) findViewById(R.id.title_name);
		userName = (TextView) findViewById(R.id.userName);
		department = (TextView) findViewById(R.id.dept);
		mobile = (TextView) findViewById(R.id.phone);
		officeCall = (TextView) findViewById(R.id.tel);
		email = (TextView) findViewById(R.id.email);
		address = (TextView) findViewById(R.id.address);
		note = (TextView) findViewById(R.id.mood);
		mScrollView = (ScrollView) findViewById(R.id.contentLayout);
		headerImg = (ImageView) findViewById(R.id.headerImg);	//设置头像
		tel_iv = (ImageView) findViewById(R.id.tel_iv);
		liaotian=(RelativeLayout) findViewById(R.id.liaotian);
		titleBar_share= (ImageButton) findViewById(R.id.share_phone);
		titleBar_share.setOnClickListener(this);
		// A long press on the mobile number opens the copy dialog. Returning false reports the
		// long press as not consumed.
		mobile.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showDialog(CLRAN_COPYTEXT_DIALOG);
				return false;
			}
		});
		liaotian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				liaotian();
			}
		});
		userAccount = getIntent().getStringExtra("userAccount");
		ImageLoader imageLoader = ImageLoader.getInstance();
                String photoPath = getUltraApp().getConfig().getLargeHeaderUrl(userAccount);
		imageLoader.displayImage(photoPath, headerImg);
	}

	/**
	 * This is a managed dialog, so the Activity creates it once for the id and reuses it on later
	 * showDialog calls. The copy handler reads the mobile text when tapped, so it always copies
	 * the current value, and a blank value only produces a toast.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {
		case CLRAN_COPYTEXT_DIALOG:
			result = DialogUtil.createListDialog(this, StringUtils.getResString(R.string.option),
					new String[] { StringUtils.getResString(R.string.copyText) }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ClipboardManager cm = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
					String text = mobile.getText().toString();
					if (StringUtils.isBlank(text)) {
						ToastUtil.show(getApplicationContext(), StringUtils.getResString(R.string.notCopyAnything));
					}else{
						cm.setText(text);
						ToastUtil.show(getApplicationContext(), StringUtils.getResString(R.string.copySuccess));
					}
				}
			});
			break;
		default:
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}

	/**
	 * The chat screen opens whenever RongIM has an instance, passing the account as "sipId" and
	 * the name looked up from the message manager. The connection-status check is separate, so the
	 * chat can open and the init-failure toast can still appear.
	 */
	protected void liaotian() {
		if (RongIM.getInstance() != null) {
			Intent mIntent = new Intent(this, ActivityActionBarFragment.class);
			mIntent.putExtra("sipId", userAccount);
			mIntent.putExtra("sName",RongCloudAssortMessageManager.getInstance(getUltraApp()).getUserName(userAccount));
			startActivity(mIntent);
		}
		if (!RongCloudAssortMessageManager.rongConnectionStatus) {
			Toast.makeText(ActivityEmployeeDetail.this, R.string.message_init_fail,Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


    /**
     * Hides the chat entry when the caller asks for it or when the user is viewing their own
     * account.
     */
    void receiveIntent() {
		if (getIntent() != null) {
			userAccount = getIntent().getStringExtra("userAccount");
			depId = getIntent().getStringExtra("depId");
			showChatting = getIntent().getBooleanExtra("showChatting", false);
			if (showChatting) {
				liaotian.setVisibility(View.GONE);
			}
			if(userAccount.equals(MeContants.LastLoginAccount))
				liaotian.setVisibility(View.GONE);
		}
	}

    /**
     * Synchronously queries departments whose departmentIdPath equals ".1" and hands the cursor to
     * setFristDepartment.
     */
    private void QueryfristDepartmentName(){
		Uri queryDepartmentsUri=MeContactsUri.QUERY_DEPARTMEMT_URI;
		String selection=DepartmentColumnModel.departmentIdPath+"=?";
		String[]selectionArgs={".1"};
		Cursor cursor=this.getContentResolver().query(queryDepartmentsUri, null, selection, selectionArgs, null);
		setFristDepartment(cursor);
	}
    /**
     * Each row overwrites depName, so with several matching rows the last one wins. A null or
     * empty cursor leaves depName unchanged.
     */
    private void setFristDepartment(Cursor cursor) {
		if(cursor!=null&&cursor.getCount()>0){
			while(cursor.moveToNext()){
				depName=cursor.getString(cursor.getColumnIndex(DepartmentColumnModel.departmentName));
			}
		}
    }
	/**
	 * Runs synchronously on the calling thread. The selection has two placeholders qualified by
	 * table name, and the branch below fills them with the account and department id when both are
	 * present.
	 */
	void queryUserDetailsFromDb() {
		Uri queryUserDetailsUri = MeContactsUri.QUERY_CONTACT_DETAILS_URI;
		String selection =  "meContactsDetailsTable."+ContactsDetailsColumnModel.userAccount + " = ? and meContactsDetailsTable."+ ContactsDetailsColumnModel.departmentId+" = ?";
		String[] selectionArgs= null;
		if(userAccount != null && depId != null){
			selectionArgs = new String[] { userAccount,depId };
		}else{
			selectionArgs = new String[] { userAccount };
		}
		Cursor cursor = getContentResolver().query(queryUserDetailsUri, null, selection, selectionArgs, null);
		setUserDetailsFromDB(cursor);
	}

	/**
	 * Fills the views from the row and builds employeDetailsModel. A null or empty cursor hides
	 * the content, closes the cursor and falls back to the network.
	 */
	void setUserDetailsFromDB(Cursor cursor) {
		if (cursor != null && cursor.getCount() > 0) {
			mScrollView.setVisibility(View.VISIBLE);
			while (cursor.moveToNext()) {
				String userName = cursor.getString(cursor.getColumnIndex(ContactsDetailsColumnModel.userName));
				String userAccount =cursor.getString(cursor.getColumnIndex(ContactsDetailsColumnModel.userAccount));
				String mobile = cursor.getString(cursor.getColumnIndex(ContactsDetailsColumnModel.mobile));
				String officeTel = cursor.getString(cursor.getColumnIndex(ContactsDetailsColumnModel.telephone));
				String email = cursor.getString(cursor.getColumnIndex(ContactsDetailsColumnModel.email));
				String address = cursor.getString(cursor.getColumnIndex(ContactsDetailsColumnModel.address));
				String note = cursor.getString(cursor.getColumnIndex(ContactsDetailsColumnModel.note));
				String department = cursor.getString(cursor.getColumnIndex(ContactsDetailsColumnModel.deptName));
				// The "job" column is read but its value is discarded.
				cursor.getString(cursor.getColumnIndex("job"));
				this.userName.setText(getString(userName));
				this.mobile.setText(getString(mobile));
				String sOfficeTel = getString(officeTel);
				// With no office number, the phone icon is hidden and officeCall keeps whatever
				// text it had.
				if(TextUtils.isEmpty(sOfficeTel)){
					tel_iv.setVisibility(View.GONE);
				}else{
					this.officeCall.setText(sOfficeTel);
				}
				this.department.setText(getString(department));
				this.address.setText(getString(address));
				this.email.setText(getString(email));

				// The note is URL-decoded twice, so "a%2520b" becomes "a%20b" and then "a b".
				// Mnote1 is replaced only if both decodes succeed, so a malformed escape or a null
				// note leaves the raw note, and getString turns null into "".
				String Mnote1=note;
				try {
					String Mnote=URLDecoder.decode(note);
					Mnote1=URLDecoder.decode(Mnote);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				this.note.setText(getString(Mnote1));

				employeDetailsModel = new EmployeDetailsModel(
						userName, userAccount, department, mobile, officeTel, email, address, note);
				// The cursor is closed after the first row has been applied.
				cursor.close();
			}
		} else {
			mScrollView.setVisibility(View.GONE);
			if(cursor != null && !cursor.isClosed())
				cursor.close();
			getUserDetailsFromNetWork();
		}
	}

	/**
	 * Takes the decrypted JSON from the network call. A blank string hides the content and leaves
	 * employeDetailsModel as it was.
	 */
	void setUserDetailsFromNetWork(String jsonString) {
		if (!StringUtils.isBlank(jsonString)) {
			mScrollView.setVisibility(View.VISIBLE);
			Json json = new Json(jsonString);
			String userName = json.getString("username");
			String userAccount =json.getString("account");
			String mobile = json.getString("mobile");
			String officeTel = json.getString("telephone");
			String email = json.getString("email");
			String address = json.getString("address");
			String note = json.getString("note");
			String department = json.getString("deptname");
			String job = json.getString("job");
			employeDetailsModel = new EmployeDetailsModel(userName, userAccount, department, mobile, officeTel, email, address, note);
			ContentValues contentValues = new ContentValues();
			contentValues.put(ContactsDetailsColumnModel.userName, userName);
			contentValues.put(ContactsDetailsColumnModel.userAccount, userAccount);
			contentValues.put(ContactsDetailsColumnModel.mobile, mobile);
			contentValues.put(ContactsDetailsColumnModel.telephone, officeTel);
			contentValues.put(ContactsDetailsColumnModel.email, email);
			// The stored department gets the same depName prefix as the displayed one, so later
			// database loads show the prefixed value directly.
			if(!StringUtils.isBlank(depName)){
				contentValues.put(ContactsDetailsColumnModel.deptName,depName+"/"+department);
			}else{
				contentValues.put(ContactsDetailsColumnModel.deptName, department);
			}
			contentValues.put(ContactsDetailsColumnModel.address, address);
			contentValues.put(ContactsDetailsColumnModel.note, note);
			contentValues.put("job", job);
			// The logged-in user's own details are shown but not cached, which matches
			// proformCreate always fetching them from the network.
			if(!userAccount.equals(MeContants.LastLoginAccount))
				insertUserDetails(contentValues);
			this.userName.setText(getString(userName));
			this.mobile.setText(getString(mobile));
			String sOfficeTel = getString(officeTel);
			if(TextUtils.isEmpty(sOfficeTel)){
				tel_iv.setVisibility(View.GONE);
			}else{
				this.officeCall.setText(sOfficeTel);
			}

			if(!StringUtils.isBlank(depName)){
				this.department.setText(getString(depName+"/"+department));
			}else{
				this.department.setText(getString(department));
			}

			this.address.setText(getString(address));
			this.email.setText(getString(email));

			// Same double decode and raw-note fallback as the database path.
			String Mnote1=note;
			try {
				String Mnote=URLDecoder.decode(note);
				Mnote1=URLDecoder.decode(Mnote);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			this.note.setText(getString(Mnote1));
		} else {
			mScrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * Insert with token 0. onInsertComplete is empty, so the result of the insert is not checked.
	 */
	void insertUserDetails(ContentValues contentValues) {
		if (contentValues != null) {
			mAsyncHandler.insert(0,MeContactsUri.INSERT_CONTACTS_DETAILS_URI, contentValues);
		}
	}

	public void onFinish(View view) {
		finish();
	}

	/**
	 * The SMS app is opened to the mobile number through ACTION_SENDTO "smsto:". On API 23 and
	 * later, a missing SEND_SMS permission triggers a request, and the send resumes in
	 * onRequestPermissionsResult.
	 */
	public void onSms(View view) {
		if (employeDetailsModel == null) {
			Toast.makeText(this, R.string.noPhone, Toast.LENGTH_LONG).show();
			return;
		}
		if (Build.VERSION.SDK_INT >= 23) {
			if(checkSelfPermission(Manifest.permission.SEND_SMS)!= PackageManager.PERMISSION_GRANTED){
				requestPermissions(new String[] { Manifest.permission.SEND_SMS},MY_PERMISSIONS_REQUEST_SEND_SMS);
			}else {
					if (StringUtils.isBlank(employeDetailsModel.getMobile())) {
						Toast.makeText(this, R.string.noPhone, Toast.LENGTH_LONG).show();
					} else {
						// 调用系统发信息
						Uri uri = Uri.parse("smsto:" + employeDetailsModel.getMobile());
						Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
						startActivity(intent);
					}
			}
		}else {
			if (StringUtils.isBlank(employeDetailsModel.getMobile())) {
					Toast.makeText(this, R.string.noPhone, Toast.LENGTH_LONG).show();
					return;
			} else {
					// 调用系统发信息
					Uri uri = Uri.parse("smsto:" + employeDetailsModel.getMobile());
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(intent);
			}
		}
	}

	/**
	 * ACTION_CALL dials the mobile number directly rather than opening the dialer. Without
	 * CALL_PHONE on API 23 and later, the call resumes after the request under
	 * MY_PERMISSIONS_REQUEST_CALL_PHONE.
	 */
	public void onCall(View view) {
		if (employeDetailsModel == null) {
			Toast.makeText(this, R.string.noPhone, Toast.LENGTH_LONG).show();
			return;
		}
		if (Build.VERSION.SDK_INT >= 23) {
            if(checkSelfPermission(Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
				requestPermissions(new String[] { Manifest.permission.CALL_PHONE },MY_PERMISSIONS_REQUEST_CALL_PHONE);
			}else{
				if (StringUtils.isBlank(employeDetailsModel.getMobile())) {
					Toast.makeText(this, R.string.noPhone, Toast.LENGTH_LONG).show();
				} else {
					Intent dialIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + employeDetailsModel.getMobile()));
					startActivity(dialIntent);
				}
			}
		}else {
			if (StringUtils.isBlank(employeDetailsModel.getMobile())) {
				Toast.makeText(this, R.string.noPhone, Toast.LENGTH_LONG).show();
				return;
			} else {
				Intent dialIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + employeDetailsModel.getMobile()));
				startActivity(dialIntent);
			}
		}
	}
	/**
	 * Same flow as onCall but uses the office number and its own request code, so the callback
	 * dials the right line.
	 */
	public void onCallOffice(View view){
		if (employeDetailsModel == null) {
			Toast.makeText(this, R.string.noPhone, Toast.LENGTH_LONG).show();
			return;
		}
		if (Build.VERSION.SDK_INT >= 23) {
            if(checkSelfPermission(Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
				requestPermissions(new String[] { Manifest.permission.CALL_PHONE },MY_PERMISSIONS_REQUEST_CALL_OFFICE);
			}else{
				if (StringUtils.isBlank(employeDetailsModel.getOfficeTel())) {
					Toast.makeText(this, R.string.noPhone, Toast.LENGTH_LONG).show();
				} else {
					Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + employeDetailsModel.getOfficeTel()));
					startActivity(dialIntent);
				}
			}
		}else {
			if (StringUtils.isBlank(employeDetailsModel.getOfficeTel())) {
				Toast.makeText(this, R.string.noPhone, Toast.LENGTH_LONG).show();
				return;
			} else {
				Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + employeDetailsModel.getOfficeTel()));
				startActivity(dialIntent);
			}
		}
	}

	/**
	 * For each request code, a grant repeats the original action. A denial for which the system
	 * still wants a rationale shows a dialog that re-requests with the same code. Any other denial
	 * offers to open this app's system settings page, because a new request would not show the
	 * prompt.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public  void onRequestPermissionsResult(int requestCode,
										 @NonNull String permissions[], @NonNull int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CALL_PHONE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Unlike the SMS case, the model is not null-checked here; this request is
					// issued only after onCall has passed its null check.
					if (StringUtils.isBlank(employeDetailsModel.getMobile())) {
						Toast.makeText(this, R.string.noPhone, Toast.LENGTH_LONG).show();
					} else {
						Intent dialIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + employeDetailsModel.getMobile()));
						startActivity(dialIntent);
					}
				} else {
					if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)){
						showMessageOKCancel("使用打电话功能，您需要打开电话权限","确定","取消",new DialogInterface.OnClickListener(){
									@TargetApi(Build.VERSION_CODES.M)
									@Override
									public void onClick(DialogInterface dialog, int which) {
										requestPermissions(new String[]{ Manifest.permission.CALL_PHONE },MY_PERMISSIONS_REQUEST_CALL_PHONE);
									}
								},
								null);
					}else{
						showMessageOKCancel("为了正常使用该功能,请开启电话权限","手动授权","取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Uri packageURI = Uri.parse("package:" + getPackageName());
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
								startActivity(intent);
							}
						}, null);
					}
				}
				break;
				case MY_PERMISSIONS_REQUEST_SEND_SMS:
					if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
						if (employeDetailsModel == null || StringUtils.isBlank(employeDetailsModel.getMobile())) {
							Toast.makeText(this, R.string.noPhone, Toast.LENGTH_LONG).show();
						} else {
							Uri uri = Uri.parse("smsto:" + employeDetailsModel.getMobile());
							Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
							startActivity(intent);
						}
					}else {
						if(shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS)){
							showMessageOKCancel("使用发短信功能，您需要打开短信权限","确定","取消",new DialogInterface.OnClickListener(){
										@TargetApi(Build.VERSION_CODES.M)
										@Override
										public void onClick(DialogInterface dialog, int which) {
											requestPermissions(new String[] { Manifest.permission.SEND_SMS }, MY_PERMISSIONS_REQUEST_SEND_SMS);
										}
									},
									null);
						}else{
							showMessageOKCancel("为了正常使用该功能,请开启短信权限","手动授权","取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Uri packageURI = Uri.parse("package:" + getPackageName());
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
									startActivity(intent);
								}
							}, null);
						}
					}
					break;
			case MY_PERMISSIONS_REQUEST_READ_CONTACTS:
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					// When the model is null the blank-mobile toast is skipped and the import
					// thread still starts; the thread itself rejects an empty mobile field with
					// ADD_FAILURE. This path sends no PRESTART first, unlike the import button in
					// onClick.
					if (employeDetailsModel != null && StringUtils.isBlank(employeDetailsModel.getMobile())) {
						Toast.makeText(this, R.string.noPhone, Toast.LENGTH_LONG).show();
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The address-book lookup and insert run on a worker thread, and
								// the outcome is posted to mHandler so the toasts and dialog
								// changes happen on the UI thread. A true result from
								// onReadAllContacts leads to the "already in the address book"
								// message.
								if (!mobile.getText().toString().equals("")) {
									boolean is = ToLeadContacts.onReadAllContacts(ActivityEmployeeDetail.this,
											mobile.getText().toString());
									// 姓名 号码 mail 公司
									if (!is) {
										// The contact name is stored as "name-department", so "A"
										// in "Sales" is saved as "A-Sales".
										boolean succeed = ToLeadContacts.insert(ActivityEmployeeDetail.this, userName.getText().toString() + "-" + department.getText().toString(),
											mobile.getText().toString(), email.getText().toString(), department.getText().toString());
										if(succeed){
											mHandler.sendEmptyMessage(ADD_SUCCEED);
										}else{
											mHandler.sendEmptyMessage(ADD_FAILURE);
										}
									} else {
										mHandler.sendEmptyMessage(ADD_FINED);
									}

								} else {
									mHandler.sendEmptyMessage(ADD_FAILURE);
								}
							}
						}).start();
					}
				}else {
					if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
						showMessageOKCancel("使用导入联系人的功能，您需要打开联系人权限", "确定", "取消", new DialogInterface.OnClickListener() {
									@TargetApi(Build.VERSION_CODES.M)
									@Override
									public void onClick(DialogInterface dialog, int which) {
										requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
									}
								},
								null);
					} else {
						showMessageOKCancel("为了正常使用该功能,请开启联系人权限", "手动授权", "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Uri packageURI = Uri.parse("package:" + getPackageName());
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
								startActivity(intent);
							}
						}, null);
					}
				}
				break;
			case MY_PERMISSIONS_REQUEST_CALL_OFFICE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (employeDetailsModel != null && StringUtils.isBlank(employeDetailsModel.getOfficeTel())) {
						Toast.makeText(this, R.string.noPhone, Toast.LENGTH_LONG).show();
					} else {
						Intent dialIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + employeDetailsModel.getOfficeTel()));
						startActivity(dialIntent);
					}
				}else{
					if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)){
						showMessageOKCancel("使用打电话功能，您需要打开电话权限","确定","取消",new DialogInterface.OnClickListener(){
									@TargetApi(Build.VERSION_CODES.M)
									@Override
									public void onClick(DialogInterface dialog, int which) {
										requestPermissions(new String[]{ Manifest.permission.CALL_PHONE },MY_PERMISSIONS_REQUEST_CALL_OFFICE);
									}
								},
								null);
					}else{
						showMessageOKCancel("为了正常使用该功能,请开启电话权限","手动授权","取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Uri packageURI = Uri.parse("package:" + getPackageName());
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
								startActivity(intent);
							}
						}, null);
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * Routes async query results into the same filler as the synchronous path, so an empty result
	 * also triggers the network fallback.
	 */
	@Override
	public void onQueryComplete(int token, Object cookie, Cursor cursor) {
		setUserDetailsFromDB(cursor); 
	}

	/**
	 * Insert, update, delete and bulk-insert results are ignored.
	 */
	@Override
	public void onInsertComplete(int token, Object cookie, Uri uri) {
	}

	@Override
	public void onUpdateComplete(int token, Object cookie, int result) {
	}

	@Override
	public void onDeleteComplete(int token, Object cookie, int result) {
	}

	@Override
	public void onBulkInsertComplete(int token, int result) {
	}
	
	/**
	 * Builds a NetWorkTask whose listener supplies the URL and parameters and receives the result.
	 * Every UI change in the callbacks is wrapped in runOnUiThread, so it is safe whichever thread
	 * the task calls back on.
	 */
	public void getUserDetailsFromNetWork() {
		NetWorkTask task = new NetWorkTask(this, new BaseNetWorkTask.NetWorkTaskListener() {
			@Override
			public void showLoadingDialog() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.show();
					}
				});
			}
			
			@Override
			public void loadSuccess(final byte[] data, String loadTag, String requestTag) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The response bytes are turned into a String with the platform default
						// charset, Des3-decoded, and passed to setUserDetailsFromNetWork. Empty or
						// null data changes nothing on screen, and a decode error is only
						// reported.
						if(data != null && data.length > 0){
							String text = new String(data);
							try {
								String UserInfo=Des3.decode(text);
								setUserDetailsFromNetWork(UserInfo);
							} catch (Exception e) {
								e.printStackTrace();
								DebugUtil.sendError(e,"UserInfo ");
							}
						}
					}
				});
			}
			
			@Override
			public void loadFaild(final String errorInfor) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure the error is reported and a toast is shown; the content's
						// visibility is left unchanged.
						DebugUtil.sendError(errorInfor,"UserInfo ");
						Toast.makeText(ActivityEmployeeDetail.this, R.string.fail_perple_details, Toast.LENGTH_LONG).show();
					}
				});
			}
			
			@Override
			public boolean isSig() {
				return true;
			}
			
			@Override
			public String getUrl() {
				return "https://"+MeContants.meServerIp + "/MeOpen/mobile/getuserinfo";
			}
			
			@Override
			public HashMap<String, String> getLoadParams() {
				// The account is Des3-encoded into "uid" and depId is sent as given. If encoding
				// throws, neither put runs and an empty map is returned.
				HashMap<String, String> params = new HashMap<String, String>();
				String account=null;
				try {
					account=Des3.encode(userAccount);
					params.put("uid", account);
					params.put("deptid", depId);
				} catch (Exception e) {
					e.printStackTrace();
					DebugUtil.sendError(e,"UserInfo ");
				}
				return params;
			}
			
			@Override
			public HashMap<String, String> getLoadMoreParms() {
				return null;
			}
			
			@Override
			public HashMap<String, String> getHeaders() {
				return null;
			}
			
			@Override
			public void disMissLoadingDialog() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				});
			}
		});
		task.post();
	}

	/**
	 * Overloads Activity.getString(int) for Strings and maps blank input to "", so setText never
	 * receives null.
	 */
	public String getString(String s) {
		if (StringUtils.isBlank(s)) {
			return "";
		} else {
			return s;
		}
	}
	/**
	 * Callback from BaseActivity; it shows a one-button dialog that leads to ActivityLogin.
	 */
	@Override
	public void onCaBootTokenAfterTime() {
		createOneButtonDialog(this, ActivityLogin.class);
	}

	/**
	 * Handles the title-bar share button and the popup menu buttons. Sharing and import read the
	 * displayed TextViews, so they use whatever text the last load put on screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_phone:
				bottomMenuPopuWindow.showPopupWindow(v);
				break;
			case R.id.from_camera:
                // Forwards the displayed fields to ActivityAddrbookSeletor, tagged with
                // EmployeeDetailFlag so that screen knows the source.
                Intent intent_employee = new Intent(this, ActivityAddrbookSeletor.class);
                intent_employee.putExtra("flag", MeContants.EmployeeDetailFlag);
                intent_employee.putExtra("userName", userName.getText().toString());
                intent_employee.putExtra("department", department.getText().toString());
                intent_employee.putExtra("mobile", mobile.getText().toString());
                intent_employee.putExtra("email", email.getText().toString());
                startActivity(intent_employee);
				bottomMenuPopuWindow.dismiss();
				break;
			case R.id.from_picture:
				// Builds the SMS body from the displayed fields. For name "A", department "Sales",
				// mobile "123" and email "a@b", it produces "姓名：A；部门：Sales;手机：123;邮箱：a@b;", and
				// "smsto:" with no number lets the user pick a recipient.
				String  msg ="姓名："+userName.getText().toString()+"；部门："+department.getText().toString()+";手机："+mobile.getText().toString()+";邮箱："+email.getText().toString()+";";
                Uri smsToUri = Uri.parse("smsto:");
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                sendIntent.putExtra("sms_body", msg);
                startActivity(sendIntent);
				bottomMenuPopuWindow.dismiss();
				break;
			case R.id.from_employee_detail:
				// The menu closes first. Without READ_CONTACTS on API 23 and later, import resumes
				// in onRequestPermissionsResult; otherwise PRESTART shows the progress dialog and
				// the worker thread runs the same lookup and insert as the permission callback.
				bottomMenuPopuWindow.dismiss();
				if (Build.VERSION.SDK_INT >= 23) {
					if(checkSelfPermission(Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED){
						requestPermissions(new String[] { Manifest.permission.READ_CONTACTS },MY_PERMISSIONS_REQUEST_READ_CONTACTS);
					}else {
						mHandler.sendEmptyMessage(PRESTART);
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (!mobile.getText().toString().equals("")) {
									boolean is = ToLeadContacts.onReadAllContacts(ActivityEmployeeDetail.this,
											mobile.getText().toString());
									// 姓名 号码 mail 公司
									if (!is) {
										boolean succeed = ToLeadContacts.insert(ActivityEmployeeDetail.this, userName.getText().toString() + "-" + department.getText().toString(),
												mobile.getText().toString(), email.getText().toString(), department.getText().toString());
										if(succeed){
											mHandler.sendEmptyMessage(ADD_SUCCEED);
										}else{
											mHandler.sendEmptyMessage(ADD_FAILURE);
										}
									} else {
										mHandler.sendEmptyMessage(ADD_FINED);
									}

								} else {
									mHandler.sendEmptyMessage(ADD_FAILURE);
								}
							}
						}).start();
					}
				}else {
					// Below API 23 the permission is granted at install time, so the import starts
					// immediately.
					mHandler.sendEmptyMessage(PRESTART);
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (!mobile.getText().toString().equals("")) {
								boolean is = ToLeadContacts.onReadAllContacts(ActivityEmployeeDetail.this,
										mobile.getText().toString());
								// 姓名 号码 mail 公司
								if (!is) {
									boolean succeed = ToLeadContacts.insert(ActivityEmployeeDetail.this, userName.getText().toString() + "-" + department.getText().toString(),
											mobile.getText().toString(), email.getText().toString(), department.getText().toString());
									if(succeed){
										mHandler.sendEmptyMessage(ADD_SUCCEED);
									}else{
										mHandler.sendEmptyMessage(ADD_FAILURE);
									}
								} else {
									mHandler.sendEmptyMessage(ADD_FINED);
								}

							} else {
								mHandler.sendEmptyMessage(ADD_FAILURE);
							}
						}
					}).start();
				}
				break;
			case R.id.btn_cancel:
				bottomMenuPopuWindow.dismiss();
				break;
			default:
				break;
		}
	}
	/**
	 * Created as a field while the activity is being constructed, so it binds to the main looper,
	 * and messages from the import threads are handled on the UI thread. PRESTART shows the
	 * progress dialog, and each result code dismisses it before its toast.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PRESTART:
					dialog.show();
					break;
				case ADD_SUCCEED:
					dialog.dismiss();
					// The success toast combines the displayed department and name, for example
					// "Sales的A导入个人通讯录成功".
					ToastUtil.show(ActivityEmployeeDetail.this,department.getText().toString()+"的"+userName.getText().toString()+"导入个人通讯录成功");
					break;
				case ADD_FAILURE:
					dialog.dismiss();
					ToastUtil.show(ActivityEmployeeDetail.this,"导入个人通讯录失败");
					break;
				case ADD_FINED:
					dialog.dismiss();
					ToastUtil.show(ActivityEmployeeDetail.this,"此人已在个人通讯录中");
					break;
			}
		}

	};
}
