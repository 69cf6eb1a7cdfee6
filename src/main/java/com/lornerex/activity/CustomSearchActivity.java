/*
 * Search screen with a keyword box, two pager tabs holding the history and hot-search fragments,
 * and a list of server-side suggestions. Each edit to the box stores a trimmed, lower-cased key
 * and fetches suggestions on a background thread. Message 1 on the Handler then swaps the tab area
 * for the suggestion list. Submitting from the keyboard records the keyword in the local search
 * table and opens SearchResultListActivity. Tapping a suggestion records it and looks it up on the
 * server. Through messages 2 or 3 that lookup opens AppDetailActivity for the first match or shows
 * the server message.
 */
package com.lornerex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerex.R;
import com.lornerex.adapter.SearchAdapte;
import com.lornerex.db.DBReq;
import com.lornerex.domain.HomeObject;
import com.lornerex.fragment.HistorySearch;
import com.lornerex.fragment.HotSearch;
import com.lornerex.service.HListServiceImp;
import com.lornerex.util.FileUtil;
import com.lornerex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 搜索页面
 * @ClassName: CustomSearchActivity 
 */
public class CustomSearchActivity extends FragmentActivity implements View.OnClickListener,
														ViewPager.OnPageChangeListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener{
	
	private TextView history_text,hot_text;
	private TextView btn_exit;
	private LinearLayout search_history;
	private RelativeLayout edit_search;
	private ImageButton btn_clear_text;//清除输入框
	private EditText et_search_keyword;//输入框
	
	//tab切换
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private ViewPager viewpager;
	private ImageView mSelector;
	/**
	 * Tab index the selector was last moved to; it is the start point for the next slide
	 * animation.
	 */
	private int mPrePosition;
	private int mScreenWidth;//屏幕宽度
	private Fragment historySearch,hotSearch;
	
	private String searchKey = null;
	
	private HListServiceImp imp = new HListServiceImp();
	private SearchAdapte mAdapte;//匹配结果adapter
	private ListView contactsList;//匹配结果
	private DBReq myDBReq;
	private List<PackageInfo> packageInfoList;//本地安装应用
	private String appName;
	
	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
	private Handler mHandler;
	
	/**
	 * Suggestion strings; this is the list handed to mAdapte, and parseCursor refills it in place.
	 */
	private List<String> list = new ArrayList<String>();
	/* 初始化Activity */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_search);
		myDBReq = DBReq.getInstence(CustomSearchActivity.this);
		findView();
		setAdapte();
		init();
		initTabLineWidth();
		// Built last in onCreate; the listeners read it only after user input, by which time it
		// exists.
		mAdapte = new SearchAdapte(CustomSearchActivity.this, list);
	}
	//初始显示历史/热门结果
	private void setAdapte(){
		edit_search.setVisibility(View.GONE);//匹配结果
		search_history.setVisibility(View.VISIBLE);//历史/热门结果
	}

	private void findView(){
		btn_exit = (TextView)findViewById(R.id.btn_exit);
		hot_text = (TextView)findViewById(R.id.hot_text);
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		mSelector = (ImageView)findViewById(R.id.category_selector);
		
		contactsList = (ListView)findViewById(R.id.contactsList);
		history_text = (TextView)findViewById(R.id.history_text);
		search_history = (LinearLayout)findViewById(R.id.search_history);
		edit_search = (RelativeLayout)findViewById(R.id.edit_search_relativeLayout);
		btn_clear_text = (ImageButton)findViewById(R.id.btn_clear_text);
		et_search_keyword = (EditText)findViewById(R.id.et_search_keyword);
		
		et_search_keyword.addTextChangedListener(new InputWatcher());  
		et_search_keyword.setOnEditorActionListener(this);  
		
		hot_text.setOnClickListener(this);
		history_text.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		btn_clear_text.setOnClickListener(this);
		
		contactsList.setOnItemClickListener(this);
		// Keyboard "search" action: an empty box only shows a toast and returns false. Otherwise
		// the keyword is stored once in the search table, the keyboard is hidden and the results
		// screen is opened.
		et_search_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(!StringUtil.isEmpty(et_search_keyword.getText().toString())){
						// 更新或者写入搜索表
						boolean checkSearchName = DBReq.getInstence(CustomSearchActivity.this).checkSearchName(et_search_keyword.getText().toString());
						if(!checkSearchName){
							DBReq.getInstence(CustomSearchActivity.this).addSearchName(et_search_keyword.getText().toString());
						}
						// 隐藏键盘
						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										INPUT_METHOD_SERVICE);
						if (imm.isActive())
							imm.hideSoftInputFromWindow(
									v.getApplicationWindowToken(), 0);
						// 进入搜索结果
						
						SearchResultListActivity.toActivity(CustomSearchActivity.this,et_search_keyword.getText().toString());
						// When suggestions are loaded, an extra search request is also started in
						// the background.
						if(mAdapte.getDataList().size()>0){
							initHotSearch(et_search_keyword.getText().toString());
						}
						return true;
					}else{
						Toast.makeText(CustomSearchActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
					}
					
				}
				return false;
			}
		});
	}
	
	private void init(){
		PackageManager packageManager = getPackageManager();
		// 获取手机上已安装应用程序的包名
		packageInfoList = packageManager.getInstalledPackages(0);
		
		historySearch = new HistorySearch();
		hotSearch = new HotSearch();
		mFragments.add(historySearch);
		mFragments.add(hotSearch);
		viewpager.setAdapter(new MyFragementAdapter(getSupportFragmentManager()));
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(this);
	}
	
	private void initTabLineWidth() {  
        DisplayMetrics dpMetrics = new DisplayMetrics();  
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);  
        mScreenWidth = dpMetrics.widthPixels;  
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSelector.getLayoutParams();  
        // Selector spans one of the two tabs, so moving it by mScreenWidth / 2 per index lines it
        // up with the selected tab.
        lp.width = mScreenWidth / 2;  
        mSelector.setLayoutParams(lp);  
    }  
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// Slides from the previous tab's x to the new one. For example, with a width of 1080 going
		// from tab 0 to 1 it moves from 0 to 540. setFillAfter keeps it at the end position.
		Animation animation = new TranslateAnimation(mPrePosition * mScreenWidth /2,mScreenWidth * position / 2,0, 0);
		animation.setDuration(300);
        animation.setFillAfter(true);
		mSelector.startAnimation(animation);
		// All tab labels are reset to black first, so only the selected one ends up blue.
		resetTextView();
		mPrePosition = position;
		switch (position) {
		case 0:
			history_text.setTextColor(getResources().getColor(R.color.blue_color));
			break;
		case 1:
			hot_text.setTextColor(getResources().getColor(R.color.blue_color));
			break;
		default:
			break;
		}
	}
	/**
	 * 重置颜色 
	 */  
    private void resetTextView() {
    	history_text.setTextColor(this.getResources().getColor(R.color.funds_black));
    	hot_text.setTextColor(this.getResources().getColor(R.color.funds_black));
    }  
    
    @Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.history_text) {
			viewpager.setCurrentItem(0); 
		} else if (id == R.id.hot_text) {
			viewpager.setCurrentItem(1); 
		} else if (id == R.id.btn_exit) {
			//退出
			hideKeyboard();
			CustomSearchActivity.this.finish();
		} else if (id == R.id.btn_clear_text) {
			//清除输入框
			et_search_keyword.setText("");
			edit_search.setVisibility(View.GONE);//匹配结果
			search_history.setVisibility(View.VISIBLE);//历史/热门结果
		}
	}
    /**
	 * 搜索提示语
	 */
	private void loadData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; results go back through message 1, and a null or empty
				// reply posts nothing, so the current view is left as it is.
				List<String> list = imp.getCustomSearchList(getApplicationContext(), searchKey);
				if(list!=null && list.size()>0){
					Message obtainMessage = handler.obtainMessage(1, list);
					handler.sendMessage(obtainMessage);
				}
			}
		}).start();
	}
	/**
	 * 匹配搜索提示语
	 */
	private void parseCursor(List<String> list1){
		// A non-empty result shows the suggestion list in place of the tabs and refills the
		// adapter's list. An empty one shows the tabs again.
		if(list1.size()>0){
			edit_search.setVisibility(View.VISIBLE);//匹配结果
			search_history.setVisibility(View.GONE);//历史/热门包含框
			list.clear();
			list.addAll(list1);
			contactsList.setAdapter(mAdapte);
		}else{
			edit_search.setVisibility(View.GONE);//匹配结果
			search_history.setVisibility(View.VISIBLE);//历史/热门结果
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		 // Hides the keyboard and fetches suggestions for the current searchKey on the keyboard
		 // search action; other actions return false and are not consumed.
		 if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// 隐藏键盘  
            ((InputMethodManager) et_search_keyword.getContext()  
                    .getSystemService(INPUT_METHOD_SERVICE))  
                    .hideSoftInputFromWindow(  
                            v.getWindowToken(),  
                            InputMethodManager.HIDE_NOT_ALWAYS);
            loadData();
            return true;  
         }  
         return false;
	}
	 /**
     * 搜索关键字监听
     *
     */
    public class InputWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Trimmed and lower-cased with the default locale, so "  QQ " is sent as "qq".
			searchKey = s.toString().trim().toLowerCase(Locale.getDefault()); 
			if (searchKey != null && searchKey.length() > 0) {  
				btn_clear_text.setVisibility(View.VISIBLE);
			} else {  
				btn_clear_text.setVisibility(View.GONE);
				edit_search.setVisibility(View.GONE);//匹配结果
				search_history.setVisibility(View.VISIBLE);//历史/热门结果
			}
			// Called on every change, including when the box becomes empty.
			loadData();
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	}
	//fragement adapte
	class MyFragementAdapter extends FragmentPagerAdapter{

		/** Constructor of the class */
		public MyFragementAdapter(FragmentManager fm) {
			super(fm);
		}

		/** returns the fragment at the given position */
		@Override
		public Fragment getItem(int position) {
			return (Fragment) mFragments.get(position);
		}

		/** returns the count of the page */
		@Override
		public int getCount() {
			return mFragments.size();
		}
	}
	/**
	 * 匹配结果item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes the adapter's data list, which parseCursor last filled.
		String searchName = (String)mAdapte.getDataList().get(position);
		// 更新或者写入搜索表
		boolean checkSearchName = myDBReq.checkSearchName(searchName);
		if(!checkSearchName){
			myDBReq.addSearchName(searchName);
		}
		initData(searchName);
	}
	
	/**
	 * 初始化热门搜索
	 */
	public void initHotSearch(final String appName){
		Thread mThread = new Thread( new Runnable() {
		      @Override
		      public void run() {
		    	 imp.getSearchResult(getApplicationContext(), appName, appName);
		      }
		});
		mThread.start();
	}
	
	//搜索应用列表
	private Runnable getSearchResultList = new Runnable() {
		@Override
		public void run() {
			// The reply map is read for the keys "list" (matched apps) and "message" (text shown
			// when no list came back).
			Map<String, Object> map  = imp.getSearchResult(
					getApplicationContext(), appName, "");
			List<HomeObject> olistTmp = (List<HomeObject>) map.get("list");
			// Runs before the null check below, so matchVersion receives the list even when it is
			// null.
			FileUtil.matchVersion(getApplicationContext(), olistTmp, packageInfoList);
			String message = (String) map.get("message");
			if (olistTmp != null) {
				Message msg = handler.obtainMessage(2, olistTmp);
				handler.sendMessage(msg);
			}else{
				Message msg = handler.obtainMessage(3, message);
				handler.sendMessage(msg);
			}
		}
	};
	/**
	 * 进入搜索结果
	 * @param appName
	 */
	private void initData(String appName){
		// An empty name starts no request; otherwise the name is stored in a field because the
		// shared runnable takes no arguments.
		if(!StringUtil.isEmpty(appName)){
			this.appName = appName;
			new Thread(getSearchResultList).start();
		}
	}
	// Handler
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			List<HomeObject> mHomeObjects = null;
			switch (msg.what) {
			case 1:
				parseCursor((List<String>)msg.obj);
				break;
			case 2:
				mHomeObjects = (List<HomeObject>) msg.obj;
				Intent intent = new Intent(CustomSearchActivity.this, AppDetailActivity.class);
				Bundle bundle = new Bundle();
				// Only the first match is opened, wrapped in a Bundle under "app" and stored in
				// the intent as "theApp".
				bundle.putSerializable("app", mHomeObjects.get(0));
				intent.putExtra("theApp", bundle);
				startActivityForResult(intent,1);
				break;
			case 3:
				String message = (String) msg.obj;
				Toast toast=Toast.makeText(getApplicationContext(),
						  message,Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
		};
	};
	
	// 隐藏键盘
		private void hideKeyboard() {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus() is null when no view has focus; then there is nothing to hide.
			View focus = getCurrentFocus();
			if (focus == null) {
				return;
			}
			imm.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		/**
		 * 回填搜索框
		 * @param searchName
		 */
		public void setSearchTextView(String searchName){
			// Setting the text fires InputWatcher, so filling the box also starts a suggestion
			// fetch for that name.
			et_search_keyword.setText(searchName);
		}
}
