package com.dalritra.android.wfx;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritra.android.me.AppStartTest;
import com.dalritra.android.me.AppTestRunner;
import com.dalritra.android.me.Ui;
import com.dalritra.android.me.UltraMeApplicationWapper;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityAllApp;
import com.dalritra.android.me.ui.ActivityMain2;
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
        Field field = UltraMeApplicationWapper.class.getDeclaredField("topicManager");
        field.setAccessible(true);
        UltraMeApplicationWapper app = (UltraMeApplicationWapper) RuntimeEnvironment.getApplication();
        field.set(app, TopicManager.getInstance(app));
    }

    @After
    public void tearDown() {
        Ui.destroyFinished();
        start.tearDown();
    }

    /** Logs in, and taps 同事圈 in the app centre. */
    private CircleActivity openCircle() throws Exception {
        ActivityMain2 main = next(start.loggedIn(), ActivityMain2.class);
        ActivityAllApp apps = (ActivityAllApp) main.getLocalActivityManager().getCurrentActivity();
        GridView grid = (GridView) apps.findViewById(com.operationrecordsheet.R.id.contactsList);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        return next(main, CircleActivity.class);
    }

    private static PagingListView list(CircleActivity circle) {
        return ((PullToRefreshPagerListView) circle.findViewById(R.id.gongLueMenuListView)).getRefreshableView();
    }

    /** The posts' texts as the feed shows them (rows below the list's two headers). */
    private static List<String> feed(CircleActivity circle) {
        ListView list = list(circle);
        List<String> out = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (int i = 2; i < list.getChildCount(); i++) {
                TextView content = (TextView) list.getChildAt(i).findViewById(R.id.content);
                if (content != null) {
                    out.add(content.getText().toString());
                }
            }
        }
        return out;
    }

    private static View row(CircleActivity circle, int i) {
        return list(circle).getChildAt(i + 2);
    }

    /** The first view under root showing this text. */
    private static View text(View root, String text) {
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        text(dialog.getWindow().getDecorView(), label).performClick();
        settle();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void feedAndCircleChooserFromTheAppCentre() throws Exception {
        server.post("liuyang", "c2", "机房巡检完成");
        CircleActivity circle = openCircle();
        assertEquals(Arrays.asList("机房巡检完成", "下周一上午十点开需求评审会", "新版本测试通过，周五发布"), feed(circle));
        assertEquals("李娜", ((TextView) row(circle, 2).findViewById(R.id.name)).getText().toString());

        click(circle, R.id.title_ll); // the circles, 微分享 (all) first
        text(popup().getContentView(), "运维部").performClick();
        settle();
        assertEquals("运维部", ((TextView) circle.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("机房巡检完成"), feed(circle));
    }

    @Test
    public void postWithTwoPhotosAppearsInTheFeedAndOpensInTheGallery() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.copy(Paths.get("src/main/res/drawable-xhdpi/word.png"), new File(pictures, "a.png").toPath());
        Files.copy(Paths.get("src/main/res/drawable-xhdpi/pdf.png"), new File(pictures, "b.png").toPath());
        CircleActivity circle = openCircle();
        click(circle, R.id.title_right);
        ReleaseActivity release = next(circle, ReleaseActivity.class);
        click(release, R.id.title_right);
        assertEquals("请输入内容或选择图片", toast());

        GridView photos = (GridView) release.findViewById(R.id.gridView);
        photos.performItemClick(photos.getChildAt(0), 0, 0); // the add-picture cell
        inDialog("从相册选择");
        Dialog album = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) album.findViewById(R.id.album_grid);
        for (int i = 0; i < 2; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_item_image).performClick();
        }
        album.findViewById(R.id.album_confirm).performClick();
        settle();
        assertEquals(3, photos.getAdapter().getCount()); // two photos and the add-picture cell

        Ui.type(release, R.id.content_et, "周末团建照片");
        click(release, R.id.title_right);
        settle();
        assertTrue(release.isFinishing());
        assertEquals("周末团建照片", feed(circle).get(0));
        GridView shown = (GridView) row(circle, 0).findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(2, shown.getAdapter().getCount());

        shown.performItemClick(shown.getChildAt(1), 1, 1);
        GalleryActivity gallery = next(circle, GalleryActivity.class);
        assertTrue(text(gallery.getWindow().getDecorView(), "2/2") != null);
    }
}
