/*
 * Lets the user pick people from the local contacts provider and either returns them or sends them
 * on, depending on the "flag" and "type" extras. proformCreate builds the views and the adapter,
 * then starts an async query. onQueryComplete passes the cursor to parseContactsCursor, which
 * builds, filters and sorts the models. loadItemsFromJni then fills the displayed list, and
 * initListViewAndLetter computes the letter sections. A pick updates three structures together:
 * selectedList, selectedMap and the chip row in bottomLinearLayout, which must stay in the same
 * order. With flag 2, confirming posts the picks to the group endpoint and, on success, sends a
 * group information message.
 */
package com.dalritra.android.me.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.asyncTask.BaseNetWorkTask;
import com.dalritra.android.asyncTask.NetWorkTask;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.provider.ContactsColumnModel;
import com.dalritra.android.me.provider.DBAsyncHandler;
import com.dalritra.android.me.provider.MeContactsUri;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.EmployeeSelectorAdapter;
import com.dalritra.android.me.ui.layout.MProgressDialog;
import com.dalritra.android.model.ContactsModel;
import com.dalritra.android.util.CnToSpell;
import com.dalritra.android.util.Json;
import com.dalritra.android.util.LanguageTypeUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.BladeView;
import com.dalritra.android.widget.PinnedHeaderListView;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Also listens for list taps, search-text edits and completion callbacks from DBAsyncHandler; only
 * the query callback does any work.
 */
public class ActivityAddrbookSeletor extends BaseActivity implements android.widget.AdapterView.OnItemClickListener, TextWatcher, DBAsyncHandler.DBAsyncHandlerListener
{
    private static final String TAG = "ActivityAddrbookSeletor";
    /**
     * Scrolled sideways by checkSmoothScroll so the newest chip stays in view.
     */
    private HorizontalScrollView bottom_scrollview;

    /**
     * The full loaded contact list; loadItemsFromJni replaces it with contactsDataSource.
     */
    private List<ContactsModel> items;

    /**
     * Picks in the order they were made; entry i always matches chip i in bottomLinearLayout, and
     * removal by index relies on this.
     */
    private ArrayList<ContactsModel> selectedList;

    /**
     * Same picks keyed by user account, for quick membership checks; the adapter holds this same
     * map.
     */
    private HashMap<String, ContactsModel> selectedMap;

    /**
     * Accounts that cannot be picked; parseContactsCursor drops them from the list and onItemClick
     * ignores taps on them. getUserName also expects the current account here, followed by its
     * display name.
     */
    private ArrayList<String> removedList;

    /**
     * The rows the adapter shows. The adapter holds this instance, so it is cleared and refilled,
     * never reassigned.
     */
    private List<ContactsModel> searchedList;

    /**
     * Section letters in display order, shared with the adapter; rebuilt in place by
     * initListViewAndLetter.
     */
    private List<String> mSections;

    /**
     * The first row of each letter in mSections, at the same index.
     */
    private List<Integer> mPositions;

    private ListView listView;

    /**
     * Holds one chip per pick, in selectedList order.
     */
    private LinearLayout bottomLinearLayout;

    private TextView btnOk;

    private Config mConfig;

    private ImageLoader loader;

    private ProgressBar loading;
    /**
     * Read from the "flag" extra: 1 opens group naming, 2 adds members to an existing group,
     * anything else is the meeting/person path with a 20-person cap.
     */
    private int flag;
    private String gid;
    private String creator;
    private EmployeeSelectorAdapter adapter;
    private DBAsyncHandler mDbAsyncHandler;
    /**
     * Letter to the pinyin strings under it; only the list sizes are used, to work out row
     * offsets.
     */
    private Map<String, List<String>> mMap = new HashMap<String, List<String>>();
    /**
     * Letter to its first data row, used when a letter on the index bar is tapped.
     */
    private Map<String, Integer> mIndexer = new HashMap<String, Integer>();

    private ArrayList<ContactsModel> contactsDataSource;
    /**
     * Matches a string whose first character is a Latin letter; anything else goes under "#".
     */
    private static final String FORMAT = "^[a-z,A-Z].*$";
    private BladeView mLetter;
    
    private LinearLayout clear_iv;

    /**
     * 创建群组或者添加成员到群组
     */
    private static final String GROUPADD = "add";

    private ImageView searchButton;

    /**
     * The collections are created here so the adapter and handlers can hold the same instances
     * before any data arrives.
     */
    public ActivityAddrbookSeletor()
    {
        items = new ArrayList<ContactsModel>();
        selectedList = new ArrayList<ContactsModel>();
        selectedMap = new HashMap<String, ContactsModel>();
        removedList = new ArrayList<String>();
        searchedList = new ArrayList<ContactsModel>();
        mSections = new ArrayList<String>();
        mPositions = new ArrayList<Integer>();
    }
    
    @Override
    protected void proformCreate(Bundle savedInstanceState)
    {
	super.proformCreate(savedInstanceState);
	setContentView(R.layout.activity_addrbook_selector);
	
	loader = ImageLoader.getInstance();
	mConfig = new Config(this);
	// Default 0 selects the meeting/person path.
	flag = this.getIntent().getIntExtra("flag", 0);
	if(flag == 2){
	    // With flag 2 the caller's list replaces the empty one, so its accounts start out
	    // excluded.
	    removedList = this.getIntent().getStringArrayListExtra("removedList");
	}
	// "NOC" queries a different provider URI; "all", null and any other value use the full
	// contacts URI.
	String mode = getIntent().getStringExtra("mode");
	mDbAsyncHandler = new DBAsyncHandler(this.getContentResolver());
	mDbAsyncHandler.setOnDBAsyncHandlerListener(this);
	bottom_scrollview = (HorizontalScrollView) findViewById(R.id.bottom_scrollview);
	listView = (PinnedHeaderListView) findViewById(R.id.mop_contactsList);
	loading = (ProgressBar) findViewById(R.id.loading);
	bottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_scrollview_ll);
	mLetter = (BladeView) findViewById(R.id.letterlistview);
	searchButton = (ImageView) findViewById(R.id.iv_search);
	searchButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0) {

		// Opens search for a single result; onActivityResult adds the returned person as a pick.
		Intent intent = new Intent(ActivityAddrbookSeletor.this, ActivitySearchContacts.class);
		intent.putExtra("flags", "meeting");
		intent.putExtra("mode", "all");
		startActivityForResult(intent, 0);
	    }
	});
	mLetter.setOnItemClickListener(new BladeView.OnItemClickListener()
	{
	    @Override
	    public void onItemClick(String s)
	    {
		// mIndexer counts only data rows, so the list's header count is added. Example: letter B
		// starts at data row 12 with one header, so setSelection(13).
		if (mIndexer.get(s) != null) {
		    int count = mIndexer.get(s) + listView.getHeaderViewsCount();
		    listView.setSelection(count);
		}
	    }
	});
	btnOk = (TextView) findViewById(R.id.titleBar_conmit);
	btnOk.setOnClickListener(new View.OnClickListener()
	{
            @Override
            public void onClick(View arg0)
            {
                // Reads the same extra as the flag field.
                int intExtra = getIntent().getIntExtra("flag", 0);
                if (intExtra == 1)
                {
                    // A new group needs at least two picks before the naming screen opens.
                    if (selectedList.size() > 1)
                    {
                        ActivityGroupNameCreate.toActivity(ActivityAddrbookSeletor.this,selectedList);
                        finish();
                    }
                    else
                    {
                	 Toast.makeText(ActivityAddrbookSeletor.this, "请至少选择两个人", Toast.LENGTH_SHORT).show();
                    }
                }
                else if(intExtra == 2)
                {
            	    if (selectedList.size() > 0)
            	    {
            		 // boo blocks repeat taps while the add request is running; loadFaild clears
            		 // it and a success finishes the screen.
            		 if(!boo){
            			 boo = true;
            			gid = getIntent().getStringExtra("gid");
                		creator = getIntent().getStringExtra("creator");
                		createOrAddGroup();
            		 }
            	    }	
            	    else 
            	    {
            		Toast.makeText(ActivityAddrbookSeletor.this, R.string.have_no_choice, Toast.LENGTH_SHORT).show();
            	    }
                }else
                {
                    DebugUtil.d("ActivityAddrbookSeletor selectedList size is:" + selectedList.size());
                    String type = getIntent().getStringExtra("type");
            
                    // "person" hands the picks back as a result; any other type forwards the
                    // incoming intent, with its extras, to the new-meeting screen.
                    if ("person".equals(type))
                    {
                       Intent i = new Intent();
                       i.putParcelableArrayListExtra("selectedList", selectedList);
                       setResult(RESULT_OK,i);
                       finish();
                    }
                    else
                    {
                	Intent i = ActivityAddrbookSeletor.this.getIntent();
                	i.putParcelableArrayListExtra("selectedList", selectedList);
                	i.setClass(ActivityAddrbookSeletor.this, ActivityNewMeeting.class);
                	startActivity(i);
                	finish();

                    }
                }
            }
	});
	clear_iv = (LinearLayout)findViewById(R.id.clear_iv);
	clear_iv.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
		// Clears the chips, the list and the map together so they stay aligned, then clears the
		// flags on both model lists.
		bottomLinearLayout.removeAllViews();
		selectedList.clear();
		selectedMap.clear();
		int size = items.size();
		for(int i = 0;i < size;i++){
		    items.get(i).setSelected(false);;
		}
		
		size = searchedList.size();
		for(int i = 0;i < size;i++){
		    searchedList.get(i).setSelected(false);;
		}
		adapter.notifyDataSetChanged();
	    }
	});
	// The adapter gets the live shared lists and map plus the user's own SIP id, so later in-place
	// changes show after a notify.
	adapter = new EmployeeSelectorAdapter(ActivityAddrbookSeletor.this, searchedList, selectedMap, removedList,
		mSections, mPositions, getUltraApp().getConfig().getUserSipId(""));
	listView.setOnItemClickListener(ActivityAddrbookSeletor.this);
	// The adapter also handles scrolling, in addition to supplying rows.
	listView.setOnScrollListener(adapter);
	listView.setAdapter(adapter);
	loading.setVisibility(View.VISIBLE);
	// The views and the adapter exist before the query, whose result may come back at once.
	if ("all".equals(mode)) {
	    // Token 0 is not checked; the cursor arrives in onQueryComplete.
	    mDbAsyncHandler.query(0, MeContactsUri.QUERY_CONTACTS_URI, null, null, null, null);
	} else if ("NOC".equals(mode)) {
	    mDbAsyncHandler.query(0, MeContactsUri.QUERY_NOC_CONTACTS_URI, null, null, null, null);
	} else {
	    mDbAsyncHandler.query(0, MeContactsUri.QUERY_CONTACTS_URI, null, null, null, null);
	}
    }
    
    /**
     * Rebuilds the sections, then refreshes and scrolls the list to the top.
     */
    private void initListViewAndLetterAndNotity(List<ContactsModel> listTmp)
    {
	initListViewAndLetter(listTmp);

        notifyDataSetChanged();
    }

    /**
     * Groups rows by the first letter of their pinyin, with blank or non-letter initials under
     * "#". Sections are added in order of first appearance, so offsets are right only when rows
     * with the same letter are next to each other. The sort in parseContactsCursor provides this.
     */
    private void initListViewAndLetter(List<ContactsModel> listTmp)
    {
        mSections.clear();
        mPositions.clear();
        mMap.clear();
        mIndexer.clear();
        for (int i = 0; i < listTmp.size(); i++)
        {
            ContactsModel emp = listTmp.get(i);
            String py = emp.getPinyin();
            String firstName = "";
            if (StringUtils.isBlank(py)) {
                firstName = "#";
            } else {
                firstName = py.substring(0, 1);
            }
            // Uppercases so "a" and "A" fall in one section.
            firstName = firstName.toUpperCase();
            if (firstName.matches(FORMAT))
            {
                if (mSections.contains(firstName))
                {
                    mMap.get(firstName).add(emp.getPinyin());
                }
                else
                {
                    mSections.add(firstName);
                    List<String> list = new ArrayList<String>();
                    list.add(emp.getPinyin());
                    mMap.put(firstName, list);
                }
            }
            else
            {
                if (mSections.contains("#"))
                {
                    mMap.get("#").add(emp.getPinyin());
                }
                else
                {
                    mSections.add("#");
                    List<String> list = new ArrayList<String>();
                    list.add(emp.getPinyin());
                    mMap.put("#", list);
                }
            }
        }
        // Cumulative offsets. Example: sections A(2), B(3), #(1) give positions 0, 2, 5.
        int position = 0;
        for (int i = 0; i < mSections.size(); i++)
        {
            mIndexer.put(mSections.get(i), position);// 存入map中，key为首字母字符串，value为首字母在listview中位置
            mPositions.add(position);// 首字母在listview中位置，存入list中
            String ie = mSections.get(i);
            ArrayList<String> list = (ArrayList<String>) mMap.get(ie);
            position += mMap.get(mSections.get(i)).size(); // 计算下一个首字母在listview的位置
        }
    }
    
    /**
     * Jumps back to the first row after every refresh, including after a search.
     */
    private void notifyDataSetChanged()
    {
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
    }

    /**
     * Comma-separated "excludeNumbers" are appended to removedList. They are added after parsing,
     * so those rows stay listed but taps on them are ignored. Each "userAccount" entry preselects
     * the first loaded contact with that account; accounts that are not loaded are skipped.
     */
    private void resetListItems()
    {
        String excludeNumbers = this.getIntent().getStringExtra("excludeNumbers");
        if (excludeNumbers != null && !excludeNumbers.equals(""))
        {
            String phoneNumbersZu[] = excludeNumbers.split("\\,");
            for (int i = 0; i < phoneNumbersZu.length; i++)
            {
                removedList.add(phoneNumbersZu[i]);
            }
        }
        String phoneNumbers = this.getIntent().getStringExtra("userAccount");
        if (phoneNumbers != null && !phoneNumbers.equals(""))
        {
        	 int itemSize = items.size();
            String phoneNumbersZu[] = phoneNumbers.split("\\,");
            for (int i = 0; i < phoneNumbersZu.length; i++)
            {
                for (int j = 0; j < itemSize; j++)
                {
                    if (items.get(j).getUserAccount().equals(phoneNumbersZu[i]))
                    {
                        newEmployeeSelect(items.get(j));
                        break;
                    }
                }
            }
        }

    }
    
    /**
     * Clears the old lists and selection before pointing items at the new data, so preselection in
     * resetListItems starts empty. The spinner is hidden and the confirm button shown only once
     * data is in.
     */
    private void loadItemsFromJni()
    {
	items.clear();
        searchedList.clear();
        selectedList.clear();
        selectedMap.clear();
	items = contactsDataSource;
	List<ContactsModel> tmpList = initSearchList("");
        searchedList.addAll(tmpList);
        resetListItems();
        loading.setVisibility(View.INVISIBLE);
        btnOk.setVisibility(View.VISIBLE);
	initListViewAndLetterAndNotity(searchedList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Taps on the user's own row or on an excluded row return without any change.
        ContactsModel currentEmployee = (ContactsModel) listView.getAdapter().getItem(position);
        if ((currentEmployee.getUserAccount().equals(this.getUltraApp().getConfig().getUserSipId(""))))
        {
            return;
        }
        else if (removedList.contains(currentEmployee.getUserAccount()))
        {
            return;
        }

        if (selectedMap.containsKey(currentEmployee.getUserAccount())) 
        {
            // The loop looks up the position by account, so a pick made from a separate model
            // object with the same account is still found.
            int index = selectedList.indexOf(currentEmployee);
            for (int i = 0; i < selectedList.size(); i++)
            {
                if (selectedList.get(i).getUserAccount().equals(currentEmployee.getUserAccount()))
                {
                    index = i;
                    break;
                }
            }
            // Removes the chip at the same index as the pick, which relies on selectedList and the
            // chip row being in the same order.
            bottomLinearLayout.removeViewAt(index);
            selectedList.remove(index);
            selectedMap.remove(currentEmployee.getUserAccount());
            currentEmployee.setSelected(false);
            
        }
        else
        {        
            currentEmployee.setSelected(true);
            newEmployeeSelect(currentEmployee);
        }
        if (selectedList.size() > 0)
        {
            // The label carries the pick count, for example "sure(3)".
            btnOk.setText(getString(R.string.sure) + "(" + selectedList.size() + ")");
        }
        else
        {
            btnOk.setText(getString(R.string.sure));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The latest query, trimmed and lowercased, read by textChangeRunnable.
     */
    private String searchTextCache = null;
    /**
     * True while a group-add request is in progress.
     */
    private boolean boo = false;

    @Override
    public void afterTextChanged(Editable s)
    {
        // Debounce: each edit cancels the pending run and schedules a new one 200 ms later, so a
        // burst of typing triggers one search.
        searchTextCache = s.toString().trim().toLowerCase();
        this.getUltraApp().removeOnOtherThread(textChangeRunnable);
        this.getUltraApp().runOnOtherThreadDelay(textChangeRunnable, 200);
    }

    Runnable textChangeRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if(StringUtils.isBlank(searchTextCache))
            {
        	searchTextCache = "";
            }
            // The result is built off the UI thread, then swapped into searchedList on the UI
            // thread because the adapter reads that list.
            List<ContactsModel> tmpList = initSearchList(searchTextCache);
            initListViewAndLetter(tmpList);
            ActivityAddrbookSeletor.this.getUltraApp().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    searchedList.clear();
                    searchedList.addAll(tmpList);
                    notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3)
    {
    }

    /**
     * Returns a new list, so the caller can fill searchedList without sharing items; an empty
     * query copies every loaded contact.
     */
    private List<ContactsModel> initSearchList(String content) {
		List<ContactsModel> tmpList = new ArrayList<ContactsModel>();
		if (content.equals("")) {
			tmpList.addAll(items);
		}
		return tmpList;
	}

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    private boolean isLoaded = false;

    private void newEmployeeSelect(ContactsModel currentEmployee)
    {
        // The chip is inflated before the cap check, but it is attached only when the pick is
        // accepted.
        final LinearLayout iv = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.addrbook_image_selector_sub, bottomLinearLayout, false);
        ImageView imageView = (ImageView) iv.findViewById(com.lornerex.R.id.icon);
        TextView textView = (TextView) iv.findViewById(com.dalritra.accountmanager.R.id.tv_username);
        iv.setBackgroundResource(0);
        textView.setText(currentEmployee.getUserName());

        // No avatar is loaded when the config has no header URL for the account.
        String phonePath = mConfig.getHeaderUrl(currentEmployee.getUserAccount());
        if (phonePath != null)
        {
            loader.displayImage(phonePath, imageView);
        }

        iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                LinearLayout ivTmp = (LinearLayout) v;
                // The chip's position in the row is the pick's index in selectedList.
                int indexInSelected = bottomLinearLayout.indexOfChild(ivTmp);
                ContactsModel willRemovedEmployee = selectedList.get(indexInSelected);
                willRemovedEmployee.setSelected(false);
                // Also clears the flag on the displayed list's equal entry, in case it is a
                // separate object.
                if (searchedList.contains(willRemovedEmployee))
                {
                    searchedList.get(searchedList.indexOf(willRemovedEmployee)).setSelected(false);
                }
                selectedList.remove(indexInSelected);
                selectedMap.remove(willRemovedEmployee.getUserAccount());
                bottomLinearLayout.removeView(ivTmp);
                if (selectedList.size() > 0)
                {
                    btnOk.setText(getString(R.string.sure) + "(" + selectedList.size() + ")");
                }
                else
                {
                    btnOk.setText(getString(R.string.sure));
                }
                adapter.notifyDataSetChanged();
            }
        });
        // On the meeting/person path at most 20 picks are allowed: with 20 already picked, the
        // 21st is refused with a toast.
        if (flag != 1 && flag != 2 && selectedList != null && selectedList.size() == 20)
        {
            showToast("你最多只能邀请20人");
        }
        else
        {
            currentEmployee.setSelected(true);
            selectedList.add(currentEmployee);
            selectedMap.put(currentEmployee.getUserAccount(), currentEmployee);
            bottomLinearLayout.addView(iv);

            // Scrolls the row 200 ms later on the UI thread.
            this.getUltraApp().runOnUiThreadDelay(new Runnable()
            {
                @Override
                public void run()
                {
                    checkSmoothScroll(iv);
                }

            }, 200);

        }
    }

    private void checkSmoothScroll(LinearLayout iv)
    {
        // Estimates the row width from the chip's layout params times the pick count plus one.
        // Example: width 120 with margins 10 and 10 gives 140; with 8 picks that is 140 × 9 =
        // 1260, and on a 1080-wide screen it scrolls to 180.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
        int sWidth = (lp.width + lp.leftMargin + lp.rightMargin) * (selectedList.size() + 1);

        int frameWidth = getWindowManager().getDefaultDisplay().getWidth();
        if (sWidth > frameWidth)
        {
            bottom_scrollview.smoothScrollTo(sWidth - frameWidth, 0);
        }
    }

    @Override
    public void onDeleteComplete(int token, Object cookie, int result)
    {
        
    }

    @Override
    public void onInsertComplete(int token, Object cookie, Uri uri)
    {
        
    }

    @Override
    public void onUpdateComplete(int token, Object cookie, int result)
    {
        
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor)
    {
        // With a null cursor nothing is parsed and the loading spinner stays visible.
        if(cursor != null)
        {
            this.isLoaded = true;
            parseContactsCursor(cursor);
        }
    }

    @Override
    public void onBulkInsertComplete(int token, int result)
    {
        
    }
    
    public void parseContactsCursor(Cursor cursor) {
		// Builds a model per row from name, account and pinyin; the sort letter is the uppercased
		// first pinyin character, or "#" when pinyin is empty or does not start with A–Z.
		contactsDataSource = new ArrayList<ContactsModel>();
		while (cursor.moveToNext()) {
			ContactsModel modle = new ContactsModel();

			// 用户姓名
			String userName = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.userName));
			// 用户Id
			String userAccount = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.userAccount));
			// 拼音
			String pinYin = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.pinyin));

			modle.setUserAccount(userAccount);
			modle.setUserName(userName);
			modle.setPinyin(pinYin);

			String sortString = "";
			if (pinYin != null && pinYin.length() > 0) {
				// 取第一个字母
				sortString = pinYin.substring(0, 1).toUpperCase(Locale.getDefault());
			}

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				modle.setSortLetter(sortString.toUpperCase(Locale.getDefault()));
			} else {
				modle.setSortLetter("#");
			}

			contactsDataSource.add(modle);
		}
		
		// Removes only the first row for each excluded account.
		for (String userString : removedList) {
			for (int i = 0; i < contactsDataSource.size(); i++) {
				if (contactsDataSource.get(i).getUserAccount().equals(userString)) {
					contactsDataSource.remove(i);
					break;
				}
			}
		}

		// The cursor is closed here, after the rows are read.
		cursor.close();
		MeContactsComparator pComparator = new MeContactsComparator();
		Collections.sort(contactsDataSource, pComparator);
		// 加载联系人
		loadItemsFromJni();
    }
    
    /**
     * Orders by sort letter, A–Z, with "#" last; equal letters compare as 0, and since
     * Collections.sort is stable, cursor order is kept within a letter.
     */
    public class MeContactsComparator implements Comparator<ContactsModel> {

		@Override
		public int compare(ContactsModel modle1, ContactsModel modle2) {

			if (modle1.getSortLetter().equals(modle2.getSortLetter())) {
				return 0;
			} else if (modle2.getSortLetter().equals("#")) {
				return -1;
			} else if (modle1.getSortLetter().equals("#")) {
				return 1;
			}
			return modle1.getSortLetter().compareTo(modle2.getSortLetter());
		}
	}

    @Override
    public void onBackClick(View view)
    {
        // Finishes before passing the click to the base class.
        finish();
        super.onBackClick(view);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent data) {
		// Handles the search screen's result without checking the request or result code. The
		// user's own account and excluded accounts are refused with a toast, and an already-picked
		// account is ignored.
		if (data != null) {
			String userName = data.getStringExtra("username");
			String userAccount = data.getStringExtra("useraccount");
			if (userAccount != null) {
				if (userAccount.equals(this.getUltraApp().getConfig().getUserSipId(""))) {
					showToast(StringUtils.getResString(R.string.notInvitedOwn));
					return;
				}
				ContactsModel model = new ContactsModel();
				model.setUserName(userName);
				model.setUserAccount(userAccount);
				if (removedList != null) {
					for (int i = 0; i < removedList.size(); i++) {
						if (removedList.get(i).equals(userAccount)) {
							showToast("已邀请过此人");
							return;
						}
					}
				}
				if (!selectedMap.containsKey(model.getUserAccount())) {
					model.setSelected(true);
					newEmployeeSelect(model);
					adapter.notifyDataSetChanged();
				}
			}
		}
		// Refreshes the count label for any result.
		btnOk.setText(getString(R.string.sure) + "(" + selectedList.size() + ")");
		super.onActivityResult(arg0, arg1, data);
    }
    
	private void createOrAddGroup() {

		// Each listener callback runs its UI work through runOnUiThread; the dialog id matches the
		// one handled in onCreateDialog.
		NetWorkTask netWorkTask = new NetWorkTask(ActivityAddrbookSeletor.this, new BaseNetWorkTask.NetWorkTaskListener() {
			@Override
			public void showLoadingDialog() {
				ActivityAddrbookSeletor.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDialog(524289);
					}
				});
			}

			@Override
			public void loadSuccess(final byte[] data, String loadTag, String requestTag) {
				ActivityAddrbookSeletor.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// The body is Des3-decoded before parsing; decode or parse errors are only
						// logged.
						if (data != null && data.length > 0) {
							String s = new String(data);
							try {
								s = Des3.decode(s);
								parseCreateOrAddGroup(s);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}

			@Override
			public void disMissLoadingDialog() {
				ActivityAddrbookSeletor.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog(524289);
					}
				});

			}

			@Override
			public void loadFaild(String errorInfor) {
				ActivityAddrbookSeletor.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Toast.makeText(ActivityAddrbookSeletor.this, "失败。。。", 0).show();
						// Clears the guard so the user can confirm again.
						boo = false;

					}
				});

			}

			@Override
			public boolean isSig() {
				return true;
			}

			@Override
			public String getUrl() {
				String urlString = "https://" + MeContants.meServerIp + "/MeOpen/mobile/group";
				return urlString;
			}

			@Override
			public HashMap<String, String> getLoadParams() {
				// uid is the Des3-encoded creator, type is GROUPADD, gname is empty, and ulist
				// holds the picked accounts.
				HashMap<String, String> params = new HashMap<String, String>();

				try {
					String account = Des3.encode(creator);
					params.put("uid", account);
					params.put("type", GROUPADD);
					params.put("gid", gid);
					params.put("gname", "");
					params.put("ulist", getGroupUserAccount());

				} catch (Exception e) {
					e.printStackTrace();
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

		});
		netWorkTask.post();

	}
	
	/**
	 * 拼装USLIST （群成员）
	 *
	 * @return 选中成员的账号，逗号分隔
	 */
	private String getGroupUserAccount() {
		// Joins the picked accounts with commas, skipping the user's own account and dropping that
		// entry from selectedList. Example: A, B, C picked gives "A,B,C".
		StringBuilder sbAccount = new StringBuilder();
		for (int i = 0; i < selectedList.size(); i++) {
			if (!selectedList.get(i).getUserAccount().equals(this.getUltraApp().getConfig().getUserSipId(""))) {

				sbAccount.append(selectedList.get(i).getUserAccount());
				if (i != (selectedMap.size() - 1)) {
					sbAccount.append(",");
				}
			} else {
				selectedList.remove(selectedList.get(i));
			}
		}	
		return sbAccount.toString();
	}

	/**
	 * 拼装被邀请成员的名称
	 *
	 * @return 被选中人的名称
	 */
	private String getGroupAddUserName() {
		// Joins the picked names the same way. When the language type is "en" the joined names are
		// converted by CnToSpell.getFullSpell and padded with a space on each side.
		StringBuilder sbAccount = new StringBuilder();
		for (int i = 0; i < selectedList.size(); i++) {
			if (!selectedList.get(i).getUserAccount().equals(this.getUltraApp().getConfig().getUserSipId(""))) {
				sbAccount.append(selectedList.get(i).getUserName());
				if (i != (selectedMap.size() - 1)) {
					sbAccount.append(",");
				}
			} else {
				selectedList.remove(selectedList.get(i));
			}
		}
		String languageCode = LanguageTypeUtil.getLanguageType();

		//选择不同的语言，返回不同的语言格式

		if (languageCode.equals("en")){
			String fullSpell = CnToSpell.getFullSpell(sbAccount.toString());

			return " " + fullSpell + " ";
		}else{
			return sbAccount.toString();
		}

	}
	
	/**
	 * 取当前用户的名称（removedList 中紧跟在当前账号之后的一项）
	 *
	 * @return uname
	 */
	private String getUserName() {
		// Finds the user's own account in removedList and returns the entry after it, spelled out
		// for "en"; returns null when the account is absent.
		for (int i = 0; i < removedList.size(); i++) {
			if (removedList.get(i).equals(this.getUltraApp().getConfig().getUserSipId(""))) {
				String languageCode = LanguageTypeUtil.getLanguageType();

				if (languageCode.equals("en")){
					String fullSpell = CnToSpell.getFullSpell(removedList.get(i + 1));

					return fullSpell + " ";
				}else{
					return removedList.get(i + 1);
				}
			}
		}
		return null;

	}

	private void parseCreateOrAddGroup(String decode) {
		RongIMClient rongIMClient = RongIMClient.getInstance();
		String groupUserAccount;

			// The notice text is built before the response is checked: inviter name, the
			// group_invitation string, invitee names, then the group_Join string.
			groupUserAccount = getUserName() + getString(R.string.group_invitation) + getGroupAddUserName() + getString(R.string.group_Join);

		// An empty response leaves the screen open with no message.
		if (!TextUtils.isEmpty(decode)) {
			Json json = new Json(decode);
			String result = json.getString("result");
			json.getString("description");
			if (StringUtils.isBlank(result)) {
				Toast.makeText(ActivityAddrbookSeletor.this, R.string.fail_group, Toast.LENGTH_SHORT).show();
				finish();
			} else if (result.equals("1")) {
				Toast.makeText(ActivityAddrbookSeletor.this, R.string.success_group, Toast.LENGTH_SHORT).show();

				Intent i = new Intent();

				setResult(RESULT_OK,i);

				// The send callbacks are empty, so the outcome of the send is not acted on.
				rongIMClient.sendMessage(Conversation.ConversationType.GROUP, gid, new InformationNotificationMessage(groupUserAccount), null, null, new IRongCallback.ISendMessageCallback() {
					@Override
					public void onAttached(Message message) {

					}

					@Override
					public void onSuccess(Message message) {

					}

					@Override
					public void onError(Message message, RongIMClient.ErrorCode errorCode) {

					}

				});

				finish();
			} else {
				Toast.makeText(ActivityAddrbookSeletor.this, R.string.fail_group, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
    @Override
    public Dialog onCreateDialog(int id) {
		// Only the id used by createOrAddGroup gets a progress dialog; any other id gives null.
		Dialog dialog = null;
		MProgressDialog pDialog;
		switch (id) {
		case 524289:
			pDialog = new MProgressDialog(this, false, null);
			dialog = pDialog;
			break;
		default:
			dialog = null;
		}

		return dialog;
    }

	@Override
	public void onCaBootTokenAfterTime() {
		// Shows a one-button dialog that leads to ActivityLogin.
		createOneButtonDialog(this,ActivityLogin.class);
	}

}
