package me.dalritra.operationrecordsheet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalritra.android.me.AppTestRunner;
import com.operationrecordsheet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import me.dalritra.operationrecordsheet.DropdownMenu.DropdownButton;
import me.dalritra.operationrecordsheet.activity.ActivityAdd;
import me.dalritra.operationrecordsheet.activity.ActivityFeedbackDetail;
import me.dalritra.operationrecordsheet.activity.ActivityUpdate;
import me.dalritra.operationrecordsheet.activity.ImageActivity;
import me.dalritra.operationrecordsheet.activity.MainActivity;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubs.inms.InmsServer;

import static com.dalritra.android.me.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The operation record sheet (feedback tickets), as the app centre opens it, against the INMS stand-in. */
@RunWith(AppTestRunner.class)
public class RecordSheetTest {
    /**
     * `ADMIN` may change any ticket, as the bulk-action test shows; `USER` is refused on tickets
     * of other users.
     */
    static final String ADMIN = "13800000001", USER = "13800000003";
    InmsServer server;

    @Before
    public void setUp() {
        server = InmsServer.start();
    }

    @After
    public void tearDown() {
        InmsServer.start();
    }

    /**
     * The caller goes in as the Intent extras `"username"` and `"userphone"`. Each call starts a
     * new list, which loads again from the server; the tests use this to check what the server
     * holds after an action.
     */
    private static MainActivity open(String phone, String name) {
        return start(MainActivity.class, new Intent().putExtra("username", name).putExtra("userphone", phone));
    }

    /**
     * Reads the `fieldId` text of each laid-out row of the recycler view, in row order.
     */
    private static List<String> column(Activity list, int fieldId) {
        return texts(list, R.id.recyclerView, fieldId);
    }

    private static List<String> contents(Activity list) {
        return column(list, R.id.tv_content);
    }

    /**
     * `getChildAt` counts laid-out children, so `row` is a position among the rows on screen.
     * `settle()` runs before the caller reads the screen again.
     */
    private static void tap(Activity list, int row) {
        rows(list, R.id.recyclerView).getChildAt(row).performClick();
        settle();
    }

    /** Long-presses a row (multi-select mode) and taps these rows. */
    private static void selectRows(Activity list, int... rows) {
        // The long press turns on multi-select without selecting row 0 itself. Long-press, then
        // taps on rows 0 and 1, gives "已选择2項" in the bulk-action test; if the long press also
        // selected row 0, the tap would toggle it off.
        rows(list, R.id.recyclerView).getChildAt(0).performLongClick();
        for (int row : rows) {
            tap(list, row);
        }
    }

    private static ActivityFeedbackDetail detail(MainActivity list, int row) {
        tap(list, row);
        return next(list, ActivityFeedbackDetail.class);
    }

    /** The text a view shows (a dropdown tab shows its current item). */
    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A `DropdownButton` is read through its own `getText()`; any other view must be a
        // `TextView`, or the cast throws.
        return view instanceof DropdownButton ? ((DropdownButton) view).getText() : ((TextView) view).getText().toString();
    }

    /**
     * Depth-first search in child order that checks `root` itself first. It matches only the whole
     * text, and returns the first match or null; the loop condition skips views that are not
     * groups.
     */
    private static TextView textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view under root that shows this text and takes the tap (it, or the row holding it). */
    private static View withText(View root, String text) {
        // If no view on the way up has a click listener, the walk stops at `root` and returns it.
        // A missing text fails the test with `"no " + text`.
        View view = textView(root, text);
        assertNotNull("no " + text, view);
        while (!view.hasOnClickListeners() && view != root) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the item with this text in the popup shown last (the title-bar menu, the state menu). */
    private static void popup(String text) {
        // Takes the latest popup the application shadow knows of, so call this only after the
        // action that shows the popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(popup.getContentView(), text).performClick();
        settle();
    }

    /** Opens a dropdown tab and picks one of its items. */
    private static void dropdown(Activity list, int buttonId, int listId, String item) {
        // The item is searched only under `listId`, the list that the tab opens.
        click(list, buttonId);
        withText(list.findViewById(listId), item).performClick();
        settle();
    }

    private static void select(Activity activity, int spinnerId, String item) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        // `getPosition` compares whole items, so `item` must equal an adapter entry exactly.
        spinner.setSelection(((ArrayAdapter) spinner.getAdapter()).getPosition(item));
        settle();
    }

    private static void check(Activity activity, int groupId, String box) {
        ((CheckBox) textView(activity.findViewById(groupId), box)).setChecked(true);
    }

    /** Fills the add screen: platform, class, detail type, function, priority, content, one affected system. */
    private static void fill(ActivityAdd add, String content) {
        // Each value must be one the add screen offers. The affected system is chosen in a dialog
        // and kept with the positive button; an empty `content` is how the refusal test leaves the
        // required field blank.
        select(add, R.id.sp_add_theplatform, "智能网管");
        select(add, R.id.sp_add_feedbackclass, "问题申报");
        check(add, R.id.checkgroup_detail_type_add, "功能问题");
        check(add, R.id.checkgroup_function_add, "告警管理");
        select(add, R.id.sp_add_priority, "高");
        click(add, R.id.tv_add_feedbackContent);
        find(add.findViewById(R.id.tv_add_feedbackContent_input), EditText.class).setText(content);
        click(add, R.id.tv_add_affectbussystem);
        pick("中国电信智能网管系统");
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private static ActivityAdd addScreen(MainActivity list) {
        // The add screen is reached through the title-bar menu item labelled with `R.string.add`.
        click(list, R.id.text_option);
        popup(list.getString(R.string.add));
        return next(list, ActivityAdd.class);
    }

    /** Adds a ticket with two pictures (two small PNGs where the picture selector looks) as 张三; returns the list. */
    private MainActivity addWithPictures(String content) throws Exception {
        // Writes `shot0.png` and `shot1.png`, each 8×6, into the public Pictures folder with one
        // red pixel at (i, i), so the two files differ. The selector started below lists them and
        // the test picks the first two list entries.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < 2; i++) {
            BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
            image.setRGB(i, i, 0xff0000);
            ImageIO.write(image, "png", new File(dir, "shot" + i + ".png"));
        }
        MainActivity list = open(ADMIN, "张三");
        ActivityAdd add = addScreen(list);
        fill(add, content);
        click(add, R.id.tv_add_picture);
        // The selector is not started by itself here: the test takes the Intent the add screen
        // asked for, starts the selector with it, and hands the result back with `receiveResult`.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        MultiImageSelectorActivity selector = start(MultiImageSelectorActivity.class, pick.intent);
        ListView pictures = find(selector.getWindow().getDecorView(), ListView.class);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        // The first `Button` in the selector's window confirms the two picks.
        find(selector.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(add).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // `tv_get_picture` shows only once the add screen has pictures attached.
        assertTrue(add.findViewById(R.id.tv_get_picture).isShown());
        // `tv_right` submits; success gives the `add_success` toast and finishes the add screen.
        click(add, R.id.tv_right);
        assertEquals(add.getString(R.string.add_success), toast());
        assertTrue(add.isFinishing());
        return list;
    }

    /** Opens the detail's pictures and returns what the viewer counts ("1/2"). */
    private static String pictures(ActivityFeedbackDetail detail) {
        click(detail, R.id.tv_detail_picture);
        return text(next(detail, ImageActivity.class), R.id.tv_image_index);
    }

    @Test
    public void listsTicketsPerScopeAndFilters() {
        MainActivity list = open(ADMIN, "张三");
        // With no scope picked, `ADMIN` sees these two tickets. The scope tabs then give one
        // ticket each, and "待我解决" with "已解决" keeps only the resolved ticket.
        assertEquals(Arrays.asList("门户首页加载缓慢", "告警列表无法刷新"), contents(list));
        dropdown(list, R.id.chooseUser, R.id.dropdownUser, "我提出的");
        assertEquals(Arrays.asList("性能报表希望支持导出"), contents(list));
        dropdown(list, R.id.chooseUser, R.id.dropdownUser, "其他用户");
        assertEquals(Arrays.asList("资源树如何按节点筛选"), contents(list));

        dropdown(list, R.id.chooseUser, R.id.dropdownUser, "待我解决");
        dropdown(list, R.id.chooseResolve, R.id.dropdownResolve, "已解决");
        assertEquals(Arrays.asList("门户首页加载缓慢"), contents(list));
        dropdown(list, R.id.chooseResolve, R.id.dropdownResolve, "全部");

        // Type "问题申报" with structure "功能问题" leaves only "告警列表无法刷新", and the feedback tab then
        // shows the chosen type.
        click(list, R.id.choose);
        withText(list.findViewById(R.id.fbl_filter_type), "问题申报").performClick();
        withText(list.findViewById(R.id.fbl_filter_structure), "功能问题").performClick();
        click(list, R.id.btn_submit);
        assertEquals(Arrays.asList("告警列表无法刷新"), contents(list));
        assertEquals("问题申报", text(list, R.id.chooseFeedback));
    }

    @Test
    public void emptyScopesFallBackToTheNextOne() {
        MainActivity list = open(USER, "王五");
        // `USER` has nothing to solve, so the list opens on "我提出的". A caller with tickets in
        // neither scope lands on "其他用户", where all four tickets show.
        assertEquals("我提出的", text(list, R.id.chooseUser));
        assertEquals(Arrays.asList("门户首页加载缓慢", "告警列表无法刷新"), contents(list));

        list = open("13800000009", "钱七");
        assertEquals("其他用户", text(list, R.id.chooseUser));
        assertEquals(4, contents(list).size());
    }

    @Test
    public void addsATicketWithTwoPictures() throws Exception {
        MainActivity list = addWithPictures("工单截图两张");
        // After a successful add, the list shows the caller's own tickets, with the new one before
        // the one the server held before.
        assertEquals("我提出的", text(list, R.id.chooseUser));
        assertEquals(Arrays.asList("工单截图两张", "性能报表希望支持导出"), contents(list));
        assertFalse(addScreen(list).findViewById(R.id.tv_get_picture).isShown());    // the next ticket starts without them
        ActivityFeedbackDetail detail = detail(list, 0);
        // The detail shows the detail type that `fill` ticked.
        assertEquals("功能问题", text(detail, R.id.tv_detail_detailType));
        assertEquals("1/2", pictures(detail));
    }

    @Test
    public void updatesATicketKeepingItsPictures() throws Exception {
        MainActivity list = addWithPictures("更新前");
        ActivityFeedbackDetail detail = detail(list, 0);
        click(detail, R.id.btn_update);
        // The update screen is started for a result. The test forwards the result to the detail
        // itself, then settles before reading the new content.
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        ActivityUpdate update = start(ActivityUpdate.class, edit.intent);
        assertTrue(update.findViewById(R.id.tv_get_picture).isShown());
        type(update, R.id.et_update_feedbackContent, "更新后");
        click(update, R.id.tv_right);
        assertTrue(update.isFinishing());
        shadowOf(detail).receiveResult(edit.intent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        settle();
        // The edit shows in three places: the detail text, the list row, and the picture count,
        // which still says two pictures.
        assertEquals("更新后", text(detail, R.id.tv_detail_feedbackContent));
        assertEquals("1/2", pictures(detail));
        assertEquals(Arrays.asList("更新后", "性能报表希望支持导出"), contents(list));
    }

    @Test
    public void adminResolvesConfirmsAndDeletesSelectedTickets() {
        MainActivity list = open(ADMIN, "张三");
        // Each bulk action below is preceded by its own selection of rows 0 and 1.
        selectRows(list, 0, 1);
        assertEquals("已选择2项", text(list, R.id.tv_title));
        click(list, R.id.tv_bottom_update);
        // The state menu shows as a popup, and "已解决" picks the new state for the selected rows.
        popup("已解决");
        assertEquals(list.getString(R.string.update_success), toast());
        assertEquals(Arrays.asList("已解决", "已解决"), column(list, R.id.tv_resolvestate));

        selectRows(list, 0, 1);
        click(list, R.id.tv_bottom_confirm);
        assertEquals(list.getString(R.string.confirm_success), toast());
        assertEquals(Arrays.asList("已确认", "已确认"), column(list, R.id.tv_confirmstate));

        selectRows(list, 0, 1);
        click(list, R.id.tv_bottom_delete);
        // Deleting asks first; the positive button confirms. With no rows left, `rl_empty` shows.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(list.getString(R.string.delete_success), toast());
        assertTrue(contents(list).isEmpty());
        assertTrue(list.findViewById(R.id.rl_empty).isShown());
    }

    @Test
    public void emptyRequiredFieldIsRefusedAndNothingSent() {
        ActivityAdd add = addScreen(open(ADMIN, "张三"));
        fill(add, "");
        click(add, R.id.tv_right);
        // An empty content is refused with the `feedbackcontenttip` toast, and the add screen
        // stays open.
        assertEquals(add.getString(R.string.feedbackcontenttip), toast());
        assertFalse(add.isFinishing());

        // A new list still shows only the one ticket `ADMIN` had raised, so the refused add
        // reached no server.
        MainActivity list = open(ADMIN, "张三");
        dropdown(list, R.id.chooseUser, R.id.dropdownUser, "我提出的");
        assertEquals(Arrays.asList("性能报表希望支持导出"), contents(list));
    }

    @Test
    public void userWithoutAdminRoleCannotChangeOthersTickets() {
        MainActivity list = open(USER, "王五");
        dropdown(list, R.id.chooseUser, R.id.dropdownUser, "其他用户");
        assertEquals(Arrays.asList("资源树如何按节点筛选", "性能报表希望支持导出"), contents(list));
        selectRows(list, 0, 1);
        // Rows of other users do not take a selection, so the count stays at 0. Delete and state
        // change are then refused with their tip toasts.
        assertEquals("已选择0项", text(list, R.id.tv_title));
        click(list, R.id.tv_bottom_delete);
        assertEquals(list.getString(R.string.deletetip), toast());
        click(list, R.id.tv_bottom_update);
        popup("已解决");
        assertEquals(list.getString(R.string.updatetip), toast());
        click(list, R.id.tv_right);

        ActivityFeedbackDetail detail = detail(list, 0);
        // On a ticket of another user, the detail hides the update and delete buttons.
        assertFalse(detail.findViewById(R.id.btn_update).isShown());
        assertFalse(detail.findViewById(R.id.btn_delete).isShown());
    }

    @Test
    public void failedRequestIsReported() {
        MainActivity list = open(ADMIN, "张三");
        ActivityAdd add = addScreen(list);
        fill(add, "服务器停了");
        // The server stops after the form is filled, so only the submit meets the failure.
        server.stop();
        click(add, R.id.tv_right);
        assertEquals(add.getString(R.string.httpfail), toast());
        assertFalse(add.isFinishing());

        list = open(ADMIN, "张三");
        // Loading the list also fails with the `httpfail` toast, and the loading bar is hidden
        // again.
        assertEquals(add.getString(R.string.httpfail), toast());
        assertFalse(list.findViewById(R.id.loadingBar).isShown());
    }
}
