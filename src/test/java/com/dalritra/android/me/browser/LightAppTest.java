/*
 * Robolectric tests that drive the app centre's light apps end to end against the stub portal
 * server. setUp registers three apps of different action types; each test logs in through
 * AppStartTest, taps an app's cell and follows the started intent into ActivityBrowser,
 * ActivityGetSubToken or ActivityServiceIM. The bridge test calls MeJsApi directly, feeds activity
 * results back to the browser and checks the meJsCallback URL last loaded. Other tests fetch the
 * loaded pages over HTTPS from the stub to see what the server returns for the token sent, and
 * tearDown resets the statics, property and files the tests change.
 */
package com.dalritra.android.me.browser;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalritra.android.me.AppStartTest;
import com.dalritra.android.me.AppTestRunner;
import com.dalritra.android.me.Ui;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.UltraMeApplicationWapper;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityAddrbookSeletor;
import com.dalritra.android.me.ui.ActivityGetSubToken;
import com.dalritra.android.me.ui.ActivityAllAppGroup;
import com.dalritra.android.me.ui.ActivityLaunch;
import com.dalritra.android.me.ui.ActivityLogin;
import com.dalritra.android.me.ui.ActivityMain2;
import com.dalritra.android.me.ui.ActivityServiceIM;
import com.baidu.location.LocationClient;
import com.dalritra.android.widget.barcode.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import stubs.me.MeServer;

import static com.dalritra.android.me.Ui.click;
import static com.dalritra.android.me.Ui.find;
import static com.dalritra.android.me.Ui.next;
import static com.dalritra.android.me.Ui.settle;
import static com.dalritra.android.me.Ui.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Light apps from the app centre: their actions, the browser's JavaScript bridge and the report screens. */
@RunWith(AppTestRunner.class)
public class LightAppTest {
    /**
     * Base URL of the stub portal; app actions and expected page URLs are built from it.
     */
    static final String ME = "https://app.meportal.example";
    final AppStartTest start = new AppStartTest();
    MeServer server;

    @Before
    public void setUp() {
        start.setUp();
        server = start.server;
        // a web app given the user's details, a light app whose home action calls back, a native app that needs binding
        server.addApp("{\"appKey\":\"WEEKLY\",\"appName\":\"周报\",\"appType\":\"lightApp\",\"appDescription\":\"周报\","
                + "\"appGroup\":\"office\",\"appGroupName\":\"办公\",\"appGroupSort\":\"1\",\"appSort\":\"6\",\"inCommonUse\":\"1\","
                + "\"action\":{\"actionType\":\"newweb\",\"actionParam\":[{\"key\":\"url\",\"value\":\"" + ME + "/MeOpen/light/WEEKLY\"},"
                + "{\"key\":\"title\",\"value\":\"周报\"},{\"key\":\"hasUserInfo\",\"value\":\"true\"}]}}");
        // Its callbackurl action asks for location, user details and app key, which
        // callbackurlSendsTokenLocationAndUser reads back from the server's recorded callbacks.
        server.addApp("{\"appKey\":\"SIGNIN\",\"appName\":\"考勤打卡\",\"appType\":\"lightApp\",\"appDescription\":\"打卡\","
                + "\"appGroup\":\"office\",\"appGroupName\":\"办公\",\"appGroupSort\":\"1\",\"appSort\":\"4\",\"inCommonUse\":\"1\","
                + "\"action\":{\"actionType\":\"callbackurl\",\"actionParam\":[{\"key\":\"url\",\"value\":\"" + ME + "/MeOpen/callback/SIGNIN\"},"
                + "{\"key\":\"hasLocation\",\"value\":\"true\"},{\"key\":\"hasUserInfo\",\"value\":\"true\"},{\"key\":\"hasAppKey\",\"value\":\"true\"}]}}");
        // With bindRequired set, the callapp test expects a refusal and the bind page until an
        // account is bound.
        server.addApp("{\"appKey\":\"MEETING\",\"appName\":\"会议\",\"appType\":\"nativeApp\",\"appDescription\":\"会议预订\","
                + "\"appGroup\":\"office\",\"appGroupName\":\"办公\",\"appGroupSort\":\"1\",\"appSort\":\"5\",\"inCommonUse\":\"1\",\"bindRequired\":true,"
                + "\"action\":{\"actionType\":\"callapp\",\"actionParam\":[{\"key\":\"package\",\"value\":\"com.example.meeting\"},"
                + "{\"key\":\"activity\",\"value\":\"com.example.meeting.MainActivity\"}]}}");
    }

    @After
    public void tearDown() {
        start.tearDown();
        // CaptureActivity's code is static, so it is reset for the next test.
        CaptureActivity.setCode(null);
        System.clearProperty("report.server");
        deleteAll(new File(Environment.getExternalStorageDirectory(), "appStore"));
        // Restarts the stub server, which reportServerDownLeavesNothingToShow stops.
        MeServer.start();
    }

    /**
     * Depth first: children go before their directory, since a non-empty directory cannot be
     * deleted; a missing file is simply ignored.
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
        return (UltraMeApplication) ((UltraMeApplicationWapper) RuntimeEnvironment.getApplication()).getApp();
    }

    /**
     * Fetches a URL from the stub over HTTPS, posting the form as UTF-8 when one is given, and
     * returns the whole body, as the \A delimiter makes next() read to the end.
     */
    private static String http(String url, String form) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** zhangwei logged in through the app's start; the app tab. */
    private ActivityMain2 appCentre() throws Exception {
        ActivityLogin login = start.loggedIn();
        RuntimeEnvironment.getApplication().getSharedPreferences("setup", 0).edit().putInt("mode", 0).commit(); // the tab of all apps
        return next(login, ActivityMain2.class);
    }

    /** Taps the app centre's cell with this name; returns the intent it started. */
    private static Intent tap(ActivityMain2 main, String name) {
        // The cell grid sits two local activity managers deep: the main screen's current tab, then
        // that tab's own current activity.
        Activity apps = ((ActivityAllAppGroup) main.getLocalActivityManager().getCurrentActivity()) // the application tab
                .getLocalActivityManager().getCurrentActivity();
        GridView grid = (GridView) apps.findViewById(com.operationrecordsheet.R.id.contactsList);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                // Clicking the item as the adapter would, then settling, lets the click start its
                // activity before the started intent is read.
                grid.performItemClick(grid.getChildAt(i), i, i);
                settle();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // Reached when no cell shows the name, so a missing app fails the test at once.
        throw new AssertionError("no app " + name);
    }

    private static WebView web(Activity a) {
        return find(a.getWindow().getDecorView(), WebView.class);
    }

    private static String lastUrl(Activity a) {
        // The shadow keeps the last URL passed to loadUrl, javascript: callbacks included, which
        // is how the bridge's answers are read.
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    @Test
    public void newwebAppOpensItsPageWithASubToken() throws Exception {
        Intent intent = tap(appCentre(), "周报");
        assertEquals(ActivityBrowser.class.getName(), intent.getComponent().getClassName());
        assertEquals("WEEKLY", intent.getStringExtra("appKey"));
        assertEquals("张伟", intent.getData().getQueryParameter("userName"));
        assertEquals("13800000001", intent.getData().getQueryParameter("userPhone"));
        ActivityBrowser browser = start(ActivityBrowser.class, intent);
        assertEquals("周报", ((TextView) browser.findViewById(R.id.titleBar_title)).getText().toString());
        // The sub-token is appended as the token query parameter of the app's URL.
        assertTrue(lastUrl(browser).startsWith(ME + "/MeOpen/light/WEEKLY?token="));
        // The stub's page for a valid token contains the bridge call MeJsApi.exec.
        assertTrue(http(lastUrl(browser), null).contains("MeJsApi.exec"));

        server.expireTokens(); // the page refuses a token that is no longer valid
        assertTrue(http(lastUrl(browser), null).contains("子票据无效"));
    }

    @Test
    public void jsMethodsAnswerThePageByCallbackId() throws Exception {
        // 通知公告 is not among the apps setUp adds.
        ActivityBrowser browser = start(ActivityBrowser.class, tap(appCentre(), "通知公告"));
        // The bridge object is taken from the shadow, so the test calls it as the page's script
        // would.
        MeJsApi api = (MeJsApi) shadowOf(web(browser)).getJavascriptInterface("MeJsApi");

        CaptureActivity.setCode("ME-2026-0001"); // what the camera reads
        api.exec("getBrcode", "", "cb1");
        // The scanner is started for a result; building CaptureActivity from that intent and
        // handing its result back to the browser plays the whole round trip.
        ShadowActivity.IntentForResult scan = shadowOf(browser).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        shadowOf(browser).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        settle();
        // A method that waits for a result is answered only now, with error null and the scanned
        // code as result.
        assertEquals("javascript:meJsCallback(\"cb1\",{\"error\":null,\"result\":{\"code\":\"ME-2026-0001\"}})", lastUrl(browser));

        api.exec("getNativePicture", "", "cb2");
        ShadowActivity.IntentForResult pick = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // The provider for the picked URI must exist before the result arrives, since the answer's
        // display name is read from it.
        Robolectric.buildContentProvider(Pictures.class).create("pictures");
        shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));
        settle();
        assertEquals("javascript:meJsCallback(\"cb2\",{\"error\":null,\"result\":{\"_display_name\":\"a.jpg\"}})", lastUrl(browser));

        api.exec("getNativePicture", "", "cb3"); // the user backs out of the picker
        shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("javascript:meJsCallback(\"cb3\",{\"error\":\"cancel\",\"result\":null})", lastUrl(browser));

        api.exec("setTitle", "考勤", "cb4");
        settle();
        assertEquals("考勤", ((TextView) browser.findViewById(R.id.titleBar_title)).getText().toString());
        // Both fields are null: the method succeeded and returns nothing.
        assertEquals("javascript:meJsCallback(\"cb4\",{\"error\":null,\"result\":null})", lastUrl(browser));

        api.exec("showTitleBar", "false", "cb5");
        settle();
        assertEquals(View.GONE, browser.findViewById(R.id.titleBar).getVisibility());

        api.exec("phoneCall", "13800000002", "cb6");
        // Unlike the scanner, the dialler is not started for a result, so it is read from the
        // plain started-activity queue.
        assertEquals(Uri.parse("tel:13800000002"), shadowOf(browser).getNextStartedActivity().getData());
        api.exec("phoneCall", "", "cb7");
        settle();
        // An empty number makes the method throw, and execMethod puts the exception's message in
        // the error field.
        assertEquals("javascript:meJsCallback(\"cb7\",{\"error\":\"phoneNumber can not be null!\",\"result\":null})", lastUrl(browser));

        // params is JSON naming the activity to open and the extras to put on its intent.
        api.exec("openNativeApp", "{\"act\":\"com.dalritra.accountmanager.activity.MainActivity\","
                + "\"params\":[{\"key\":\"username\",\"value\":\"张伟\"}]}", "cb8");
        Intent nativeApp = shadowOf(browser).getNextStartedActivity();
        assertEquals("com.dalritra.accountmanager.activity.MainActivity", nativeApp.getComponent().getClassName());
        assertEquals("张伟", nativeApp.getStringExtra("username"));

        api.exec("callApp", "MEETING", "cb9");
        Intent callApp = shadowOf(browser).getNextStartedActivity();
        // callApp goes through the sub-token screen, with the app key in its params map, rather
        // than opening the app directly.
        assertEquals(ActivityGetSubToken.class.getName(), callApp.getComponent().getClassName());
        assertEquals("MEETING", ((Map<?, ?>) callApp.getSerializableExtra("params")).get("appKey"));

        api.exec("openEnterpriseBook", "", "cb10"); // two people picked in the address book
        ShadowActivity.IntentForResult book = shadowOf(browser).getNextStartedActivityForResult();
        // A second contact is added so the picker can return two people, answered as an array of
        // name and account.
        com.dalritra.android.me.ImGroupsTest.addContact("wangqiang", "王强");
        ActivityAddrbookSeletor picker = start(ActivityAddrbookSeletor.class, book.intent);
        com.dalritra.android.me.ImGroupsTest.pick(picker, "lina");
        com.dalritra.android.me.ImGroupsTest.pick(picker, "wangqiang");
        click(picker, R.id.titleBar_conmit);
        shadowOf(browser).receiveResult(book.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        assertEquals("javascript:meJsCallback(\"cb10\",{\"error\":null,\"result\":[{\"name\":\"李娜\",\"account\":\"lina\"},"
                + "{\"name\":\"王强\",\"account\":\"wangqiang\"}]})", lastUrl(browser));

        api.exec("noSuchMethod", "", "cb11");
        settle();
        // Unknown names are answered with an error straight away; only the prefix is checked since
        // the message goes on with the name.
        assertTrue(lastUrl(browser).startsWith("javascript:meJsCallback(\"cb11\",{\"error\":\"no such method"));

        // a link followed to another site: its page gets no native methods
        shadowOf(web(browser)).getWebViewClient().onPageStarted(web(browser), "http://other.example/", null);
        // Cleared so the assertNull below proves the refused call started no dialler.
        shadowOf(browser).clearNextStartedActivities();
        api.exec("phoneCall", "13800000002", "cb12");
        settle();
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertTrue(lastUrl(browser).startsWith("javascript:meJsCallback(\"cb12\",{\"error\":\"not allowed"));
    }

    /** The picture store that the picker hands a content URI of. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{"_display_name"});
            c.addRow(new Object[]{"a.jpg"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void callappGetsASubTokenAndARefusalOpensTheBindPage() throws Exception {
        // The meeting app needs binding, so its cell opens the sub-token screen first.
        Intent intent = tap(appCentre(), "会议");
        assertEquals(ActivityGetSubToken.class.getName(), intent.getComponent().getClassName());
        app().getConfig().isUnifyAttestation(false); // a session on the CA boot token, not OAuth: the app started again
        // Finished activities are destroyed and the launch screen run again so the app restarts
        // with the new session type.
        Ui.destroyFinished();
        start(ActivityLaunch.class, new Intent(Intent.ACTION_MAIN));
        Ui.runServices(start.services);
        // The meeting package is installed so the sub-token screen can resolve the activity named
        // in the callapp action.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(meetingPackage());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // what the start left behind

        // The same intent starts the sub-token screen twice: first before binding, then after.
        ActivityGetSubToken refused = start(ActivityGetSubToken.class, intent);
        Intent bind = shadowOf(refused).getNextStartedActivity();
        assertEquals(ActivityBrowser.class.getName(), bind.getComponent().getClassName());
        String page = bind.getStringExtra("url");
        // The bind page URL carries the CA boot token, followed by the app code and system key.
        assertTrue(page, page.startsWith(ME + "/OpenCA/jsp/boundSlaveAccPage.jsp?bootToken=" + app().getConfig().getCABootToken()));
        assertTrue(page.contains("&appCode=MEETING&systemKey=INM-ME"));
        assertTrue(http(page, null).contains("slaveAccount"));
        assertTrue(http(page, "slaveAccount=zw01&slavePassword=x").contains("绑定成功")); // the page's form

        ActivityGetSubToken bound = start(ActivityGetSubToken.class, intent);
        Intent meeting = shadowOf(bound).getNextStartedActivity();
        assertEquals("com.example.meeting.MainActivity", meeting.getComponent().getClassName());
        // Once bound, a 32-character sub-token and the app key go to the meeting activity and the
        // sub-token screen finishes.
        assertEquals(32, meeting.getStringExtra("subToken").length());
        assertEquals("MEETING", meeting.getStringExtra("appKey"));
        assertTrue(bound.isFinishing());
    }

    /**
     * A minimal package with its one activity, enough for the shadow package manager to resolve
     * com.example.meeting.MainActivity.
     */
    private static PackageInfo meetingPackage() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.example.meeting";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        ActivityInfo a = new ActivityInfo();
        a.name = "com.example.meeting.MainActivity";
        a.packageName = p.packageName;
        a.applicationInfo = p.applicationInfo;
        p.activities = new ActivityInfo[]{a};
        return p;
    }

    @Test
    public void callbackurlSendsTokenLocationAndUser() throws Exception {
        // The stubbed location client reports this position, whose latitude the callback must
        // carry.
        LocationClient.setPosition(39.98, 116.31, "北京市海淀区中关村大街1号");
        Intent intent = tap(appCentre(), "考勤打卡");
        ActivityServiceIM im = start(ActivityServiceIM.class, intent);
        // The home button of the callbackurl app is what sends the callback.
        click(im, R.id.titleBar_home);
        Thread.sleep(1500); // the location report comes after the request
        settle();
        // Exactly one callback: account, latitude, user details and app key all arrive in the same
        // request.
        assertEquals(1, server.getCallbacks().size());
        Map<String, String> call = server.getCallbacks().get(0);
        assertEquals("zhangwei", call.get("account"));
        assertEquals("39.98", call.get("latitude"));
        assertEquals("13800000001", call.get("userPhone"));
        assertEquals("张伟", call.get("userName"));
        assertEquals("SIGNIN", call.get("appKey"));
    }

    @Test
    public void dataWallReportLoadsWithTheUsersSubToken() throws Exception {
        Activity main = appCentre();
        // toActivity starts the report screen from main; the test takes that intent and starts the
        // screen itself.
        ActivityDataWallWebView.toActivity(main, ME + "/report/bizman/mobile/mobile.jsp?mobileID=1444808954040", "部门毛利分析");
        ActivityDataWallWebView report = start(ActivityDataWallWebView.class, shadowOf(main).getNextStartedActivity());
        assertEquals("部门毛利分析", ((TextView) report.findViewById(R.id.titleBar_title)).getText().toString());
        assertEquals(View.VISIBLE, web(report).getVisibility());
        // The user's account and sub-token are appended after the report's own mobileID.
        assertTrue(lastUrl(report).contains("mobileID=1444808954040&p_u=zhangwei&token="));
        String html = http(lastUrl(report), null);
        assertTrue(html, html.contains("<td>移动开发组</td><td>2</td>"));

        server.expireTokens(); // no sub-token: the page is not loaded
        ActivityDataWallWebView refused = start(ActivityDataWallWebView.class, report.getIntent());
        assertEquals(View.GONE, web(refused).getVisibility());
    }

    @Test
    public void reportZipIsDownloadedUnpackedAndShown() throws Exception {
        // report.server points the report screen at the stub; tearDown clears it.
        System.setProperty("report.server", ME);
        appCentre();
        ActivityBroWser2 report = start(ActivityBroWser2.class, new Intent());
        // The share button starts the zip download, which is unpacked under appStore/reportExport
        // on external storage.
        click(report, R.id.titleBar_share);
        settle();
        assertEquals("下载成功", Ui.toast());
        File index = new File(Environment.getExternalStorageDirectory(), "appStore/reportExport/index.html");
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("<td>运维部</td><td>1</td>"));
        // The unpacked index.html is then loaded as a file URL.
        assertEquals("file://" + index.getAbsolutePath(), lastUrl(report));
    }

    @Test
    public void reportServerDownLeavesNothingToShow() throws Exception {
        System.setProperty("report.server", ME);
        appCentre();
        // With the stub stopped before the screen starts, the download fails and no zip is left on
        // storage.
        server.stop();
        ActivityBroWser2 report = start(ActivityBroWser2.class, new Intent());
        click(report, R.id.titleBar_share);
        settle();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "appStore/reportExport.zip").exists());
        assertEquals("file://null", lastUrl(report));
    }
}
