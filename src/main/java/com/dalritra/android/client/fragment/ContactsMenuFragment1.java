/*
 * Left-hand menu of the contacts screen that shows the department tree and opens a department's
 * contacts. Departments are fetched as a protobuf payload from the server and stored in the local
 * department table, then read back into OrgBean objects. A worker thread sorts these into tree
 * nodes and hands them to myHandler, which rebuilds the list adapter. The fragment exchanges
 * broadcasts with the contents fragment and also receives them itself. onActivityCreated picks
 * between a full download and a local load using a day count kept in Config.
 */
package com.dalritra.android.client.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lornerex.util.ToastUtil;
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
import com.dalritra.android.me.provider.DepartmentColumnModel;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.treeview.Node;
import com.dalritra.android.me.treeview.OrgBean;
import com.dalritra.android.me.treeview.SimpleTreeListViewAdapter;
import com.dalritra.android.me.treeview.TreeHelper;
import com.dalritra.android.me.treeview.TreeListViewAdapter;
import com.dalritra.android.me.ui.ActivityContacts1;
import com.dalritra.android.me.ui.ActivityEnterPriseGroup;
import com.dalritra.android.me.ui.ActivityLogin;
import com.dalritra.android.util.MeContactsUtils;
import com.dalritra.android.util.StringUtils;
import com.dalritra.me.addressbook.dept.model.DeptProtosD1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人列表fragment
 */
@SuppressLint("NewApi")
public class ContactsMenuFragment1 extends Fragment implements TreeListViewAdapter.OnTreeNodeClickLister,
        TokenManager.CaBootTokenAfterTimeListener, View.OnClickListener {

    public static final String TAG_KEY = "ContactsMenuFragment";
    public static final String ACTION = "com.dalritra.me.ContactsMenuFragment1";

    public static final String ORG_COMPLETE = "orgComplete";
    public static final String ORG_COMPLETE_VALUE = "orgDownLoadComplete";

    private ListView mDepartListView;

    /**
     * Whole days since the epoch, taken when the fragment is built; this is compared in day units
     * with the stored last load time.
     */
    private int time = (int) (System.currentTimeMillis() / (1000*60*60*24)); // 当前时间
    private int lasttime; // 上次加载时间
    private Config mConfig;
    /**
     * Snapshot read in getConfigs; later setIsHaveDepData calls update Config but not this field.
     */
    private boolean mIsHaveDepData;
    private MenuBroad menuBroad;
    private ProgressDialog mDialog;

    /**
     * Replaced in initProperty and again on every setAdapter call, always backed by allnodes.
     */
    SimpleTreeListViewAdapter<OrgBean> adapter;
    private ArrayList<OrgBean> mMenuList = new ArrayList<OrgBean>();
    /**
     * The same list instance is handed to each adapter, so setAdapter refills it in place rather
     * than replacing it.
     */
    private ArrayList<Node> allnodes = new ArrayList<Node>();
    private String title;
    private ProgressBar progress;
    private ImageView searchEditText;
    /**
     * Kept from onAttach so getAttachActivity still has an activity when getActivity() returns
     * null in late network callbacks.
     */
    private ActivityContacts1 mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps allnodes, mConfig and the adapter across configuration
        // changes, and onAttach refreshes mActivity for the new host.
        setRetainInstance(true);

        // Registers for the token-expiry callback; onDestroy removes it again.
        getUltraApp().getTokenManager().setOnCaBootTokenAfterTimeListener(this);
    }

    @Override
    public void onDestroy() {
        TokenManager tokenManager = getUltraApp().getTokenManager();
        // Clears the listener only if it is still this fragment, so a listener registered later by
        // another component is left in place.
        if (tokenManager.getOnCaBootTokenAfterTimeListener() == this)
            tokenManager.setOnCaBootTokenAfterTimeListener(null);
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the host to be an ActivityContacts1; otherwise this cast throws.
        mActivity = (ActivityContacts1) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_right_menu1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onActivityCreated, so the list view and its search header exist before
        // initProperty sets the first adapter.
        findView(view);
        // Paired with unregisterReceiver in onDestroyView, so each created view registers the
        // receiver exactly once.
        initBroadCast();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getConfigs();
        initProperty();
        // A full download runs when more than 30 days have passed, e.g. time 19000 and lasttime
        // 18960 gives 40 > 30. The new time is stored before the request, so a failed download
        // still resets the 30-day window.
        if (time - lasttime > 30) {
            mConfig.setLastLoadTime(time);
            downLoadAllDepData();
        } else {
            loadData();
        }
    }

    void getConfigs() {
        mConfig = new Config(getActivity());
        mIsHaveDepData = mConfig.getIsHaveDepData();
        lasttime = mConfig.getLastLoadTime();
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Uses the cached flag: if Config says department rows exist they are read from the
        // database, otherwise everything is fetched.
        if (mIsHaveDepData) {
            queryDep();
        } else {
            downLoadAllDepData();
        }
    }

    void initBroadCast() {
        if (menuBroad == null) {
            menuBroad = new MenuBroad();
        }
        IntentFilter filter = new IntentFilter(ACTION);
        getActivity().registerReceiver(menuBroad, filter);
    }

    void initProperty() {
        try {
            // Starts with whatever allnodes holds, which is empty on a first start and the old
            // tree on a retained instance.
            adapter = new SimpleTreeListViewAdapter<OrgBean>(mDepartListView,
                    getActivity(), allnodes, 0);

            adapter.setOnTreeNodeClickLister(this);
            mDepartListView.setAdapter(adapter);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 菜单和内容部分的切换
     * @param view
     */
    public void toToggle(View view) {
        ((ActivityContacts1) getActivity()).getSlidingMenu().toggle();
    }

    void findView(View view) {

        mDepartListView = (ListView) view.findViewById(com.operationrecordsheet.R.id.contactsList);
        // This list view is created on each new view, while the retained fields hold the tree
        // data.
        mDepartListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        progress = (ProgressBar) view.findViewById(R.id.dep_progressBar);
        progress.setVisibility(View.GONE);
        addListHeader();
    }

    /**
     * 加入头部的搜索框
     */
    void addListHeader() {
        View headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.contact_header_view, null);
        findViewOfHeader(headerView);
        // The header is added before any setAdapter call, which older Android ListView versions
        // require.
        mDepartListView.addHeaderView(headerView, null, true);
    }

    void findViewOfHeader(View headerView) {
        searchEditText = (ImageView) headerView.findViewById(R.id.iv_search);
        searchEditText.setOnClickListener(this);
    }

    public void setAdapter(ArrayList<Node> nodes2) {
        // Refills the shared list first, so the list is updated even when no activity is attached
        // and the adapter is not rebuilt.
        allnodes.clear();
        allnodes.addAll(nodes2);
        if (getActivity() != null) {
            try {
                // If construction throws, the previous adapter is set again but now shows the
                // refilled allnodes.
                adapter = new SimpleTreeListViewAdapter<OrgBean>(
                        mDepartListView, getActivity(), allnodes, 0);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            int size = nodes2.size();
            // Node clicks are wired only for a non-empty tree; an empty tree gets an adapter with
            // no click listener.
            if (size > 0) {
                adapter.setOnTreeNodeClickLister(this);
            }
            mDepartListView.setAdapter(adapter);

            progress.setVisibility(View.GONE);

        }
    }

    @Override
    public void OnClick(Node node, int position) {
        // The clicked name is stored in title for parseItemCursor, which passes it on as the
        // heading of the contact list.
        title = node.getName();
        String depId = node.getId();

        queryContactsOfDep(depId);

    }

    /**
     * * 查询部门联系人
     *
     */
    public void queryContactsOfDep(String depId) {
        // Runs the query on the calling thread, which for node clicks is the UI thread.
        Cursor query = MeContactsUtils.queryContactsWithDepId(getActivity(),
                depId);
        parseItemCursor(query, depId);
    }

    /**
     * 解析联系人数据库
     *
     * @param query
     */
    public void parseItemCursor(Cursor query, String depId) {
        // When the department has contacts, the cursor goes to the content fragment together with
        // title, and the sliding menu is toggled to show that content.
        if (query != null && query.getCount() > 0) {

            getAttachActivity().getContentFragment().reLoadContacts(getActivity(),
                    title, query, depId);
            ((ActivityContacts1) getActivity()).getSlidingMenu().toggle();

        } else {
            // With no contacts, the department row's download flag tells the two cases apart: 0
            // means its members were never fetched, anything else means it has none.
            Cursor cursor = MeContactsUtils.getDepCursorWithDepId(
                    getAttachActivity(), depId);

            while (cursor.moveToNext()) {
                String isDownLoadFlag = cursor.getString(cursor
                        .getColumnIndex(DepartmentColumnModel.isDownLoadFlag));
                // The flag column is read as a string and parsed, so a non-numeric value would
                // throw NumberFormatException.
                Integer depInt = Integer.valueOf(isDownLoadFlag);
                if (depInt == 0) {
                    Toast.makeText(getActivity(), R.string.not_downloaded_department,
                            Toast.LENGTH_SHORT).show();
                    // Returns after the first not-downloaded row; otherwise a toast is shown for
                    // each matching row.
                    return;
                } else {
                    Toast.makeText(getActivity(),
                            R.string.department_no_personnel_infor,
                            Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    public ActivityContacts1 getAttachActivity() {
        ActivityContacts1 myActivity = (ActivityContacts1) getActivity();
        // Falls back to the activity from onAttach, which may already be detached when this runs
        // from a callback.
        if (myActivity == null){
            myActivity = mActivity;
        }
        return myActivity;
    }

    /**
     * 查询部门
     */
    public void queryDep() {
        Cursor query = MeContactsUtils.queryAllDep(getAttachActivity());
        parseDepCursor(query);
    }

    /**
     * * 解析部门数据 *
     *
     * @param query
     */
    public void parseDepCursor(Cursor query) {
        ArrayList<OrgBean> ccList = new ArrayList<OrgBean>();
        // query must not be null. When the table is empty, a full download starts and an empty
        // list still reaches setOrgData, which clears the tree.
        if (query.getCount() > 0) {
            while (query.moveToNext()) {
                String name = query.getString(query
                        .getColumnIndex(DepartmentColumnModel.departmentName));
                String id = query.getString(query
                        .getColumnIndex(DepartmentColumnModel.departmentId));
                String pId = query.getString(query
                        .getColumnIndex(DepartmentColumnModel.parentId));
                int isDownLoad = query.getInt(query
                        .getColumnIndex(DepartmentColumnModel.isDownLoadFlag));
                int size = query.getInt(query
                        .getColumnIndex(DepartmentColumnModel.depPeoplesCount));
                OrgBean cc = new OrgBean(id, pId, isDownLoad, name, size);
                ccList.add(cc);
            }
        } else {
            downLoadAllDepData();
        }
        // Closed before the tree is built, since every needed value has already been copied into
        // ccList.
        query.close();

        setOrgData(ccList);
    }

    /**
     * 把部门信息放入组织架构中
     *
     * @param ccList
     */
    public void setOrgData(final ArrayList<OrgBean> ccList) {
        final List<Node> nodes2 = new ArrayList<Node>();

        // Non-empty input is sorted off the UI thread and sent back through myHandler. Empty input
        // is handled at once on the calling thread and sends no completion broadcast.
        if (null != ccList && ccList.size() > 0) {
            progress.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        nodes2.addAll(TreeHelper.getSortedNodes(ccList, 0));
                        Message msg = new Message();
                        msg.obj = nodes2;
                        // Passes the node list on to the handler so that setAdapter runs on the
                        // handler's thread and not on this worker.
                        myHandler.sendMessage(msg);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            try {
                nodes2.addAll(TreeHelper.getSortedNodes(ccList, 0));
                setAdapter((ArrayList<Node>) nodes2);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with no looper argument, so it is bound to the thread that builds the fragment.
     * handleMessage rebuilds the adapter and then tells the content fragment that the tree is
     * ready.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setAdapter((ArrayList<Node>) msg.obj);
            sendOrgCompleteBroad();
        }
    };

    public String getnHost() {
        String nHost;
        // A non-blank value from Config is appended directly to the getdept path; otherwise the
        // plain path is used.
        if (!StringUtils.isBlank(mConfig.getMobileGetdept())) {
            Log.e("AAAAA", "mConfig.getMobileGetdept() = " + mConfig.getMobileGetdept());
            nHost = "https://" + MeContants.meServerIp + "/MeOpen/mobile/getdept"
                    + mConfig.getMobileGetdept();
        } else {
            nHost = "https://" + MeContants.meServerIp + "/MeOpen/mobile/getdept";
        }
        return nHost;
    }

    String getDesAccount() {
        // Returns null when no SIP id is stored or when encoding throws, and that null is sent as
        // the uid parameter.
        String sipId = mConfig.getUserSipId("");
        String desAccount = null;
        try {
            if (!StringUtils.isBlank(sipId)) {
                desAccount = Des3.encode(sipId);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return desAccount;
    }

    // 下载部门更新数据
    public void downLoadDepUpdataData() {
        NetWorkTask task = new NetWorkTask(getActivity(),
                new BaseNetWorkTask.NetWorkTaskListener() {
                    @Override
                    public void showLoadingDialog() {
                    }

                    @Override
                    public void loadSuccess(final byte[] data,
                                            String loadTag, String requestTag) {
                        getAttachActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != data && data.length > 0) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            parseDeptFromProto(data);
                                        }
                                    }).start();

                                }
                            }
                        });
                    }

                    @Override
                    public void loadFaild(final String errorInfor) {
                        getAttachActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DebugUtil.sendError(errorInfor, "tips ");
                                Toast.makeText(getActivity(), "部门更新失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                    @Override
                    public HashMap<String, String> getLoadParams() {

                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("uid", getDesAccount());
                        params.put("deptid", "");
                        return params;
                    }

                    @Override
                    public HashMap<String, String> getLoadMoreParms() {
                        return null;
                    }

                    @Override
                    public HashMap<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        // The value saved by parseDeptFromProto from the previous reply is sent
                        // back in the random header.
                        String time = mConfig.getLastUpdataDepTime();
                        headers.put("random", time);
                        return headers;
                    }

                    @Override
                    public void disMissLoadingDialog() {
                    }

                    @Override
                    public boolean isSig() {
                        return true;
                    }

                    @Override
                    public String getUrl() {
                        return getnHost();
                    }
                });
        task.post();
    }

    public void parseDeptFromProto(byte[] data) {
        try {
            // Stops if neither getActivity() nor the activity saved in onAttach is available.
            if (getAttachActivity() == null) {
                return;
            }
            // Every stored department is deleted before the payload is parsed. If parsing fails or
            // the result is not "1", the table stays empty and the flag stays false.
            boolean isHave = MeContactsUtils
                    .deleteDepetment(getAttachActivity());
            if (isHave) {
                mConfig.setIsHaveDepData(false);
            }
            DeptProtosD1.DeptReturnBeanD1 deptReturnBean = DeptProtosD1.DeptReturnBeanD1
                    .parseFrom(data);
            String result = deptReturnBean.getResult();
            // Only a result of "1" is processed; any other result leaves the table empty.
            if (result.equals("1")) {

                String time = deptReturnBean.getTime();
                List<DeptProtosD1.DeptBeanD1> deptList = deptReturnBean
                        .getDeptList();
                if (deptList == null || deptList.size() == 0) {
                    return;
                }
                ArrayList<ContentValues> ccList = new ArrayList<ContentValues>();
                int size = deptList.size();
                for (int i = 0; i < size; i++) {
                    DeptProtosD1.DeptBeanD1 deptBean = deptList.get(i);
                    String name = deptBean.getDeptName();
                    if ("ctinm".equals(name)) {
                        name = "移动运维门户";
                    }
                    String deptPath = deptBean.getDeptPath();
                    String deptPeopleCount = deptBean.getCount();
                    // The path must contain at least one dot. For ".1.5.12" the split gives ["",
                    // "1", "5", "12"], so the parent is "5" and the id is "12". A path with no dot
                    // makes the index below negative and throws.
                    String idPath[] = deptPath.split("\\.");
                    String pID;
                    String myId;
                    // An empty second-to-last segment marks a top-level path: ".1" gets id "1" and
                    // parent "0", and ".7" gets id "7" and parent "0".
                    if (idPath[idPath.length - 2].equals("")) {
                        myId = idPath[idPath.length - 1];
                        if (deptPath.equals(".1")) {
                            if (myId.equals("1")) {
                                pID = "0";
                            } else {
                                pID = "1";
                            }
                        } else {
                            if (myId.equals("1")) {
                                pID = "1";
                            } else {
                                pID = "0";
                            }
                        }

                    } else {
                        pID = idPath[idPath.length - 2];
                        myId = idPath[idPath.length - 1];
                    }

                    ContentValues values = new ContentValues();
                    values.put(DepartmentColumnModel.departmentIdPath, deptPath);
                    values.put(DepartmentColumnModel.departmentName, name);
                    values.put(DepartmentColumnModel.depPeoplesCount,
                            deptPeopleCount);
                    values.put(DepartmentColumnModel.parentId, pID);
                    // Every row is stored with flag 0; parseItemCursor reads this flag to tell an
                    // undownloaded department from an empty one.
                    values.put(DepartmentColumnModel.isDownLoadFlag, 0); // 下载标记
                    values.put(DepartmentColumnModel.createTime, time);
                    values.put(DepartmentColumnModel.departmentId, myId);

                    ccList.add(values);

                }
                // Saved even when no rows are inserted, and sent as the random header on the next
                // incremental update.
                mConfig.setLastUpdataDepTime(time); // 设置最后更新时间
                if (ccList.size() > 0) {
                    ContentValues[] arr = MeContactsUtils
                            .getUpdataContentValuesArr(ccList);
                    MeContactsUtils
                            .bulkInsertDep(getAttachActivity(), arr);
                }

                mConfig.setIsHaveDepData(true);

                // Tells the content fragment that new department rows are stored; the tree in this
                // fragment is not rebuilt here.
                sendDownLoadOrgCompleteBroad();

            }
        } catch (InvalidProtocolBufferException e) {
            DebugUtil.sendError(e, "DeptDown ");
            e.printStackTrace();
        }
    }

    private void checkDepartmentCount() {
        queryDep();
    }

    public void downLoadAllDepData() { // 下载全部部门数据
        NetWorkTask task = new NetWorkTask(getAttachActivity(),
                new BaseNetWorkTask.NetWorkTaskListener() {
                    @Override
                    public void showLoadingDialog() {
                    }

                    @Override
                    public void loadSuccess(final byte[] data,
                                            String loadTag, String requestTag) {
                        // Runs parsing, the database delete and bulk insert on the UI thread,
                        // unlike the incremental update.
                        getAttachActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (null != data && data.length > 0) {
                                    parseDeptFromProto(data);
                                }
                            }
                        });
                    }

                    @Override
                    public void loadFaild(final String errorInfor) {
                        getAttachActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The dialog is dismissed only when MenuBroad has set isShowDialog
                                // for a delete-and-reload.
                                if (MeContants.isShowDialog) {
                                    getAttachActivity().dismissDialog(
                                            524289);
                                }
                                DebugUtil.sendError(errorInfor, "DeptDown ");
                                if (null != getAttachActivity()) {
                                    ToastUtil.show(getAttachActivity(),
                                            R.string.download_failed_new);
                                }
                            }
                        });
                    }

                    @Override
                    public HashMap<String, String> getLoadParams() {

                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("uid", getDesAccount());
                        params.put("deptid", "");
                        return params;
                    }

                    @Override
                    public HashMap<String, String> getLoadMoreParms() {
                        return null;
                    }

                    @Override
                    public HashMap<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        // A header value of "0" is sent in place of a last update time, so the
                        // server returns the full department list.
                        headers.put("random", "0");
                        return headers;
                    }

                    @Override
                    public void disMissLoadingDialog() {
                    }

                    @Override
                    public boolean isSig() {
                        return true;
                    }

                    @Override
                    public String getUrl() {
                        Log.e("AAAAA", "host = " + getHost());
                        return getnHost();
                    }
                });
        task.post();
    }

    /**
     * 获取UltraMeApplication对象
     *
     * @return UltraMeApplication
     */
    public UltraMeApplication getUltraApp() {
        return (UltraMeApplication) getUltraApplication();
    }

    /**
     * 获取AndroidUltraApplication对象
     *
     * @return AndroidUltraApplication对象
     */
    public final AndroidUltraApplication getUltraApplication() {
        // Requires an attached activity whose Application is an UltraApplocationWapper;
        // getUltraApp then casts the wrapped app again.
        return ((UltraApplocationWapper) getActivity().getApplication())
                .getApp();

    }

    @Override
    public void onCaBootTokenAfterTime() {

        // Asks the user to log in again with a single-button dialog. The button opens
        // ActivityLogin and finishes the current activity.
        CustomDialog customDialog = CustomDialog
                .newInstance(1);
        customDialog.setTitle(StringUtils
                .getResString(com.operationrecordsheet.R.string.prompt));
        customDialog.setContent(StringUtils.getResString(com.lornerex.R.string.logAgain));
        customDialog.setOnOneBtnClickListener(new CustomDialog.OneBtnClickListener() {

            @Override
            public void onClickBtn() {

                Intent intent = new Intent(getActivity(), ActivityLogin.class);

                startActivity(intent);
                getActivity().finish();
            }
        });
        customDialog.show(getActivity().getSupportFragmentManager(), "");
    }

    public class MenuBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A flag of 2 means delete departments. Such an intent must carry the ActivityMore
            // extra, or the equals call below throws NullPointerException.
            if (null != intent && intent.getIntExtra("flag", 0) == 2) // flag
                // 为2，删除部门
            {
                if (intent.getStringExtra("ActivityMore").equals(
                        "deleteDepartment")) {
                    ArrayList<OrgBean> ccList = new ArrayList<OrgBean>();
                    // Clears the shown tree at once with an empty list, then sets isShowDialog and
                    // fetches the full list again.
                    setOrgData(ccList);
                    MeContants.isShowDialog = true;
                    downLoadAllDepData();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchEditText) {
            // The search icon in the list header asks the host activity to hide its title bar for
            // search across all contacts.
            getAttachActivity().hideTitleLayout("all");
        }
    }

    void enterpriseGroup() {
        ActivityEnterPriseGroup.toActivity(getActivity(), "all");
    }

    /**
     * Sent after new rows are stored, with ORG_COMPLETE_VALUE under TAG_KEY. sendOrgCompleteBroad
     * uses the same key with ORG_COMPLETE after the tree is rebuilt.
     */
    void sendDownLoadOrgCompleteBroad() {
        Intent intent = new Intent();
        intent.setAction("com.dalritra.me.ContactsContentFragment");
        intent.putExtra(TAG_KEY, ORG_COMPLETE_VALUE);
        getAttachActivity().sendBroadcast(intent);
    }
    void sendOrgCompleteBroad() {
            Intent intent = new Intent();
            intent.setAction("com.dalritra.me.ContactsContentFragment");
            intent.putExtra(TAG_KEY, ORG_COMPLETE);
            // Skipped when the fragment is detached, unlike the download broadcast, which falls
            // back to the activity saved in onAttach.
            if(getActivity()!=null){
            getActivity().sendBroadcast(intent);
            }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver that onViewCreated registered. A retained fragment then
        // registers the same menuBroad instance again for its next view.
        getActivity().unregisterReceiver(menuBroad);
    }
}
