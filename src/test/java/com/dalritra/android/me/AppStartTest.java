package com.dalritra.android.me;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalritra.android.me.app.AppPackageBroadcast;
import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.provider.MeContactsUri;
import com.dalritra.android.me.service.PollingService;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityAllApp;
import com.dalritra.android.me.ui.ActivityAllAppGroup;
import com.dalritra.android.me.ui.ActivityLaunch;
import com.dalritra.android.me.ui.ActivityLogin;
import com.dalritra.android.me.ui.ActivityMain2;
import com.dalritra.android.me.ui.ActivityServiceIM;
import com.dalritra.auth.AuthWbLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import stubs.me.MeServer;

import static com.dalritra.android.me.Ui.answer;
import static com.dalritra.android.me.Ui.click;
import static com.dalritra.android.me.Ui.find;
import static com.dalritra.android.me.Ui.next;
import static com.dalritra.android.me.Ui.settle;
import static com.dalritra.android.me.Ui.start;
import static com.dalritra.android.me.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, through its Application and manifest, against the "me" server stand-in. */
@RunWith(AppTestRunner.class)
public class AppStartTest {
    /**
     * Assigned in each setUp; tests change its version, tokens and push queue before launching.
     */
    public MeServer server;
    /** The services the app started, one instance of each as on a device. */
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void setUp() {
        // The server returned here is the one the tests configure.
        server = MeServer.start();
        // a fresh install whose user has granted what the launch screen asks for
        deleteAll(new File(APP_FILES));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Services are destroyed before the database is closed and the files deleted, so none is
        // left running over them.
        for (ServiceController<? extends Service> s : services.values()) {
            s.destroy();
        }
        // what lives on with the process (static) and so would reach the next test: the package receiver and the database
        AppPackageBroadcast.stopListen(app().getContext());
        // The database is closed and Config's static reference cleared, so the next test opens a
        // new one over freshly deleted files.
        MeDbReq.getInstence(app().getContext()).close();
        Config.db = null;
        deleteAll(new File(APP_FILES));
        // File.delete removes a directory only when it is empty, so these two calls leave a parent
        // in place if anything else is in it.
        new File(APP_FILES).getParentFile().delete(); // "data/data" and "data", when empty
        new File(APP_FILES).getParentFile().getParentFile().delete();
        // Started again because serverDownLeadsToLogin stops it, so later tests and classes find
        // it running.
        MeServer.start();
    }

    /** dalrevo.tools.Tools keeps the app's file cache at "data/data/<package>/files/files/", relative to the working directory. */
    public static final String APP_FILES = "data/data/com.dalritra.android.me.telecom";

    /**
     * Depth first: children go before their directory, since delete fails on a non-empty one;
     * listFiles returns null for a plain file or a missing path, which ends the recursion there.
     */
    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }

    private static UltraMeApplication app() {
        // The Application Robolectric creates from the manifest is the wrapper; the app object
        // itself is reached through getApp.
        return (UltraMeApplication) ((UltraMeApplicationWapper) RuntimeEnvironment.getApplication()).getApp();
    }

    /** The app's launcher activity, as tapping its icon starts it; then the services it asked for. */
    ActivityLaunch launch() {
        Ui.destroyFinished();
        ActivityLaunch launch = start(ActivityLaunch.class, new Intent(Intent.ACTION_MAIN));
        Ui.runServices(services);
        return launch;
    }

    /** Pages to the guide's last page and taps its enter button. */
    static void enter(ActivityLaunch launch) {
        ((ViewPager) launch.findViewById(com.dalritra.accountmanager.R.id.viewPager)).setCurrentItem(2, false);
        // Settling after paging lets the page change finish before the enter button is tapped.
        settle();
        click(launch, R.id.btn_launter_enter);
    }

    /** What the login page's script does: posts the form and returns the answer it hands to window.app. */
    static String postLogin(String account, String password) throws Exception {
        // The same URL and form fields the login page's script would send; a failure to connect
        // surfaces as an exception in the test.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://app.meportal.example/OAuthCenter/authorize").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("client_id=me-android&state=1&account=" + URLEncoder.encode(account, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter returns the whole body as one token; an empty body makes next()
            // throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    /** Login screen → authorization page; the page's answer goes through its JS bridge back to the login screen. */
    static void authorize(ActivityLogin login, String answer) {
        click(login, R.id.unify_attestation);
        // peek leaves the request queued, so next() below can still take it and build the page,
        // while the intent is kept for receiveResult.
        Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
        AuthWbLoginActivity auth = next(login, AuthWbLoginActivity.class);
        WebView web = find(auth.getWindow().getDecorView(), WebView.class);
        // The page must have been opened with the expected client, response type, device and state
        // parameters before it is answered.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                "https://app.meportal.example/OAuthCenter/authorize?client_id=me-android&response_type=code&device=android&state=1"));
        ((AuthWbLoginActivity.JsCallback) shadowOf(web).getJavascriptInterface("app")).callAppMethod(answer);
        assertTrue(auth.isFinishing());
        assertEquals(AuthWbLoginActivity.RESULT_CODE, shadowOf(auth).getResultCode());
        // The page's result is passed to the login screen explicitly, and settle then runs the
        // login screen's handling of it.
        shadowOf(login).receiveResult(request, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        settle();
    }

    private ActivityLogin toLogin() {
        ActivityLaunch launch = launch();
        enter(launch);
        return next(launch, ActivityLogin.class);
    }

    /** Logs zhangwei in through the whole start; returns the login screen, which has asked for the main screen. */
    public ActivityLogin loggedIn() throws Exception {
        ActivityLogin login = toLogin();
        authorize(login, postLogin("zhangwei", "Me123456"));
        Ui.runServices(services);
        return login;
    }

    private static void assertStarted(Class<?> type, android.app.Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // started activity in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /**
     * Collects one named column from every row the content provider returns for uri; an unknown
     * column throws from getColumnIndexOrThrow.
     */
    private static List<String> column(android.net.Uri uri, String name) {
        List<String> out = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            while (c.moveToNext()) {
                out.add(c.getString(c.getColumnIndexOrThrow(name)));
            }
        }
        return out;
    }

    @Test
    public void guideThenLoginThroughOAuthLandsOnMainWithProfileAndContacts() throws Exception {
        ActivityLaunch launch = launch();
        ViewPager pager = (ViewPager) launch.findViewById(com.dalritra.accountmanager.R.id.viewPager);
        // Three guide pages, which is why enter pages to index 2, the last one.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("随时随地 移动办公", find(pager.getChildAt(0), TextView.class).getText().toString());
        assertTrue(app().isInited());
        assertEquals("account", app().getConfig().getInforType());

        enter(launch);
        ActivityLogin login = next(launch, ActivityLogin.class);
        authorize(login, postLogin("zhangwei", "Me123456"));
        Ui.runServices(services);
        // A successful login ends with the login screen asking for the main screen.
        assertStarted(ActivityMain2.class, login);

        Config config = app().getConfig();
        assertEquals("13800000001", config.getUserPhone(""));
        assertEquals("zhangwei", config.getUserSipId(""));
        assertEquals("张伟", config.getUserName(""));
        assertEquals("移动开发组", config.getUserDepart(""));
        assertEquals("090101", config.getMyMinimunDepartmentId());
        assertEquals("zhangwei@meportal.example", column(MeContactsUri.QUERY_CONTACT_DETAILS_URI, "email").get(0));
        // Seven app services, the same seven the application tab shows in
        // mainScreenShowsTheApplicationTabWithTheApps.
        assertEquals(7, app().getAppSessionManager().getAllAppServiceList().size());
        // the user's own department (移动开发组): zhangwei and lina
        assertEquals(2, column(MeContactsUri.QUERY_CONTACTS_URI, "userAccount").size());
        assertTrue(column(MeContactsUri.QUERY_CONTACTS_URI, "userAccount").contains("lina"));
    }

    @Test
    public void compulsoryNewVersionEndsTheApp() {
        // Version 2 with a download link, marked as compulsory, so the launch shows the update
        // dialog.
        server.setVersion(2, "2.0 必须更新", "https://app.meportal.example/appdownload/me.apk", true);
        ActivityLaunch launch = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2.0 必须更新", shadowOf(dialog).getMessage().toString());
        // Declining a compulsory update toasts, finishes the launcher and leaves the app
        // uninitialised.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("当前版本已经过期", toast());
        assertTrue(launch.isFinishing());
        assertFalse(app().isInited());
    }

    @Test
    public void storedUserSkipsLogin() throws Exception {
        loggedIn();
        // Kept to show that launching again with the stored user refreshes the boot token.
        String boot = app().getConfig().getCABootToken();
        ActivityLaunch again = launch();
        assertTrue(MeContants.isLogin);
        assertFalse("boot token refreshed", boot.equals(app().getConfig().getCABootToken()));
        enter(again);
        assertStarted(ActivityMain2.class, again);
        // PollingService is in the map because the app asked for it during one of the two
        // launches.
        assertTrue(services.containsKey(PollingService.class.getName()));
    }

    @Test
    public void pushedMessageRaisesUnreadCountAndIsNotified() throws Exception {
        ActivityLogin login = loggedIn();
        assertEquals(0, app().getAppSessionManager().getAllUnReadMessageCount());
        // A single process entry for the app's package, marked cached below, so the app finds
        // itself not in the foreground.
        RunningAppProcessInfo away = new RunningAppProcessInfo(login.getPackageName(), 0, null);
        away.importance = RunningAppProcessInfo.IMPORTANCE_CACHED; // the user has left the app
        shadowOf((ActivityManager) login.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(away));
        server.addPushMessage("zhangwei", "NOTICE", "国庆放假通知", "10月1日至7日放假");
        // The polling broadcast starts a fetch; settling and running the services let the reply be
        // stored and counted before the checks.
        login.sendBroadcast(new Intent(PollingService.ACTION));
        settle();
        Ui.runServices(services);
        LightAppSession notice = app().getAppSessionManager().getAppSessionByAppKey("NOTICE");
        assertEquals(1, notice.getBackgroundMsgCount());
        assertEquals(1, app().getAppSessionManager().getAllUnReadMessageCount());
        assertEquals(1, MeDbReq.getInstence(login).getUnReadCountByAppKey("NOTICE"));
        // ForegroundService's notification opens the conversation, which reads the message
        Notification n = shadowOf((NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The notification's title is the app's display name and its text is the message's title.
        assertEquals("通知公告", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("国庆放假通知", n.extras.getString(Notification.EXTRA_TEXT));
        // The notification's saved content intent is started directly, as tapping it would start
        // it.
        ActivityServiceIM im = start(ActivityServiceIM.class, shadowOf(n.contentIntent).getSavedIntent());
        assertEquals("通知公告", ((TextView) im.findViewById(R.id.titleBar_title)).getText().toString());
        View message = find(im.findViewById(R.id.contactsList_sesstion), ListView.class).getChildAt(0);
        assertEquals("国庆放假通知", find(message.findViewById(R.id.appmessage_item), TextView.class).getText().toString());
        // Opening the conversation marks the message read, taking the total back from 1 to 0.
        assertEquals(0, app().getAppSessionManager().getAllUnReadMessageCount());
    }

    @Test
    public void mainScreenShowsTheApplicationTabWithTheApps() throws Exception {
        ActivityLogin login = loggedIn();
        // Set before the main screen is created, so it builds with the tab of all apps.
        app().getConfig().setMode(0); // the default mode's application tab hosts ActivityAllApp
        ActivityMain2 main = next(login, ActivityMain2.class);
        RadioButton tab = (RadioButton) main.findViewById(R.id.tab_application);
        assertEquals("应用", tab.getText().toString());
        assertTrue(tab.isChecked());
        // The main screen hosts the tab group through LocalActivityManager, and the group hosts
        // the app list the same way, so two lookups reach it.
        ActivityAllApp apps = (ActivityAllApp) ((ActivityAllAppGroup) main.getLocalActivityManager().getCurrentActivity())
                .getLocalActivityManager().getCurrentActivity(); // the tab's content
        GridView grid = (GridView) apps.findViewById(com.operationrecordsheet.R.id.contactsList);
        List<String> names = new ArrayList<>();
        // Only the first five cells are read; the grid holds nine.
        for (int i = 0; i < 5; i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(Arrays.asList("通知公告", "同事圈", "应用商店", "运维记录单", "账户管理"), names);
        assertEquals(9, grid.getChildCount()); // seven apps, the last row filled up with empty cells
        // Position 3 is an app of the package and position 0 a web app; each click passes the
        // position as the id too.
        grid.performItemClick(grid.getChildAt(3), 3, 3); // an app of the package: started at once
        assertStarted(me.dalritra.operationrecordsheet.activity.MainActivity.class, main);
        grid.performItemClick(grid.getChildAt(0), 0, 0); // a web app: in the app's browser
        assertStarted(ActivityBrowser.class, main);
    }

    @Test
    public void wrongPasswordOrRefusedCodeStaysOnLogin() throws Exception {
        ActivityLogin login = toLogin();
        authorize(login, postLogin("zhangwei", "wrong"));
        assertEquals("用户名或密码错误", toast());

        String answer = postLogin("zhangwei", "Me123456");
        // Expiring the tokens after the answer was fetched makes the later code exchange fail
        // although the password was right.
        server.expireTokens();
        authorize(login, answer);
        assertEquals("登录失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // No profile was stored, so the phone number is still empty.
        assertEquals("", app().getConfig().getUserPhone(""));
        // Nothing was started, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void serverDownLeadsToLogin() throws Exception {
        loggedIn();
        // With the server stopped the stored login cannot be checked, so the launch falls back to
        // the login screen.
        server.stop();
        ActivityLaunch again = launch();
        // both failures toast (one shared text field: the later may show twice)
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.netFail))
                || ShadowToast.showedToast("登录过期，请重新登录"));
        assertFalse(MeContants.isLogin);
        enter(again);
        assertStarted(ActivityLogin.class, again);
    }

    @Test
    public void expiredTokenLeadsToLogin() throws Exception {
        loggedIn();
        server.expireTokens();
        ActivityLaunch again = launch();
        // Either text is accepted, since either failure path may toast.
        assertTrue(ShadowToast.showedToast("登录已过期，请重新登录") || ShadowToast.showedToast("登录过期，请重新登录"));
        assertFalse(MeContants.isLogin);
        enter(again);
        assertStarted(ActivityLogin.class, again);
    }
}
