/*
 * Robolectric tests that drive the app store's screens the way a user would and check what they
 * show: home tabs and lists, detail pages with comments and reviews, screenshots, search,
 * downloads, installs, updates, light-app following and failure when the store cannot be reached.
 * Each test opens the home screen, either through sign-in and the app centre or by a direct
 * intent, then taps views and follows each started activity with next. Screens load in the
 * background, so the tests poll with waitFor and province, which call settle between checks. setUp
 * prepares a signed-in user, a running AppStoreServer, fresh store singletons and mounted storage
 * before any screen is opened.
 */
package com.lornerex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritra.android.me.AppStartTest;
import com.dalritra.android.me.AppTestRunner;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.UltraMeApplicationWapper;
import com.dalritra.android.me.app.AppGroup;
import com.dalritra.android.me.app.AppSession;
import com.dalritra.android.me.ui.ActivityAppServiceGrid1;
import com.dalritra.android.me.ui.ActivityMain2;
import com.dalritra.android.widget.pulltorefresh.PullToRefreshListView;
import com.lornerex.activity.AppDetailActivity;
import com.lornerex.activity.AppReviewActivity;
import com.lornerex.activity.AppStoreHomeActivity;
import com.lornerex.activity.CommentListActivity;
import com.lornerex.activity.CustomSearchActivity;
import com.lornerex.activity.DownLoadManagerActivity;
import com.lornerex.activity.InstallCompleteActivity;
import com.lornerex.activity.LargeViewActivity;
import com.lornerex.activity.SearchResultListActivity;
import com.lornerex.activity.UpdateAllApkAcitivity;
import com.lornerex.bean.ProvinceManage;
import com.lornerex.db.DBReq;
import com.lornerex.domain.HomeObject;
import com.lornerex.fragment.ProvinceFragment;
import com.lornerex.util.AppConfigs;
import com.lornerex.util.DownLoadManger;
import com.lornerex.view.FlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.zip.ZipFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.appstore.AppStoreServer;
import stubs.me.MeServer;

import static com.dalritra.android.me.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app store, started as the app centre starts it, against the app-store stand-in. */
@RunWith(AppTestRunner.class)
public class AppStoreTest {
    /**
     * Shares the app-start setup with the login tests; setUp and tearDown hand their work to it,
     * and fromAppCentre signs in through it.
     */
    final AppStartTest start = new AppStartTest();
    AppStoreServer server;

    @Before
    public void setUp() throws Exception {
        // Runs first so that the application object exists before its config is read below.
        start.setUp();
        server = AppStoreServer.start();
        // the store's singletons live as long as the process: each test is a fresh one
        Field f = DownLoadManger.class.getDeclaredField("instance");
        // setAccessible lets the reflective write go through even if the field is not public;
        // passing null as the target is how a static field is written.
        f.setAccessible(true);
        f.set(null, null);
        // These singletons are reset by writing their static fields directly, so the next use
        // builds a new instance for this test.
        DBReq.instence = null;
        ProvinceManage.mProvinceManage = null;
        // The Robolectric application is a wrapper; the real application, whose config the store
        // reads, is taken from it.
        UltraMeApplication app = (UltraMeApplication) ((UltraMeApplicationWapper) RuntimeEnvironment.getApplication()).getApp();
        app.getConfig().setUserSipId("zhangwei"); // signed in
        app.getConfig().setUserName("张伟");
        bindOpenApi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage card
    }


    @After
    public void tearDown() {
        start.tearDown();
    }

    @Test
    public void homeListsTheAppsOfTheUsersProvince() throws Exception {
        AppStoreHomeActivity home = fromAppCentre(); // zhangwei's department 090101: 广东
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.ll_province_tab);
        assertEquals("广东", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("集团", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(Arrays.asList("广东工单"), names(province(home, 0)));
        tabs.getChildAt(1).performClick();
        assertEquals(Arrays.asList("移动办公", "考勤打卡", "报销助手", "公告"), names(province(home, 1)));
        assertEquals("移动办公 3.0", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void detailShowsCommentsAndTakesAReview() {
        AppDetailActivity detail = detail(home(), "移动办公");
        TextView count = (TextView) detail.findViewById(R.id.listview).getRootView().findViewById(R.id.msgnum);
        waitFor(() -> count.getText().toString().contains("2"));
        click(detail, R.id.text_comment);
        AppReviewActivity review = next(detail, AppReviewActivity.class);
        click(review, R.id.update_btn);
        assertEquals("请输入评论内容", toast());
        type(review, R.id.editText, "很好用");
        click(review, R.id.update_btn);
        waitFor(review::isFinishing);
        assertEquals("提交成功", toast());
        // Robolectric does not return a finished activity's result to its caller by itself, so the
        // review's result code and intent are handed back to the detail screen here, as
        // onActivityResult would get them.
        shadowOf(detail).receiveResult(new Intent(detail, AppReviewActivity.class), shadowOf(review).getResultCode(),
                shadowOf(review).getResultIntent());
        // The comment count on the detail page is expected to go up once the returned result makes
        // it reload.
        waitFor(() -> count.getText().toString().contains("3"));
        click(detail, R.id.textView_loadmore);
        CommentListActivity comments = next(detail, CommentListActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.listview);
        // Waits until the list has its adapter and more than three comments, which includes the
        // one just posted.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        // The new review is expected at the top, so the list is newest first.
        assertEquals("很好用", ((com.lornerex.domain.Comment) list.getAdapter().getItem(0)).getContent());

        // A fresh view is built for row 1 and its reply button is tapped; the view need not be
        // attached for its click listener to run.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_replay).performClick(); // 王五's
        AppReviewActivity reply = next(comments, AppReviewActivity.class);
        type(reply, R.id.editText, "已经加上了");
        click(reply, R.id.update_btn);
        // The reply becomes the newest comment, so it is polled for at position 0 until the list
        // reloads.
        waitFor(() -> ((com.lornerex.domain.Comment) list.getAdapter().getItem(0)).getContent().equals("已经加上了"));
        // A reply records whose comment it answers in its super name.
        assertEquals("王五", ((com.lornerex.domain.Comment) list.getAdapter().getItem(0)).getSuperName());
    }

    @Test
    public void reviewFailsWhenTheStoreIsUnreachable() {
        AppDetailActivity detail = detail(home(), "移动办公");
        click(detail, R.id.text_comment);
        AppReviewActivity review = next(detail, AppReviewActivity.class);
        type(review, R.id.editText, "很好用");
        // Starts and at once stops the MeServer, so the submission that follows is expected to
        // fail and show the failure toast.
        MeServer.start().stop();
        click(review, R.id.update_btn);
        waitFor(() -> "提交失败".equals(toast()));
    }

    @Test
    public void screenshotsOpenLarge() {
        AppDetailActivity detail = detail(home(), "移动办公");
        LinearLayout gallery = (LinearLayout) detail.findViewById(R.id.listview).getRootView().findViewById(R.id.gallery_ll);
        assertEquals(2, gallery.getChildCount());
        gallery.getChildAt(1).performClick();
        LargeViewActivity large = next(detail, LargeViewActivity.class);
        ViewPager pager = (ViewPager) large.findViewById(R.id.vp_large);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens on the tapped screenshot, index 1 of the two in the gallery.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void searchListsMatchesAndKeepsTheWord() {
        AppStoreHomeActivity home = home();
        click(home, R.id.ll_search);
        CustomSearchActivity search = next(home, CustomSearchActivity.class);
        // The hot-word FlowLayout is added to the layout only after its data loads, so its
        // presence is what is polled for.
        waitFor(() -> find(search.findViewById(R.id.rl), FlowLayout.class) != null);
        assertEquals("移动办公", ((TextView) find(search.findViewById(R.id.rl), FlowLayout.class).getChildAt(0)).getText().toString());
        search("考勤", search);
        SearchResultListActivity result = next(search, SearchResultListActivity.class);
        waitFor(() -> list(result) != null);
        assertEquals(Arrays.asList("考勤打卡"), names(list(result)));
        // A new search screen is started to check that the word searched above was saved and is
        // listed first.
        ListView history = (ListView) start(CustomSearchActivity.class, new Intent()).findViewById(R.id.search_history_listView);
        assertEquals("考勤", history.getAdapter().getItem(0));
        // The last child of the history list is taken as the row that clears history.
        View clearRow = history.getChildAt(history.getChildCount() - 1); // a tap beside its words is no search
        // A down and up pair at x = 5, 10 ms apart, makes a tap near the row's left edge rather
        // than on its text; the search that follows must still work.
        history.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, clearRow.getTop() + 5, 0));
        history.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, clearRow.getTop() + 5, 0));
        settle();

        search("不存在", search);
        // Only the start of the result screen is consumed; the check is the not-found toast.
        next(search, SearchResultListActivity.class);
        waitFor(() -> "没有找到“不存在”".equals(toast()));
    }

    @Test
    public void apkDownloadsThenShowsInstalledAndUpdatable() throws Exception {
        AppStoreHomeActivity home = home();
        ListAdapter apps = province(home, 0);
        row(apps, "移动办公").findViewById(R.id.opration).performClick();
        // Downloads are written under AppConfigs.LOGIN_ACCOUNT as the app name plus ".apk".
        File apk = new File(AppConfigs.LOGIN_ACCOUNT, "移动办公.apk");
        waitFor(apk::isFile);
        // try-with-resources closes the archive, and with it the entry stream that readAll leaves
        // open.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(new String(readAll(zip.getInputStream(zip.getEntry("AndroidManifest.txt"))), "UTF-8")
                    .contains("package=com.example.mobileoffice"));
        }
        // Waits for the server's hit counter for "a1" to reach the value the finished download
        // leaves there.
        waitFor(() -> server.getHits("a1") == 121);

        PackageInfo installed = new PackageInfo(); // the package installer that the store opened does its work
        installed.packageName = "com.example.mobileoffice";
        installed.versionCode = 1;
        // versionCode 1 is set so that the installed copy can be older than the store's, which
        // later shows as one available update.
        shadowOf(home.getPackageManager()).installPackage(installed);
        click(home, R.id.ll_installed);
        InstallCompleteActivity done = next(home, InstallCompleteActivity.class);
        waitFor(() -> list(done) != null);
        assertEquals(Arrays.asList("移动办公"), names(list(done)));

        // A new home screen is opened so that the update count is computed with the package now
        // installed.
        AppStoreHomeActivity again = home();
        waitFor(() -> "1".equals(((TextView) again.findViewById(R.id.tv_update_num)).getText().toString()));
        click(again, R.id.ll_update);
        UpdateAllApkAcitivity updates = next(again, UpdateAllApkAcitivity.class);
        assertEquals(Arrays.asList("移动办公"), names(list(updates)));
        assertEquals(HomeObject.NATIVEAPPEXISTEDNOTNEW, ((HomeObject) list(updates).getItem(0)).getIsWhat());
    }

    @Test
    public void detailDownloadsThroughTheDownloadManager() {
        AppDetailActivity detail = detail(home(), "考勤打卡");
        detail.findViewById(R.id.listview).getRootView().findViewById(R.id.download).performClick();
        next(detail, DownLoadManagerActivity.class);
        waitFor(() -> new File(AppConfigs.LOGIN_ACCOUNT, "考勤打卡.apk").isFile());
        // Lets the finished download's last callbacks run before a new home screen reads the task
        // list.
        settle();
        AppStoreHomeActivity home = home();
        click(home, R.id.ll_download);
        ListView tasks = (ListView) next(home, DownLoadManagerActivity.class).findViewById(R.id.installList);
        View task = tasks.getAdapter().getView(0, null, tasks);
        assertEquals("考勤打卡.apk", ((TextView) task.findViewById(R.id.file_name)).getText().toString());
        assertEquals(View.VISIBLE, task.findViewById(R.id.downloadsuccess_lyt).getVisibility()); // finished
    }

    @Test
    public void rowDownloadShowsInTheDownloadManager() throws Exception {
        AppStoreHomeActivity home = fromAppCentre();
        row(province(home, 0), "广东工单").findViewById(R.id.opration).performClick();
        waitFor(() -> new File(AppConfigs.LOGIN_ACCOUNT, "广东工单.apk").isFile());
        settle();
        click(home, R.id.ll_download);
        ListView tasks = (ListView) next(home, DownLoadManagerActivity.class).findViewById(R.id.installList);
        assertEquals(1, tasks.getAdapter().getCount());
        assertEquals("广东工单.apk", ((TextView) tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.file_name)).getText().toString());
    }

    @Test
    public void lightAppIsFollowed() {
        AppStoreHomeActivity home = home();
        ListAdapter apps = province(home, 0);
        // An app open to all has no follow button, so the view must not be VISIBLE.
        assertTrue(row(apps, "公告").findViewById(R.id.op_iv).getVisibility() != View.VISIBLE); // open to all: nothing to follow
        row(apps, "报销助手").findViewById(R.id.opration).performClick();
        // A tap on the row's action button follows the light app; the list item's state is polled
        // until it shows it was followed now.
        waitFor(() -> item(apps, "报销助手").getIsWhat() == HomeObject.LIGHTAPPHADFOLLOWEDNOW);
    }

    @Test
    public void unreachableStoreShowsTheFailure() {
        // The stopped MeServer makes the home screen's load fail, so the failure text is expected
        // and the banner hidden.
        MeServer.start().stop();
        AppStoreHomeActivity home = home();
        View fail = home.findViewById(R.id.loading_fail_text);
        waitFor(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.vp_banner).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static AppStoreHomeActivity home() {
        // Opens the store through a component built from the store package and activity constants,
        // as an outside launch would, without going through sign-in.
        Intent intent = new Intent().setComponent(new ComponentName(MeContants.APPSTORE_PKG, MeContants.APPSTORE_ACT));
        return start(AppStoreHomeActivity.class, intent);
    }

    /** zhangwei logs in through the app's start and taps 应用商店 in the app centre. */
    private AppStoreHomeActivity fromAppCentre() throws Exception {
        // next takes the activity started after login; the application tab then shows its grid as
        // the current local activity.
        ActivityMain2 main = next(start.loggedIn(), ActivityMain2.class);
        click(main, R.id.tab_application);
        ActivityAppServiceGrid1 grid = (ActivityAppServiceGrid1) main.getLocalActivityManager().getCurrentActivity();
        // Group 1 of the service list is searched for the store's entry by its display name.
        List<AppSession> office = ((AppGroup) ((ListView) grid.findViewById(R.id.app_service_listview)).getAdapter().getItem(1)).getAppSessions();
        for (int i = 0; i < office.size(); i++) {
            if ("应用商店".equals(office.get(i).getDestName())) {
                // Every matching session is clicked with group position 1 and child position i;
                // the loop does not stop at the first match.
                grid.OnItemClick(null, null, 1, i, 0);
            }
        }
        return next(main, AppStoreHomeActivity.class);
    }

    private static AppDetailActivity detail(AppStoreHomeActivity home, String name) {
        ListAdapter apps = province(home, 0);
        // The row index is found by name in the first province tab's list.
        int i = names(apps).indexOf(name);
        ((PullToRefreshListView) home.findViewById(R.id.lv_allapp_news)).getRefreshableView().performItemClick(null, i, i);
        return next(home, AppDetailActivity.class);
    }

    private static void search(String word, CustomSearchActivity search) {
        EditText box = (EditText) search.findViewById(R.id.et_search_keyword);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** The app list of a province tab, once loaded. */
    private static ListAdapter province(AppStoreHomeActivity home, int position) {
        // Polls at most 20 times, settling between rounds, for the tab's fragment to exist and
        // have its adapter; each ProvinceFragment is assumed to have arguments holding its
        // "position".
        for (int tries = 0; tries < 20; tries++) {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProvinceFragment && f.getArguments().getInt("position") == position
                        && ((ProvinceFragment) f).adapter != null) {
                    return ((ProvinceFragment) f).adapter;
                }
            }
            settle();
        }
        // After 20 rounds with no adapter the test fails here, naming the tab position.
        throw new AssertionError("province " + position + " not loaded");
    }

    private static ListAdapter list(Activity activity) {
        // These screens share the installList id for their pull-to-refresh list; the adapter is
        // read from the inner list view.
        return ((PullToRefreshListView) activity.findViewById(R.id.installList)).getRefreshableView().getAdapter();
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is cast to HomeObject, so this only works on app lists.
            out.add(((HomeObject) adapter.getItem(i)).getName());
        }
        return out;
    }

    private static HomeObject item(ListAdapter adapter, String name) {
        // With a name that is absent, indexOf gives -1 and that index is passed on to getItem.
        return (HomeObject) adapter.getItem(names(adapter).indexOf(name));
    }

    private static View row(ListAdapter adapter, String name) {
        // A throwaway ListView is the parent, so the row is built the way the list would build it
        // but is not shown.
        return adapter.getView(names(adapter).indexOf(name), null, new ListView(RuntimeEnvironment.getApplication()));
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1 at end of stream.
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    private static void waitFor(BooleanSupplier condition) {
        // At most 20 settle rounds, stopping early once the condition holds.
        for (int tries = 0; tries < 20 && !condition.getAsBoolean(); tries++) {
            settle();
        }
        // The condition is checked once more, so a condition still false after 20 rounds fails the
        // test here.
        assertTrue(condition.getAsBoolean());
    }
}
