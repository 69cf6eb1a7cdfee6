/*
 * Live search over stored app messages. Each edit to the keyword field stores the trimmed,
 * lowercased text, reloads modelList from the database and asks the adapter to redraw. The clear
 * button shows only while the field holds text. Tapping it empties the field, which runs one more
 * search that leaves the list empty. The query and the adapter both get the session manager from
 * the application object, and the soft keyboard is raised once creation has finished.
 */
package com.dalritra.android.me.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.AppActionController;
import com.dalritra.android.me.app.AppMessage;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.AppMessageSearchAdapter;
import com.dalritra.android.util.StringUtils;

import dalrevo.tools.Tools;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;

public class ActivityAppMessageSearch extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private EditText searchInput;// 搜索的关键词
	private Button btn_exit;
	private Button btn_clear_text;
	private String searchKey = "";
	private AppMessageSearchAdapter adapter;
	private ListView listView;
	/**
	 * The same Vector is handed to the adapter and is cleared and refilled in place rather than
	 * replaced, so notifyDataSetChanged alone makes new results visible.
	 */
	private Vector<AppMessage> modelList=new Vector<AppMessage>();
	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_appmessage_search);
		
		searchInput = (EditText) findViewById(com.operationrecordsheet.R.id.et_search_keyword);
		btn_clear_text= (Button) findViewById(com.operationrecordsheet.R.id.btn_clear_text);
		searchInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
				
			}
			@Override
			public void afterTextChanged(Editable s) 
			{
				// The clear button check below uses the untrimmed text, so a field of only spaces
				// shows the button while the search key becomes "" and the list stays empty.
				searchKey = s.toString().trim().toLowerCase();
				/* 进行搜索操作的方法，在该方法中可以通过不断的输入时的内容 ，进行即时的搜索更新 */
				proformSearch();
				if (s.toString().length()>0) {
					btn_clear_text.setVisibility(View.VISIBLE);
				} else 
				{
					btn_clear_text.setVisibility(View.GONE);
				}
				
			}
		});
		btn_clear_text.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				searchInput.setText("");
			}
			
		});
		listView = (ListView) findViewById(com.operationrecordsheet.R.id.contactsList);
		
		// Every action callback given to the adapter is left empty, so action outcomes cause no
		// change on this screen.
		adapter = new AppMessageSearchAdapter(modelList,getUltraApp().getAppSessionManager(),this,new AppActionController.AppActionListener(){

			@Override
			public void onActionSuccess(AppAction action) {
				
			}

			@Override
			public void onActionLocationStart() {
				
			}

			@Override
			public void onActionLocationFail(AppAction action) {
				
			}

			@Override
			public void onActionFail(AppAction action) {
				
			}

			@Override
			public void onActionConcel() {
				
			}});
		btn_exit = (Button)findViewById(com.operationrecordsheet.R.id.btn_exit);
		btn_exit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		listView.setAdapter(adapter);

	}
	/**
	 * The items must be loaded before notifying, or the adapter would redraw the previous results.
	 */
	protected void proformSearch() {
		loadItems();
		adapter.notifyDataSetChanged();
	}

	private void loadItems() {
		modelList.clear();
		// Only a non-blank key that contains Chinese characters reaches the database; a key such
		// as "abc" leaves the list cleared and empty.
		if (!StringUtils.isBlank(searchKey) && StringUtils.isContainChinese(searchKey)) {
			try {
				// The key's bytes are decoded again as UTF-8 and the result is written back to
				// searchKey; if that throws, the error is only logged and the query runs with the
				// key unchanged.
				searchKey = new String(searchKey.getBytes(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			List<AppMessage> tmpList=MeDbReq.getInstence(this).loadHistoryAppMessageListBySearch(searchKey, getUltraApp().getAppSessionManager());
		    modelList.addAll(tmpList);
		}
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Raising the keyboard after creation completes lets typing start right away.
		Tools.show_softkey(this, this.searchInput);
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}


	@Override
	public void onCaBootTokenAfterTime() {
		// When this callback fires, a one-button dialog is created with ActivityLogin as its
		// target.
		createOneButtonDialog(this, ActivityLogin.class);
	}
}
