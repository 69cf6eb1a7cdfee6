/*
 * Shows a paged, filterable list of host accounts from a remote service and lets an admin select
 * and delete entries. Network callbacks parse the JSON envelope and hand results to mHandler,
 * which appends rows, updates the footer state and clears the loading flags; deletion success also
 * goes through mHandler to reset selection and reload. The active filters live in optionsValue and
 * are merged into every list request, while page, totlePage and isLoading gate paging. Node and
 * group filters can be set from the picker on the tab title, from the side drawer, from the search
 * box or by a broadcast, and each path resets the list to page 1 before fetching.
 */
package com.dalritra.accountmanager.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lornerex.util.ToastUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.android.flexbox.FlexboxLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritra.accountmanager.R;
import com.dalritra.accountmanager.adapter.HostAccountAdapter;
import com.dalritra.accountmanager.adapter.SpinnerAdapter;
import com.dalritra.accountmanager.bean.AccountConstant;
import com.dalritra.accountmanager.bean.HostAccountModel;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.dalritra.operationrecordsheet.FlexMenu.DensityUtils;
import me.dalritra.operationrecordsheet.FlexMenu.FlexRadioGroup;
import me.dalritra.operationrecordsheet.utils.HttpCallbackListener;
import me.dalritra.operationrecordsheet.utils.OkHttpUtil;

/**
 * Registered as click listener for the title bar, tabs, drawer buttons and delete button; onClick
 * dispatches on view id.
 */
public class HostActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Backing list shared with mAdapter; rows are only appended by mHandler message 0 and cleared
     * before any fresh page-1 load, so list indices double as the positions kept in positionSet.
     */
    private List<HostAccountModel> hostAccountList = new ArrayList<>();

    private RecyclerView recyclerView;
    private RelativeLayout empty;
    private HostAccountAdapter mAdapter;

    private EditText etSearch;
    private TextView tvSearch;
    private DrawerLayout mDrawerLayout;
    private TextView nodeAndGroup;
    private RelativeLayout tabs;
    private TextView choose;
    private FloatingActionButton mFloatBtn;
    private RelativeLayout drawContent;

    private LinearLayout llMenu;
    private Button delete;
    /**
     * True while the list is in multi-select mode; item taps then toggle selection instead of
     * opening the detail screen, and back leaves the mode first.
     */
    private boolean checkAll;

    /**
     * Set by the radio group's change callback and read by each radio button's click listener to
     * tell a tap that just checked a button from a tap on one already checked.
     */
    private boolean mProtectFromCheckedChange = false;
    private Spinner spinner;
    private FlexRadioGroup fblFilterNode;
    private String[] filterNode;

    ImageView back, menu;
    TextView title, left, right;

    /**
     * Sent as pageSize; page is sent as currentSize, starting at 1.
     */
    private static final int PAGE_SIZE = 10;
    private int lastVisibleItem;
    private SmartRefreshLayout mSmartRefreshLayout;
    private int page = 1;
    /**
     * Guards load-more against a second request while one is pending; cleared by mHandler on
     * success (0) or error (2).
     */
    private boolean isLoading ;

    /**
     * Both totals come from the last successful list response; totlePage decides whether more
     * pages can be loaded.
     */
    private int totleData;
    private int totlePage;

    /**
     * Created on the main thread during activity construction, so messages sent from network
     * callbacks are handled on the UI thread where views may be touched.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 carries one parsed page; it is appended, not replacing, so page 2
                    // follows page 1 in the same list.
                    List<HostAccountModel> temp = (List<HostAccountModel>) msg.obj;
                    hostAccountList.addAll(temp);
                    if(hostAccountList.isEmpty()){
                        empty.setVisibility(View.VISIBLE);
                    }else{
                        empty.setVisibility(View.GONE);
                    }
                    showProgress(false);
                    isLoading = false;
                    mAdapter.setTotalData(totleData);
                    // With pageTotal 3, loading page 3 sets footer state 2 (no more); pages 1 and
                    // 2 leave state 0.
                    if(totlePage == page){
                        mAdapter.changeState(2);
                    }else{
                        mAdapter.changeState(0);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                // Message 1 follows a successful delete: selection is dropped and the list reloads
                // from page 1, since deleted rows shift the remaining indices.
                case 1:
                    positionSet.clear();
                    mAdapter.setOptionAll(false);
                    checkAll = false;
                    hideBottomMenu();
                    reloadHostAccountList();
                    break;
                // Message 2 signals a failed or malformed response; it only clears the spinner and
                // loading flag, so the current rows stay as they are.
                case 2:
                    showProgress(false);
                    isLoading = false;
                    Toast.makeText(HostActivity.this,getString(R.string.response_expection),Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private List<String> mData = new ArrayList<>();
    private SpinnerAdapter arrayAdapter;
    /**
     * Indices into hostAccountList of the rows selected for deletion; getIds maps them to server
     * ids.
     */
    private HashSet<Integer> positionSet = new HashSet<>();

    /**
     * Overrides for the request parameters nodename, groupname and search; keys not present keep
     * the empty defaults set in getHostAccountList.
     */
    private Map<String,String> optionsValue = new HashMap<>();

    private OptionsPickerView pvOptions;
    private ProgressBar loadingbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        initViews();
        //首先获取北京上海内蒙的分组
        getHostGroup("北京");
        getHostGroup("上海");
        getHostGroup("内蒙");

        // Starts the list filtered to the second entry of CITYS.
        optionsValue.put("nodename",AccountConstant.CITYS[1]);
        //延迟等待分组加载后再请求数据
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(AccountConstant.groupItems.size() > 0){
                    if(AccountConstant.groupItems.get(AccountConstant.CITYS[1]) !=null && AccountConstant.groupItems.get(AccountConstant.CITYS[1]).size() >0){
                        // Group filter stays empty because the first entry of a parsed group list
                        // is the all-groups label added in parseGroupResult.
                        optionsValue.put("groupname","");
                        nodeAndGroup.setText(AccountConstant.CITYS[1] + "-" + AccountConstant.groupItems.get(AccountConstant.CITYS[1]).get(0));

                    }else{
                        nodeAndGroup.setText(AccountConstant.CITYS[1] + "-" +"全部分组");
                    }
                }else{
                    nodeAndGroup.setText(AccountConstant.CITYS[1] + "-" +"全部分组");
                }
                getHostAccountList();
            }
        },800);

        initReceiver();

    }
    /**
     * Order matters: the tab views must exist before initFilter replaces the choose listener and
     * before showProgress touches tabs.
     */
    private void initViews() {
        initTitlebar();
        setRecyclerView();
        initTabs();
        initFilter();
        initBottomMenu();
    }


    private void initTabs() {
        tabs = (RelativeLayout) findViewById(R.id.ll_tabs);
        tabs.setOnClickListener(this);
        nodeAndGroup = (TextView) findViewById(R.id.tv_group_title);
        choose = (TextView) findViewById(R.id.choose);
        nodeAndGroup.setOnClickListener(this);
        choose.setOnClickListener(this);

    }

    private void initTitlebar() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_titlebar_main);
        back = (ImageView) relativeLayout.findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        title = (TextView) relativeLayout.findViewById(R.id.tv_title);
        title.setText(getString(R.string.host_manager));
        menu = (ImageView) relativeLayout.findViewById(R.id.text_option);
        menu.setOnClickListener(this);
        menu.setVisibility(View.VISIBLE);
        left = (TextView) relativeLayout.findViewById(R.id.tv_left);
        right = (TextView) relativeLayout.findViewById(R.id.tv_right);
        right.setVisibility(View.GONE);
    }

    private void initBottomMenu() {
        llMenu = (LinearLayout) findViewById(R.id.ll_menu_host);
        delete = (Button) findViewById(R.id.btn_menu_delete);
        delete.setOnClickListener(this);
    }


    private void setRecyclerView() {
        loadingbar = (ProgressBar) findViewById(R.id.loadingBar);
        empty = (RelativeLayout) findViewById(R.id.rl_empty);

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refreshlayout);
        mSmartRefreshLayout.setEnableAutoLoadMore(false);//关闭自动加载更多

        // Pull-to-refresh keeps the spinner for 2 s and reloads page 1 after the same delay.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshlayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadHostAccountList();
                    }
                },2000);
                refreshlayout.finishRefresh(2000);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener(){

            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshlayout) {
                // Refuses once the last known page is reached or a load is in flight, showing the
                // no-more footer instead.
                if(page >= totlePage || isLoading == true){
                    mAdapter.changeState(2);
                    refreshlayout.finishLoadMore();
                }else{
                    refreshlayout.finishLoadMore(2000);
                    isLoading = true;
                    mAdapter.changeState(1);
                    // Page is advanced before the delayed fetch, so getHostAccountList requests
                    // the next page; isLoading blocks another tap meanwhile.
                    page++ ;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getHostAccountList();
                        }
                    },2000);

                }

            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_main);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFloatBtn = (FloatingActionButton) findViewById(R.id.floating_btn_main);
        mFloatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        //item不会改变宽高（提高效率）
        recyclerView.setHasFixedSize(true);
        //设置适配器
        mAdapter = new HostAccountAdapter(hostAccountList);
        mAdapter.setOnItemClickListener(new HostAccountAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Outside selection mode a tap opens the detail screen with the tapped model;
                // inside it only admins can toggle the row.
                if(!checkAll){
                    Intent intent = new Intent(HostActivity.this,HostDetailActivity.class);
                    intent.putExtra("host",hostAccountList.get(position));
                    startActivity(intent);
                }else{
                    if(!AccountConstant.isAdmin){
                        ToastUtil.show(HostActivity.this,getString(R.string.no_permission_del));
                    }else {
                        addOrRemove(position);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

                if(!checkAll){
                    mAdapter.setOptionAll(true);
                    checkAll = true;
                    showBottomMenu();
                }

            }

            @Override
            public void checkboxClick(int position) {
                addOrRemove(position);
            }
        });

        recyclerView.setAdapter(mAdapter);
        setFooterView(recyclerView);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 回调 recyclerView 的 新状态
             * @param recyclerView RecyclerView
             * @param newState 新状态（int类型）
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            /**
             * 当recyclerView已经滚动时回调
             * @param recyclerView RecyclerView
             * @param dx RecyclerView 水平滚动距离
             * @param dy RecyclerView 垂直滚动距离
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button shows once the first visible row index passes 2, that
                // is from the fourth row on.
                if (layoutManager.findFirstVisibleItemPosition() > 2) {
                    mFloatBtn.setVisibility(View.VISIBLE);
                } else {
                    mFloatBtn.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Turns the title bar into a selection bar: select-all on the left, cancel on the right and a
     * selected-count title; non-admins see select-all and delete greyed out and not clickable.
     */
    private void showBottomMenu() {
        back.setVisibility(View.GONE);
        left.setVisibility(View.VISIBLE);
        left.setText("全选");
        if(AccountConstant.isAdmin){
            left.setTextColor(getResources().getColor(R.color.white));
            left.setClickable(true);
            left.setEnabled(true);
            delete.setBackgroundColor(getResources().getColor(R.color.bg_btn_delete));
            delete.setClickable(true);
        }else {
            left.setTextColor(getResources().getColor(R.color.divide));
            left.setClickable(false);
            left.setEnabled(false);
            delete.setBackgroundColor(getResources().getColor(R.color.bg_btn_delete_gray));
            delete.setClickable(false);
        }

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: with fewer selected than loaded rows it selects every index,
                // otherwise it deselects them all and flips its label back.
                if(positionSet.size() < hostAccountList.size()){
                    for(int i=0;i<hostAccountList.size();i++){
                        hostAccountList.get(i).setSelected(true);
                        positionSet.add(i);
                    }
                    mAdapter.notifyDataSetChanged();
                    left.setText(getString(R.string.cancelall));
                }else{
                    for(int i=0;i<hostAccountList.size();i++){
                        hostAccountList.get(i).setSelected(false);
                        positionSet.remove(i);
                    }
                    mAdapter.notifyDataSetChanged();
                    left.setText(getString(R.string.selectall));
                }
                title.setText(getString(R.string.select) + positionSet.size() + getString(R.string.xiang));
            }
        });
        menu.setVisibility(View.GONE);
        right.setVisibility(View.VISIBLE);
        right.setText(getString(R.string.cancel));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears both the model flags and positionSet so the two stay in step
                // before leaving the mode.
                for (HostAccountModel m : hostAccountList) {
                    m.setSelected(false);
                }
                positionSet.clear();
                mAdapter.setOptionAll(false);
                checkAll = false;
                hideBottomMenu();
            }
        });
        title.setText(getString(R.string.select) + "0" + getString(R.string.xiang));
        // Slides the bottom menu up by its own height; hideBottomMenu moves it back down by the
        // same amount.
        llMenu.animate().alpha(1).translationYBy(-llMenu.getHeight()).setDuration(500).start();
        // Filter tabs are disabled while selecting so the list cannot be reloaded under the stored
        // indices.
        setTabClickble(false);
    }
    private void hideBottomMenu(){
        left.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        menu.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.host_manager));
        llMenu.animate().alpha(0).translationYBy(llMenu.getHeight()).setDuration(500).start();
        setTabClickble(true);
    }

    /**
     * Toggles one index in positionSet and the model's selected flag together, then refreshes the
     * title count.
     */
    private void addOrRemove(int position) {
        if (positionSet.contains(position)) {
            positionSet.remove(position);
            hostAccountList.get(position).setSelected(false);
        } else {
            positionSet.add(position);
            hostAccountList.get(position).setSelected(true);
        }
        mAdapter.notifyDataSetChanged();

        // Only when nothing is selected and the list is not yet in selection mode does a checkbox
        // click switch the mode on.
        if (positionSet.size() == 0 && !checkAll) {
            mAdapter.setOptionAll(true);
            checkAll = true;
            llMenu.animate().alpha(1).translationYBy(llMenu.getHeight()).setDuration(500).start();
            setTabClickble(false);

        }
        // When every loaded row is now selected, the left button flips to its cancel-all label.
        if(positionSet.size() == hostAccountList.size()){
            left.setText(getString(R.string.cancelall));
        }
        title.setText(getString(R.string.select) + positionSet.size() + getString(R.string.xiang));
    }

    /**
     * Footer view is inflated against the RecyclerView for layout params but not attached, since
     * the adapter owns it.
     */
    private void setFooterView(RecyclerView view) {
        View footer = LayoutInflater.from(this).inflate(R.layout.footer, view, false);
        mAdapter.setFooterView(footer);
    }

    /**
     * Requests the group names for one node; the node string is captured so the response can be
     * stored under it.
     */
    private void getHostGroup(final String node){
        Map<String,String> map = new HashMap<>();
        map.put("city",node);
        OkHttpUtil.sendHttpRequestForPost("http://api.example:55001/ultra-java-inms/basicZabbix/getUserGroupByNode", map, new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                parseGroupResult(node,response);
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(HostActivity.this,"获取分组失败");

                    }
                });

            }
        });
    }

    /**
     * Runs on the network callback; on status "1" it stores a list whose first entry is the
     * all-groups label followed by each groupName, so index 0 always means no group filter.
     */
    private void parseGroupResult(final String node ,String response) {
        if(response != null){
            JSONObject jsonObject = JSON.parseObject(response);
            // A response without an Envelope object is treated as a service error and reported
            // through mHandler message 2.
            if(jsonObject.get("Envelope") == null ){
                mHandler.sendEmptyMessage(2);
            }else{
                String state = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getString("status");
                ArrayList<String> grouplist = new ArrayList<>();
                if(state.equals("1")){
                    JSONArray jsonArray  = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getJSONArray("result");
                    grouplist.add("全部分组");
                    for(int i=0;i<jsonArray.size();i++){
                        String groupName = jsonArray.getJSONObject(i).getString("groupName");
                        grouplist.add(groupName);
                    }
                    AccountConstant.groupItems.put(node,grouplist);
                }
            }
        }
    }


    /**
     * Only the first page shows the full-screen progress bar; later pages rely on the footer state
     * set by load-more.
     */
    private void getHostAccountList() {
        if(page == 1){
            showProgress(true);
        }

        Map<String, String> param = new HashMap<String, String>();
        // Empty defaults are written first so each key is always present; optionsValue then
        // overrides whichever filters are set.
        param.put("nodename", "");
        param.put("groupname", "");
        param.put("search", "");

        if(optionsValue.size()>0){
            param.putAll(optionsValue);
        }

        // Example: page 2 with the constant size sends currentSize "2" and pageSize "10".
        param.put("currentSize", page + "");
        param.put("pageSize", PAGE_SIZE + "");

        OkHttpUtil.sendHttpRequestForPost("http://api.example:55001/ultra-java-inms/Hostaccount/getHostaccountList", param, new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                parseHostAccountResult(response);
            }

            @Override
            public void onError(Exception e) {
                mHandler.sendEmptyMessage(2);
            }
        });

    }

    /**
     * Clears the rows and page counter first so the response of page 1 is appended to an empty
     * list.
     */
    private void reloadHostAccountList() {
        hostAccountList.clear();
        page = 1;
        getHostAccountList();
    }

    /**
     * Parses one page on the network callback thread and posts it as message 0; a status other
     * than "1" or a missing Envelope becomes message 2.
     */
    private void parseHostAccountResult(String response) {
        if(response != null){
            JSONObject jsonObject = JSON.parseObject(response);
            if(jsonObject.get("Envelope") == null ){
                mHandler.sendEmptyMessage(2);
            }else{
                String state = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getString("status");
                if(state.equals("1")){
                    JSONObject result = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getJSONObject("result");
                    List<HostAccountModel> tempList = new ArrayList<>();
                    // An empty result object leaves totals unchanged and still posts an empty
                    // list, which makes mHandler show the empty view if nothing was loaded before.
                    if(result.size() > 0){
                        totlePage = result.getIntValue("pageTotal");
                        totleData = result.getIntValue("dataTotal");
                        JSONArray jsonArray = result.getJSONArray("data");
                        for(int i=0 ;i < jsonArray.size();i++){
                            JSONObject jb = jsonArray.getJSONObject(i);
                            String account = jb.getString("account");
                            String accountfunctionary = jb.getString("accountfunctionary");
                            String accountuse = jb.getString("accountuse");
                            String devicetype = jb.getString("devicetype");
                            String emailfunctionary = jb.getString("emailfunctionary");
                            String groupname = jb.getString("groupname");
                            String hostname = jb.getString("hostname");

                            String id = jb.getString("id");
                            String ipaddress = jb.getString("ipaddress");
                            String nodename = jb.getString("nodename");
                            String phonefunctionary = jb.getString("phonefunctionary");
                            String sysname = jb.getString("sysname");
                            String vender = jb.getString("vender");
                            String remark = jb.getString("remark");

                            HostAccountModel hostAccount = new HostAccountModel();
                            hostAccount.setAccount(account);
                            hostAccount.setAccountfunctionary(accountfunctionary);
                            hostAccount.setAccountuse(accountuse);
                            hostAccount.setEmailfunctionary(emailfunctionary);
                            hostAccount.setDevicetype(devicetype);
                            hostAccount.setGroupname(groupname);
                            hostAccount.setId(id);
                            hostAccount.setHostname(hostname);
                            hostAccount.setIpaddress(ipaddress);
                            hostAccount.setNodename(nodename);
                            hostAccount.setPhonefunctionary(phonefunctionary);
                            hostAccount.setSysname(sysname);
                            hostAccount.setVender(vender);
                            hostAccount.setRemark(remark);

                            tempList.add(hostAccount);
                        }
                    }

                    Message msg = new Message();
                    msg.obj = tempList;
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }else{
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Builds the right-hand drawer: it is locked closed so it only opens from code, and holds the
     * search box, node radio buttons and group spinner.
     */
    private void initFilter() {
        drawContent = (RelativeLayout) findViewById(R.id.ll_filter);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        // Runs after initTabs, so this listener is the one in effect for choose: it opens the
        // drawer and rebuilds the spinner from the node currently checked.
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDrawerLayout.openDrawer(drawContent);
                initSpinner();

            }
        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setCursorVisible(true);
            }
        });
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drawer search needs non-empty text; it keeps any node and group already in
                // optionsValue and adds the search term before reloading page 1.
                if(TextUtils.isEmpty(etSearch.getText())){
                    Toast.makeText(HostActivity.this,getString(R.string.search_toast),Toast.LENGTH_SHORT).show();
                }else{
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                    mDrawerLayout.closeDrawers();
                    showProgress(true);
                    hostAccountList.clear();
                    page = 1;
                    optionsValue.put("search",etSearch.getText().toString());
                    getHostAccountList();
                }
            }
        });
        findViewById(R.id.btn_clear).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        fblFilterNode = (FlexRadioGroup) findViewById(R.id.fbl_filter_node);
        filterNode = getResources().getStringArray(R.array.node);
        createRadioButton(filterNode,fblFilterNode);

        spinner = (Spinner) findViewById(R.id.spinner_choose);
    }

    /**
     * Fills the spinner with the cached groups of the checked node, or with a single placeholder
     * entry when no node is checked or its groups were not loaded.
     */
    private void initSpinner() {
        if(!TextUtils.isEmpty(getfblFilterNode())){
            mData.clear();
            if(AccountConstant.groupItems.get(getfblFilterNode()) != null && AccountConstant.groupItems.get(getfblFilterNode()).size() > 0){
                mData.addAll(AccountConstant.groupItems.get(getfblFilterNode()));
            }else{
                mData.add("请选择");
            }
        }else{
            mData.clear();
            mData.add("请选择");
        }
        arrayAdapter = new SpinnerAdapter(this,mData);
        spinner.setAdapter(arrayAdapter);
    }

    /**
     * Returns the label of the checked node button, or an empty string when nothing in the group
     * is checked.
     */
    private String getfblFilterNode() {
        RadioButton rb = (RadioButton) findViewById(fblFilterNode.getCheckedRadioButtonId());

        if(rb == null){
            return "";
        }else{
            return rb.getText().toString();
        }
    }

    /**
     * Adds one radio button per node label to the flex group; the same change listener is set
     * again on each pass.
     */
    private void createRadioButton(String[] filters, final FlexRadioGroup group) {

        float padding = DensityUtils.dp2px(this, 85);
        DensityUtils.getWidth(this);

        for (String filter : filters) {
            final RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.item_label, null);
            rb.setText(filter);

            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(8, 8, 8, 8);

            rb.setLayoutParams(lp);
            group.addView(rb);
            group.setOnCheckedChangeListener(new FlexRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(@IdRes int checkedId) {
                    mProtectFromCheckedChange = true;
                }
            });
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an already checked button fires no change callback, leaving the
                    // flag false, so the button is unchecked and the spinner reset to the
                    // placeholder.
                    if (!mProtectFromCheckedChange && ((RadioButton) v).isChecked()) {
                        group.clearCheck();
                        mData.clear();
                        mData.add("请选择");
                        arrayAdapter.notifyDataSetChanged();

                    } else {
                        // Otherwise the tap just checked it: the flag is reset for the next tap
                        // and the spinner is refilled with this node's cached groups.
                        group.check(rb.getId());
                        mProtectFromCheckedChange = false;
                        mData.clear();
                        if(AccountConstant.groupItems.get(rb.getText().toString()) != null && AccountConstant.groupItems.get(rb.getText().toString()).size()>0){
                            mData.addAll(AccountConstant.groupItems.get(rb.getText().toString()));
                        }else{
                            mData.add("请选择");

                        }
                        arrayAdapter.notifyDataSetChanged();
                    }
                }

            });
        }
    }

    /**
     * Builds and shows the drop-down menu anew on each tap: entry 0 opens the add screen for
     * admins, entry 1 enters selection mode.
     */
    private void initMenu() {

        TopRightMenu mTopRightMenu = new TopRightMenu(this);
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(R.mipmap.ic_launcher, getString(R.string.add_account)));
        menuItems.add(new MenuItem(R.mipmap.ic_launcher, getString(R.string.all_option)));
        mTopRightMenu
                .setHeight(300)
                .setWidth(260)
                .showIcon(false)
                .dimBackground(true)
                .needAnimationStyle(true)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {

                        switch (position){
                            case 0:
                                if(!AccountConstant.isAdmin){
                                    ToastUtil.show(HostActivity.this,getString(R.string.no_permission_add));
                                }else {
                                    Intent intent = new Intent(HostActivity.this,AddHostActivity.class);
                                    startActivity(intent);
                                }
                            break;
                            case 1:
                                if(!checkAll){
                                    mAdapter.setOptionAll(true);
                                    checkAll = true;
                                    showBottomMenu();
                                }

                                break;
                        }
                    }
                }).showAsDropDown(menu, -150, 50);
    }


    /**
     * While loading, tabs are disabled and greyed so a new filter cannot start a second page-1
     * request over the pending one.
     */
    private void showProgress(boolean show){
        if(show){
            loadingbar.setVisibility(View.VISIBLE);
            mSmartRefreshLayout.setClickable(false);
            setTabClickble(false);
            tabs.setBackgroundColor(getResources().getColor(R.color.divide));
        }else{
            loadingbar.setVisibility(View.GONE);
            mSmartRefreshLayout.setClickable(true);
            setTabClickble(true);
            tabs.setBackgroundColor(Color.WHITE);
        }
    }

    private void setTabClickble(boolean b) {
        choose.setClickable(b);
        nodeAndGroup.setClickable(b);
    }


    /**
     * Joins the server ids of the selected rows by stripping the brackets from List.toString; ids
     * 5 and 9 become "5, 9" in HashSet order, and an empty set gives an empty string.
     */
    private String getIds(HashSet positionSet){
        List<String> ids = new ArrayList<>();
        if(positionSet.size() != 0){
            Iterator<Integer> iterator = positionSet.iterator();
            while (iterator.hasNext()){
                String  id = hostAccountList.get(iterator.next()).getId();
                ids.add(id);
            }
        }
        return ids.toString().replace("[","").replace("]","");
    }

    /**
     * The picker's first column is CITYS; the second column at index 0 is a single blank entry and
     * each following index k holds the groups of CITYS_ADD[k-1], or only the all-groups label when
     * none were loaded.
     */
    private void showPickView(){
        final List<String> options1Items = new ArrayList<>();
        final List<List<String>> options2Items = new ArrayList<>();

        options1Items.addAll(Arrays.asList(AccountConstant.CITYS));
        options2Items.add(Arrays.asList(new String[]{""}));
        for(String key : AccountConstant.CITYS_ADD){
            List<String> groups = AccountConstant.groupItems.get(key);
            options2Items.add(groups != null ? groups : Arrays.asList(new String[]{"全部分组"}));
        }


        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx;
                // A node other than the first shows its chosen group; index 0 always shows the
                // all-groups label.
                if(options1>0){
                    tx = options1Items.get(options1)
                            + " - "
                            + options2Items.get(options1).get(option2);
                }else{
                    tx = options1Items.get(options1)
                            + "-"
                            + "全部分组";
                }

                //点击选中值后，重新加载hostaccountlist
                nodeAndGroup.setText(tx);
                hostAccountList.clear();
                page = 1;

                // Index 0 of the node column means no node filter.
                if(options1 == 0){
                    //点了全部
                    optionsValue.put("nodename","");
                }else{
                    optionsValue.put("nodename",options1Items.get(options1));
                }
                // Group index 0 is either the blank entry or the all-groups label, so it clears
                // the group filter; e.g. options1 = 2, option2 = 3 sends the fourth entry of that
                // node's list.
                if(options2Items.size() > 0 && options2Items.get(options1).size()>0){
                    if(option2 == 0){
                        optionsValue.put("groupname","");
                    }else{
                        optionsValue.put("groupname",options2Items.get(options1).get(option2));
                    }
                }
                getHostAccountList();
            }
        }).setCancelText("")
                .setTextColorCenter(getResources().getColor(R.color.blue_text_item))
                .setLineSpacingMultiplier(2.0f)
                .build();
        pvOptions.setPicker(options1Items,options2Items);
        pvOptions.show();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, then closes the drawer, and only then leaves the
        // screen.
        if(checkAll){
            for (HostAccountModel m : hostAccountList) {
                m.setSelected(false);
            }
            positionSet.clear();
            mAdapter.setOptionAll(false);
            checkAll = false;
            hideBottomMenu();
        }else if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawers();
        }else {
            super.onBackPressed();
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.choose) {
            mDrawerLayout.openDrawer(drawContent);
            // Checks the first node button whenever this branch opens the drawer.
            fblFilterNode.check(fblFilterNode.getChildAt(0).getId());
        } else if (id == R.id.text_option) {
            initMenu();
        } else if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.btn_clear) {
            etSearch.setText("");
            fblFilterNode.clearCheck();
            mData.clear();
            mData.add("请选择");
            arrayAdapter.notifyDataSetChanged();
        } else if (id == R.id.btn_submit) {
            // Submit requires search text, then replaces all filters at once because optionsValue
            // is cleared first.
            if(TextUtils.isEmpty(etSearch.getText().toString())){
                ToastUtil.show(this,getString(R.string.search_toast));
            }else{

                mDrawerLayout.closeDrawers();

                hostAccountList.clear();
                optionsValue.clear();
                etSearch.setCursorVisible(false);
                String nodename;
                RadioButton node = (RadioButton) findViewById(fblFilterNode.getCheckedRadioButtonId());
                if(node == null){
                    nodename = "";
                }else{
                    nodename = node.getText().toString();
                }

                String groupname = spinner.getSelectedItem().toString();
                // Both the placeholder and the all-groups label mean no group filter.
                if(groupname.equals("请选择") || groupname.equals("全部分组")){
                    groupname = "";
                }

                // Label shows node and group, node with the all-groups text, or the all-nodes text
                // when no node is checked.
                if(!TextUtils.isEmpty(nodename) && !TextUtils.isEmpty(groupname)){
                    nodeAndGroup.setText(nodename + "-" + groupname);
                }else if(!TextUtils.isEmpty(nodename) && TextUtils.isEmpty(groupname)){
                    nodeAndGroup.setText(nodename + "-" + "全部分组");
                }else{
                    nodeAndGroup.setText("全部节点");
                }
                page = 1;
                optionsValue.put("search",etSearch.getText().toString());
                optionsValue.put("nodename",nodename);
                optionsValue.put("groupname",groupname);

                getHostAccountList();
            }
        } else if (id == R.id.tv_group_title) {
            showPickView();
        } else if (id == R.id.btn_menu_delete) {//删除
            // Sends the selected ids; removeHostAccount shows a tip instead when nothing is
            // selected.
            removeHostAccount(getIds(positionSet));
        }
    }

    /**
     * Asks for confirmation before posting the comma-joined ids in one request.
     */
    private void removeHostAccount(final String ids) {
        if(TextUtils.isEmpty(ids)){
            Toast.makeText(this,getString(R.string.account_deletetip),Toast.LENGTH_SHORT).show();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tips))
                    .setMessage(getString(R.string.account_delete_safetip))
                    .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String,String> param = new HashMap<>();
                            param.put("id",ids);
                            OkHttpUtil.sendHttpRequestForPost("http://api.example:55001/ultra-java-inms/Hostaccount/removeHostaccount", param, new HttpCallbackListener() {
                                @Override
                                public void onFinish(String response) {
                                    parseDeleResponse(response);
                                }

                                @Override
                                public void onError(Exception e) {
                                    mHandler.sendEmptyMessage(3);
                                }
                            });

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Reads a boolean result from the envelope body; on true it toasts and sends message 1 so
     * mHandler clears selection and reloads page 1.
     */
    private void parseDeleResponse(String response) {

        if(response != null){
            JSONObject jsonObject = JSON.parseObject(response);
            if(jsonObject.get("Envelope") == null ){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HostActivity.this,getString(R.string.response_expection),Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                boolean result = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getBoolean("result");
                if(result){//删除成功。
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HostActivity.this,getString(R.string.delete_success),Toast.LENGTH_SHORT).show();
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HostActivity.this,getString(R.string.delete_fail),Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives only while this
     * activity exists.
     */
    private HostBroadRecevier hostRecevier;
    private void initReceiver(){
        hostRecevier = new HostBroadRecevier();
        IntentFilter filter = new IntentFilter();
        filter.addAction("me.dalritra.accountmanager.activity");
        registerReceiver(hostRecevier,filter);
    }
    /**
     * Jumps the list to the node and group given as intent extras, replacing every other filter
     * including search.
     */
    public class HostBroadRecevier extends BroadcastReceiver{


        @Override
        public void onReceive(Context context, Intent intent) {
            //接收广播信息，跳转到这个map的节点和分组上，
            if (intent.getAction().equals("me.dalritra.accountmanager.activity")) {
                // Clearing first drops any search term so only the broadcast's node and group
                // apply.
                optionsValue.clear();
                String nodename = intent.getStringExtra("node");
                String groupname = intent.getStringExtra("group");
                nodeAndGroup.setText(nodename+"-group");

                optionsValue.put("nodename",nodename);
                optionsValue.put("groupname",groupname);
                reloadHostAccountList();

            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initReceiver; leaving it out would leak the receiver past
        // the activity.
        unregisterReceiver(hostRecevier);
    }
}
