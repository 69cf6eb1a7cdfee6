/*
 * Searches an address book as the user types, and can fetch more matches from a server one page at
 * a time. Each text change schedules a local search 500 ms later. The mode extra picks the
 * contacts tables ("all") or the NOC tables, and person matches are merged with department-name
 * matches before the shared SearchAdapter is refilled. When the stored contact count exceeds 5000,
 * a footer lets the user ask the server. The page and searchKeyold fields decide whether a tap
 * loads the next page or starts again at page 1. Tapping a row either returns the person to the
 * caller ("meeting" flag) or opens their detail screen.
 */
package com.dalritra.android.me.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.asyncTask.BaseNetWorkTask;
import com.dalritra.android.asyncTask.NetWorkTask;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.client.util.ContactsColumnUtils;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.bean.SearchContactsModel;
import com.dalritra.android.me.provider.ContactsColumnModel;
import com.dalritra.android.me.provider.DepartmentColumnModel;
import com.dalritra.android.me.provider.MeContactsUri;
import com.dalritra.android.me.provider.NOCContactsColumnModel;
import com.dalritra.android.me.provider.NOCDepartmentColumnModel;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.Json;
import com.dalritra.android.util.MeContactsUtils;
import com.dalritra.android.util.StringUtils;

import dalrevo.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ActivitySearchContacts extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Result code returned with an empty intent when the screen is left by the back key or onBack.
	 * The "meeting" selection path returns Activity.RESULT_OK instead.
	 */
	public static final int RESULT_CODE = 2;
	/** edittext **/
	private EditText et_search_keyword;

	/** 删除按钮 **/
	private Button btn_clear_text;

	/** 显示列表 **/
	private ListView contactsList;

	private ImageButton backTop;

	/** 输入框搜索关键字 **/
	private String searchKey = null;
	/**
	 * Current server page. It is set to 1 for a new keyword and raised by each footer tap with the
	 * same keyword. parseJsonArr reads it to choose between replacing and appending rows.
	 */
	private int page =1;
	/**
	 * Keyword of the last server request, compared in onClickHint. It starts empty and blank
	 * keywords return before the comparison, so the first tap always requests page 1.
	 */
	String searchKeyold ="";

	/** 搜索范围参数 **/
	private String mode;
	private SearchAdapter mAdapter;
	/**界面加载对话框**/
	private ProgressDialog dialog;
	/**
	 * Created only when the stored contact count exceeds 5000 outside "meeting" mode, and null
	 * otherwise, so users of it must check for null.
	 */
	private View footer;
	private String keyWord;
	public static final String JITUAN_DEPTID ="0010000016";
	private Config mConfig;
	
	public static final int PAGE_SIZE =30;
	/***
	 * 
	 * @param activity
	 * @param mode all:在所有的人中搜索; 其他:在NOC中搜索
	 */
	public static void toActivity(Activity activity, int requestCode, String mode) {
		// Started for a result, so the caller receives either RESULT_CODE or RESULT_OK with the
		// chosen person.
		Intent intent = new Intent(activity, ActivitySearchContacts.class);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, requestCode);
	}
	
	
	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		// findViewById runs before initProperty, so any footer is added before setAdapter, which
		// older Android versions require for list footers.
		setContentView(R.layout.activity_addrbook_search);
		findViewById();
		initProperty();
		setListener();
	}

	/**
	 * 初始化界面UI
	 */
	void findViewById() {
		et_search_keyword = (EditText) findViewById(R.id.et_search_keyword);
		et_search_keyword.addTextChangedListener(new InputWatcher());
		btn_clear_text = (Button) findViewById(R.id.btn_clear);
		contactsList = (ListView) findViewById(R.id.contactsList);
		backTop = (ImageButton) findViewById(R.id.back_to_top);
		mConfig = new Config(this);
		String count = mConfig.getContactsCount();
		// A missing count is treated as 5000, which fails the strict > 5000 test, so no footer is
		// added. For example, a stored "12000" gives 12000 and adds the footer.
		int i = count==null?5000:Integer.valueOf(count);
		// The "meeting" flags extra marks selection mode, which suppresses the footer here and
		// changes row taps in onItemClick.
		String flag = getIntent().getStringExtra("flags");

		if(i>5000 &&!"meeting".equals(flag)){
			initFooter();
		}
	}



	void initFooter() {
		// The footer's height is fixed at 35dp, converted to pixels for this screen.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Tools.dip2px(this, 35));
		footer = LayoutInflater.from(this).inflate(R.layout.header_contacts_updata_hint, null);
		footer.setLayoutParams(param);
		footer.setVisibility(View.VISIBLE);
		TextView hintTextView = (TextView) footer.findViewById(R.id.hintTextView);
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickHint();
			}

		});
		hintTextView.setText(StringUtils.getResString(R.string.get_data_cloud));
		contactsList.addFooterView(footer);
	}

	/**
	 * 初始化变量
	 */
	void initProperty() {
		mode = getIntent().getStringExtra("mode");
		mAdapter = new SearchAdapter();
		dialog = new ProgressDialog(this);
		dialog.setMessage(StringUtils.getResString(R.string.under_load));
		contactsList.setAdapter(mAdapter);
	}

	/**
	 * 设置监听
	 */
	void setListener() {
		btn_clear_text.setOnClickListener(this);
		contactsList.setOnItemClickListener(this);
		backTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// After jumping to the first row, a cancel event is sent so the list drops any
				// touch gesture it is still tracking, and the button is hidden.
				contactsList.setSelection(0);
				contactsList.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
				backTop.setVisibility(View.GONE);
			}
		});
		contactsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) { }
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The button shows once the list has scrolled past its first row and has more rows
				// than fit. For example, first 3, visible 10, total 40 shows it; first 0 hides it.
				if (firstVisibleItem > 0 && totalItemCount > visibleItemCount) {
					backTop.setVisibility(View.VISIBLE);
				}
				if(firstVisibleItem == 0){
					backTop.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 返回按钮点击事件
	 * @param view
	 */
	public void onBack(View view) {
		hideKeyboard();
		setActivityResultBack();
	}

	void onClickHint() {
		// Unlike searchKey, the server keyword is trimmed but not lowercased.
		keyWord = et_search_keyword.getText().toString().trim();

		if(StringUtils.isBlank(keyWord)){
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "请输入搜索关键字", 0).show();
			return;
		}
		// Example: tapping twice with "wang" requests pages 1 then 2. Switching to "li" and
		// tapping requests page 1 again.
		if (searchKeyold.equals(keyWord)) {
			page ++;
		}else{
			page = 1;
		}
		searchKeyold = keyWord;
		// The keyboard is hidden before the request so the progress dialog and results are not
		// covered.
		hideKeyboard();
		getEmployeInforFromNetWork(keyWord, page);
	}

	/**
	 * 回到之前的Activity
	 */
	void setActivityResultBack() {
		Intent intent = new Intent();
		setResult(RESULT_CODE, intent);
		finish();
	}

	/***
	 * 根据输入框事件取数据库数据
	 * @param contactName
	 */
	ArrayList<SearchContactsModel> startSearch(String contactName) {
		// Chooses between a contacts-department join and a contacts-only query, depending on
		// whether any departments are stored. The choice is recorded in bl, which tells
		// selectContactsColumnList which query shape the cursor came from.
		ContactsColumnUtils util = new ContactsColumnUtils();
		Cursor dep = MeContactsUtils.queryAllDep(this);
		boolean bl = false;
		Uri uri = null;
		String selection = null;
		// The department cursor is used only for its row count, so it is closed straight away.
		boolean hasDep = dep!=null && dep.getCount()>0;
		if (dep != null) {
			dep.close();
		}
		if(hasDep){
			bl = true;
			uri = MeContactsUri.QUERY_TABLES_URI;
			// The join pairs each contact with its lowest department. A substring match on
			// account, pinyin, jianpin or name keeps the row. The contactName is spliced inside
			// quoted LIKE literals.
			selection = "meContactsTable." + ContactsColumnModel.minimumDepartmentId +" = meDepartmentTable." + DepartmentColumnModel.departmentId +" and ("+
					ContactsColumnModel.userAccount + " like '%"+contactName+"%'  or "+
					ContactsColumnModel.pinyin+ " like '%"+contactName+"%'  or "+
					ContactsColumnModel.userNameJianPin + " like '%"+contactName+"%'  or "+
					ContactsColumnModel.userName + " like '%"+contactName+"%'  )";
		}else{
			bl = false;
			uri = MeContactsUri.QUERY_CONTACTS_URI;
			// Without departments, the same four-column substring match runs on the contacts table
			// alone.
			selection = ContactsColumnModel.userAccount + " like '%"+contactName+"%'  or "+
					ContactsColumnModel.pinyin + " like '%"+contactName+"%'  or "+
					ContactsColumnModel.userNameJianPin + " like '%"+contactName+"%'  or "+
					ContactsColumnModel.userName + " like '%"+contactName+"%'";
		}
		// The cursor is passed whole to selectContactsColumnList, which builds the result list.
		Cursor contactsCursor = getContentResolver().query(uri, null, selection, null, null);
		return util.selectContactsColumnList(contactsCursor,bl);
	}
	
	/***
	 * 根据输入框事件取数据库数据(NOC)
	 * @param contactName
	 */
	ArrayList<SearchContactsModel> startSearchInNOC(String contactName) {
		// Same two-way choice as startSearch, but over the NOC contacts and department tables.
		ContactsColumnUtils util = new ContactsColumnUtils();
		Cursor dep = MeContactsUtils.queryAllDep(this);
		boolean bl = false;
		Uri uri = null;
		String selection = null;
		boolean hasDep = dep!=null && dep.getCount()>0;
		if (dep != null) {
			dep.close();
		}
		if(hasDep){
			bl = true;
			uri = MeContactsUri.QUERY_NOC_TABLES_URI;
			selection = "meNOCContactsTable." + NOCContactsColumnModel.minimumDepartmentId +" = meNOCDepartmentTable." + NOCDepartmentColumnModel.departmentId +" and ("+
					NOCContactsColumnModel.userAccount + " like '%"+contactName+"%'  or "+
					NOCContactsColumnModel.pinyin+ " like '%"+contactName+"%'  or "+
					NOCContactsColumnModel.userNameJianPin + " like '%"+contactName+"%'  or "+
					NOCContactsColumnModel.userName + " like '%"+contactName+"%'  )";
		}else{
			bl = false;
			uri = MeContactsUri.QUERY_NOC_CONTACTS_URI;
			selection = NOCContactsColumnModel.userAccount + " like '%"+contactName+"%'  or "+
					NOCContactsColumnModel.pinyin + " like '%"+contactName+"%'  or "+
					NOCContactsColumnModel.userNameJianPin + " like '%"+contactName+"%'  or "+
					NOCContactsColumnModel.userName + " like '%"+contactName+"%'";
		}
		Cursor contactsCursor = getContentResolver().query(uri, null, selection, null, null);
		return util.selectContactsColumnList(contactsCursor,bl);
	}

	public ArrayList<SearchContactsModel> startDepartmentColumnModel(String contactName) {
		Uri uri = MeContactsUri.QUERY_TABLES_URI;
		// Department names match by prefix ('x%') only, whereas person fields match anywhere
		// ('%x%'). Rows come from the join, so each result is a contact in a matching department.
		String selection = "meContactsTable." + ContactsColumnModel.minimumDepartmentId +" = meDepartmentTable." + DepartmentColumnModel.departmentId +" and ("+
				DepartmentColumnModel.departmentName +" like '"+contactName+"%' "+")";
		Cursor contactsCursor = getContentResolver().query(uri, null, selection, null, null);
		ContactsColumnUtils util = new ContactsColumnUtils();
		return util.selectContactsColumnList(contactsCursor,true);
	}
	
	public ArrayList<SearchContactsModel> startNOCDepartmentColumnModel(String contactName) {
		Uri uri = MeContactsUri.QUERY_NOC_TABLES_URI;
		// NOC counterpart of startDepartmentColumnModel, with the same prefix match on department
		// name.
		String selection = "meNOCContactsTable." + NOCContactsColumnModel.minimumDepartmentId +" = meNOCDepartmentTable." + NOCDepartmentColumnModel.departmentId +" and ("+
				NOCDepartmentColumnModel.departmentName +" like '"+contactName+"%' "+")";
		Cursor contactsCursor = getContentResolver().query(uri, null, selection, null, null);
		ContactsColumnUtils util = new ContactsColumnUtils();
		return util.selectContactsColumnList(contactsCursor,true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (true) after returning RESULT_CODE. Other keys get the default
		// handling.
		boolean val = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				setActivityResultBack();
				break;

			default:
				val = super.onKeyDown(keyCode, event);
		}


		return val;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_clear_text) {
			// Clearing the text fires InputWatcher, which hides this button and reruns the local
			// search with empty text.
			et_search_keyword.setText("");
		}
	}

	public void parseCursor(ArrayList<SearchContactsModel> cursor) {
		contactsList.setVisibility(View.VISIBLE);
		// The adapter's rows are replaced by this list, and the list is shown.
		mAdapter.reSetData(cursor);
	}

	public class SearchAdapter extends BaseAdapter {
		private ArrayList<SearchContactsModel> mDataList;

		public SearchAdapter() {
			if (mDataList == null) {
				mDataList = new ArrayList<SearchContactsModel>();
			}
		}

		/**
		 * 重置数据
		 * @param dataList
		 */
		public void reSetData(ArrayList<SearchContactsModel> dataList) {
			// A null list leaves the current rows untouched.
			if (dataList == null || mDataList == null) {
				return;
			}

			mDataList.clear();
			mDataList.addAll(dataList);
			notifyDataSetChanged();
		}

		/**
		 * Appends to the current rows, used for server pages after the first.
		 */
		public void reSetData2(ArrayList<SearchContactsModel> dataList) {
			if (dataList == null || mDataList == null) {
				return;
			}

			mDataList.addAll(dataList);
			notifyDataSetChanged();
		}
		
		public ArrayList<SearchContactsModel> getDataSource() {
			return mDataList;
		}

		@Override
		public int getCount() {
			return mDataList != null ? mDataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mDataList != null ? mDataList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are built from the adapter's own list, so positions match mDataList indexes.
			SearchContactsModel vue = (SearchContactsModel) getItem(position);
			// New rows are inflated once and keep their views in a ViewHolder tag. Recycled rows
			// reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ActivitySearchContacts.this).inflate(R.layout.list_emp_search, parent, false);
				holder.header = (ImageView) convertView.findViewById(R.id.icon);
				holder.userName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.departmentName = (TextView) convertView.findViewById(R.id.tv_msg);
				holder.account = (TextView) convertView.findViewById(R.id.tv_account);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.userName.setText(vue.getUserName());
			holder.departmentName.setText(vue.getDepartmentName());
			holder.account.setText(vue.getMyphone());
			DisplayImageOptions options = null;
			// The avatar URL comes from the user account. The same touxing drawable covers
			// loading, empty URL and failure, and images are cached in memory and on disk.
			String url = mConfig.getLargeHeaderUrl(vue.getUserAccount());
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.touxing).showImageForEmptyUri(R.drawable.touxing)
					.showImageOnFail(R.drawable.touxing).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
			ImageLoader.getInstance().displayImage(url,holder.header, options);
			return convertView;
		}

	}

	private class ViewHolder {
		private ImageView header;
		private TextView userName;
		private TextView account;
		private TextView departmentName;
	}

	public class InputWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Lowercased with the default locale. The result is stored in a field so the delayed
			// search reads the latest text.
			searchKey = s.toString().trim().toLowerCase(Locale.getDefault());
			if (null != searchKey) {
				if (searchKey.length() > 0) {
					btn_clear_text.setVisibility(View.VISIBLE);
				} else {
					btn_clear_text.setVisibility(View.GONE);
				}
			}
			// The footer is shown again on every change, since an empty server page may have
			// hidden it.
			if (footer != null)
				footer.setVisibility(View.VISIBLE);
			// 延迟 500ms 后在本地数据库中搜索
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// The runnable reads searchKey when it runs, so every pending run searches the
					// latest text. Single quotes are stripped because the text goes inside '...'
					// LIKE literals.
					String searchText = searchKey.replaceAll("'", "");
					ArrayList<SearchContactsModel> corsor = null;
					// Any mode other than "all" searches the NOC tables.
					if(mode.equals("all")){
						
						// Example: "li" with person hits gets department-prefix hits appended.
						// With no person hits, only department hits are shown. Empty text matches
						// every person through '%%' and skips the department merge.
						corsor = startSearch(searchText);
						if (corsor != null && corsor.size() > 0) {
							if (searchText.length() > 0) {
								ArrayList<SearchContactsModel> titleVue = startDepartmentColumnModel(searchText);
								corsor.addAll(titleVue);
							}
						} else {
							corsor = startDepartmentColumnModel(searchText);
						}
					}else{
						corsor = startSearchInNOC(searchText);
						if (corsor != null && corsor.size() > 0) {
							if (searchText.length() > 0) {
								ArrayList<SearchContactsModel> titleVue = startNOCDepartmentColumnModel(searchText);
								corsor.addAll(titleVue);
							}
						} else {
							corsor = startNOCDepartmentColumnModel(searchText);
						}
					}
					
					// Local results always replace the adapter's rows, including any server pages
					// loaded before.
					parseCursor(corsor);
				}
			}, 500);

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's account and department are read from the adapter list at the tapped position.
		String account = mAdapter.getDataSource().get(position).getUserAccount();
		String depId = mAdapter.getDataSource().get(position).getDepartmentId();
		Intent intent = getIntent();
		// In "meeting" mode the tap ends the screen with the person's name and account as the
		// result.
		if (intent!=null && "meeting".equals(intent.getStringExtra("flags"))) {
			String username = mAdapter.getDataSource().get(position).getUserName();
			Intent data=new Intent();
			data.putExtra("username", username);
			data.putExtra("useraccount", account);
			setResult(Activity.RESULT_OK, data);
			finish();
		}else{
			// Otherwise the employee detail screen opens for this account and department.
			ActivityEmployeeDetail.toActivity(this, account,depId);
		}
	}

	/**
	 * Posts a paged search to the server. The callbacks switch to the main thread with
	 * runOnUiThread before touching the dialog or list.
	 */
	void getEmployeInforFromNetWork(final String keyWord,final int page) {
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
			public void loadSuccess(final byte[] data, String loadTag,
					String requestTag) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Null or empty responses are ignored. Decoding or parsing failures are
						// caught and reported through DebugUtil, so the list keeps its current
						// rows.
						if (data != null && data.length > 0) {
							String re = new String(data);
							try {
								String responseStr = Des3.decode(re);//解密
								onRequestEmployComplete(responseStr);
							} catch (Exception e) {
								e.printStackTrace();
								DebugUtil.sendError(e, "UserSearch ");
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
						DebugUtil.sendError(errorInfor, "UserSearch ");
					}
				});
			}

			@Override
			public boolean isSig() {
				return true;
			}

			@Override
			public String getUrl() {
				// The path is /mobile/searchuser, with the configured getuser suffix appended when
				// that value is not blank.
				String url = !StringUtils.isBlank(mConfig.getMobileGetuser())?
						getHost()+"/mobile/searchuser"+mConfig.getMobileGetuser():
							getHost() + "/mobile/searchuser";
				return url;
			}

			@Override
			public HashMap<String, String> getLoadParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				// The uid is the encoded SIP account from getDesAccount, which may be null if
				// encoding failed.
				params.put("uid", getDesAccount());
				params.put("key", keyWord);
				// The page here is the method's final parameter, captured when the request was
				// built, not the field.
				params.put("currentPage",page+"");
				params.put("pageSize","30");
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

	String getHost() {
		// The host is always HTTPS to the configured server address under /MeOpen.
		return "https://" + MeContants.meServerIp+"/MeOpen";
	}
	
	String getDesAccount(){
		// The account is encoded with Des3.encode, and null is returned if encoding throws.
		String account = new Config(this).getUserSipId("");
		
		 String uid = null;
		try {
			uid = Des3.encode(account);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return uid;
	}

	public void onRequestEmployComplete(String responseStr) {
		// Empty responses are skipped before JSON parsing.
		if(StringUtils.isEmpty(responseStr))
			return;
		Json json = new Json(responseStr);
		// Only result "1" is handled. Any other result leaves the list as it is.
		if (json.getString("result").equals("1")) {
			Json[] jsonArr = json.getJsonArray("user");
			if (jsonArr != null && jsonArr.length > 0) {
				parseJsonArr(jsonArr);
			} else {
				Toast.makeText(this,R.string.no_more_data, Toast.LENGTH_SHORT).show();
				// An empty user array ends paging: the toast says there is no more data, and the
				// footer is hidden until the text changes.
				footer.setVisibility(View.GONE);
			}
		}
	}

	public void parseJsonArr(Json[] array) {
		ArrayList<SearchContactsModel> list = new ArrayList<SearchContactsModel>();
		// Each server user maps to one SearchContactsModel built from account, username, deptName,
		// deptid and myphone.
		for (int i = 0; i < array.length; i++) {
			Json json2 = array[i];
			String userAccount = json2.getString("account");
			String userName = json2.getString("username");
			String departmentId = json2.getString("deptid");
			String phone = json2.getString("myphone");
			String dep = json2.getString("deptName");
			SearchContactsModel model = new SearchContactsModel(userAccount,
					userName, dep, departmentId, phone);
			list.add(model);
		}
		contactsList.setVisibility(View.VISIBLE);
		// Page 1 replaces the rows, and later pages append, using the page field set by
		// onClickHint.
		if(page > 1){
			mAdapter.reSetData2(list);
		}else{
			mAdapter.reSetData(list);	
		}
	}

	/**
	 * Looks up a department's name with a bound selection argument. If several rows match, the
	 * last one wins. Null is returned when the cursor is null or empty.
	 */
	public String getDepartmentName(String departmentId) {
		Uri uri = MeContactsUri.QUERY_DEPARTMEMT_URI;
		String selection = DepartmentColumnModel.departmentId + " = ?";
		String[] selectionArgs = new String[] { departmentId };
		Cursor departmentCursor = getContentResolver().query(uri, null,
				selection, selectionArgs, null);
		String departmentName = null;
		
		if (departmentCursor != null&&departmentCursor.getCount() >0) {
			while (departmentCursor.moveToNext()) {
				departmentName = departmentCursor.getString(departmentCursor
						.getColumnIndex(DepartmentColumnModel.departmentName));
			}
			departmentCursor.close();
		}
		return departmentName;
	}


	@Override
	public void onCaBootTokenAfterTime() {
		// Shows a one-button dialog that leads to ActivityLogin.
		createOneButtonDialog(this, ActivityLogin.class);
	}
}
