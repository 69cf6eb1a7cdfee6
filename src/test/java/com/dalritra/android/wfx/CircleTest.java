/*
 * End-to-end tests of the circle screens. Each test logs in through AppStartTest, opens the main
 * screen, taps the 同事圈 cell of the app grid, and follows each activity the app starts through
 * Ui.next, while the CircleServer started in setUp holds the posts, comments and attachments.
 * Tests put data on the server, drive clicks, dialogs and popups, then compare what the feed, the
 * detail screen and the server report. setUp replaces TopicManager's static instance with one
 * built for this test's Application. tearDown destroys finished activities, tears down the login
 * fixture and starts InmsServer again.
 */
package com.dalritra.android.wfx;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritra.android.me.AppStartTest;
import com.dalritra.android.me.AppTestRunner;
import com.dalritra.android.me.Ui;
import com.dalritra.android.me.UltraMeApplicationWapper;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityAllAppGroup;
import com.dalritra.android.me.ui.ActivityMain2;
import com.dalritra.android.wfx.config.RoamWifiConfigs;
import com.dalritra.android.wfx.ui.manager.TopicManager;
import com.dalritra.android.wfx.ui.view.PagingListView;
import com.dalritra.android.wfx.ui.view.PullToRefreshPagerListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.circle.CircleServer;
import stubs.inms.InmsServer;

import static com.dalritra.android.me.Ui.click;
import static com.dalritra.android.me.Ui.next;
import static com.dalritra.android.me.Ui.settle;
import static com.dalritra.android.me.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle (微分享), started from the app centre as the app routes it, against the circle stand-in. */
@RunWith(AppTestRunner.class)
public class CircleTest {
    /**
     * Login fixture: supplies the logged-in activity that main() continues from, and its own setUp
     * and tearDown are called from this class's.
     */
    final AppStartTest start = new AppStartTest();
    CircleServer server;

    @Before
    public void setUp() throws Exception {
        start.setUp();
        server = CircleServer.start();
        // TopicManager is a process-wide singleton: a new process (this test's Application) makes a new one
        Field single = TopicManager.class.getDeclaredField("topicManager");
        single.setAccessible(true);
        single.set(null, null);
        // The Application keeps its own reference to the manager, so it is set to the instance
        // just built for it; code reading either field then sees the same manager.
        Field field = UltraMeApplicationWapper.class.getDeclaredField("topicManager");
        field.setAccessible(true);
        UltraMeApplicationWapper app = (UltraMeApplicationWapper) RuntimeEnvironment.getApplication();
        field.set(app, TopicManager.getInstance(app));
    }

    @After
    public void tearDown() {
        // Activities the test finished are paused, stopped and destroyed here, so their teardown
        // callbacks run while this test's Application is still current.
        Ui.destroyFinished();
        start.tearDown();
        InmsServer.start(); // the circle's port, if a test took it down
    }

    /** Logs in, and taps 同事圈 in the app centre. */
    private CircleActivity openCircle() throws Exception {
        return openCircle(main());
    }

    /** Logs in, in the default mode, whose application tab is the grid of all apps. */
    private ActivityMain2 main() throws Exception {
        android.app.Activity login = start.loggedIn();
        // Written after login but before ActivityMain2 is started from the login's intent, so the
        // new screen reads mode 0 when it is created; commit() writes synchronously, where apply()
        // would not.
        RuntimeEnvironment.getApplication().getSharedPreferences("setup", 0).edit().putInt("mode", 0).commit();
        return next(login, ActivityMain2.class);
    }

    private static CircleActivity openCircle(ActivityMain2 main) {
        // Two levels of LocalActivityManager: the main screen's current tab is the
        // ActivityAllAppGroup, and that group's current child is the screen that holds the app
        // grid.
        android.app.Activity apps = ((ActivityAllAppGroup) main.getLocalActivityManager().getCurrentActivity())
                .getLocalActivityManager().getCurrentActivity();
        // The grid's id comes from the com.operationrecordsheet R class, while the cell's name
        // field uses the telecom R.
        GridView grid = (GridView) apps.findViewById(com.operationrecordsheet.R.id.contactsList);
        // Only the grid's laid-out children are scanned; if 同事圈 is not among them nothing is
        // clicked, and next then fails with "no activity started".
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("同事圈".equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                break;
            }
        }
        return next(main, CircleActivity.class);
    }

    private static PagingListView list(CircleActivity circle) {
        // The feed is a pull-to-refresh wrapper, and its inner PagingListView holds the adapter
        // and the rows.
        return ((PullToRefreshPagerListView) circle.findViewById(R.id.gongLueMenuListView)).getRefreshableView();
    }

    /** The posts' texts as the feed's rows show them. */
    private static List<String> feed(CircleActivity circle) {
        ListView list = list(circle);
        List<String> out = new ArrayList<>();
        // Adapter positions include headers and footers, so only positions between them are read;
        // with 2 headers, 3 posts and 1 footer, getCount is 6 and i runs from 2 to 4. getView with
        // a null convert view builds each row fresh, so rows off the screen are counted too. A
        // null adapter gives an empty list.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.content)).getText().toString());
        }
        return out;
    }

    private static View row(CircleActivity circle, int i) {
        // Post i is taken to sit at list position i + 2, after two leading rows; subtracting the
        // first visible position turns that into a child index, so only rows on the screen can be
        // reached, and getChildAt gives null for any other.
        return list(circle).getChildAt(i + 2 - list(circle).getFirstVisiblePosition());
    }

    /** The first view under root showing this text. */
    private static View text(View root, String text) {
        // Depth-first search for an exact text match; buttons match as well because Button extends
        // TextView. Null means no match, and callers that click the result would then throw.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button with this text in the dialog shown last. */
    private static void inDialog(String label) {
        // getLatestDialog covers any Dialog, including custom ones, where Ui.answer and Ui.pick
        // cast to AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        text(dialog.getWindow().getDecorView(), label).performClick();
        settle();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void feedAndCircleChooserFromTheAppCentre() throws Exception {
        // Posted in circle c2 before the circle opens, so the first load already contains it,
        // ahead of the two posts the server lists on its own.
        server.post("liuyang", "c2", "机房巡检完成");
        CircleActivity circle = openCircle();
        assertEquals(Arrays.asList("机房巡检完成", "下周一上午十点开需求评审会", "新版本测试通过，周五发布"), feed(circle));
        // The third row is the oldest of the three posts.
        assertEquals("李娜", ((TextView) row(circle, 2).findViewById(R.id.name)).getText().toString());

        click(circle, R.id.title_ll); // the circles, 微分享 (all) first
        // Picking a circle retitles the screen and reloads the feed with only that circle's posts.
        text(popup().getContentView(), "运维部").performClick();
        settle();
        assertEquals("运维部", ((TextView) circle.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("机房巡检完成"), feed(circle));
        circle.finish();
        Ui.destroyFinished(); // leaving the circle forgets the chosen one
        assertEquals("", CircleActivity.currentCountryCode);
    }

    @Test
    public void postWithTwoPhotosAppearsInTheFeedAndOpensInTheGallery() throws Exception {
        // The album picker lists images from the public Pictures folder, so two app drawables are
        // copied there as a.png and b.png.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.copy(Paths.get("src/main/res/drawable-xhdpi/word.png"), new File(pictures, "a.png").toPath());
        Files.copy(Paths.get("src/main/res/drawable-xhdpi/pdf.png"), new File(pictures, "b.png").toPath());
        CircleActivity circle = openCircle();
        click(circle, R.id.title_right);
        ReleaseActivity release = next(circle, ReleaseActivity.class);
        // Publishing with neither text nor pictures is refused with a toast and stays on the
        // screen.
        click(release, R.id.title_right);
        assertEquals("请输入内容或选择图片", toast());

        GridView photos = (GridView) release.findViewById(R.id.gridView);
        photos.performItemClick(photos.getChildAt(0), 0, 0); // the add-picture cell
        inDialog("从相册选择");
        Dialog album = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) album.findViewById(R.id.album_grid);
        for (int i = 0; i < 2; i++) {
            // Item views come from the adapter, not from the grid's laid-out children, and
            // clicking the image of each of the first two items selects it.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_item_image).performClick();
        }
        album.findViewById(R.id.album_confirm).performClick();
        settle();
        assertEquals(3, photos.getAdapter().getCount()); // two photos and the add-picture cell

        Ui.type(release, R.id.content_et, "周末团建照片");
        click(release, R.id.title_right);
        // A second settle after click's own, giving the post's upload and the feed's reload more
        // looper time.
        settle();
        assertTrue(release.isFinishing());
        assertEquals("周末团建照片", feed(circle).get(0));
        GridView shown = (GridView) row(circle, 0).findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(2, shown.getAdapter().getCount());

        // Tapping the second of the two photos opens the gallery at that photo, shown as 2/2.
        shown.performItemClick(shown.getChildAt(1), 1, 1);
        GalleryActivity gallery = next(circle, GalleryActivity.class);
        assertTrue(text(gallery.getWindow().getDecorView(), "2/2") != null);
    }

    /** The intent as another activity receives it: its extras copied, as passing it between processes does. */
    private static Intent delivered(Intent intent) {
        // Round trip through a Parcel: write the intent, rewind with setDataPosition(0) so reading
        // starts at the first byte, then read a new Intent. Without the rewind the read would
        // start past the written data.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The Parcel goes back to the pool once the copy exists.
        parcel.recycle();
        return copy;
    }

    private static List<String> comments(TopicReviewActivity review) {
        ListView list = (ListView) review.findViewById(R.id.gongLueMenuListView);
        List<String> out = new ArrayList<>();
        for (int i = 1; i < list.getChildCount(); i++) { // below the post
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.content)).getText().toString());
        }
        return out;
    }

    private static String zan(TopicReviewActivity review) {
        return ((TextView) review.findViewById(R.id.zan_count)).getText().toString();
    }

    @Test
    public void commentReplyLikeAndDeleteOnAPost() throws Exception {
        // post returns the new post's id, which the comment is attached to.
        String id = server.post("zhangwei", "c1", "午饭去哪吃");
        server.comment("lina", id, "我知道一家");
        CircleActivity circle = openCircle();
        row(circle, 0).performClick();
        // Unlike Ui.next, the intent first goes through delivered, so the detail screen gets
        // copies of its extras and not the objects the feed put in.
        TopicReviewActivity review = Ui.start(TopicReviewActivity.class, delivered(shadowOf(circle).getNextStartedActivity()));
        assertEquals(Arrays.asList("我知道一家"), comments(review));

        Ui.type(review, R.id.chat_et, "好啊");
        // A plain comment, sent with no reply target.
        click(review, R.id.send_btn);
        ListView list = (ListView) review.findViewById(R.id.gongLueMenuListView);
        list.getChildAt(1).performClick(); // lina's comment: a reply to her
        settle();
        assertEquals("回复 李娜: ", ((TextView) review.findViewById(R.id.chat_et)).getHint().toString());
        Ui.type(review, R.id.chat_et, "几点");
        click(review, R.id.send_btn);
        // The reply is stored with the reply prefix and no space after the colon, unlike the hint.
        assertEquals(Arrays.asList("我知道一家", "好啊", "回复 李娜:几点"), comments(review));
        // The feed row behind the detail screen shows the new comment count: one existing comment
        // plus the two sent here.
        assertEquals("3", ((TextView) row(circle, 0).findViewById(R.id.review_count)).getText().toString());

        // The like button toggles: the first tap gives 1, the second takes it back to 0.
        click(review, R.id.item_zan_ll);
        assertEquals("1", zan(review));
        click(review, R.id.item_zan_ll);
        assertEquals("0", zan(review));

        list.getChildAt(2).performClick(); // my own comment: delete it
        settle();
        text(popup().getContentView(), "删除").performClick();
        inDialog("确定");
        assertEquals(Arrays.asList("我知道一家", "回复 李娜:几点"), comments(review));

        // Deleting the whole post ends the screen with result code 200; the server then holds only
        // its two own posts, and the feed matches it.
        click(review, R.id.item_del);
        inDialog("确定");
        assertTrue(review.isFinishing());
        assertEquals(200, shadowOf(review).getResultCode());
        assertEquals(Arrays.asList("下周一上午十点开需求评审会", "新版本测试通过，周五发布"), server.texts());
        assertEquals(server.texts(), feed(circle));
    }

    @Test
    public void notificationBadgeOpensTheCommentedPost() throws Exception {
        String id = server.post("zhangwei", "c1", "今天加班");
        server.comment("lina", id, "辛苦了");
        CircleActivity circle = openCircle();
        // The badge is the first TextView under the popup's content view and shows one unread
        // comment.
        TextView badge = Ui.find(popup().getContentView(), TextView.class);
        assertEquals("1", badge.getText().toString());
        popup().getContentView().performClick();
        NotificationActivity notices = next(circle, NotificationActivity.class);
        ListView list = (ListView) notices.findViewById(R.id.gongLueMenuListView);
        View notice = list.getChildAt(0);
        assertEquals("李娜", ((TextView) notice.findViewById(R.id.notification_userName)).getText().toString());
        assertEquals("辛苦了", ((TextView) notice.findViewById(R.id.notification_tv_content)).getText().toString());
        list.performItemClick(notice, 0, 0);
        settle();
        TopicReviewActivity review = next(notices, TopicReviewActivity.class);
        assertEquals("今天加班", ((TextView) review.findViewById(R.id.content)).getText().toString());
        assertEquals(Arrays.asList("辛苦了"), comments(review));
        click(review, R.id.item_del); // opened from a notice, not from the feed: the detail's own delete
        inDialog("确定");
        assertTrue(review.isFinishing());
        assertEquals(Arrays.asList("下周一上午十点开需求评审会", "新版本测试通过，周五发布"), server.texts());
    }

    @Test
    public void serverDownShowsTheCachedFirstPageAndTheErrors() throws Exception {
        // The main screen is kept so the circle can be opened from it a second time.
        ActivityMain2 main = main();
        CircleActivity circle = openCircle(main);
        circle.finish();
        Ui.destroyFinished(); // stopped: the first page is kept
        // start() returns the running server, so it can be stopped here; tearDown starts it again.
        InmsServer.start().stop();
        circle = openCircle(main);
        // With the server gone, loading the circle list fails with a toast, while the feed shows
        // the first page kept from the first visit.
        assertEquals("获取圈子列表失败", toast());
        assertEquals(Arrays.asList("下周一上午十点开需求评审会", "新版本测试通过，周五发布"), feed(circle));

        row(circle, 0).performClick(); // a cached post opens, but its comments cannot come
        TopicReviewActivity review = Ui.start(TopicReviewActivity.class, delivered(shadowOf(circle).getNextStartedActivity()));
        assertEquals("网络访问失败", toast());
        Ui.type(review, R.id.chat_et, "收到");
        click(review, R.id.send_btn);
        assertEquals("评论失败", toast());
    }

    @Test
    public void attachmentDownloadsThenOpens() throws Exception {
        String id = server.post("lina", "c1", "本周周报");
        // The attachment is stored with the post; its name is shown in the post's row.
        server.attach(id, "周报.txt", "本周完成三项需求".getBytes("UTF-8"));
        CircleActivity circle = openCircle();
        View name = row(circle, 0).findViewById(R.id.tv_name);
        assertEquals("周报.txt", ((TextView) name).getText().toString());

        name.performClick();
        inDialog("下载");
        Ui.answer(android.app.AlertDialog.BUTTON_POSITIVE); // not on Wi-Fi: go on with mobile data
        assertEquals("下载成功", toast());
        // The download lands at this path under RoamWifiConfigs.XIAOMAN_URL and holds the same
        // bytes the server was given.
        File saved = new File(RoamWifiConfigs.XIAOMAN_URL, "zhangwei/周报.txt");
        assertEquals("本周完成三项需求", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

        name.performClick();
        inDialog("打开");
        // Opening a downloaded file starts ACTION_VIEW on the saved file's path with a type
        // derived from its .txt name.
        Intent open = shadowOf(circle).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(saved.getAbsolutePath(), open.getData().getPath());
        assertEquals("text/plain", open.getType());
    }
}
