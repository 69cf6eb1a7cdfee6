/*
 * Drives the main screen's application and message tabs through Robolectric after a login run by a
 * shared AppStartTest, which also supplies the MeServer and the services list. Each test goes
 * through tab(), which sets the config mode, moves from the login screen to ActivityMain2, clicks
 * a tab and casts the hosted child activity. Grid taps call the activity's item-click handler
 * directly with a group index and the app's position inside that group, found by name with
 * indexOf. Work done off the test thread is awaited by loops that sleep and call settle until a
 * condition holds or a try limit runs out.
 */
package com.dalritra.android.me;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritra.android.custom.CustomDialog;
import com.dalritra.android.download.DownLoadManger;
import com.dalritra.android.download.DownloadBean;
import com.dalritra.android.me.app.AppGroup;
import com.dalritra.android.me.app.AppSession;
import com.dalritra.android.me.service.PollingService;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityAllApp;
import com.dalritra.android.me.ui.ActivityAllMeApp;
import com.dalritra.android.me.ui.ActivityAllAppGroup;
import com.dalritra.android.me.ui.ActivityAppService;
import com.dalritra.android.me.ui.ActivityAppServiceGrid;
import com.dalritra.android.me.ui.ActivityAppServiceGrid1;
import com.dalritra.android.me.ui.ActivityGetSubToken;
import com.dalritra.android.me.ui.ActivityLogin;
import com.dalritra.android.me.ui.ActivityMain2;
import com.dalritra.android.me.ui.ActivityServiceIM;
import com.dalritra.android.me.ui.SpeedTestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.me.MeServer;
import stubs.userip.UserIpServer;

import static com.dalritra.android.me.Ui.click;
import static com.dalritra.android.me.Ui.next;
import static com.dalritra.android.me.Ui.settle;
import static com.dalritra.android.me.Ui.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's app-centre tabs in both modes, against the "me" server stand-in. */
@RunWith(AppTestRunner.class)
public class AppCentreTest {
    /**
     * Used as a fixture: its setUp and tearDown run here, and it supplies the logged-in screen,
     * the server and the services that Ui.runServices runs.
     */
    final AppStartTest start = new AppStartTest();
    /**
     * Read from start after its setUp; tests add apps and messages to it, or stop it so that later
     * requests fail.
     */
    MeServer server;
    /**
     * Set by tab(); assertStarted and the started-intent checks read from it, so they only work
     * after tab() has run.
     */
    ActivityMain2 main;

    @Before
    public void setUp() {
        start.setUp();
        server = start.server;
    }

    @After
    public void tearDown() {
        start.tearDown();
    }

    private static UltraMeApplication app() {
        // The Robolectric application is a wrapper, so the UltraMeApplication is reached through
        // getApp to change its config.
        return (UltraMeApplication) ((UltraMeApplicationWapper) RuntimeEnvironment.getApplication()).getApp();
    }

    /** zhangwei logged in through the app's start (mode: 0 default, 1 telecom); the tab that the main screen shows. */
    private <T> T tab(int mode, int tabId, Class<T> type) throws Exception {
        ActivityLogin login = start.loggedIn();
        // The mode is set before ActivityMain2 is created on the next line: mode 1 gives
        // ActivityAppServiceGrid1 on the application tab, mode 0 gives ActivityAllAppGroup.
        app().getConfig().setMode(mode);
        main = next(login, ActivityMain2.class);
        click(main, tabId);
        // Tabs are child activities of a LocalActivityManager, so the current one is what the
        // clicked tab switched to; a wrong type fails here with ClassCastException.
        return type.cast(main.getLocalActivityManager().getCurrentActivity());
    }

    /**
     * Keeps session order, so a whole group can be compared as one string such as [A, B].
     */
    private static List<String> names(List<AppSession> sessions) {
        List<String> out = new ArrayList<>();
        for (AppSession s : sessions) {
            out.add(s.getDestName());
        }
        return out;
    }

    /**
     * Item i of the grouped list's adapter is the i-th group; group 0 holds the common-use apps.
     */
    private static AppGroup group(ActivityAppServiceGrid1 grid, int i) {
        return (AppGroup) ((ListView) grid.findViewById(R.id.app_service_listview)).getAdapter().getItem(i);
    }

    /**
     * Returns -1 when the group has no app of that name, and that -1 is then passed on as the
     * child position.
     */
    private static int indexOf(AppGroup g, String name) {
        return names(g.getAppSessions()).indexOf(name);
    }

    private void assertStarted(String activity) {
        // Pops one intent from main's started queue, so each call consumes the intent it checks
        // and the next call sees the one after it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(activity, intent.getComponent().getClassName());
    }

    /**
     * In edit mode a tile from another group is added to common use and a common-use tile is
     * removed. Pressing the toggle again uploads, and the server then holds 1 for the added app
     * key and 0 for the removed one.
     */
    @Test
    public void groupedGridEditModeMovesAnAppIntoCommonUseOnTheServer() throws Exception {
        ActivityAppServiceGrid1 grid = tab(1, R.id.tab_application, ActivityAppServiceGrid1.class);
        ListView list = (ListView) grid.findViewById(R.id.app_service_listview);
        assertEquals(4, list.getAdapter().getCount()); // 常用应用, 办公, 运维, 经营
        assertEquals("[同事圈, 运维记录单]", names(group(grid, 0).getAppSessions()).toString());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.viewpager).getVisibility()); // NOTICE is the banner

        // The edit toggle is in the first row, which belongs to the common-use group.
        list.getChildAt(0).findViewById(R.id.default_edit_textview).performClick(); // 编辑
        // The third argument is the group index and the fourth is the app's position inside that
        // group.
        grid.OnItemClick(null, null, 2, indexOf(group(grid, 2), "账户管理"), 0);
        grid.OnItemClick(null, null, 0, indexOf(group(grid, 0), "同事圈"), 0);
        assertEquals("[运维记录单, 账户管理]", names(group(grid, 0).getAppSessions()).toString());
        ((ListView) grid.findViewById(R.id.app_service_listview)).getChildAt(0)
                .findViewById(R.id.default_edit_textview).performClick(); // 完成: uploaded
        // The upload is asynchronous, so this waits up to 50 rounds of 100 ms, settling the looper
        // each round, until the server holds a common-use record for the user.
        for (int i = 0; i < 50 && server.commonUse("zhangwei") == null; i++) {
            Thread.sleep(100);
            settle();
        }
        assertEquals("1", server.commonUse("zhangwei").get("ACCOUNT"));
        assertEquals("0", server.commonUse("zhangwei").get("CIRCLE"));
    }

    /**
     * Each kind of tile starts its own target: the store and account-manager tiles start classes
     * in other packages, the record-sheet tile also passes the user's name and phone as extras,
     * and speed test stays inside the app.
     */
    @Test
    public void tilesStartTheirScreensInTheAppsPackage() throws Exception {
        ActivityAppServiceGrid1 grid = tab(1, R.id.tab_application, ActivityAppServiceGrid1.class);
        AppGroup office = group(grid, 1);
        AppGroup ops = group(grid, 2);
        grid.OnItemClick(null, null, 1, indexOf(office, "应用商店"), 0);
        assertStarted("com.lornerex.activity.AppStoreHomeActivity");
        grid.OnItemClick(null, null, 2, indexOf(ops, "运维记录单"), 0);
        // Read directly instead of through assertStarted because its extras are checked too.
        Intent sheet = shadowOf(main).getNextStartedActivity();
        assertEquals("me.dalritra.operationrecordsheet.activity.MainActivity", sheet.getComponent().getClassName());
        assertEquals("张伟", sheet.getStringExtra("username"));
        assertEquals("13800000001", sheet.getStringExtra("userphone"));
        grid.OnItemClick(null, null, 2, indexOf(ops, "账户管理"), 0);
        assertStarted("com.dalritra.accountmanager.activity.MainActivity");
        grid.OnItemClick(null, null, 2, indexOf(ops, "网络测速"), 0);
        assertStarted(SpeedTestActivity.class.getName());
        grid.OnItemClick(null, null, 3, indexOf(group(grid, 3), "数据墙"), 0); // any other app: its conversation
        assertStarted(ActivityServiceIM.class.getName());
    }

    /**
     * A native app whose package is installed goes through ActivityGetSubToken with its name as an
     * extra. After the package is removed, the same tap shows a CustomDialog offering the store.
     */
    @Test
    public void nativeAppRunsWhenInstalledAndOffersTheStoreWhenNot() throws Exception {
        // Added before tab() runs the login, so the grid built afterwards lists it in the office
        // group at index 1.
        server.addApp("{\"appKey\":\"WEEKLY\",\"appName\":\"周报助手\",\"appType\":\"nativeApp\",\"appGroup\":\"office\","
                + "\"appSort\":\"9\",\"inCommonUse\":\"0\",\"action\":{\"actionType\":\"callapp\",\"actionParam\":"
                + "[{\"key\":\"package\",\"value\":\"com.example.weekly\"}]}}");
        PackageInfo weekly = new PackageInfo();
        weekly.packageName = "com.example.weekly";
        weekly.applicationInfo = new ApplicationInfo();
        weekly.applicationInfo.packageName = weekly.packageName;
        // Installing into the shadow package manager makes the package count as present;
        // deletePackage below reverses this.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weekly);
        ActivityAppServiceGrid1 grid = tab(1, R.id.tab_application, ActivityAppServiceGrid1.class);
        // The same position is tapped again after the package has been removed.
        int at = indexOf(group(grid, 1), "周报助手");
        grid.OnItemClick(null, null, 1, at, 0);
        Intent sub = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityGetSubToken.class.getName(), sub.getComponent().getClassName());
        assertEquals("周报助手", sub.getStringExtra("appName"));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.weekly");
        grid.OnItemClick(null, null, 1, at, 0);
        // Lets the dialog fragment commit before it is looked up.
        settle();
        CustomDialog dialog = (CustomDialog) grid.getSupportFragmentManager().findFragmentByTag("");
        assertEquals("该应用尚未安装，是否到应用商店下载？", ((TextView) dialog.getDialog().findViewById(R.id.content)).getText().toString());
    }

    /**
     * In mode 1 the message tab is a flat GridView of AppSessions instead of a message list, and
     * the notice app has no cell.
     */
    @Test
    public void flatGridIsTheTelecomMessageTabWithTheStoreAndSheetTiles() throws Exception {
        ActivityAppServiceGrid grid = tab(1, R.id.tab_message, ActivityAppServiceGrid.class);
        GridView cells = (GridView) grid.findViewById(R.id.gv_contactsList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cells.getAdapter().getCount(); i++) {
            names.add(((AppSession) cells.getAdapter().getItem(i)).getDestName());
        }
        assertTrue(names.toString(), names.contains("应用商店") && names.contains("运维记录单") && !names.contains("通知公告"));
        assertEquals(View.VISIBLE, grid.findViewById(R.id.viewpager).getVisibility());
        // Without this, the first intent popped below could be one queued before the tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // what the start left behind
        grid.onItemClick(cells, null, names.indexOf("应用商店"), 0);
        assertStarted("com.lornerex.activity.AppStoreHomeActivity");
        // One tap starts one activity, so the queue is empty once the store intent has been
        // popped.
        assertEquals("the store alone", null, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Mode 0 shows ActivityAllAppGroup with ActivityAllApp as its current child, and its message
     * tab is ActivityAppService.
     */
    @Test
    public void defaultModeShowsAllAppsGroupAndTheMessageList() throws Exception {
        ActivityAllAppGroup group = tab(0, R.id.tab_application, ActivityAllAppGroup.class);
        assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof ActivityAllApp);
        click(main, R.id.tab_message);
        ActivityAppService messages = (ActivityAppService) main.getLocalActivityManager().getCurrentActivity();
        // Delivery takes the polling broadcast, a settle and then running the services, in that
        // order. The notice row then shows the title as its tip and 1 as its new count.
        server.addPushMessage("zhangwei", "NOTICE", "国庆放假通知", "10月1日至7日放假");
        main.sendBroadcast(new Intent(PollingService.ACTION));
        settle();
        Ui.runServices(start.services);
        ListView list = (ListView) messages.findViewById(com.operationrecordsheet.R.id.contactsList);
        View notice = null;
        // Rows are matched by their name text, not position; if several rows match, the last one
        // is kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("通知公告".equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                notice = list.getChildAt(i);
            }
        }
        assertNotNull(notice);
        assertEquals("国庆放假通知", ((TextView) notice.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals("1", ((TextView) notice.findViewById(R.id.newnotice)).getText().toString());
    }

    /**
     * With the server stopped, a pull-to-refresh shows the load-failure text and makes
     * login_notice visible, while the groups keep the apps they already had.
     */
    @Test
    public void failedReloadShowsTheFailureBarAndKeepsTheApps() throws Exception {
        ActivityAppServiceGrid1 grid = tab(1, R.id.tab_application, ActivityAppServiceGrid1.class);
        server.stop();
        grid.onRefresh(); // pulled down
        TextView bar = (TextView) grid.findViewById(R.id.appservice_notice_text);
        String failed = grid.getString(R.string.loadfail_appservice);
        for (int i = 0; i < 100 && !failed.equals(bar.getText().toString()); i++) {
            Thread.sleep(100);
            settle();
        }
        assertEquals(failed, bar.getText().toString());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.login_notice).getVisibility());
        assertEquals("[同事圈, 运维记录单]", names(group(grid, 0).getAppSessions()).toString());
    }

    @Test
    public void ipv6AddressFromSocketIoShowsTheTip() throws Exception {
        // Started before tab(), so the address source is running before the grid exists.
        UserIpServer.start();
        ActivityAppServiceGrid1 grid = tab(1, R.id.tab_application, ActivityAppServiceGrid1.class);
        View tip = grid.findViewById(R.id.iv_ipv6_tip);
        UserIpServer.setAddress("2001:db8:85a3:0:0:8a2e:370:7334");
        grid.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 100 && tip.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            settle();
        }
        assertEquals(View.VISIBLE, tip.getVisibility());
        UserIpServer.setAddress(null); // the caller's IPv4 address
        grid.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 100 && tip.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            settle();
        }
        assertEquals(View.GONE, tip.getVisibility());
    }

    /**
     * The slip switch moves ActivityAllAppGroup to ActivityAllMeApp, whose grid lists
     * DownloadBeans. The first tap downloads the apk under DownLoadManger.SDCARDPATH, and the
     * second tap starts an ACTION_VIEW for that file.
     */
    @Test
    public void provincialAppsAreListedAndDownloaded() throws Exception {
        ActivityAllAppGroup group = tab(0, R.id.tab_application, ActivityAllAppGroup.class);
        click(group, R.id.slipswitch);
        ActivityAllMeApp me = (ActivityAllMeApp) group.getLocalActivityManager().getCurrentActivity();
        GridView cells = (GridView) me.findViewById(com.lornerex.R.id.gridView);
        // The adapter stays null until the list arrives, so the loop waits for it.
        for (int i = 0; i < 50 && cells.getAdapter() == null; i++) {
            Thread.sleep(100);
            settle();
        }
        assertEquals(2, cells.getAdapter().getCount()); // the provinces the server lists
        assertEquals("河南公司", ((DownloadBean) cells.getAdapter().getItem(0)).getAppName());
        cells.performItemClick(null, 0, 0); // not installed: downloaded
        File apk = new File(DownLoadManger.SDCARDPATH + "henan.apk");
        // Polls until the first bean's download type becomes 2; the apk file is expected to exist
        // after that.
        for (int i = 0; i < 100 && ((DownloadBean) cells.getAdapter().getItem(0)).getDownLoadType() != 2; i++) {
            Thread.sleep(100);
            settle();
        }
        assertTrue(apk.isFile());
        cells.performItemClick(null, 0, 0); // downloaded: installed from the file
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void speedTestDownloadsFromTheServer() throws Exception {
        // Called only for the login and main-screen setup; SpeedTestActivity is then started
        // directly.
        tab(1, R.id.tab_application, ActivityAppServiceGrid1.class);
        SpeedTestActivity speed = start(SpeedTestActivity.class, new Intent());
        click(speed, R.id.speed_start);
        TextView result = (TextView) speed.findViewById(R.id.speed_result);
        // The result text starts with 正在 while a run is going on, so the loop ends on any other
        // text or after 100 rounds.
        for (int i = 0; i < 100 && result.getText().toString().startsWith("正在"); i++) {
            Thread.sleep(100);
            settle();
        }
        assertTrue(result.getText().toString(), result.getText().toString().startsWith("平均"));
        server.stop();
        click(speed, R.id.speed_start);
        for (int i = 0; i < 100 && result.getText().toString().startsWith("正在"); i++) {
            Thread.sleep(100);
            settle();
        }
        assertEquals("测速失败，请检查网络", result.getText().toString());
    }
}
