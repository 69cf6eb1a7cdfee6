/*
 * Shows the NOC organisation tree in the contacts side menu and opens a department's contacts when
 * a node is tapped. On first use it downloads the whole tree as JSON, stores it in a local table
 * and sets a Config flag; later starts read the tree back from that table instead. Results reach
 * the UI through mHandler, whose message codes are 1 for a parsed list, 2 for bad data and 3 for a
 * network error that offers a retry. It also listens for the token-expiry callback and sends the
 * user to login.
 */
package com.dalritra.android.client.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lornerex.util.ToastUtil;
import com.dalritra.android.AndroidUltraApplication;
import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.custom.CustomDialog;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.provider.NOCDepartmentColumnModel;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.treeview.NOCBean;
import com.dalritra.android.me.treeview.NOCSimpleTreeListViewAdapter;
import com.dalritra.android.me.treeview.NOCTreeListViewAdapter;
import com.dalritra.android.me.treeview.Node;
import com.dalritra.android.me.ui.ActivityContacts1;
import com.dalritra.android.me.ui.ActivityLogin;
import com.dalritra.android.util.HttpCallbackListener;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.MeContactsUtils;
import com.dalritra.android.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NOCContactsMenuFragment extends Fragment implements
        TokenManager.CaBootTokenAfterTimeListener, NOCTreeListViewAdapter.OnTreeNodeClickLister, View.OnClickListener{
	private ListView					mDepartListView;
	private NOCSimpleTreeListViewAdapter mAdapter;
	private ArrayList<NOCBean> depts = new ArrayList<>();
	private ActivityContacts1 mActivity;
	private ProgressBar progress;
    /**
     * Message codes: 1 carries the parsed NOCBean list in obj, 2 shows a toast for bad or empty
     * data, and 3 opens the retry dialog; each one hides the spinner.
     */
    private Handler mHandler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                	setNOCData((ArrayList)msg.obj);
                	progress.setVisibility(View.GONE);
                    break;
                case 2:
                	progress.setVisibility(View.GONE);
                	ToastUtil.show(getAttachActivity(), "返回数据异常");
                    break;
                case 3:
                	progress.setVisibility(View.GONE);
                	showDialog();
                	break;
            }
        }
    };
    private Config mConfig;
	/**
	 * Mirrors the Config flag read in getConfigs; true means the local table already holds a
	 * complete tree.
	 */
	private boolean mIsHaveNOCDepData;
	private ImageView searchEditText;
    
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance skips onCreate and onDestroy on configuration changes, so the
		// listener stays registered across rotations.
		setRetainInstance(true);
		getUltraApp().getTokenManager().setOnCaBootTokenAfterTimeListener(this);
	}

	@Override
	public void onDestroy() {
		TokenManager tokenManager = getUltraApp().getTokenManager();
		// Clears the listener only if it still points here, so a listener registered later by
		// another component is not wiped.
		if (tokenManager.getOnCaBootTokenAfterTimeListener() == this)
			tokenManager.setOnCaBootTokenAfterTimeListener(null);
		super.onDestroy();
	}
	
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_right_menu_noc, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (ActivityContacts1) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // onViewCreated has already run findView by now, so progress and the list exist before
        // either load path uses them.
        super.onActivityCreated(savedInstanceState);
        getConfigs();
        if(mIsHaveNOCDepData){
    		queryDep();
    	}else{
    		loadDataNOC();
    	}
    }
    
    void getConfigs(){
    	mConfig = new Config(getAttachActivity());
    	mIsHaveNOCDepData = mConfig.getIsHaveNOCDepData();
    }

    void findView(View view) {
        // The list id comes from another module's R class, while the spinner id comes from this
        // module's R class.
        mDepartListView = (ListView) view.findViewById(com.operationrecordsheet.R.id.contactsList);
        mDepartListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        progress = (ProgressBar)view.findViewById(R.id.dep_progressBar);
        progress.setVisibility(View.GONE);
        // The header is added before any adapter is set, which ListView on older platform versions
        // requires.
        addListHeader();
    }
    public UltraMeApplication  getUltraApp(){
    	return (UltraMeApplication) getUltraApplication();
    }
    public final AndroidUltraApplication getUltraApplication() {
        return ((UltraApplocationWapper) getActivity().getApplication()).getApp();
    }
    
    void addListHeader(){
    	View header_view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_header_view, null);
    	findViewOfHeader(header_view);
    	mDepartListView.addHeaderView(header_view, null, true);
	}
    
    void findViewOfHeader(View header_view){
		searchEditText = (ImageView) header_view.findViewById(R.id.iv_search);
		searchEditText.setOnClickListener(this);
	}
    
	/**
	 * 从服务器下载NOC组织结构到手机本地
	 */
	public void loadDataNOC(){
		progress.setVisibility(View.VISIBLE);
		String address = "http://noc-server.example:55001/ssm/user/getWholeNocList.action";
		HashMap<String, String> parametres = new HashMap<String, String>();
		HttpUtil.sendHttpRequestForGet(address, parametres, new HttpCallbackListener() {
           @Override
           public void onFinish(String response) {
               parseNOCResponse(response);
           }

           @Override
           public void onError(Exception e) {
        	   mHandler.sendEmptyMessage(3);
           }
       });
   }
   /**
    * Runs from the HTTP callback, so it reports back only through mHandler messages.
    */
   private void parseNOCResponse(String response) {
	   ArrayList<NOCBean> mdepts = new ArrayList<>();
	   if (getAttachActivity() == null){
		   return;
	   }
	   // Old rows are deleted and the flag is cleared before parsing. If the response is null,
	   // empty or malformed, the flag stays false and the next start downloads again.
	   boolean deleteNocDep = MeContactsUtils.deleteNOCDepetment(getAttachActivity());
	   if(deleteNocDep){
		   mConfig.setIsHaveNOCDepData(false);
	   }
	   if (response == null){
		   mHandler.sendEmptyMessage(2);
		   return;
	   }
	   try {
           JSONArray jsonArray = JSONArray.parseArray(response);
           ArrayList<ContentValues> valuesList = new ArrayList<>();
           // A synthetic root node with id "0" and an empty parent id is added both to the list
           // and to the rows to insert.
           NOCBean mDept = new NOCBean();
           mDept.setId("0");
           mDept.setPid("");
           mDept.setText("示例公司");
           mDept.setCount(0);
           mDept.setChildren(0);
           mDept.setIcon(0);
           mdepts.add(mDept);
           
           ContentValues values = new ContentValues();
           values.put(NOCDepartmentColumnModel.departmentName, "示例公司");
           values.put(NOCDepartmentColumnModel.depPeoplesCount, "0");
           values.put(NOCDepartmentColumnModel.parentId, "");
           values.put(NOCDepartmentColumnModel.children, 0);
           values.put(NOCDepartmentColumnModel.icon, 0);
           values.put(NOCDepartmentColumnModel.departmentId, "0");
           valuesList.add(values);
           // An empty array is treated as bad data even though the root row was already built, so
           // nothing is inserted.
           if(jsonArray == null || jsonArray.size() == 0){
               mHandler.sendEmptyMessage(2);
               return;
           }else{
	            for (int i = 0; i < jsonArray.size(); i++) {
	                JSONObject jsonObject = jsonArray.getJSONObject(i);
	                String id = jsonObject.getString("id");
	                String pid = jsonObject.getString("pid");
	                // Server nodes with an empty pid are reparented to "0". For example,
	                // {"id":"12","pid":""} becomes a child of the synthetic root.
	                if ("".equals(pid)){
               	 	pid = "0";
	                }
	                String text = jsonObject.getString("text");
	                String count = jsonObject.getString("count");
	                boolean children = jsonObject.getBoolean("children");
	                boolean icon = jsonObject.getBoolean("icon");
	                NOCBean nDept = new NOCBean();
	                nDept.setId(id);
	                nDept.setPid(pid);
	                nDept.setText(text);
	                // An empty count becomes 0 in the bean, but the row stores the raw string;
	                // parseDepCursor later reads it back with getInt.
	                nDept.setCount(StringUtils.isEmpty(count)? 0 : Integer.parseInt(count));
	                nDept.setChildren(children ? 1:0);
	                nDept.setIcon(icon ? 1:0);
	                mdepts.add(nDept);
	                
	                ContentValues values1 = new ContentValues();
	                values1.put(NOCDepartmentColumnModel.departmentName, text);
	                values1.put(NOCDepartmentColumnModel.depPeoplesCount, count);
	                values1.put(NOCDepartmentColumnModel.parentId, pid);
	                values1.put(NOCDepartmentColumnModel.children, children ? 1:0);
	                values1.put(NOCDepartmentColumnModel.icon, icon ? 1:0);
	                values1.put(NOCDepartmentColumnModel.departmentId, id);
	                valuesList.add(values1);
	            }
	            if(valuesList.size() > 0){
	            	MeContactsUtils.bulkInsertNOCDep(getActivity(), MeContactsUtils.getUpdataContentValuesArr(valuesList));
	            }
	            // The flag is set only after the bulk insert, so a failure before this point
	            // leaves the next launch on the download path.
	            mConfig.setIsHaveNOCDepData(true);
	            Message msg = new Message();
	            msg.obj = mdepts;
	            msg.what = 1;
	            mHandler.sendMessage(msg);
           }
       } catch (Exception e) {
    	   mHandler.sendEmptyMessage(2);
       }
   }
   /**
    *  使用NOC结构数据填充联系人左侧列表
    */
   private void setNOCData(ArrayList<NOCBean> mdepts) {
		// The items are copied into the depts field before the activity check, so the field is
		// refreshed even when no adapter is built.
		depts.clear();
		depts.addAll(mdepts);
		if (getActivity() == null){
			return;
		}
		try {
			// If the adapter constructor throws IllegalAccessException, the error is only printed
			// and the list keeps its previous adapter.
			mAdapter = new NOCSimpleTreeListViewAdapter<NOCBean>(mDepartListView, getActivity(), depts, 0);
			mAdapter.setOnTreeNodeClickLister(this);
			mDepartListView.setAdapter(mAdapter);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
   }
   
   /**
    *  使用NOC公司部门从手机本地数据库中取出数据填充联系人左侧列表
    */
   public void queryDep(){
       // Used when the Config flag says the table is filled; no network request or spinner is
       // involved.
       Cursor cursor = MeContactsUtils.queryAllNOCDep(getAttachActivity());
       parseDepCursor(cursor);
	}
   public void parseDepCursor(Cursor cursor){
	   ArrayList<NOCBean> list = new ArrayList<>();
	   while (cursor.moveToNext()) {
		   String depName = cursor.getString(cursor.getColumnIndex(NOCDepartmentColumnModel.departmentName));
		   String id = cursor.getString(cursor.getColumnIndex(NOCDepartmentColumnModel.departmentId));
		   String pid = cursor.getString(cursor.getColumnIndex(NOCDepartmentColumnModel.parentId));
		   int children = cursor.getInt(cursor.getColumnIndex(NOCDepartmentColumnModel.children));
		   int icon = cursor.getInt(cursor.getColumnIndex(NOCDepartmentColumnModel.icon));
		   int peoplesCount = cursor.getInt(cursor.getColumnIndex(NOCDepartmentColumnModel.depPeoplesCount));
		   NOCBean bean = new NOCBean(id, pid, depName, children , icon, peoplesCount);
		   list.add(bean);
	   }
	   // The cursor is closed here after every row has been read, so callers must not reuse it.
	   cursor.close();
	   setNOCData(list);
   }
   
   /**
    *弹窗提示用户，加载NOC组织结构数据失败，是否重新加载
    */
   private void showDialog() {
       AlertDialog.Builder builder = new AlertDialog.Builder(getAttachActivity());
       builder.setTitle("下载失败")
           .setMessage("NOC组织机构下载失败，是否重新下载？")
           .setCancelable(false)
           .setPositiveButton("下载", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
	               // Retrying re-enters loadDataNOC, which shows the spinner again and repeats the
	               // delete-then-parse sequence.
	               loadDataNOC();
               }
           }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

               @Override
               public void onClick(DialogInterface dialog, int which) {
               }
           });
       builder.create().show();
   }
    
    /**
     * Falls back to the activity captured in onAttach when getActivity() returns null, for example
     * after a late callback once the fragment has detached.
     */
    public ActivityContacts1 getAttachActivity() {
        ActivityContacts1 activity = (ActivityContacts1) getActivity();
        if (activity == null) {
            activity = mActivity;
        }
        return activity;
    }

	@Override
	public void onCaBootTokenAfterTime() {
		// Shows a one-button dialog whose button starts the login screen and finishes the current
		// activity.
		CustomDialog dialog = CustomDialog.newInstance(1);
		dialog.setTitle(StringUtils.getResString(com.operationrecordsheet.R.string.prompt));
		dialog.setContent(StringUtils.getResString(com.lornerex.R.string.logAgain));
		dialog.setOnOneBtnClickListener(new CustomDialog.OneBtnClickListener() {

			@Override
			public void onClickBtn() {
				Intent intent = new Intent(getActivity(), ActivityLogin.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
		dialog.show(getActivity().getSupportFragmentManager(), "");
	}

    @Override
    public void onClick(View v) {
    	if(v == searchEditText){
    		// The header search icon asks the host activity to hide its title layout, tagged with
    		// "noc".
    		getAttachActivity().hideTitleLayout("noc");
    	}
    }
    
	
	@Override
	public void OnClick(Node node, int position) {
		// The side menu is toggled before the contacts are queried, so the content pane shows
		// while it loads.
		getAttachActivity().getSlidingMenu().toggle();
		queryContactsOfDep(node.getId(), node.getName());
	}
	
	/**
	 *  查询电话本中的联系人
	 */
	public void queryContactsOfDep(String depId, String name) {
		Cursor query = MeContactsUtils.queryNOCContactsWithDepId(getActivity(), depId);
		parseItemCursor(query, depId, name);
	}

	/**
	 *  解析查询电话本联系人结果
	 */
	public void parseItemCursor(Cursor cursor, String depId, String name) {
		// Local contacts are shown when the query returns rows. A null or empty cursor instead
		// asks the content fragment to download that department's employees, and the title is set
		// straight away.
		if (cursor != null && cursor.getCount() > 0) {
			getAttachActivity().getNOCContentFragment().reLoadContacts(name, cursor);
		} else {
		// 没有下载 下载并请求重载数据
			getAttachActivity().getNOCContentFragment().downLoadAssignDepEmployeData(depId, name);
			getAttachActivity().getNOCContentFragment().setTitleText(name);
	    }
	}
}
