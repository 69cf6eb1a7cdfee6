/*
 * Robolectric tests that drive IM chat and enterprise groups from a real login, then start screens
 * directly or follow the intents each screen starts. Messages from others come in through
 * RongIMClient.receive, and the checks read list rows, toasts, the app's sessions, notifications
 * and started intents. login() must run first in each test because it sets the main field that
 * session() reads. Statics survive from test to test in one JVM, so tearDown disconnects the IM
 * client, nulls the static singletons through reflection and resets static flags and texts. The
 * helpers below turn lists, pickers, dialog fragments and bottom menus into plain strings and
 * taps.
 */
package com.dalritra.android.me;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritra.android.me.im.RongCloudAssortMessageManager;
import com.dalritra.android.me.provider.ContactsColumnModel;
import com.dalritra.android.me.telecom.R;
import android.view.View;
import android.widget.GridView;

import com.dalritra.android.me.im.GroupBean;
import com.dalritra.android.me.im.Session;
import com.dalritra.android.me.ui.ActivityActionBarFragment;
import com.dalritra.android.me.ui.ActivityActionBarFragment3;
import com.dalritra.android.me.ui.ActivityAddrbookSeletor;
import com.dalritra.android.me.ui.ActivityGroupHistory;
import com.dalritra.android.me.ui.ActivityGroupInformation;
import com.dalritra.android.me.ui.ActivityGroupInvite;
import com.dalritra.android.me.ui.ActivityGroupSetting;
import com.dalritra.android.wfx.domain.GroupHistoryBean;
import com.dalritra.android.wfx.ui.view.PagingListView;
import com.dalritra.android.widget.SlipSwitch;
import com.dalritra.android.me.ui.ActivityEnterPriseGroup;
import com.dalritra.android.me.ui.ActivityFileUpload;
import com.dalritra.android.me.ui.ActivityGroupData;
import com.dalritra.android.wfx.ui.view.PullToRefreshPagerListView;
import com.dalritra.android.me.ui.ActivityGroupNameCreate;
import com.dalritra.android.me.ui.ActivityMain2;
import com.dalritra.android.model.ContactsModel;
import com.dalritra.android.util.MeContactsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubs.circle.CircleServer;
import stubs.me.MeServer;

import static com.dalritra.android.me.Ui.click;
import static com.dalritra.android.me.Ui.next;
import static com.dalritra.android.me.Ui.toast;
import static com.dalritra.android.me.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** IM chat and groups from the app's start, against the "me" stand-in and the IM stand-in. */
@RunWith(AppTestRunner.class)
public class ImGroupsTest {
    /**
     * Owns the app's start and its "me" server; setUp and tearDown pass through to it so each test
     * begins logged out, with a fresh server.
     */
    final AppStartTest start = new AppStartTest();
    MeServer server;

    @Before
    public void setUp() {
        start.setUp();
        // Read only after start.setUp, since that call is what fills start.server.
        server = start.server;
    }

    @After
    public void tearDown() {
        start.tearDown();
        // Disconnects before the manager singleton is nulled, so a new manager in the next test
        // does not find a live connection.
        RongIMClient.getInstance().disconnect();
        forget(RongCloudAssortMessageManager.class, "rongCloudAssortMessageManager"); // each test is a new process
        forget(com.dalritra.android.wfx.ui.manager.TopicManager.class, "topicManager");
        com.dalritra.android.wfx.CircleActivity.currentCountryCode = ""; // the group space's circle, left open
        // This field gets a text back rather than null, unlike the singletons above.
        forget(com.dalritra.android.wfx.CircleActivity.class, "mChooseCountry", "微分享");
        RongCloudAssortMessageManager.rongConnectionStatus = false;
        // Every conversation type is cleared, so messages received in one test never appear in the
        // next test's history or chat lists.
        RongIMClient.getInstance().clearConversations(io.rong.imlib.model.Conversation.ConversationType.values());
    }

    /**
     * Nulls a static field, so the next access has to build a new instance.
     */
    private static void forget(Class<?> type, String singleton) {
        forget(type, singleton, null);
    }

    /**
     * Writes through a null target, so it works only on static fields. A missing field or a failed
     * access becomes an IllegalStateException, which fails tearDown at once instead of leaking
     * state into later tests.
     */
    private static void forget(Class<?> type, String singleton, Object fresh) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(singleton);
            f.setAccessible(true);
            f.set(null, fresh);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** zhangwei logged in through the app's start; the main screen connects the IM. */
    private ActivityMain2 main;

    private ActivityMain2 login() throws Exception {
        com.dalritra.android.me.ui.ActivityLogin login = start.loggedIn();
        main = next(login, ActivityMain2.class);
        // Each call takes one started intent off the shadow's queue, so the loop throws away every
        // intent still waiting, including the repeated request for the main screen.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the login screen asks for the main screen once more
        }
        Ui.settle();
        return main;
    }

    /** A colleague of another department, as the contacts tab's download stores them. */
    public static void addContact(String account, String name) {
        // Example: ("wangqiang", "王强") stores pinyin "wangqiang" and short spelling "wa".
        // Department "5" places the contact outside the logged-in user's department. An account
        // shorter than two characters makes substring throw.
        ContentValues v = new ContentValues();
        v.put(ContactsColumnModel.userAccount, account);
        v.put(ContactsColumnModel.userName, name);
        v.put(ContactsColumnModel.minimumDepartmentId, "5");
        v.put(ContactsColumnModel.pinyin, account);
        v.put(ContactsColumnModel.userNameJianPin, account.substring(0, 2));
        MeContactsUtils.bulkInsertContacts(RuntimeEnvironment.getApplication(), new ContentValues[] {v});
    }

    /** The rows of a list as their texts ("name (count)"). */
    private static List<String> rows(ListView list) {
        // Each row is built fresh through getView with no view to reuse, so rows still show up
        // while the list is not laid out. Name and count are joined by one space, and the count
        // text already carries its parentheses, e.g. "研发中心群" and "(3)" give "研发中心群 (3)".
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            android.view.View row = a.getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.group_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.group_count)).getText());
        }
        return out;
    }

    /** Taps the picker's row of this account. */
    public static void pick(ActivityAddrbookSeletor picker, String account) {
        // Only ContactsModel items are compared, so other rows such as section entries are
        // skipped. The tap goes straight to onItemClick with position and id both i and stops at
        // the first match. An account with no row fails the test.
        ListView list = (ListView) picker.findViewById(R.id.mop_contactsList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ContactsModel && account.equals(((ContactsModel) item).getUserAccount())) {
                picker.onItemClick(list, null, i, i);
                return;
            }
        }
        fail("no contact " + account);
    }

    @Test
    public void createGroupOfThreeThenItIsListed() throws Exception {
        ActivityMain2 main = login();
        assertTrue(RongCloudAssortMessageManager.rongConnectionStatus);
        assertEquals("zhangwei", RongIMClient.getInstance().getCurrentUserId());
        addContact("wangqiang", "王强");

        ActivityEnterPriseGroup.toActivity(main, "all");
        ActivityEnterPriseGroup groups = next(main, ActivityEnterPriseGroup.class);
        // The groups list's id comes from another package's resource class, not the app's own.
        ListView list = (ListView) groups.findViewById(com.operationrecordsheet.R.id.contactsList);
        assertEquals(Arrays.asList("运维值班群 (2)", "研发中心群 (3)"), rows(list));

        click(groups, R.id.titleBar_add);
        ActivityAddrbookSeletor picker = next(groups, ActivityAddrbookSeletor.class);
        pick(picker, "lina");
        click(picker, R.id.titleBar_conmit);
        // One chosen person is refused with the two-person warning. After wangqiang joins, the
        // group holds lina, wangqiang and the logged-in user, which the "(3)" below counts.
        assertEquals("请至少选择两个人", toast());
        pick(picker, "wangqiang");
        click(picker, R.id.titleBar_conmit);

        ActivityGroupNameCreate create = next(picker, ActivityGroupNameCreate.class);
        click(create, R.id.group_setUp);
        // An empty name is refused before any group is made; the same screen then takes the typed
        // name.
        assertEquals("群组名称不能为空", toast());
        type(create, R.id.groupName_editText, "项目群");
        click(create, R.id.group_setUp);

        groups = next(create, ActivityEnterPriseGroup.class);
        list = (ListView) groups.findViewById(com.operationrecordsheet.R.id.contactsList);
        // The new group comes first in the list, ahead of the two that were there before.
        assertEquals(Arrays.asList("项目群 (3)", "运维值班群 (2)", "研发中心群 (3)"), rows(list));
    }

    /** The conversation view's lines, and its input and send button. */
    private static List<String> lines(Activity chat) {
        // Items are turned into text with String.valueOf, so the checks depend on each item's
        // toString giving "sender: text".
        ListView list = Ui.find(chat.getWindow().getDecorView(), ListView.class);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    private static void say(Activity chat, String text) {
        Ui.find(chat.getWindow().getDecorView(), EditText.class).setText(text);
        Ui.find(chat.getWindow().getDecorView(), Button.class).performClick();
        Ui.settle();
    }

    /**
     * Sessions are looked up by conversation id: the group id for a group chat ("g1001"), the
     * peer's account for a private chat ("lina"). The lookup gives null once a session is removed.
     */
    private Session session(String id) {
        return main.getUltraApp().getSessionManager().getSessionList().get(id);
    }

    /**
     * The "userAccount" extra marks lina as chosen before the picker opens. The result list has
     * her first and the newly picked wangqiang second, under "selectedList".
     */
    @Test
    public void pickPeopleForAMeeting() throws Exception {
        ActivityMain2 main = login();
        addContact("wangqiang", "王强");
        // as the new meeting screen asks, with the people chosen before
        ActivityAddrbookSeletor picker = Ui.start(ActivityAddrbookSeletor.class, new Intent(main, ActivityAddrbookSeletor.class)
                .putExtra("type", "person").putExtra("userAccount", "lina"));
        pick(picker, "wangqiang");
        click(picker, R.id.titleBar_conmit);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<String> chosen = new ArrayList<>();
        for (Object c : shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selectedList")) {
            chosen.add(((ContactsModel) c).getUserAccount());
        }
        assertEquals(Arrays.asList("lina", "wangqiang"), chosen);
    }

    @Test
    public void groupChatSendsAndReceivesIntoTheSessions() throws Exception {
        ActivityMain2 main = login();
        ActivityEnterPriseGroup.toActivity(main, "all");
        ActivityEnterPriseGroup groups = next(main, ActivityEnterPriseGroup.class);
        ListView list = (ListView) groups.findViewById(com.operationrecordsheet.R.id.contactsList);
        // Position 1 is 研发中心群, because the list shows 运维值班群 at 0 and 研发中心群 at 1.
        list.performItemClick(null, 1, 1); // 研发中心群
        ActivityActionBarFragment3 chat = next(groups, ActivityActionBarFragment3.class);
        assertEquals("研发中心群", ((TextView) chat.findViewById(R.id.title_conversation)).getText().toString());

        say(chat, "下午三点开会");
        assertEquals("下午三点开会", session("g1001").getLastMsg());
        // Delivers lina's reply into group g1001 as the IM side would. It lands after the sent
        // line, and the session's last message moves to it.
        RongIMClient.getInstance().receive("lina", Conversation.ConversationType.GROUP, "g1001", new TextMessage("收到"));
        Ui.settle();
        assertEquals(Arrays.asList("张伟: 下午三点开会", "李娜: 收到"), lines(chat));
        assertEquals("收到", session("g1001").getLastMsg());
        assertEquals("3", session("g1001").getConversationType());

        // the menu: 邀请 and 设置
        for (String[] item : new String[][] {{"0", ActivityGroupInvite.class.getName()}, {"1", ActivityGroupSetting.class.getName()}}) {
            // The popup is read from the private field after each click. Each
            // getNextStartedActivity call takes the intent the entry just started, so the second
            // pass sees only 设置's intent.
            click(chat, R.id.titlebar_menu_conversation);
            java.lang.reflect.Field popup = ActivityActionBarFragment3.class.getDeclaredField("popupwindow");
            popup.setAccessible(true);
            android.view.ViewGroup menu = (android.view.ViewGroup) ((android.widget.PopupWindow) popup.get(chat)).getContentView();
            menu.getChildAt(Integer.parseInt(item[0])).performClick();
            Intent opened = shadowOf(chat).getNextStartedActivity();
            assertEquals(item[1], opened.getComponent().getClassName());
            assertEquals("g1001", opened.getStringExtra("gid"));
        }

        // a fling to the left opens the group's space
        long t = android.os.SystemClock.uptimeMillis();
        // Down at x 300, move to 200, up at 20, all on y 200 within 20 ms: 280 px of purely
        // leftward travel, which the screen takes as a fling.
        chat.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 200, 0));
        chat.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 200, 200, 0));
        chat.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 20, 200, 0));
        Intent space = shadowOf(chat).getNextStartedActivity();
        assertEquals(com.dalritra.android.wfx.CircleActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("g1001", space.getStringExtra("gid"));

        // private chat, as the employee card starts it
        Intent intent = new Intent(main, ActivityActionBarFragment.class).putExtra("sipId", "lina").putExtra("sName", "李娜");
        // Started with the extras the employee card passes: the peer's id and display name.
        Activity privateChat = Ui.start(ActivityActionBarFragment.class, intent);
        // The incoming line comes before the sent one, which fixes the order the lines check
        // expects.
        RongIMClient.getInstance().receive("lina", Conversation.ConversationType.PRIVATE, "lina", new TextMessage("在吗"));
        say(privateChat, "在");
        assertEquals(Arrays.asList("李娜: 在吗", "张伟: 在"), lines(privateChat));
        assertEquals("在", session("lina").getLastMsg());

        // not connected: the send fails and says so
        RongIMClient.getInstance().disconnect();
        forget(RongCloudAssortMessageManager.class, "rongCloudAssortMessageManager"); // each test is a new process
        forget(com.dalritra.android.wfx.ui.manager.TopicManager.class, "topicManager");
        com.dalritra.android.wfx.CircleActivity.currentCountryCode = ""; // the group space's circle, left open
        forget(com.dalritra.android.wfx.CircleActivity.class, "mChooseCountry", "微分享");
        // With the client disconnected and the flag cleared, the third message is refused. Besides
        // the toast, the unchanged lines show nothing was appended.
        RongCloudAssortMessageManager.rongConnectionStatus = false;
        say(privateChat, "还在吗");
        assertEquals("未连接融云服务器", toast());
        assertEquals(Arrays.asList("李娜: 在吗", "张伟: 在"), lines(privateChat));
    }

    @Test
    public void groupMessageWhileAwayIsNotifiedUnderTheGroupsName() throws Exception {
        ActivityMain2 main = login();
        RunningAppProcessInfo away = new RunningAppProcessInfo(main.getPackageName(), 0, null);
        // The only process listed is this app, marked as cached, so the app reads the user as away
        // when the message arrives.
        away.importance = RunningAppProcessInfo.IMPORTANCE_CACHED; // the user has left the app
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(away));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main); // the main screen goes to the background
        Ui.runServices(start.services);
        RongIMClient.getInstance().receive("lina", Conversation.ConversationType.GROUP, "g1001", new TextMessage("收到"));
        Ui.settle();
        Notification n = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The title is the group's name rather than the sender's, and the text is the message
        // itself.
        assertEquals("研发中心群", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("收到", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void inviteAMemberThenKickOne() throws Exception {
        ActivityMain2 main = login();
        addContact("liuyang", "刘洋");
        Intent intent = new Intent(main, ActivityGroupInvite.class).putExtra("gid", "g1001").putExtra("gname", "研发中心群");
        ActivityGroupInvite invite = Ui.start(ActivityGroupInvite.class, intent);
        GridView grid = (GridView) invite.findViewById(R.id.group_gridView);
        // The add button is the last cell, so with three members it sits at position 3.
        assertEquals(4, grid.getAdapter().getCount()); // three members and the add button

        grid.performItemClick(null, 3, 3);
        // Peeking keeps the request intent. Robolectric does not hand the picker's result back to
        // this screen, so it is replayed by hand with receiveResult below.
        Intent request = shadowOf(invite).peekNextStartedActivityForResult().intent;
        ActivityAddrbookSeletor picker = next(invite, ActivityAddrbookSeletor.class);
        click(picker, R.id.titleBar_conmit);
        // Confirming with nobody chosen shows the no-choice text and leaves the picker open for
        // another try.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.have_no_choice), toast());
        pick(picker, "liuyang");
        click(picker, R.id.titleBar_conmit);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.success_group), toast());
        shadowOf(invite).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Ui.settle();
        assertEquals(5, grid.getAdapter().getCount());
        // The new member takes position 3, just before the add button, which moves to 4.
        assertEquals("刘洋", ((GroupBean) grid.getAdapter().getItem(3)).getUsername());

        // long press marks a member, the delete mark takes them out
        invite.onItemLongClick(grid, null, 1, 1);
        View lina = grid.getAdapter().getView(1, null, grid);
        lina.findViewById(R.id.delete_group_people).performClick();
        Ui.settle();
        assertEquals(4, grid.getAdapter().getCount());
        invite.finish();
        // Starting the screen again loads the members anew, so a count of four shows the removal
        // was kept, not just dropped from the adapter.
        invite = Ui.start(ActivityGroupInvite.class, intent);
        grid = (GridView) invite.findViewById(R.id.group_gridView);
        assertEquals(4, grid.getAdapter().getCount());

        // only the creator may take others out (liuyang created 运维值班群)
        intent = new Intent(main, ActivityGroupInvite.class).putExtra("gid", "g1002").putExtra("gname", "运维值班群");
        invite = Ui.start(ActivityGroupInvite.class, intent);
        grid = (GridView) invite.findViewById(R.id.group_gridView);
        invite.onItemLongClick(grid, null, 1, 1);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.delete_group_people).performClick();
        Ui.settle();
        // In g1002 the logged-in user is not the creator, so the same steps end in the failure
        // text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exit_group_failure), toast());
    }

    @Test
    public void settingsRingClearAndQuit() throws Exception {
        ActivityMain2 main = login();
        // A received message gives the group a history for the clear step below to remove.
        RongIMClient.getInstance().receive("lina", Conversation.ConversationType.GROUP, "g1001", new TextMessage("收到"));
        Ui.settle();
        ActivityGroupSetting setting = Ui.start(ActivityGroupSetting.class, new Intent(main, ActivityGroupSetting.class).putExtra("gid", "g1001"));
        SlipSwitch ring = (SlipSwitch) setting.findViewById(R.id.group_switch1);
        ((SlipSwitch.OnSwitchListener) setting).onSwitched(false);
        assertFalse(setting.getUltraApp().getConfig().isGroupRing(true, "g1001"));

        click(setting, R.id.relativeLayout_group);
        // Clearing only takes effect once the dialog's yes is tapped; the group's latest messages
        // must then be empty.
        yes(setting);
        assertTrue(RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.GROUP, "g1001", 10).isEmpty());

        click(setting, R.id.exit_Group);
        yes(setting);
        assertTrue(setting.isFinishing());
        // Quitting removes the group's session and returns to the groups list, where only 运维值班群
        // remains.
        assertEquals(null, session("g1001"));
        ActivityEnterPriseGroup groups = next(setting, ActivityEnterPriseGroup.class);
        ListView list = (ListView) groups.findViewById(com.operationrecordsheet.R.id.contactsList);
        assertEquals(Arrays.asList("运维值班群 (2)"), rows(list));
    }

    @Test
    public void imConnectFailsWithoutAValidSubToken() throws Exception {
        ActivityMain2 main = login();
        RongIMClient.getInstance().disconnect();
        final List<String> failures = new ArrayList<>();
        // The listener is set on the same manager that connect() is called on, so failures
        // collects each outcome in order.
        RongCloudAssortMessageManager manager = RongCloudAssortMessageManager.getInstance(main.getUltraApp());
        manager.setOnRongConnectionSuccessListener(new RongCloudAssortMessageManager.RongConnectionSuccessListener() {
            public void onRongConnectionSuccess() {
                failures.add("connected");
            }

            public void onRongConnectionMore() {
            }

            public void onRongConnectionFail(String message) {
                failures.add(message);
            }
        });
        // the screen that listens for an expired root token logs out and ends the process; here the expiry is noted
        main.getUltraApp().getTokenManager().setOnCaBootTokenAfterTimeListener(() -> failures.add("expired"));
        // Expired tokens make the connect step fail. The check then wants the failure message, no
        // success, and no current user on the client.
        server.expireTokens();
        manager.connect();
        Ui.settle();
        assertTrue(failures.contains(main.getString(R.string.link_server_fail_log)));
        assertFalse(failures.contains("connected"));
        assertEquals(null, RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void informationListsMembersAndQuits() throws Exception {
        ActivityMain2 main = login();
        ActivityGroupInformation info = Ui.start(ActivityGroupInformation.class,
                new Intent(main, ActivityGroupInformation.class).putExtra("gid", "g1002").putExtra("gname", "运维值班群"));
        GridView grid = (GridView) info.findViewById(R.id.group_gridView);
        // g1002 has two members, so the grid holds them plus the add button.
        assertEquals(3, grid.getAdapter().getCount()); // two members and the add button
        click(info, R.id.exit_Group);
        yes(info);
        assertTrue(info.isFinishing());
        ActivityEnterPriseGroup groups = next(info, ActivityEnterPriseGroup.class);
        // After quitting, 运维值班群 is gone and only 研发中心群 is listed.
        assertEquals(Arrays.asList("研发中心群 (3)"), rows((ListView) groups.findViewById(com.operationrecordsheet.R.id.contactsList)));
    }

    /** Taps yes in the dialog fragment the screen shows. */
    private static void yes(android.support.v4.app.FragmentActivity screen) {
        // The first settle lets the dialog fragment attach; the loop then taps yes in every dialog
        // fragment that is showing, and the second settle lets the answer take effect.
        Ui.settle();
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog().isShowing()) {
                ((android.support.v4.app.DialogFragment) f).getDialog().findViewById(R.id.yes).performClick();
            }
        }
        Ui.settle();
    }

    @Test
    public void historyPagesTheGroupsMessages() throws Exception {
        ActivityMain2 main = login();
        Intent intent = new Intent(main, ActivityGroupHistory.class).putExtra("gid", "g1001");
        ActivityGroupHistory history = Ui.start(ActivityGroupHistory.class, intent);
        // With no messages in g1001 the screen reports that there is no history.
        assertEquals("没有历史消息记录", toast());

        for (int i = 1; i <= 12; i++) {
            assertNotNull(RongIMClient.getInstance().receive("lina", Conversation.ConversationType.GROUP, "g1001", new TextMessage("消息" + i)));
        }
        // Started again so it loads the twelve messages just received; the first screen already
        // showed the empty state.
        history = Ui.start(ActivityGroupHistory.class, intent);
        PagingListView list = Ui.find(history.getWindow().getDecorView(), PagingListView.class);
        // The paging list wraps its adapter for header and footer views; the wrapped adapter
        // counts only messages. The first page holds 10, newest first, so item 0 is 消息12.
        android.widget.Adapter page = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("消息12", ((GroupHistoryBean) page.getItem(0)).getContent());
        assertEquals(10, page.getCount());
        list.loadMore();
        Ui.settle();
        // The second page adds the last 2, making 12, with the oldest, 消息1, at index 11.
        assertEquals(12, page.getCount());
        assertEquals("消息1", ((GroupHistoryBean) page.getItem(11)).getContent());
        list.loadMore(); // the short page was the last: no further page is asked for
        // A page shorter than 10 ends the paging, so a further loadMore leaves the list not
        // loading.
        assertFalse(list.isLoading());

        server.stop();
        // With the server stopped, loading the history fails and the screen shows its failure
        // toast.
        Ui.start(ActivityGroupHistory.class, intent);
        assertEquals("获取失败", toast());
    }

    /** The group's files screen, as the group space (the chat's fling opens it) starts it from its 文件 entry. */
    private ActivityGroupData groupFiles(ActivityMain2 main) {
        com.dalritra.android.wfx.CircleActivity space = Ui.start(com.dalritra.android.wfx.CircleActivity.class,
                new Intent(main, com.dalritra.android.wfx.CircleActivity.class).putExtra("gid", "g1001").putExtra("gname", "研发中心群"));
        // The handler is called directly with a null view, as if the layout's click had fired.
        space.ll_file(null); // the header's 文件 entry (android:onClick)
        return next(space, ActivityGroupData.class);
    }

    /** The file names the group's files screen lists. */
    private static List<String> files(ActivityGroupData data) {
        ListView list = ((PullToRefreshPagerListView) data.findViewById(R.id.gongLueMenuListView)).getRefreshableView();
        List<String> out = new ArrayList<>();
        // Header and footer rows are skipped: with one header the first file is at position 1,
        // which is why the taps below use position 1.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name_file)).getText().toString());
        }
        return out;
    }

    /** Taps the entry with this text in the dialog shown last (the bottom menu). */
    private static void menu(String label) {
        // The bottom menu is taken to be the dialog shown last.
        assertTrue("no entry " + label, tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), label));
        Ui.settle();
    }

    /**
     * Depth-first search for a TextView whose text matches exactly. It returns performClick's
     * answer, so a match that has no click listener gives false and the search goes on to later
     * children.
     */
    private static boolean tap(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (tap(((android.view.ViewGroup) v).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void groupFilesListThenDownloadAndOpen() throws Exception {
        ActivityMain2 main = login();
        CircleServer circle = CircleServer.start();
        // lina posts in g1001 with one text attachment; the files screen lists that attachment by
        // its file name.
        circle.attach(circle.post("lina", "g1001", "本周周报"), "周报.txt", "本周完成三项需求".getBytes("UTF-8"));
        ActivityGroupData data = groupFiles(main);
        assertEquals(Arrays.asList("周报.txt"), files(data));

        ListView list = ((PullToRefreshPagerListView) data.findViewById(R.id.gongLueMenuListView)).getRefreshableView();
        list.performItemClick(null, 1, 1);
        menu("下载");
        // A positive answer to the mobile-data question lets the download go on; the file is then
        // stored under the user's folder in XIAOMAN_URL.
        Ui.answer(android.app.AlertDialog.BUTTON_POSITIVE); // not on Wi-Fi: go on with mobile data
        assertEquals("下载成功", toast());
        File saved = new File(com.dalritra.android.wfx.config.RoamWifiConfigs.XIAOMAN_URL, "zhangwei/周报.txt");
        assertEquals("本周完成三项需求", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));

        list.performItemClick(null, 1, 1);
        menu("打开");
        Intent open = shadowOf(data).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Opening the file asks the system to view it, with the intent's data pointing at the
        // downloaded file's path.
        assertEquals(saved.getAbsolutePath(), open.getData().getPath());
    }

    @Test
    public void uploadedDocumentJoinsTheGroupFiles() throws Exception {
        ActivityMain2 main = login();
        CircleServer.start();
        // The document is written to the user's folder before the upload screen opens, so the
        // screen can offer it among the documents it lists.
        File doc = new File(com.dalritra.android.wfx.config.RoamWifiConfigs.XIAOMAN_URL, "zhangwei/会议纪要.doc");
        doc.getParentFile().mkdirs();
        java.nio.file.Files.write(doc.toPath(), "周五发布".getBytes("UTF-8"));
        ActivityGroupData data = groupFiles(main);
        // Before the upload the group has no files.
        assertEquals(new ArrayList<String>(), files(data));

        click(data, R.id.tv_upload);
        Intent request = shadowOf(data).peekNextStartedActivityForResult().intent;
        ActivityFileUpload upload = next(data, ActivityFileUpload.class);
        click(upload, R.id.confirm);
        // Confirming with nothing checked shows the select-file text and keeps the upload screen
        // open.
        assertEquals(upload.getString(R.string.select_file), toast());
        android.widget.ExpandableListView docs = Ui.find(upload.getWindow().getDecorView(), android.widget.ExpandableListView.class);
        // Checks the first child of the first group in the document list, the WORD document
        // written above.
        docs.getExpandableListAdapter().getChildView(0, 0, false, null, docs).findViewById(R.id.cb_select).performClick(); // WORD
        click(upload, R.id.confirm);
        Ui.answer(android.app.AlertDialog.BUTTON_POSITIVE); // not on Wi-Fi: go on with mobile data
        assertEquals("上传成功", toast());
        assertTrue(upload.isFinishing());

        // As with the invite, the upload's result is replayed to the files screen by hand; the
        // list then shows the uploaded document.
        shadowOf(data).receiveResult(request, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        Ui.settle();
        assertEquals(Arrays.asList("会议纪要.doc"), files(data));
    }
}
