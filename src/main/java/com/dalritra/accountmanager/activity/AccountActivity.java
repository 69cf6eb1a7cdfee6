/*
 * Shows a paged, filterable list of accounts for the table type held by the base activity, and
 * lets an admin multi-select rows and delete them. getAccountList posts the page number, page
 * size, type and the optionsValue filters. parseAccountResult turns the JSON envelope into
 * AccountModle rows and hands them to mHandler, which appends them to accountList and updates the
 * empty view, progress bar and adapter footer. The node picker, the drawer search, the drawer
 * submit and the broadcast receiver each clear the rows and restart at page 1, while pull-up
 * paging increments page and appends. Selection mode is tracked by checkAll plus positionSet
 * (indices into accountList); the delete button turns those indices into ids, and a successful
 * delete clears the selection and reloads from page 1.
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
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.dalritra.accountmanager.adapter.AccountAdapter;
import com.dalritra.accountmanager.bean.AccountConstant;
import com.dalritra.accountmanager.bean.AccountModle;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import java.io.Serializable;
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

public class AccountActivity extends BaseAccountActivity implements View.OnClickListener {
    /**
     * Title-bar views. showBottomMenu and hideBottomMenu swap back/menu with left/right when
     * selection mode is toggled.
     */
    ImageView back;
    TextView title;
    ImageView menu;
    TextView left;
    TextView right;
    private TextView choose;
    private RelativeLayout tabs;
    private TextView nodeAndGroup;
    private Button delete;
    private RecyclerView recyclerView;
    private FloatingActionButton mFloatBtn;
    private LinearLayout llMenu;
    private ProgressBar loadingbar;
    /**
     * Rows shown by the adapter. Each fetched page is appended to it in mHandler, and every reload
     * or filter change clears it first, so the indices in positionSet are positions in this list.
     */
    private List<AccountModle> accountList = new ArrayList<>();
    /**
     * True while selection mode is on. It decides whether a row tap opens details or toggles
     * selection, and whether back leaves the screen or only ends selection.
     */
    private boolean checkAll;
    private AccountAdapter mAdapter;
    /**
     * Position of the last visible row, refreshed by the scroll listener on every scroll.
     */
    private int lastVisibleItem;
    private RelativeLayout empty;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Rows requested per page, sent as pageSize.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Set when a load-more fetch is scheduled and cleared when mHandler receives a page or an
     * error. While it is set, another pull-up takes the no-more branch instead of advancing page.
     */
    private boolean isLoading;
    private AccountBroadRecevier accountRecevier;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout drawContent;
    private EditText etSearch;
    private TextView tvSearch;
    private FlexRadioGroup fblFilterNode;
    private String[] filterNode;
    /**
     * Written by the FlexRadioGroup checked-change listener and read by each radio button's click
     * handler before it clears the group.
     */
    private boolean mProtectFromCheckedChange = false;
    /**
     * 1-based page number, sent as currentSize. Load-more increments it, and every reload or
     * filter change resets it to 1.
     */
    private int page = 1;
    /**
     * pageTotal from the last non-empty response. Load-more stops once page reaches it, and
     * mHandler sets footer state 2 when the two are equal.
     */
    private int totlePage;
    /**
     * dataTotal from the last non-empty response, passed to the adapter after each page arrives.
     */
    private int totleData;
    private OptionsPickerView pvOptions;


    /**
     * Built in a field initializer while the activity is constructed, so its messages are handled
     * on the main thread. Network callbacks post here instead of touching views. what 0 carries a
     * parsed page, 1 follows a successful delete, and 2 reports a failed or unusable list
     * response.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Appends rather than replaces. Callers that want a fresh list clear
                    // accountList before fetching, so page 3 is added after pages 1 and 2.
                    List<AccountModle> tempList = (List<AccountModle>) msg.obj;
                    accountList.addAll(tempList);
                    // Checked after the append, so the empty view shows only when no page so far
                    // has produced a row.
                    if (accountList.isEmpty()) {
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        empty.setVisibility(View.GONE);
                    }
                    // Loading is finished here for both first-page and load-more fetches, which
                    // re-enables the tabs and allows the next pull-up.
                    showProgress(false);
                    isLoading = false;
                    mAdapter.setTotalData(totleData);
                    // With pageTotal 3, pages 1 and 2 set footer state 0 and page 3 sets 2. State
                    // 1 is set by onLoadMore while a fetch is pending.
                    if (totlePage == page) {
                        mAdapter.changeState(2);
                    } else {
                        mAdapter.changeState(0);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Selection is dropped before the reload because positionSet holds indices
                    // into rows that the reload replaces. This also turns selection mode off and
                    // slides the bottom bar away.
                    positionSet.clear();
                    mAdapter.setOptionAll(false);
                    checkAll = false;
                    hideBottomMenu();
                    reloadAccountList();
                    break;
                case 2:
                    // An error ends loading the same way as a page does, but leaves accountList
                    // and the footer state untouched.
                    showProgress(false);
                    isLoading = false;
                    Toast.makeText(AccountActivity.this, getString(R.string.response_expection), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Indices into accountList of the selected rows. Because it is a set, toggling the same row
     * twice leaves it out. getIds maps these indices to ids only at delete time.
     */
    private HashSet<Integer> positionSet = new HashSet<>();
    /**
     * Extra request parameters merged into every list request. The keys written here are nodename
     * and search.
     */
    private Map<String, String> optionsValue = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        initViews();
        // The default node filter is the same CITYS entry initTabs shows on the tab, so the first
        // request and the visible label agree.
        optionsValue.put("nodename", AccountConstant.CITYS[1]);
        // The first page is requested before the receiver is registered. onDestroy unregisters
        // that receiver.
        getAccountList();
        initReceiver();
    }

    private void initViews() {
        // Order matters. initFilter attaches a listener to choose, which initTabs looks up, and
        // showProgress (first called from getAccountList in onCreate) needs loadingbar,
        // mSmartRefreshLayout and tabs from these steps.
        initTitlebar();
        setRecyclerView();
        initTabs();
        initFilter();
        initBottomMenu();
    }

    private void initTabs() {
        tabs = (RelativeLayout) findViewById(R.id.ll_tabs);
        tabs.setOnClickListener(this);
        nodeAndGroup = (TextView) findViewById(R.id.tv_city_choose);
        nodeAndGroup.setText(AccountConstant.CITYS[1]);
        choose = (TextView) findViewById(R.id.choose);
        // initFilter later replaces this listener on choose with one that opens the drawer
        // directly. onClick handles R.id.choose the same way, so both open the drawer.
        nodeAndGroup.setOnClickListener(this);
        choose.setOnClickListener(this);

    }

    private void initReceiver() {
        accountRecevier = new AccountBroadRecevier();
        IntentFilter filter = new IntentFilter();
        // Must equal the action checked in AccountBroadRecevier.onReceive. A broadcast with this
        // action resets the filters and reloads the list.
        filter.addAction("me.dalritra.accountmanager.activity.Account" + "Activity");
        registerReceiver(accountRecevier, filter);
    }

    private void initTitlebar() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_titlebar_main);
        back = (ImageView) relativeLayout.findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        title = (TextView) relativeLayout.findViewById(R.id.tv_title);
        // The title is the inherited titleText plus a fixed suffix. hideBottomMenu restores
        // exactly this text after selection mode.
        title.setText(titleText + "管理");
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


        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refreshlayout_account);
        // With auto load-more off, paging happens only when the user pulls up past the footer.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The reload runs 2000 ms after the pull, and the refresh animation is told to
                // finish after the same delay. reloadAccountList clears the rows and restarts at
                // page 1.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //更新数据
                        reloadAccountList();
                    }
                }, 2000);
                refreshlayout.finishRefresh(2000);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With totlePage 3 and page 2, page becomes 3 and is fetched after 2000 ms. With
                // page 3, or while a fetch is pending, the else branch only closes the animation
                // and sets footer state 2.
                if (page < totlePage && !isLoading) {
                    refreshlayout.finishLoadMore(2000);
                    isLoading = true;
                    mAdapter.changeState(1);
                    // page is incremented before the fetch because getAccountList reads page when
                    // it builds the request.
                    page++;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //加载更多
                            getAccountList();
                        }
                    }, 2000);
                } else {
                    refreshlayout.finishLoadMore();
                    mAdapter.changeState(2);
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_main_account);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFloatBtn = (FloatingActionButton) findViewById(R.id.floating_btn_account);
        mFloatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size tells the RecyclerView that adapter changes do not resize it, so it skips
        // re-measuring itself on each notify.
        recyclerView.setHasFixedSize(true);
        mAdapter = new AccountAdapter(accountList);

        mAdapter.setOnItemClickListener(new AccountAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Outside selection mode a tap opens the detail screen with the row as a
                // Serializable extra. The cast succeeds only if AccountModle implements
                // Serializable.
                if (!checkAll) {
                    Intent intent = new Intent(AccountActivity.this, AccountDetailActivity.class);
                    intent.putExtra("account", (Serializable) accountList.get(position));
                    startActivity(intent);
                } else {
                    // Non-admins can enter selection mode, but toggling a row by tapping is
                    // refused here. checkboxClick below calls addOrRemove without this check.
                    if (!AccountConstant.isAdmin) {
                        ToastUtil.show(AccountActivity.this, getString(R.string.no_permission_del));
                    } else {
                        addOrRemove(position);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press enters selection mode once. Further long presses while checkAll is
                // true do nothing.
                if (!checkAll) {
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
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button appears once the first visible row is index 3 or later,
                // that is, after three rows have scrolled off. Clicking it smooth-scrolls to
                // position 0.
                if (layoutManager.findFirstVisibleItemPosition() > 2) {
                    mFloatBtn.setVisibility(View.VISIBLE);
                } else {
                    mFloatBtn.setVisibility(View.GONE);
                }
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Switches the title bar into selection mode: left becomes select-all, right becomes cancel,
     * the menu icon is hidden and the title shows the count. The bottom bar slides in and the tabs
     * are disabled. For non-admins, select-all and delete are greyed out and made non-clickable.
     */
    private void showBottomMenu() {
        back.setVisibility(View.GONE);
        left.setVisibility(View.VISIBLE);
        left.setText("全选");
        if (AccountConstant.isAdmin) {
            left.setTextColor(getResources().getColor(R.color.white));
            left.setClickable(true);
            left.setEnabled(true);
            delete.setBackgroundColor(getResources().getColor(R.color.bg_btn_delete));
            delete.setClickable(true);
        } else {
            left.setTextColor(getResources().getColor(R.color.divide));
            left.setClickable(false);
            left.setEnabled(false);
            delete.setBackgroundColor(getResources().getColor(R.color.bg_btn_delete_gray));
            delete.setClickable(false);
        }

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If fewer rows are selected than exist, every row is selected; otherwise every
                // row is deselected. With 3 of 10 selected, the tap selects all 10, and a second
                // tap clears them. positionSet.remove(i) autoboxes i, so it removes that value
                // from the set.
                if (positionSet.size() < accountList.size()) {//全选
                    for (int i = 0; i < accountList.size(); i++) {
                        accountList.get(i).setSelected(true);
                        positionSet.add(i);
                    }
                    mAdapter.notifyDataSetChanged();
                    left.setText(getString(R.string.cancelall));
                } else {//取消全选
                    for (int i = 0; i < accountList.size(); i++) {
                        accountList.get(i).setSelected(false);
                        positionSet.remove(i);
                    }
                    mAdapter.notifyDataSetChanged();
                    left.setText(getString(R.string.selectall));
                }
                // The title always shows positionSet's size after the toggle, for example 10 after
                // select-all or 0 after clearing.
                title.setText(getString(R.string.select) + positionSet.size() + getString(R.string.xiang));
            }
        });
        menu.setVisibility(View.GONE);
        right.setVisibility(View.VISIBLE);
        right.setText(getString(R.string.cancel));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel deselects every row and clears positionSet before leaving selection mode,
                // so the next selection starts empty.
                for (AccountModle m : accountList) {
                    m.setSelected(false);
                }
                positionSet.clear();
                mAdapter.setOptionAll(false);
                checkAll = false;
                hideBottomMenu();
            }
        });
        // Selection mode starts with a count of zero in the title, since positionSet is empty when
        // it is entered.
        title.setText(getString(R.string.select) + "0" + getString(R.string.xiang));
        // translationYBy is relative, so showing moves the bar up by its current height and hiding
        // moves it down by the same amount. Show and hide calls must stay paired to keep the bar
        // in place.
        llMenu.animate().alpha(1).translationYBy(-llMenu.getHeight()).setDuration(500).start();
        setTabClickble(false);
    }

    /**
     * Reverses showBottomMenu: restores back, menu and the title, fades and slides the bottom bar
     * down, and re-enables the tabs. It does not touch positionSet, which callers clear first.
     */
    private void hideBottomMenu() {
        left.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        menu.setVisibility(View.VISIBLE);
        title.setText(titleText + "管理");
        llMenu.animate().alpha(0).translationYBy(llMenu.getHeight()).setDuration(500).start();
        setTabClickble(true);
    }

    /**
     * Toggles the row's membership in positionSet and its selected flag together, so the set and
     * the model flags agree. Position 4, if absent, is added and marked selected; a second call
     * removes it and unmarks it.
     */
    private void addOrRemove(int position) {
        if (positionSet.contains(position)) {
            // position autoboxes to Integer, so this removes the value from the set.
            positionSet.remove(position);
            accountList.get(position).setSelected(false);

        } else {
            positionSet.add(position);
            accountList.get(position).setSelected(true);
        }
        mAdapter.notifyDataSetChanged();
        // When the last selection is removed while checkAll is false, selection mode is switched
        // on, the bar is animated by its height and the tabs are disabled.
        if (positionSet.size() == 0 && !checkAll) {
            mAdapter.setOptionAll(true);
            checkAll = true;
            llMenu.animate().alpha(1).translationYBy(llMenu.getHeight()).setDuration(500).start();
            setTabClickble(false);
        }
        // When every row is selected, the left label switches to the cancel-all text, matching
        // what the select-all handler shows.
        if (positionSet.size() == accountList.size()) {
            left.setText(getString(R.string.cancelall));
        }

        title.setText(getString(R.string.select) + positionSet.size() + getString(R.string.xiang));
    }

    private void setFooterView(RecyclerView recyclerView) {
        // Inflated against the RecyclerView for its layout params but not attached to it. The
        // adapter decides where the footer goes.
        View footer = LayoutInflater.from(this).inflate(R.layout.footer, recyclerView, false);
        mAdapter.setFooterView(footer);
    }

    /**
     * Builds the list request. currentSize is filled from page, pageSize from PAGE_SIZE and
     * tabletype from the inherited type. optionsValue is merged last, so a key there would
     * override one of these fixed keys; here it holds only nodename and search.
     */
    private void getAccountList() {
        showProgress(true);
        Map<String, String> param = new HashMap<>();
        param.put("tabletype", type);
        param.put("currentSize", page + "");
        param.put("pageSize", PAGE_SIZE + "");
        if (optionsValue.size() > 0) {
            param.putAll(optionsValue);
        }
        // A response body goes to parseAccountResult, and a transport error becomes message 2 so
        // the progress bar is hidden on the main thread.
        OkHttpUtil.sendHttpRequestForPost("http://inms.example:55001/ultra-java-inms/AccountManager/getAccountmanagerList", param, new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                parseAccountResult(response);
            }

            @Override
            public void onError(Exception e) {
                mHandler.sendEmptyMessage(2);
            }
        });

    }

    /**
     * Shared by pull-to-refresh, the broadcast receiver and the post-delete reload. optionsValue
     * is kept, so the current filters still apply to page 1.
     */
    private void reloadAccountList() {
        accountList.clear();
        page = 1;
        getAccountList();
    }

    /**
     * Expects Envelope.Body.status and Envelope.Body.result, where result holds pageTotal,
     * dataTotal and a data array. A missing Envelope or a status other than "1" sends message 2. A
     * null response sends no message.
     */
    private void parseAccountResult(String response) {
        if (response != null) {
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.get("Envelope") == null) {
                mHandler.sendEmptyMessage(2);
            } else {
                String state = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getString("status");
                if (state.equals("1")) {
                    JSONObject result = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getJSONObject("result");
                    List<AccountModle> tempList = new ArrayList<>();
                    // An empty result object still sends message 0 with an empty list. totlePage
                    // and totleData then keep their values from the previous response.
                    if (result.size() > 0) {
                        totlePage = result.getIntValue("pageTotal");
                        totleData = result.getIntValue("dataTotal");
                        JSONArray jsonArray = result.getJSONArray("data");
                        // Each JSON key maps to one setter. Note that accountfunctionaryemail
                        // feeds setEmailfunctionary and accountfunctionaryphone feeds
                        // setPhonefunctionary, so a key rename must update both sides.
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jb = jsonArray.getJSONObject(i);
                            String account = jb.getString("account");
                            String accountfunctionary = jb.getString("accountfunctionary");
                            String emailfunctionary = jb.getString("accountfunctionaryemail");
                            String id = jb.getString("id");
                            String nodename = jb.getString("nodename");
                            String phonefunctionary = jb.getString("accountfunctionaryphone");
                            String sysname = jb.getString("sysname");
                            String vender = jb.getString("vender");
                            String tabletype = jb.getString("tabletype");
                            String remark = jb.getString("remark");
                            AccountModle hostAccount = new AccountModle();
                            hostAccount.setAccount(account);
                            hostAccount.setAccountfunctionary(accountfunctionary);
                            hostAccount.setEmailfunctionary(emailfunctionary);
                            hostAccount.setId(id);
                            hostAccount.setNodename(nodename);
                            hostAccount.setPhonefunctionary(phonefunctionary);
                            hostAccount.setSysname(sysname);
                            hostAccount.setVender(vender);
                            hostAccount.setTabletype(tabletype);
                            hostAccount.setRemark(remark);
                            tempList.add(hostAccount);
                        }
                    }
                    // The parsed page travels as msg.obj, so the append to accountList happens in
                    // handleMessage rather than in this callback.
                    Message msg = new Message();
                    msg.obj = tempList;
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    private void initFilter() {
        drawContent = (RelativeLayout) findViewById(R.id.ll_filter);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locking the right drawer closed stops swipes from opening it. It opens only through
        // openDrawer from the choose tab or onClick.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(drawContent);
            }
        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        etSearch = (EditText) findViewById(R.id.et_search_account);
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setCursorVisible(true);
            }
        });
        tvSearch = (TextView) findViewById(R.id.tv_search_account);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This search needs non-empty text. Unlike btn_submit, it keeps the existing
                // nodename in optionsValue and only adds or replaces search.
                if (TextUtils.isEmpty(etSearch.getText())) {
                    Toast.makeText(AccountActivity.this, getString(R.string.search_toast), Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden using the field's window token before the drawer
                    // closes.
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);//隐藏键盘
                    mDrawerLayout.closeDrawers();
                    showProgress(true);
                    accountList.clear();
                    page = 1;
                    optionsValue.put("search", etSearch.getText().toString());
                    getAccountList();
                }

            }
        });
        findViewById(R.id.btn_clear).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        fblFilterNode = (FlexRadioGroup) findViewById(R.id.fbl_filter_node);
        filterNode = getResources().getStringArray(R.array.node);
        createRadioButton(filterNode, fblFilterNode);
    }

    /**
     * Returns the checked button's label, or an empty string when no view is found for the checked
     * id. onClick then sends that empty string as nodename and shows the fixed all-nodes label.
     */
    private String getfblFilterNode() {
        RadioButton rb = (RadioButton) findViewById(fblFilterNode.getCheckedRadioButtonId());
        return rb == null ? "" : rb.getText().toString();
    }

    /**
     * Inflates one radio button per label with wrap_content size and 8 px margins. setMargins
     * takes pixels, not dp. The group's checked-change listener is set again on every pass; each
     * pass installs an equivalent listener.
     */
    private void createRadioButton(String[] filters, final FlexRadioGroup group) {
        float width = DensityUtils.dp2px(this, 85);
        DensityUtils.getWidth(this);
        for (String filter : filters) {
            final RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.item_label, null);
            rb.setText(filter);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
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
                    // Clears the group when the tapped button is already checked and the flag is
                    // false, then resets the flag.
                    if (!mProtectFromCheckedChange) {
                        if (((RadioButton) v).isChecked()) {
                            group.clearCheck();
                            mProtectFromCheckedChange = false;
                            return;
                        }
                    }
                }
            });

        }
    }

    /**
     * Builds a fresh popup each time the menu icon is tapped. Item 0 opens the add screen for
     * admins only, and item 1 enters selection mode the same way a long press does.
     */
    private void initMenu() {
        final TopRightMenu mTopRightMenu = new TopRightMenu(this);
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(R.mipmap.ic_launcher, getString(R.string.add_account)));
        menuItems.add(new MenuItem(R.mipmap.ic_launcher, getString(R.string.all_option)));
        mTopRightMenu.setHeight(300)
                .setWidth(260)
                .showIcon(false)
                .dimBackground(true)
                .needAnimationStyle(true)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        switch (position) {
                            case 0:
                                if (!AccountConstant.isAdmin) {
                                    ToastUtil.show(AccountActivity.this, getString(R.string.no_permission_add));
                                } else {
                                    Intent intent = new Intent(AccountActivity.this, AddAccountActivity.class);
                                    startActivity(intent);
                                }
                                break;
                            case 1:
                                if (!checkAll) {
                                    mAdapter.setOptionAll(true);
                                    checkAll = true;
                                    showBottomMenu();
                                }
                                break;
                        }
                    }
                })
                .showAsDropDown(menu, -150, 50);
    }

    /**
     * While loading, the tabs are made non-clickable and their background greyed, so no new filter
     * can start a second request until mHandler calls showProgress(false).
     */
    private void showProgress(boolean show) {
        if (show) {
            loadingbar.setVisibility(View.VISIBLE);
            mSmartRefreshLayout.setClickable(false);
            setTabClickble(false);
            tabs.setBackgroundColor(getResources().getColor(R.color.divide));
        } else {
            loadingbar.setVisibility(View.GONE);
            mSmartRefreshLayout.setClickable(true);
            setTabClickble(true);
            tabs.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Only choose and the node label are toggled. The tabs container keeps its own listener.
     */
    private void setTabClickble(boolean b) {
        choose.setClickable(b);
        nodeAndGroup.setClickable(b);
    }

    /**
     * Joins ids through List.toString and strips the brackets, so ids a, b and c become "a, b, c"
     * with comma-space separators. The order follows HashSet iteration, not row order. An empty
     * set yields an empty string, which removeAccount treats as nothing selected.
     */
    private String getIds(HashSet positionSet) {
        List<String> ids = new ArrayList<>();
        if (positionSet.size() != 0) {
            Iterator<Integer> iterator = positionSet.iterator();
            while (iterator.hasNext()) {
                String id;
                id = accountList.get(iterator.next()).getId();
                ids.add(id);
            }
        }
        String removeId = ids.toString();
        String replace = removeId.replace("[", "");
        String id = replace.replace("]", "");
        return id;
    }

    /**
     * Picker option 0 sends an empty nodename and any other option sends its label; the tab shows
     * the label either way. A search value already in optionsValue stays in the new request.
     */
    private void showPickView() {
        final List<String> options1Items = Arrays.asList(AccountConstant.CITYS);
        pvOptions = new OptionsPickerView.Builder(AccountActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = options1Items.get(options1);
                nodeAndGroup.setText(tx);
                accountList.clear();
                page = 1;
                if (options1 == 0) {
                    optionsValue.put("nodename", "");
                } else {
                    optionsValue.put("nodename", options1Items.get(options1));
                }
                getAccountList();
            }
        })
                .setCancelText("")
                .setTextColorCenter(getResources().getColor(R.color.blue_text_item))
                .setLineSpacingMultiplier(2)
                .build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    @Override
    public void onBackPressed() {
        // Back ends selection mode first, then closes the drawer, and only otherwise leaves the
        // screen.
        if (checkAll) {
            for (AccountModle m : accountList) {
                m.setSelected(false);
            }
            positionSet.clear();
            mAdapter.setOptionAll(false);
            checkAll = false;
            hideBottomMenu();
        } else if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.choose) {
            mDrawerLayout.openDrawer(drawContent);
        } else if (id == R.id.text_option) {
            initMenu();
        } else if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.btn_clear) {
            // Clear resets only the drawer inputs. It does not refetch or change optionsValue.
            etSearch.setText("");
            fblFilterNode.clearCheck();
        } else if (id == R.id.btn_submit) {
            // Submit needs search text. It then rebuilds optionsValue from scratch with search and
            // the drawer's node, so a node chosen earlier in the picker is replaced, possibly by
            // an empty nodename.
            if (TextUtils.isEmpty(etSearch.getText().toString())) {
                ToastUtil.show(this, getString(R.string.search_toast));
            } else {
                mDrawerLayout.closeDrawers();
                accountList.clear();
                optionsValue.clear();
                etSearch.setCursorVisible(false);
                String nodename = getfblFilterNode();
                if (!TextUtils.isEmpty(nodename)) {
                    nodeAndGroup.setText(nodename);
                } else {
                    nodeAndGroup.setText("全部节点");
                }
                page = 1;
                optionsValue.put("search", etSearch.getText().toString());
                optionsValue.put("nodename", nodename);
                getAccountList();
            }
        } else if (id == R.id.tv_city_choose) {
            showPickView();
        } else if (id == R.id.btn_menu_delete) {
            // Selected indices are turned into ids here, before any reload can shift positions.
            String ids = getIds(positionSet);
            removeAccount(ids);
        }
    }

    /**
     * An empty id string shows a tip instead of a dialog. Otherwise the request is sent only after
     * the user confirms, with all ids joined in the single id parameter.
     */
    private void removeAccount(final String ids) {
        if (TextUtils.isEmpty(ids)) {
            Toast.makeText(this, getString(R.string.account_deletetip), Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tips))
                    .setMessage(getString(R.string.account_delete_safetip))
                    .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> param = new HashMap<>();
                            param.put("id", ids);
                            OkHttpUtil.sendHttpRequestForPost("http://inms.example:55001/ultra-java-inms/AccountManager/removeAccountmanager", param, new HttpCallbackListener() {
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
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * Reads a boolean Envelope.Body.result. Toasts run through runOnUiThread, and success also
     * sends message 1, which clears the selection and reloads page 1. A null response shows
     * nothing.
     */
    private void parseDeleResponse(String response) {
        if (response != null) {
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.get("Envelope") == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AccountActivity.this, getString(R.string.response_expection), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                boolean result = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getBoolean("result");
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AccountActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AccountActivity.this, getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initReceiver.
        unregisterReceiver(accountRecevier);
    }

    /**
     * A matching broadcast clears every filter, search included, and shows the operate extra on
     * the tab. It then reloads from page 1, so the next request carries no nodename or search key.
     */
    public class AccountBroadRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("me.dalritra.accountmanager.activity.Account" +
                    "Activity")) {
                optionsValue.clear();
                String node = intent.getStringExtra("operate");
                nodeAndGroup.setText(node);
                reloadAccountList();
            }
        }
    }
}
