/*
 * Shows the contacts of one department in a list with a search header and a letter index. Rows are
 * filled either from a database cursor through reLoadContacts or from a network download through
 * downLoadAssignDepEmployeData. For a download, the protobuf reply is parsed on the UI thread.
 * Accounts with state 3 go to a delete helper, accounts not yet stored are bulk-inserted on a
 * background thread, and only users of the requested department are sorted into the list. From
 * onCreate to onDestroy the fragment is the token manager's timeout listener, which offers a
 * dialog that leads back to login.
 */
package com.dalritra.android.client.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dalritra.android.AndroidUltraApplication;
import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.asyncTask.BaseNetWorkTask;
import com.dalritra.android.asyncTask.NetWorkTask;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.custom.CustomDialog;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.provider.ContactsColumnModel;
import com.dalritra.android.me.provider.NOCContactsColumnModel;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.bean.ContactsModle;
import com.dalritra.android.me.ui.ActivityContacts1;
import com.dalritra.android.me.ui.ActivityEmployeeDetail;
import com.dalritra.android.me.ui.ActivityEnterPriseGroup;
import com.dalritra.android.me.ui.ActivityLogin;
import com.dalritra.android.me.ui.ActivitySearchContacts;
import com.dalritra.android.me.ui.adapter.MeContactsAdpater;
import com.dalritra.android.me.ui.adapter.MeContactsComparator;
import com.dalritra.android.refreshview.CustomSwipeRefreshLayout;
import com.dalritra.android.util.CnToSpell;
import com.dalritra.android.util.MeContactsUtils;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.BladeView;
import com.dalritra.me.addressbook.user.model.UserProtosD1;

import dalrevo.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the listener for token timeout, for clicks on the title button and search header, for
 * letter-index taps, row taps and pull-to-refresh. Each one is registered in onCreate, findView,
 * findViewOfHeader or setListener.
 */
public class NOCContactsContentFragment extends Fragment implements TokenManager.CaBootTokenAfterTimeListener,View.OnClickListener, BladeView.OnItemClickListener, AdapterView.OnItemClickListener,CustomSwipeRefreshLayout.OnRefreshListener
{
	ListView mContactsListView;
	ProgressDialog mDialog;
	BladeView mBladeView;
	private RelativeLayout nocRoot,titleLayout;
	private ActivityContacts1 mActivity;
	private ImageButton enterpriseGroup;
	/**
	 * Static, so it is shared by every instance. Each onViewCreated overwrites it with the layout
	 * of the newest view.
	 */
	public static CustomSwipeRefreshLayout mRefreshLayout;
	TextView titleText;
	ImageView searchEditText;
	private Config mConfig;
	private boolean isHaveMeContactsData;
	/**
	 * The list the adapter currently shows. Starting a download or parsing a cursor replaces it,
	 * and parsed download rows are appended to the list made when that download began.
	 */
	private ArrayList<ContactsModle> contactsDataSource;
	/**
	 * Static and replaced on every initProperty, so it always refers to the adapter of the most
	 * recently created view.
	 */
	public static MeContactsAdpater adapter=null;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps its fields, such as mDialog and contactsDataSource, when the
		// activity is re-created for a configuration change, so onCreate and onDestroy run only
		// once over that span.
		setRetainInstance(true);
		getUltraApp().getTokenManager().setOnCaBootTokenAfterTimeListener(this);
	}

	@Override
	public void onDestroy() {
		TokenManager tokenManager = getUltraApp().getTokenManager();
		// The listener is cleared only if it is still this fragment, so a listener that another
		// screen set later is left in place.
		if (tokenManager.getOnCaBootTokenAfterTimeListener() == this)
			tokenManager.setOnCaBootTokenAfterTimeListener(null);
		super.onDestroy();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_addressbook_noc, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// findView must run first, because the steps after it use the views it assigns. The header
		// is added before initProperty calls setAdapter, since older ListView versions reject
		// addHeaderView after an adapter is set.
		findView(view);
		setRefreshLayout();
		addListHeader();
		initProperty();
		setListener();
	}
	
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if any activity other than ActivityContacts1 hosts
		// the fragment.
		mActivity = (ActivityContacts1)activity;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@SuppressLint("NewApi")
	void findView(View view)
	{
		titleText = (TextView)view.findViewById(R.id.titleBar_title);
		enterpriseGroup = (ImageButton)view.findViewById(R.id.titleBar_menu_addrnoc);
		enterpriseGroup.setOnClickListener(this);
		mBladeView = (BladeView)view.findViewById(R.id.letterlistview);
		mContactsListView = (ListView)view.findViewById(com.operationrecordsheet.R.id.contactsList);
		mContactsListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.androidRefreshLayout);
		nocRoot = (RelativeLayout)view.findViewById(R.id.rl_noc_root);
		titleLayout=(RelativeLayout)view.findViewById(R.id.dept_title_bar);
	}
	
	void setRefreshLayout()
	{
		mRefreshLayout.setRefreshMode(2);
		mRefreshLayout.enableTopProgressBar(true);
		mRefreshLayout.enableTopRefreshingHead(true);
		mRefreshLayout.setmReturnToOriginalTimeout(200);
		mRefreshLayout.setmRefreshCompleteTimeout(500);        
	}
	
	void addListHeader()
	{
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.contact_header_view, null);
		findViewOfHeader(headerView);
		// The header is selectable and takes list position 0, which is why both onItemClick
		// methods shift positions by the header.
		mContactsListView.addHeaderView(headerView, null, true);
	}
	
	void findViewOfHeader(View headerView)
	{
		searchEditText = (ImageView)headerView.findViewById(R.id.iv_search);
		searchEditText.setOnClickListener(this);
	}
	
	void initProperty()
	{
		mConfig = new Config(getActivity());
		isHaveMeContactsData = mConfig.getIsHaveMeContactsData();
		adapter = new MeContactsAdpater(getActivity());
		ArrayList<ContactsModle> arrayList = new ArrayList<ContactsModle>();
		// Starting with an empty list lets the list render before any contacts arrive.
		adapter.reSetDataSource(arrayList);
		mContactsListView.setAdapter(adapter);
	}
	
	void setListener()
	{
		mBladeView.setOnItemClickListener(this);
		mContactsListView.setOnItemClickListener(this);
		mRefreshLayout.setOnRefreshListener(this);
	}
	
	public UltraMeApplication getUltraApp() {
		// Goes through getActivity(), so it and getUltraApplication work only while the fragment
		// is attached.
		return (UltraMeApplication) getUltraApplication();
	}
	
	public final AndroidUltraApplication getUltraApplication() {
		return ((UltraApplocationWapper) getActivity().getApplication())
				.getApp();
	}
	
	public ActivityContacts1 getAttachActivity()
	{
		return mActivity;
	}
	
	/**
	 * Returns the 3DES-encoded SIP id, or null when the stored id is blank or encoding throws.
	 * That null is then sent as the "uid" parameter.
	 */
	String getDesAccount()
	{
		String uid =  mConfig.getUserSipId("");
		String desUid = null;
		try {
			if(!StringUtils.isBlank(uid))
			{
				desUid = Des3.encode(uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return desUid;
	}

	public String getmHost() {
		StringBuilder sb = new StringBuilder();
		sb.append("https://");
		sb.append(MeContants.meServerIp);
		sb.append("/MeOpen");

		String apiHost = sb.toString();
		return apiHost;
	}
	
	
	@Override
	public void onCaBootTokenAfterTime()
	{
        CustomDialog dialog = CustomDialog.newInstance(1);
        dialog.setTitle(StringUtils.getResString(com.operationrecordsheet.R.string.prompt));
        dialog.setContent(StringUtils.getResString(com.lornerex.R.string.logAgain));
        // Tapping the single button opens the login screen and finishes the host activity, which
        // leaves the contact screens behind.
        dialog.setOnOneBtnClickListener(new CustomDialog.OneBtnClickListener() {
            @Override
            public void onClickBtn() {
				Intent intent = new Intent(getActivity(),ActivityLogin.class);
				startActivity(intent);
				getActivity().finish();

            }
        });
        dialog.show(getActivity().getSupportFragmentManager(),"");
	}
	
	void enterpriseGroup() {
		ActivityEnterPriseGroup.toActivity(getAttachActivity(),"NOC");
	}

	public void downLoadAssignDepEmployeData(final String depId, final String title)
	{
		// The old department's rows vanish as soon as the request starts. The parser later appends
		// the new rows to this same list object.
		contactsDataSource = new ArrayList<ContactsModle>();
		adapter.reSetDataSource(contactsDataSource);
		// One dialog is created lazily and reused for later downloads on the same activity; it
		// cannot be cancelled, so it stays until disMissLoadingDialog runs.
		if(mDialog == null || mDialog.getOwnerActivity() != getActivity()) {
			mDialog = new ProgressDialog(getActivity());
			mDialog.setOwnerActivity(getActivity());
		}
		mDialog.setMessage(StringUtils.getResString(com.operationrecordsheet.R.string.downloading));
		mDialog.setCancelable(false);
		
		// The task may report from a worker thread, so every callback that touches views or the
		// dialog posts its work to the host activity's UI thread.
		NetWorkTask task = new NetWorkTask(getActivity(), new BaseNetWorkTask.NetWorkTaskListener()
		{
			@Override
			public void showLoadingDialog() 
			{
				getAttachActivity().runOnUiThread(new Runnable() {  
				    @Override  
				    public void run() {  
				    	// The guard keeps a repeated showLoadingDialog call from showing the
				    	// dialog twice.
				    	if (!mDialog.isShowing()) 
						{
							mDialog.show();
						}
				    }  
				});  
			}

			@Override
			public void loadSuccess(final byte[] data, String loadTag, String requestTag)
			{ 
					getAttachActivity().runOnUiThread(new Runnable() {  
		                @Override  
		                public void run() {  
		                	// A null or empty body leaves the list empty and shows no message.
		                	if (data==null || data.length <= 0)
		    					return;
		    				parseDownLoadSomeDepartmentFromProto(data, title, depId);
		                }  
		            });  
			}

			@Override
			public void loadFaild(final String errorInfor)
			{
				getAttachActivity().runOnUiThread(new Runnable() {  
	                @Override  
	                public void run() {  
	                	Toast.makeText(getAttachActivity(), R.string.people_download_failed, Toast.LENGTH_SHORT).show();
	    				DebugUtil.sendError(errorInfor, "PersonDown ");
	                }  
	            });  
			}

			@Override
			public boolean isSig() 
			{
				return true;
			}

			@Override
			public String getUrl()
			{
					// When the config holds a suffix S, the URL is getmHost() + "/mobile/getuser"
					// + S, with no separator added between the two.
					return !StringUtils.isBlank(mConfig.getMobileGetuser())?getmHost()+"/mobile/getuser"+mConfig.getMobileGetuser()
					:getmHost()+"/mobile/getuser";
			}

			@Override
			public HashMap<String, String> getLoadParams() 
			{
				HashMap<String, String> map =new HashMap<String, String>();
				// getDesAccount may give null here when no SIP id is stored.
				map.put("uid", getDesAccount());
				map.put("deptid", depId);
				map.put("type", "down");
				return map;
			}
			
			@Override
			public HashMap<String, String> getLoadMoreParms()
			{
				return null;
			}

			@Override
			public HashMap<String, String> getHeaders()
			{
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("random","0");
				return header;
			}

			@Override
			public void disMissLoadingDialog()
			{
				getAttachActivity().runOnUiThread(new Runnable() {  
				    @Override  
				    public void run()
					{  
				    	if (mDialog.isShowing())
						{
							mDialog.dismiss();
						}
				    }  
				});  
			}
		});
		task.post();
	}
	
	/**
	 * Runs on the UI thread via loadSuccess. The reply time is saved as the last update time
	 * before any user is handled, even when the user list is empty.
	 */
	void parseDownLoadSomeDepartmentFromProto(byte[] data,String title, String depId)
	{
			try {
				UserProtosD1.UserReturnBeanD1 userReturn = UserProtosD1.UserReturnBeanD1.parseFrom(data);
				String time = userReturn.getTime();
				List<UserProtosD1.UserBeanD1> users = userReturn.getUserList();
				mConfig.setLastUpdataMinimumDepEmployeTime(time);
				final ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
				// An empty user list shows a toast and rebinds the still-empty list made when the
				// download began.
				if(users != null && users.size() == 0)
				{
					Toast.makeText(getActivity(), R.string.department_no_personnel_infor, Toast.LENGTH_SHORT).show();
					adapter.reSetDataSource(contactsDataSource);
				}
				else
				{
					int size = users.size();
					for (int i = 0; i < size; i++)
					{
						String userAccount = users.get(i).getAccount();
						String departId = users.get(i).getDeptId();
						String userName = users.get(i).getUserName();
						String mobile = users.get(i).getMobile();
						String userJob = users.get(i).getJob();
						// A user with an empty or non-numeric state is skipped.
						int state;
						try {
							// A state that cannot be parsed raises NumberFormatException, which
							// the catch turns into skipping this user.
							state = Integer.valueOf(users.get(i).getState());
						} catch (NumberFormatException e) {
							continue;
						}
						String userNameQuanPin= CnToSpell.getFullSpell(userName);
						String userNameJianPin = CnToSpell.getFirstSpell(userName);
						// The lookup runs before the state check, so for state 3 its result is
						// simply not used.
						boolean haveUserNameInDb = MeContactsUtils.isHaveContactWithUserAccountNoc(getActivity(), userAccount);
			           if (state == 3) 
			           {
			        	    //删除离职的联系人
							MeContactsUtils.deleteContactWithUserAccountNoc(getActivity(), userAccount);
						}
			           if (state != 3) {
			        	   // Only accounts not yet stored are inserted, but every remaining
			        	   // contact is shown in the list built here.
			        	   if(haveUserNameInDb == false)
			        	   {
			        		   ContentValues values = new ContentValues();
			        		   values.put(NOCContactsColumnModel.userAccount, userAccount);
			        		   values.put(NOCContactsColumnModel.userName, userName);
			        		   values.put(NOCContactsColumnModel.minimumDepartmentId, departId);
			        		   values.put(NOCContactsColumnModel.pinyin, userNameQuanPin);
			        		   values.put(NOCContactsColumnModel.userNameJianPin, userNameJianPin);
			        		   values.put(NOCContactsColumnModel.createTime, time);
			        		   values.put(NOCContactsColumnModel.mobile, mobile);
			        		   values.put(NOCContactsColumnModel.job, userJob);
			        		   valuesList.add(values);
			        	   }
			        		   ContactsModle modle = new ContactsModle();
			        		   modle.setUserAccount(userAccount);
			        		   modle.setDepId(departId);
			        		   modle.setUserName(userName);
			        		   modle.setUserMobile(mobile);
			        		   // The sort letter is the first character of the full spelling,
			        		   // upper-cased. For example, "zhang" gives "Z", while a spelling
			        		   // that starts with a digit or symbol falls into "#".
			        		   String sortString = userNameQuanPin.substring(0, 1).toUpperCase(Locale.getDefault());
			        		   if(sortString.matches("[A-Z]"))
			        		   {
			        			   modle.setSortLetter(sortString.toUpperCase(Locale.getDefault()));
			        		   }else
			        		   {
			        			   modle.setSortLetter("#");
			        		   }
			        		   // Users of other departments in the reply can still be queued for
			        		   // insertion above, but only rows matching the requested depId reach
			        		   // the list.
			        		   if(modle.getDepId().equals(depId))
			        		   {
			        		   contactsDataSource.add(modle);
			        		   }
						}
			        }
					MeContactsComparator comparator = new MeContactsComparator();
					// Sorting happens before the adapter is rebound, and setSelection(0) then
					// scrolls back to the header.
					Collections.sort(contactsDataSource,comparator);
					adapter.reSetDataSource(contactsDataSource);
					mContactsListView.setSelection(0);
					if(valuesList.size() > 0)
					{
						// The bulk insert runs on a plain thread so the UI thread is not blocked.
						// The list keeps showing rows before the insert finishes.
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								MeContactsUtils.bulkInsertNOCContacts(getActivity(), MeContactsUtils.getUpdataContentValuesArr(valuesList));
							}
						}).start();
					}
				}
			} catch (InvalidProtocolBufferException e) {
				Toast.makeText(getAttachActivity(), R.string.people_download_failed, Toast.LENGTH_SHORT).show();
				DebugUtil.sendError(e, "PersonDown ");
				e.printStackTrace();
			}
	}

	
	public void setTitleText(String title)
	{
		titleText.setText(title);
	}
	
	public void reLoadContacts(String title, Cursor cursor)
	{
		// Clears the adapter's current list in place before parseContactsCursor builds and binds a
		// fresh one.
		adapter.getDataSources().clear();
		if(contactsDataSource != null && contactsDataSource.size() > 0)
		{
			contactsDataSource.clear();
		}
		titleText.setText(title);
		parseContactsCursor(cursor);
	}
	
	/**
	 * Reads the cursor from its current position to the end, one contact per row, and closes it,
	 * so callers must not use it afterwards. Columns are looked up by the ContactsColumnModel
	 * names, and the sort letter comes from the stored pinyin in the same way as for a download.
	 */
	public void parseContactsCursor(Cursor cursor)
	{
		contactsDataSource = new ArrayList<ContactsModle>();
		while (cursor.moveToNext())
		{
			ContactsModle modle = new ContactsModle();
			String userName = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.userName));
			String userAccount = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.userAccount));
			String pinYin = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.pinyin));
			String mobile = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.mobile));
			String depId = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.minimumDepartmentId));
			modle.setUserAccount(userAccount);
			modle.setDepId(depId);
			modle.setUserMobile(mobile);
			modle.setUserName(userName);
			modle.setPinyin(pinYin);
			String sortString = pinYin.substring(0, 1).toUpperCase(Locale.getDefault());
			if(sortString.matches("[A-Z]"))
			{
				modle.setSortLetter(sortString.toUpperCase(Locale.getDefault()));
			}else
			{
				modle.setSortLetter("#");
			}
			contactsDataSource.add(modle);
		}
		cursor.close();
		MeContactsComparator pComparator = new MeContactsComparator();
		Collections.sort(contactsDataSource,pComparator);
		adapter.reSetDataSource(contactsDataSource);
		// Refresh is turned on once the cursor's contacts are shown.
		mRefreshLayout.setEnabled(true);
	}

	public void onClick(View v)
	{
		// A tap on the search header slides the layout up and then opens search, while the title
		// button opens the enterprise group screen.
		if (v == searchEditText)
		{
			hideTitleLayout("noc");
		}else if(v == enterpriseGroup)
		{
			enterpriseGroup();
		}
	}
	public void hideTitleLayout(final String mode){

		// Moves the whole root up by the title bar's height over 100 ms. For example, a 120 px bar
		// gives a move from 0 to -120, and fillAfter keeps it there. The listener is set after
		// startAnimation but still receives the end, because the animation starts on the next
		// frame.
		nocRoot.clearAnimation();
		int moveHeight=-titleLayout.getHeight();
		TranslateAnimation ta=new TranslateAnimation(0,0, 0,moveHeight);
		ta.setDuration(100);
		ta.setFillAfter(true);
		nocRoot.startAnimation(ta);
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ActivitySearchContacts.toActivity(getAttachActivity(), 3,mode);

			}
		});
	}
	public void showTitleLayout(){
		// Reverses hideTitleLayout, sliding from minus the bar height back to 0. At the end it
		// clears the animation so the root no longer depends on the fill-after transform.
		int moveHeight=-titleLayout.getHeight();
		TranslateAnimation ta=new TranslateAnimation(0,0, moveHeight,0);
		ta.setDuration(100);
		ta.setFillAfter(true);
		nocRoot.startAnimation(ta);
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				nocRoot.clearAnimation();
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Position 0 is the header, so rows map to data index position minus 1. For example, a tap
		// on position 3 opens the contact at index 2.
		if(position != 0)
		{
			String userAccount = ((ContactsModle) adapter.getDataSources().get(position - 1)).getUserAccount();
			String depId = ((ContactsModle) adapter.getDataSources().get(position - 1)).getDepId();
			ActivityEmployeeDetail.toActivity(getActivity(), userAccount, depId);
		}
	}

	@Override
	public void onItemClick(String s)
	{
		// "↑" jumps to the header at the top. Any other letter uses its first character to find
		// the first row of that section.
		if (s.equals("↑"))
		{
			mContactsListView.setSelection(0);
		}
		else
		{
			int position = adapter.getPositionForSection(s.charAt(0));
			// -1 means no contact has that letter, so the list does not move. Otherwise the header
			// count is added: a section starting at 5 with one header selects position 6.
			if (position != -1)
			{

				int headercount = mContactsListView.getHeaderViewsCount();
				int count = position + headercount;
				mContactsListView.setSelection(count);
			}
		}
	}

	@Override
	public void onRefresh()
	{
			// Both branches end the refresh indicator at once, and no contacts are reloaded here.
			if (!Tools.is_net_on(getActivity()))
			{
				mRefreshLayout.onRefreshingComplete();
			}
			else
			{
				mRefreshLayout.onRefreshingComplete();
			}
	}

}
