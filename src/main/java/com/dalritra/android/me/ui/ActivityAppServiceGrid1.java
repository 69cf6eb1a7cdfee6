/*
 * Shows the user's app sessions as grouped rows in a pull-to-refresh list, where the first group
 * collects every session marked for common use. loadData rebuilds the groups from the session
 * manager: it takes out a NOTICE session to drive an ad banner, drops light apps whose downloaded
 * package file is missing and native apps whose package is not installed, then sorts the remaining
 * sessions into groups. The session manager reports back through the watcher callbacks, which
 * re-run loadData and stop the refresh spinner; pull-to-refresh and the empty view's reload button
 * both start a network reload. A tapped item is launched according to its name or type, or, in
 * edit mode, moved into or out of the common group. A connectivity receiver reopens a socket that
 * asks for the client IP, and the handler shows an IPv6 marker when that address matches a full
 * eight-group IPv6 form.
 */
package com.dalritra.android.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lornerex.activity.AppDetailActivity;
import com.lornerex.domain.HomeObject;
import com.lornerex.service.HListServiceImp;
import com.lornerex.util.AppConfigs;
import com.dalritra.android.MipcaActivityCapture;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.client.util.DataStatisticsUtil;
import com.dalritra.android.custom.CustomDialog;
import com.dalritra.android.custom.ViewPagerFrameLayout;
import com.dalritra.android.download.DownLoadManger;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.app.ActionPluginCallapp;
import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.AppActionException;
import com.dalritra.android.me.app.AppGroup;
import com.dalritra.android.me.app.AppSession;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.calendar.ScheduleBean;
import com.dalritra.android.me.im.ADBean;
import com.dalritra.android.me.im.Receivable;
import com.dalritra.android.me.im.SelfInfoManager;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.AppServiceListAdapter;
import com.dalritra.android.me.ui.layout.ArrowPopupBubble;
import com.dalritra.android.me.ui.layout.LoginReloadHelper;
import com.dalritra.android.refreshview.CustomSwipeRefreshLayout;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.ListEmptyView;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnTopPosCallback;
import zhy.com.highlight.shape.RectLightShape;

/**
 * 应用列表
 */
public class ActivityAppServiceGrid1 extends BaseActivity implements View.OnClickListener, AppSessionManager.AppServiceWatcher, TokenManager.CaBootTokenAfterTimeListener,
        CustomSwipeRefreshLayout.OnRefreshListener , SelfInfoManager.OnAdListener, AppServiceListAdapter.OnMyItemClickListener {

    /**
     * The same list instance is handed to the adapter in onCreate, so it is always cleared and
     * refilled in place and then followed by notifyDataSetChanged; replacing the reference would
     * leave the adapter showing the old list.
     */
    private List<AppGroup> grouplist = new ArrayList<AppGroup>();
    private AppServiceListAdapter mListViewAdapter;
    /**
     * Working copy of every session from the manager; loadData clears it and narrows it down in
     * stages before grouping.
     */
    private Vector<AppSession> modelList = new Vector<AppSession>();
    /**
     * onCreate and onDestory of this helper are called in pairs from this activity's onCreate and
     * onDestroy.
     */
    private LoginReloadHelper loginReload = new LoginReloadHelper();
    private ListView mListView;
    private View windowView;
    private ImageButton buttonView;
    private ListEmptyView listEmptyView;
    private ArrowPopupBubble popuWindow;
    private CustomSwipeRefreshLayout swipeRefreshLayout;
    private ViewPagerFrameLayout viewPager;
    private View titleView;
    /**
     * Distance from the popup's left edge to the centre of its arrow, subtracted from the button
     * centre so the arrow points at the button.
     */
    private float popArrowW;
    /**
     * Created only in showKnownTipView; remove() expects that method to have run first.
     */
    private HighLight mHightLight;

    /**
     * Message code for ad content delivered through onAdSuccess.
     */
    private static final int GET_INFO_SUCCESS = 5;
    // IPV6提示
    private static final int GET_IP_SUCCESS = 6;
    /**
     * Matches only the full form of eight colon-separated groups of one to four hex digits, e.g.
     * "2001:db8:0:0:0:0:0:1"; a compressed form such as "2001:db8::1" does not match, so no IPv6
     * marker is shown for it.
     */
    private static final String IPV6_REG = "^(([\\da-fA-F]{1,4}):){7}[\\da-fA-F]{1,4}$";
    private ImageView ipv6Tip;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private NetBroadcastReceiver mReceiver;
    /**
     * Created only by initSocket, so it stays null until a connectivity broadcast arrives.
     */
    private Socket socket;
    // 应用中心打开和九宫格点击量统计
    private int appstoreNum;
    /**
     * Counts taps on the session whose appKey is "ability1" in the web view branch of OnItemClick.
     */
    private int ngNum;
    /**
     * Used from a worker thread in the install prompt to look up an app's detail entry.
     */
    private HListServiceImp imp = new HListServiceImp();
    /**
     * Statistics payload built in onPause; keys are "appstore" and "ability1" and values are the
     * counts as strings.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread; this field
     * is set up while the activity is constructed on the main thread, so ad and IP results posted
     * from other threads update views here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_INFO_SUCCESS:
                    // msg.obj is the ADBean passed to onAdSuccess; banner links open in
                    // ActivityBrowser.
                    viewPager.initViewPager(ActivityAppServiceGrid1.this, (ADBean) msg.obj, ActivityBrowser.class);
                    break;
                case GET_IP_SUCCESS:
                    // Address string taken from the socket's "userIP" reply in initSocket.
                    String IP = (String) msg.obj;
                    if (IP != null) {
                        Pattern p = Pattern.compile(IPV6_REG);
                        Matcher matcher = p.matcher(IP);
                        boolean matches = matcher.matches();
                        if (matches) {// 兼容IPv6
                            // 判断登录后第一次初始化
                            Boolean firstinit = getUltraApp().getConfig().isFirstInit(false);
                            if (firstinit) {
                                // 自动弹出提示框后，将标识置为false，下次不再弹出
                                getUltraApp().getConfig().setFristInit(false);
                                showDialog();
                            }

                            // Any non-matching or null address hides the marker again, so it
                            // follows the latest reply.
                            ipv6Tip.setVisibility(View.VISIBLE);
                        }else {
                            ipv6Tip.setVisibility(View.GONE);
                        }
                    }else {
                        ipv6Tip.setVisibility(View.GONE);
                    }

                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_app_service_grid1);


        // 下拉刷新可滑动的listview
        swipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setRefreshMode(2);

        swipeRefreshLayout.enableTopProgressBar(true);
        swipeRefreshLayout.enableTopRefreshingHead(true);

        swipeRefreshLayout.setmReturnToOriginalTimeout(200);
        swipeRefreshLayout.setmRefreshCompleteTimeout(1000);

        // Pulling the list calls onRefresh, which asks the manager to reload from the network.
        swipeRefreshLayout.setOnRefreshListener(this);

        mListView = (ListView) findViewById(R.id.app_service_listview);
        // The adapter reads grouplist directly; it is empty here and filled by loadData later in
        // onCreate.
        mListViewAdapter = new AppServiceListAdapter(grouplist, this);
        mListView.setAdapter(mListViewAdapter);

        mListViewAdapter.setOnMyItemClickListener(this);

        // Banner container; loadData makes it visible only when a NOTICE session is present.
        viewPager = (ViewPagerFrameLayout) findViewById(com.operationrecordsheet.R.id.viewpager);
        titleView = (View) this.findViewById(R.id.titleBar);
        ipv6Tip = (ImageView) findViewById(R.id.iv_ipv6_tip);


        listEmptyView = (ListEmptyView) findViewById(R.id.listview_empty);
        // The progress state lasts until loadData calls showEmpty or hide.
        listEmptyView.showProgress();

        listEmptyView.setEmptyText(R.string.app_empty_label2);
        listEmptyView.setEmptyImage(R.drawable.pageicon_file);

        // Clearing the groups first leaves the list blank while the reload runs; the result
        // arrives later through onServiceLoadSuccess or onServiceLoadFailed.
        listEmptyView.setOnReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grouplist.clear();
                mListViewAdapter.notifyDataSetChanged();
                reloadSessionList();
                listEmptyView.showProgress();
            }
        });

        // 默认监听了应用信息的改变
        getUltraApp().getAppSessionManager().addServiceWatcher(this);
        //failed notice
        loginReload.onCreate(this, R.id.login_notice);
        // CA签名过期
        getUltraApp().getTokenManager().setOnCaBootTokenAfterTimeListener(this);

        // 标题栏右侧按钮
        buttonView = (ImageButton) this.findViewById(R.id.titleBar_Appstore);
        buttonView.setOnClickListener(this);

        // Runs before loadData so that loadData reads the manager's lists after this check.
        getUltraApp().getAppSessionManager().checkAppListFromNative();
        loadData();

        // 网络变化时重新查询本机IP（IPv6提示）
        mReceiver = new NetBroadcastReceiver();
        // Each CONNECTIVITY_ACTION broadcast makes the receiver call initSocket, which asks the
        // server again for the client IP.
        registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 显示列表
     */
    private void loadData() {
        // 重构应用
        grouplist.clear();
        // Groups come straight from the manager; their session lists are rebuilt at the end of
        // this method.
        grouplist.addAll(getUltraApp().getAppSessionManager().getGroupList());
        modelList.clear();
        Vector<AppSession> selectedList = new Vector<>();
        modelList.addAll(getUltraApp().getAppSessionManager().getAllAppServiceList());

        // 移除公告item
        for (Receivable item : modelList) {
            // Every item is cast to LightAppSession, and only the first NOTICE session is handled;
            // removing it inside the for-each loop is followed at once by break, so the iteration
            // never continues over the changed vector.
            if (!"NOTICE".equals(((LightAppSession) item).getAppKey()))
                continue;

            viewPager.setVisibility(View.VISIBLE);
            // The notice URL is stored in a static field, and the ad listener is set before the
            // fetch starts so the result reaches onAdSuccess.
            MeContants.noticeUrl = (((LightAppSession) item).getAppAction().getActionParam("url"));
            getUltraApp().getSelfInfoManager().setAdListener(this);
            getUltraApp().getSelfInfoManager().startGetAdContent();
            modelList.remove(item);
            break;
        }

        // 过滤掉轻应用为openwebview=false，并且网站下载失败的应用，基线外应用不过滤
        for (int i = 0; i < modelList.size(); i++) {
            AppAction appAction = modelList.get(i).getAppAction();
            // Only light apps other than the one named 应用商店 are tested; sessions without an action
            // or type, and every non-light type, go straight to selectedList.
            if (appAction != null && modelList.get(i).getAppType() != null && !modelList.get(i).getDestName().equals("应用商店") && modelList.get(i).getAppType().equals("lightApp")) {
                // A light app that opens in a web view is always kept; for the rest, a "newweb"
                // action is kept only when its file exists, and any other action type is kept.
                if (modelList.get(i).getAppAction().getActionParam("openwebview") != null && modelList.get(i).getAppAction().getActionParam("openwebview").equals("true")) {

                    selectedList.add(modelList.get(i));
                } else {
                    if (appAction.getActionType().equals("newweb")) {
                        // 网址打开的方式，判断文件是否存在
                        File file = new File(Environment.getExternalStorageDirectory().getPath()
                                + "/appStore/" + getUltraApp().getConfig().getUserSipId("") + "/" + modelList.get(i).getDestName());
                        // The path is external storage, then "/appStore/", the user's SIP id and
                        // the session's destName; for a session named "Mail" and SIP id "u1" this
                        // is <storage>/appStore/u1/Mail.
                        if (file.exists()) {
                            selectedList.add(modelList.get(i));
                        }
                    } else {
                        selectedList.add(modelList.get(i));
                    }
                }
            } else {
                selectedList.add(modelList.get(i));
            }
        }

        // selectedList holds the kept sessions in their original order and replaces the working
        // list.
        modelList.clear();
        modelList.addAll(selectedList);

        // 过滤掉未安装的nativeapp
        Iterator<AppSession> it = modelList.iterator();
        while (it.hasNext()) {
            AppSession appSession = it.next();
            String appType = appSession.getAppType();
            if (appType == null)
                continue;

            AppAction appAction = appSession.getAppAction();
            if (!"nativeApp".equals(appType) && !"nativeAppWithMsg".equals(appType)) {
                continue;
            }

            if (appAction == null) {
                continue;
            }

            final String pkgString = appAction.getActionParam("package");
            final String iosUrl = appAction.getActionParam("openIosApp");
            // Only native sessions that carry a "package" parameter are checked; one without that
            // parameter is kept.
            if (pkgString != null) {
                if (!isInstall(pkgString))

                    it.remove();
            }
        }

        // 获取常用应用
        for (int i = 0; i < grouplist.size(); i++) {

            AppGroup appGroup = grouplist.get(i);
            String value = appGroup.getGroupValue();

            Vector<AppSession> list = new Vector<>();

            // Group 0 is the common-use group and is filled by flag, not by group value, so a
            // session can appear both there and in its own group.
            if (i == 0) {
                for (int j = 0; j < modelList.size(); j++) {
                    LightAppSession appSession = (LightAppSession) modelList.get(j);
                    // A session whose getAppGroup() or getInCommonUse() is null is not treated
                    // as a common app.
                    if (appSession.getAppGroup() != null && !appSession.getAppGroup().equals("0") && "1".equals(appSession.getInCommonUse())) {
                        list.add(appSession);
                    }
                }

            } else {
                // Other groups take sessions whose appGroup equals the group's value; a session
                // whose value matches no group is shown in none.
                for (int j = 0; j < modelList.size(); j++) {
                    LightAppSession appSession = (LightAppSession) modelList.get(j);
                    if (appSession.getAppGroup() != null) {
                        if (appSession.getAppGroup().equals(value))
                            list.add(appSession);
                    }

                }
            }
            // Each group gets a new vector, so edits made through the old lists in edit mode are
            // replaced on every reload.
            appGroup.setAppSessions(list);
        }
        // The check is on the filtered session count, not on the groups, so sessions that fall
        // into no group still hide the empty view.
        if (modelList.size() == 0) {
            listEmptyView.showEmpty();
        } else {
            listEmptyView.hide();
        }

    }

    /**
     * 检查应用是否被安装
     */
    private boolean isInstall(String pkg) {
        // Scans the full installed package list until the first exact package name match; loadData
        // calls it once per native session, so the cost grows with sessions times installed
        // packages.
        boolean b = false;
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo pak = packageInfoList.get(i);
            if (pak.applicationInfo.packageName.equals(pkg)) {
                b = true;
                break;
            } else {
                b = false;
            }

        }
        return b;
    }

    /**
     * Asynchronous: the outcome arrives through onServiceLoadSuccess or onServiceLoadFailed.
     */
    private void reloadSessionList() {
        getUltraApp().getAppSessionManager().loadAppServiceListFromNet();
    }

    @Override
    public void onCaBootTokenAfterTime() {
        // Token expiry can be reported from any thread, so the logout steps run on the UI thread.
        // System.exit(0) ends the process after the launch screen is started, so it comes up
        // in a new process.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(StringUtils.getResString(R.string.expired));
                getUltraApp().closeApp();
                getUltraApp().getConfig().setUserPhone(null);
                // The saved phone and the static last-login account are cleared before the launch
                // screen starts, so it does not reuse them.
                MeContants.LastLoginAccount = null;

                Intent i = new Intent(ActivityAppServiceGrid1.this, ActivityLaunch.class);
                // FLAG_ACTIVITY_CLEAR_TASK only clears the task when FLAG_ACTIVITY_NEW_TASK is
                // also set; here finish() and System.exit(0) close this screen.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                System.exit(0);
            }
        });
    }
    /**
     * Reads the platform's "status_bar_height" dimension and returns 0 when the resource is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // 点击右上角按钮弹出气泡窗口
    public void onAppstoreBtnClick() {

        // A new popup is built on every tap, so its scan button listener is set again each time.
        popuWindow = new ArrowPopupBubble(this);

        float btnX = (float) buttonView.getX();
        float btnY = (float) buttonView.getY();
        float btnW = (float) buttonView.getWidth();
        float btnH = (float) buttonView.getHeight();

        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // Fills the area below the title bar; with a screen height of 1920, title at y 0 and 144
        // tall and a status bar of 72, the height is 1920 - 216 = 1704. getY is relative to the
        // parent, so the status bar height is added.
        popuWindow.setHeight(height - (int) (titleView.getY() + titleView.getHeight() + getStatusBarHeight()));

        popArrowW = popuWindow.getPopWidth() - popuWindow.getArrowRPadding() - popuWindow.getHalfArrowWidth();

        // The x position is the button centre, shifted by half the left and right padding
        // difference, minus popArrowW; with btnX 900, width 120, paddings 20 and 20 and popArrowW
        // 355, x is 960 - 355 = 605. The padding halves use integer division.
        popuWindow.showAtLocation(mListView, Gravity.NO_GRAVITY, (int) (btnX + btnW / 2 + buttonView.getPaddingLeft() / 2 - buttonView.getPaddingRight() / 2 - popArrowW), (int) (titleView.getY() + titleView.getHeight() + getStatusBarHeight()));

        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popuWindow.scan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popuWindow.dismiss();
                Intent intent = new Intent();
                intent.setClass(ActivityAppServiceGrid1.this, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0; onActivityResult looks only at the result code, so a result of 1
                // from the scanner closes this screen.
                startActivityForResult(intent, 0);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.titleBar_Appstore:
                onAppstoreBtnClick();
                break;

            default:
                break;
        }
    }

    @Override
    public void onAdSuccess(ADBean info) {
        // Handed to the handler so the banner is built on the main thread.
        this.handler.sendMessage(handler.obtainMessage(GET_INFO_SUCCESS, info));
    }

    @Override
    public void onAdFailure(String message) {

    }

    @Override
    public void onServiceChange() {
        // Only redraws; unlike onServiceLoadSuccess, it does not re-run the filtering in loadData.
        mListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onServiceLoadSuccess() {
        // loadData rebuilds groups and the empty view before the spinner stops and the adapter is
        // told to redraw.
        loadData();

        swipeRefreshLayout.onRefreshingComplete();
        mListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onServiceLoadFailed() {
        // Only stops the spinner; the list and empty view stay as they were.
        swipeRefreshLayout.onRefreshingComplete();
    }

    @Override
    protected void onDestroy() {
        // Unregistering the watcher stops the manager from calling back into this destroyed
        // activity.
        getUltraApp().getAppSessionManager().removeServiceWatcher(this);
        loginReload.onDestory();

        unregisterReceiver(mReceiver);
        // socket只在网络变化后才会创建
        if (this.socket != null) {
            this.socket.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        reloadSessionList();
    }

    @Override
    public void OnItemClick(AdapterView<?> parent, View view, int position, int position1, long id) {
        // position picks the group row, and position1 the session inside that group's list.
        AppGroup appGroup = (AppGroup) mListView.getAdapter().getItem(position);
        final AppSession appService = appGroup.getAppSessions().get(position1);


        // Outside edit mode, sessions are matched by name first (app store, record sheet, account
        // manager, speed test), then by type, then by the openwebview flag, with the IM screen
        // last, so a session whose name matches is handled by name whatever its type.
        if (!mListViewAdapter.isEditable()) {
            try {

                if (appService.getDestName().equals(StringUtils.getResString(R.string.application_store))) {
                    if (!DownLoadManger.startAppByActivity(MeContants.APPSTORE_PKG,
                            "com.lornerex.activity.AppStoreHomeActivity", this)) {
                        showToast(StringUtils.getResString(R.string.not_installed_appstore));
                    }
                    // Counted for statistics whether or not the app store launched.
                    appstoreNum++;
                } else if (appService.getDestName().equals(StringUtils.getResString(R.string.operationRecordSheet))) {
                    Map<String, String> param = new HashMap<String, String>();
                    // The target app receives the current user name and phone, with "" when they
                    // are not set.
                    param.put("username", getUltraApp().getConfig().getUserName(""));
                    param.put("userphone", getUltraApp().getConfig().getUserPhone(""));
                    if (!ActionPluginCallapp.startAppByActivity(MeContants.SHEET_PKG, "me.dalritra.operationrecordsheet.activity.MainActivity",
                            this, param)) {
                        showToast(StringUtils.getResString(R.string.notInstall));
                    }
                } else if (appService.getDestName().equals(StringUtils.getResString(R.string.account_manager))) {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("username", getUltraApp().getConfig().getUserName(""));
                    param.put("userphone", getUltraApp().getConfig().getUserPhone(""));
                    if (!ActionPluginCallapp.startAppByActivity(MeContants.ACCOUNT_PKG, "com.dalritra.accountmanager.activity.MainActivity",
                            this, param)) {
                        showToast(StringUtils.getResString(R.string.notInstall));
                    }

                } else if (appService.getDestName().equals(StringUtils.getResString(R.string.netspeedtest))) {
                    Intent intent = new Intent(this, SpeedTestActivity.class);
                        startActivity(intent);

                } else if ("nativeApp".equals(appService.getAppType()) || "nativeAppWithMsg".equals(appService.getAppType())) {

                    // proformAction builds the intent from the session's action; a null result
                    // shows the "no medium" toast instead.
                    Intent intent = getUltraApp().getAppSessionManager().proformAction(appService.getAppAction(), null);
                    if (intent != null) {
                        final String pkgString = appService.getAppAction().getActionParam("package");
                        // Nothing happens when the action has no "package" parameter.
                        if (pkgString != null) {
                            if (!isInstall(pkgString)) {
                                final String title = getResources().getString(R.string.activityMore_prompt);
                                String message = getResources().getString(R.string.installTips);
//                            本app商店里面已经有对应的轻应用程序，已经支持跳转到对应的轻应用里面下载应用；


                                createTwoButtonDialog(title, message, new CustomDialog.TwoBtnClickListener() {

                                    @Override
                                    public void onClickYes() {
                                        // getList runs off the UI thread; on success the detail
                                        // screen opens for the first entry returned, otherwise the
                                        // server's message is toasted.
                                        runOnOtherThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // The static base URL is set before getList so the
                                                // lookup goes to the current server address.
                                                AppConfigs.URL_PATH = "https://" + MeContants.meServerIp + AppConfigs.URL_PORT;
                                                Map<String, Object> map = imp.getList(ActivityAppServiceGrid1.this, 0, 0, appService.getAppKey(), "");
                                                List<HomeObject> olistTmp = (List<HomeObject>) map.get("list");
                                                if (olistTmp != null) {
                                                    Intent intent = new Intent(ActivityAppServiceGrid1.this, AppDetailActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("app", olistTmp.get(0));
                                                    intent.putExtra("theApp", bundle);
                                                    startActivity(intent);
                                                } else {
                                                    Toast.makeText(getApplicationContext(), map.get("message").toString(), Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                        });


                                    }

                                    @Override
                                    public void onClickNo() {
                                    }
                                }).show(getSupportFragmentManager(), "");


                            } else {
                                // The installed case reuses the built intent but sends it to
                                // ActivityGetSubToken, passing the app name.
                                intent.setClass(this, ActivityGetSubToken.class);
                                intent.putExtra("appName", appService.getDestName());
                                startActivity(intent);
                            }
                        }


                    } else {
                        showToast("未获取到介质,请联系管理员.");
                    }
                } else if ("schedule".equals(appService.getAppType())) {
                    // The badge count is cleared before the screen opens; with no meetings today,
                    // this week or in notices, the room booking screen opens instead of the
                    // meeting list.
                    appService.cleanBackgroundMsgCount();
                    List<ScheduleBean> TodayMeetingList = MeDbReq.getInstence(this).getTodayMeetingList();
                    List<ScheduleBean> NextDaysMeetingList = MeDbReq.getInstence(this).getWeekMeetingList();
                    List<ScheduleBean> informMeetingList = MeDbReq.getInstence(this).getInformMeetingList();
                    if ((TodayMeetingList == null || TodayMeetingList.size() == 0)
                            && (NextDaysMeetingList == null || NextDaysMeetingList.size() == 0)
                            && (informMeetingList == null || informMeetingList.size() == 0)) {
                        Intent intent = new Intent(this, ActivityScheduleMeetingRoom.class);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(this, ActivityMeetingList.class);
                        startActivity(intent);
                    }
                } else if (appService.getAppAction() != null &&
                        "true".equals(appService.getAppAction().getActionParam("openwebview"))) {
                    // Only the "ability1" session adds to ngNum, which onPause reports.
                    if (appService.getAppKey().equals("ability1")) {
                        ngNum++;
                    }
                    Intent intent = getUltraApp().getAppSessionManager().proformAction(appService.getAppAction(), null);
                    if (intent != null) {
                        // The intent from proformAction keeps its data but is redirected to the
                        // in-app browser, with the session's isOauth parameter passed on.
                        intent.setClass(this, ActivityBrowser.class);
                        intent.putExtra("isOauth", appService.getAppAction().getActionParam("isOauth"));
                        startActivity(intent);
                    }
                } else {
                    // Every session not matched above opens the IM screen keyed by its appKey.
                    Intent intent = new Intent(this, ActivityServiceIM.class);
                    intent.putExtra("appKey", appService.getAppKey());
                    startActivity(intent);
                }

            } catch (AppActionException e) {
                // A failed action is only logged; the user sees no message.
                e.printStackTrace();
            }
        } else {
            // 编辑模式点击事件，将应用从常用应用中删除，或者将轻应用加到常用应用中
            if (position == 0) {
                // 常用应用模块
                appGroup.getAppSessions().remove(appService);
                ((LightAppSession) appService).setInCommonUse("0");
            } else {
                String inCommonUse = ((LightAppSession) appService).getInCommonUse();
                if (inCommonUse != null) {
                    if (!inCommonUse.equals("1")) {
                        ((LightAppSession) appService).setInCommonUse("1");
                        AppGroup item = (AppGroup) mListViewAdapter.getItem(0);
                        (item).getAppSessions().add(appService);
                    }
                }
            }
            // Redraws after either edit so the common group row shows the change.
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Stops any spinner still running when the screen returns to the foreground.
        swipeRefreshLayout.onRefreshingComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code, so a result of 1 from any started
        // activity finishes this screen.
        switch (resultCode) {
            case 1:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onUltraResume() {
        Log.d("BaseActivity", "ActivityAppService onResume");
        // Layout and focus are requested again each time the screen resumes.
        mListView.requestLayout();
        mListView.requestFocus();
    }

    @Override
    protected void onPause() {
        // 当应用中心打开点击量或九宫格点击量不为0时，发送统计
        if (appstoreNum != 0 || ngNum != 0) {
            if (appstoreNum != 0) {
                map.put("appstore", appstoreNum + "");
            }
            if (ngNum != 0) {
                map.put("ability1", ngNum + "");
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The counters are reset on the worker thread before the send.
                    appstoreNum = 0;
                    ngNum = 0;
                    DataStatisticsUtil.moduleClickCountSend(getBaseContext(), DataStatisticsUtil.getJsonString(map), "");
                }
            }).start();
        }
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void showKnownTipView() {
        // Scrolls first, and builds the highlights in the layout callback so the list children
        // exist; getChildAt counts visible rows, so indexes 1 and 2 are the second and third rows
        // on screen.
        mListView.setSelection(2);
        mHightLight = new HighLight(ActivityAppServiceGrid1.this)
                .autoRemove(false)//设置背景点击高亮布局自动移除为false 默认为true
                .intercept(true)//设置拦截属性，为true，则蒙层不响应点击事件 默认为true
                .enableNext()//设置任意点击，切换下一个引导提示
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        // Any tap moves to the next guide and scrolls the list to position 3.
                        mHightLight.next();
                        mListView.setSelection(3);
                    }
                })
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        mHightLight
                                .addHighLight(mListView.getChildAt(1).findViewById(R.id.ll_appservier_item),
                                        R.layout.view_guide, new OnTopPosCallback(0) {
                                            @Override
                                            public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                                super.getPosition(rightMargin, bottomMargin, rectF, marginInfo);
                                                // Keeps the vertical placement from OnTopPosCallback
                                                // and sets the guide's left margin to 20.
                                                marginInfo.leftMargin = 20;
                                            }
                                        }, new RectLightShape())
                                .addHighLight(mListView.getChildAt(2).findViewById(R.id.ll_appservier_item),
                                        R.layout.view_guide1, new OnTopPosCallback(0) {
                                            @Override
                                            public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                                super.getPosition(rightMargin, bottomMargin, rectF, marginInfo);
                                                marginInfo.leftMargin = 20;
                                            }
                                        }, new RectLightShape())
                               ;
                        mHightLight.show();
                    }
                })
        ;

    }

    public void remove(View v) {
        // Expects mHightLight to have been created by showKnownTipView.
        mHightLight.remove();
    }


    /**
     * IPv6访问提示
     */
    private void showDialog() {
        String title = "提示";
        String content = "当前正在通过IPv6业务访问，弹窗关闭后IPv6业务访问期间将在首页左上角持续提示";
        // The button listener does nothing more, so the dialog only informs the user.
        createOneBtnDialog(title, content, new CustomDialog.OneBtnClickListener() {
            @Override
            public void onClickBtn() {

            }
        });
    }

    // 初始化Socket
    private void initSocket() {
        try {
            // Any earlier socket is disconnected first, so each network change leaves a single
            // connection.
            if (socket != null) {
                socket.disconnect();
            }
            socket = IO.socket("http://userip.example:55001");
            socket.connect();
            //向服务器发送数据
            socket.emit("getUserIP", "userIP");
            //接收服务端发送的数据
            socket.on("userIP", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Expects the first argument to be a JSON object with a "userIP" field; the
                    // value is posted to the handler so the marker is updated on the main thread.
                    String IP = JSON.parseObject(args[0].toString()).get("userIP").toString();
                    handler.sendMessage(handler.obtainMessage(GET_IP_SUCCESS, IP));
                }
            });

        } catch (URISyntaxException e) {
            // Errors while creating or using the socket are only logged, so the IPv6 marker keeps
            // its last state.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 网络状态广播接收者
    public class NetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果相等的话就说明网络状态发生了变化
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                initSocket();
            }
        }
    }
}
