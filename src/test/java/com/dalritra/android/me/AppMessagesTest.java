/*
 * Exercises a light app's conversation screen and the screens around it: favourites, message
 * search, the global app search and the service chooser. setUp logs in through the shared
 * AppStartTest and empties the login screen's started-activity queue; each test then starts the
 * screens it needs directly with Ui.start. Messages arrive through push(), which queues them on
 * the server and runs one polling round. list() measures and lays out a list at a tall fixed size
 * so that its rows exist as children, and titles() reads those rows back as text.
 */
package com.dalritra.android.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritra.android.me.app.AppMessage;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.service.PollingService;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityAppMessageSearch;
import com.dalritra.android.me.ui.ActivityAppMsgFav;
import com.dalritra.android.me.ui.ActivityAppService;
import com.dalritra.android.me.ui.ActivityAppServiceChoose;
import com.dalritra.android.me.ui.ActivityGloabSearch;
import com.dalritra.android.me.ui.ActivityLogin;
import com.dalritra.android.me.ui.ActivityServiceIM;
import com.dalritra.android.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.me.MeServer;

import static com.dalritra.android.me.Ui.answer;
import static com.dalritra.android.me.Ui.click;
import static com.dalritra.android.me.Ui.find;
import static com.dalritra.android.me.Ui.pick;
import static com.dalritra.android.me.Ui.settle;
import static com.dalritra.android.me.Ui.start;
import static com.dalritra.android.me.Ui.toast;
import static com.dalritra.android.me.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A light app's conversation (ActivityServiceIM), favourites, message and app search, service choice. */
@RunWith(AppTestRunner.class)
public class AppMessagesTest {
    /**
     * Shared fixture that supplies the server, the services and the logged-in ActivityLogin.
     */
    final AppStartTest start = new AppStartTest();
    MeServer server;
    /**
     * Serves as the context for the Intents and broadcasts in these tests.
     */
    ActivityLogin login;

    @Before
    public void setUp() throws Exception {
        start.setUp();
        server = start.server;
        login = start.loggedIn();
        // getNextStartedActivity pops one intent per call, so this empty loop drains the queue
        // until it returns null; later checks on login then only see what a test itself causes.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the main screen it asked for: these screens are started as their callers start them
        }
    }

    @After
    public void tearDown() {
        start.tearDown();
    }

    /** The server pushes; the polling that runs delivers. */
    private void push(String... titles) {
        // Each title becomes one NOTICE message for the user with the same body. All of them are
        // queued first and then delivered together by one polling round.
        for (String t : titles) {
            server.addPushMessage("zhangwei", "NOTICE", t, "正文");
        }
        // The three steps run in order: the broadcast starts a polling round, settle runs the
        // looper, and runServices runs the services it queued.
        login.sendBroadcast(new Intent(PollingService.ACTION));
        settle();
        Ui.runServices(start.services);
    }

    /** The conversation, as the app centre's message list opens it. */
    private ActivityServiceIM conversation() {
        // The appKey extra chooses the app. NOTICE is where pushes go; an unknown key closes the
        // screen, as anUnknownAppClosesItsConversation shows.
        return start(ActivityServiceIM.class, new Intent(login, ActivityServiceIM.class).putExtra("appKey", "NOTICE"));
    }

    private static ListView list(android.app.Activity a, int id) {
        // The id may belong to a wrapper such as PullToRefreshListView, so find digs out the
        // ListView inside it.
        View v = a.findViewById(id);
        ListView list = find(v, ListView.class);
        // An unmeasured list has no children for getChildAt. Measuring at 480 by 40000 pixels and
        // laying out at that size creates a child for each row that fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 40000);
        return list;
    }

    /** The title of each message row. */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without the message item view are skipped. The title is the first TextView that
            // find locates inside the item.
            View item = list.getChildAt(i).findViewById(R.id.appmessage_item);
            if (item != null) {
                out.add(find(item, TextView.class).getText().toString());
            }
        }
        return out;
    }

    /**
     * The two pushes appear in push order, and the app's name is the title bar text.
     */
    @Test
    public void twoPushedMessagesShowInTheirConversation() {
        push("国庆放假通知", "体检安排");
        ActivityServiceIM im = conversation();
        assertEquals("通知公告", ((TextView) im.findViewById(R.id.titleBar_title)).getText().toString());
        assertEquals(Arrays.asList("国庆放假通知", "体检安排"), titles(list(im, R.id.contactsList_sesstion)));
    }

    /** The texts of the buttons in the menu bar, the window the conversation shows at its bottom. */
    private static View menuBar() {
        // The conversation shows its menu as a popup window, so the application's latest popup is
        // taken as the menu bar. This holds only while no later popup has opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static List<Button> menuButtons() {
        // Each child of ll_body is cast to Button, so any other kind of child would throw.
        LinearLayout body = (LinearLayout) menuBar().findViewById(R.id.ll_body);
        List<Button> out = new ArrayList<>();
        for (int i = 0; i < body.getChildCount(); i++) {
            out.add((Button) body.getChildAt(i));
        }
        return out;
    }

    /** Taps a button of the menu bar, or an item of the list a menu group opens; returns what started. */
    private static Intent tap(ActivityServiceIM im, String text) {
        // When the latest popup is showing and has an android.R.id.list, the text is matched
        // against that list's items, which are the entries of a group menu. Otherwise it is
        // matched against the menu bar's buttons. Every match is clicked, not just the first.
        // After settle, one started intent is popped, or null if nothing started.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) w.getContentView().findViewById(android.R.id.list);
        if (items != null && w.isShowing()) {
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                    items.performItemClick(null, i, i);
                }
            }
        } else {
            for (Button b : menuButtons()) {
                if (text.equals(b.getText().toString())) {
                    b.performClick();
                }
            }
        }
        settle();
        return shadowOf(im).getNextStartedActivity();
    }

    /**
     * The single entry opens ActivityBrowser at once with its title extra. The group entry starts
     * nothing and opens a list, and that list's 本周公告 item opens the browser on the week range.
     */
    @Test
    public void aMenuActionRuns() {
        push("国庆放假通知");
        ActivityServiceIM im = conversation();
        List<String> names = new ArrayList<>();
        for (Button b : menuButtons()) {
            names.add(b.getText().toString());
        }
        assertEquals(Arrays.asList("查询", "公告首页"), names);
        Intent home = tap(im, "公告首页"); // a single menu runs at once
        assertEquals(ActivityBrowser.class.getName(), home.getComponent().getClassName());
        assertEquals("公告首页", home.getStringExtra("title"));
        assertNull(tap(im, "查询")); // a group opens its list
        Intent week = tap(im, "本周公告");
        assertEquals(ActivityBrowser.class.getName(), week.getComponent().getClassName());
        assertTrue(week.getDataString().startsWith("https://app.meportal.example/MeOpen/light/NOTICE?range=week"));
    }

    /**
     * After switching to the input footer, sending clears the input and posts the keyword with
     * appCode NOTICE to the server's callbacks. The screen then finishes with result code 1.
     */
    @Test
    public void theInputFooterSendsToTheAppsCallback() {
        push("国庆放假通知");
        ActivityServiceIM im = conversation();
        View footer = im.findViewById(R.id.app_im_footer);
        assertEquals(View.INVISIBLE, footer.getVisibility()); // the menu bar shows first
        menuBar().findViewById(R.id.btn_switch).performClick();
        assertEquals(View.VISIBLE, footer.getVisibility());
        type(im, R.id.et_input, "收到");
        click(im, R.id.btn_send);
        assertEquals("", ((TextView) im.findViewById(R.id.et_input)).getText().toString());
        assertEquals("收到", server.getCallbacks().get(0).get("keyword"));
        assertEquals("NOTICE", server.getCallbacks().get(0).get("appCode"));
        im.finish();
        assertEquals(1, shadowOf(im).getResultCode()); // its caller reloads the list
    }

    @Test
    public void blankInputIsNotSent() {
        push("国庆放假通知");
        ActivityServiceIM im = conversation();
        type(im, R.id.et_input, "  ");
        click(im, R.id.btn_send);
        assertTrue(server.getCallbacks().isEmpty());
        im.finish();
        assertEquals(0, shadowOf(im).getResultCode());
    }

    /**
     * Clearing goes through the menu key's popup and an AlertDialog confirmation. The messages
     * leave both the open list and the stored history, which a newly started conversation
     * confirms.
     */
    @Test
    public void messagesAreClearedAfterConfirming() {
        push("国庆放假通知", "体检安排");
        ActivityServiceIM im = conversation();
        menuBar().findViewById(R.id.btn_switch).performClick();
        settle();
        shadowOf(im).setCurrentFocus(im.findViewById(R.id.et_input)); // typing (Robolectric keeps the focus apart)
        im.onCreateOptionsMenu(null); // the menu key opens the clear popup
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.clean_msg).performClick();
        settle();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(titles(list(im, R.id.contactsList_sesstion)).isEmpty());
        assertTrue(titles(list(conversation(), R.id.contactsList_sesstion)).isEmpty()); // gone from the history too
    }

    /**
     * 51 pushes give a first page of 50 rows. A refresh adds the one older message at the top, so
     * row 0 becomes 通知0, the first one pushed.
     */
    @Test
    public void pullingShowsOlderMessages() {
        String[] many = new String[51];
        for (int i = 0; i < many.length; i++) {
            many[i] = "通知" + i;
        }
        push(many);
        ActivityServiceIM im = conversation();
        ListView list = list(im, R.id.contactsList_sesstion);
        assertEquals(50, list.getAdapter().getCount()); // a page
        ((PullToRefreshListView) im.findViewById(R.id.contactsList_sesstion)).setRefreshing();
        settle();
        assertEquals(51, list.getAdapter().getCount());
        assertEquals("通知0", titles(list(im, R.id.contactsList_sesstion)).get(0));
    }

    /**
     * With an appKey that no app has, the screen is already finishing when start returns.
     */
    @Test
    public void anUnknownAppClosesItsConversation() {
        ActivityServiceIM im = start(ActivityServiceIM.class, new Intent(login, ActivityServiceIM.class).putExtra("appKey", "NONE"));
        assertTrue(im.isFinishing());
    }

    /**
     * The saved state keeps the app key under oldAppKey, and a new instance set up from that state
     * shows the same conversation.
     */
    @Test
    public void aRecreatedConversationShowsTheSameApp() {
        push("国庆放假通知");
        ActivityController<ActivityServiceIM> shown = Robolectric.buildActivity(ActivityServiceIM.class,
                new Intent(login, ActivityServiceIM.class).putExtra("appKey", "NOTICE")).setup();
        settle();
        ActivityServiceIM im = shown.get();
        Bundle state = new Bundle();
        // The lifecycle runs pause, save, stop and destroy in that order, so the bundle is filled
        // as it would be on a real recreation.
        shown.pause().saveInstanceState(state).stop().destroy();
        assertEquals("NOTICE", state.getString("oldAppKey"));
        ActivityServiceIM again = Robolectric.buildActivity(ActivityServiceIM.class, im.getIntent()).setup(state).get();
        settle();
        assertEquals(Arrays.asList("国庆放假通知"), titles(list(again, R.id.contactsList_sesstion)));
    }

    /**
     * A long-pressed message is added to favourites. ActivityAppMsgFav, opened from the message
     * tab, lists it, and ActivityAppMessageSearch finds it by a Chinese key. Deleting it empties
     * the favourites list and the stored favourites.
     */
    @Test
    public void aFavouriteIsFoundBySearchAndDeleted() {
        push("国庆放假通知", "体检安排");
        ActivityServiceIM im = conversation();
        ListView messages = list(im, R.id.contactsList_sesstion);
        messages.getChildAt(0).findViewById(R.id.appmessage_item).performLongClick();
        settle();
        pick("添加收藏");
        assertEquals("收藏成功", toast());

        ActivityAppService tab = start(ActivityAppService.class, new Intent(login, ActivityAppService.class)); // the message tab
        ArrayList<View> favButton = new ArrayList<>();
        // Matches any view whose text contains 收藏, and the first match is clicked.
        tab.getWindow().getDecorView().findViewsWithText(favButton, "收藏", View.FIND_VIEWS_WITH_TEXT);
        favButton.get(0).performClick(); // its title bar's favourites button
        ActivityAppMsgFav fav = Ui.next(tab, ActivityAppMsgFav.class);
        assertEquals(Arrays.asList("国庆放假通知"), titles(list(fav, com.operationrecordsheet.R.id.contactsList)));

        ActivityAppMessageSearch search = start(ActivityAppMessageSearch.class, new Intent(login, ActivityAppMessageSearch.class));
        type(search, com.operationrecordsheet.R.id.et_search_keyword, "国庆");
        assertEquals(Arrays.asList("国庆放假通知"), titles(list(search, com.operationrecordsheet.R.id.contactsList)));
        type(search, com.operationrecordsheet.R.id.et_search_keyword, "abc"); // only keys with Chinese are looked up
        assertTrue(titles(list(search, com.operationrecordsheet.R.id.contactsList)).isEmpty());

        list(fav, com.operationrecordsheet.R.id.contactsList).getChildAt(0).findViewById(R.id.appmessage_item).performLongClick();
        settle();
        pick("删除");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(titles(list(fav, com.operationrecordsheet.R.id.contactsList)).isEmpty());
        // Querying MeDbReq directly checks storage, not only the list on screen.
        assertTrue(MeDbReq.getInstence(fav).loadFavAppMsgListByAppKey(String.valueOf(System.currentTimeMillis()), "50", null).isEmpty());
    }

    /**
     * The 51 messages are read back from history with a limit of 60, so all of them are returned,
     * and favoured one at a time. The favourites screen then pages them as 50, then 51 after a
     * refresh.
     */
    @Test
    public void pullingShowsOlderFavourites() throws Exception {
        String[] many = new String[51];
        for (int i = 0; i < many.length; i++) {
            many[i] = "通知" + i;
        }
        push(many);
        for (AppMessage m : MeDbReq.getInstence(login).loadHistoryAppMsgListByAppKey("NOTICE",
                String.valueOf(System.currentTimeMillis()), "60", conversation().getUltraApp().getAppSessionManager())) {
            MeDbReq.getInstence(login).addFavAppMsg(m); // favoured one by one
            // Keeps consecutive favourites from being added within the same millisecond.
            Thread.sleep(2);
        }
        ActivityAppMsgFav fav = start(ActivityAppMsgFav.class, new Intent(login, ActivityAppMsgFav.class));
        assertEquals(50, list(fav, com.operationrecordsheet.R.id.contactsList).getAdapter().getCount());
        ((PullToRefreshListView) fav.findViewById(com.operationrecordsheet.R.id.contactsList)).setRefreshing();
        settle();
        assertEquals(51, list(fav, com.operationrecordsheet.R.id.contactsList).getAdapter().getCount());
    }

    /**
     * Results are a title row, the matching apps and a hidden contacts title. A light app row
     * opens its conversation and finishes the search, a callapp row runs its action, and a key
     * with no match leaves only the two titles.
     */
    @Test
    public void appSearchOpensTheConversationOrRunsTheAction() {
        ActivityGloabSearch search = start(ActivityGloabSearch.class, new Intent(login, ActivityGloabSearch.class));
        type(search, com.operationrecordsheet.R.id.et_search_keyword, "通知");
        ListView list = list(search, com.operationrecordsheet.R.id.contactsList);
        assertEquals(3, list.getAdapter().getCount()); // the apps' title, 通知公告, the (hidden) contacts title
        assertEquals("通知公告", ((TextView) list.getChildAt(1).findViewById(com.operationrecordsheet.R.id.tv_name)).getText().toString());
        // Row 1 is the first app under the apps' title.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent im = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityServiceIM.class.getName(), im.getComponent().getClassName());
        assertEquals("NOTICE", im.getStringExtra("appKey"));
        assertTrue(search.isFinishing());

        search = start(ActivityGloabSearch.class, new Intent(login, ActivityGloabSearch.class));
        type(search, com.operationrecordsheet.R.id.et_search_keyword, "运维");
        list = list(search, com.operationrecordsheet.R.id.contactsList);
        list.performItemClick(list.getChildAt(1), 1, 1); // a callapp runs its action
        assertEquals("me.dalritra.operationrecordsheet.activity.MainActivity",
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        type(search, com.operationrecordsheet.R.id.et_search_keyword, "没有这个");
        assertEquals(2, list(search, com.operationrecordsheet.R.id.contactsList).getAdapter().getCount()); // titles only
    }

    /**
     * The chooser lists every app except those in unShowAppKeys, and a tap toggles a row. Here
     * rows 5, 2 and 0 are ticked, then row 0 is unticked, and OK returns RESULT_OK with the ticked
     * keys in list order: ACCOUNT before NOTICE, although row 5 was tapped first.
     */
    @Test
    public void aServiceIsChosen() {
        ActivityAppServiceChoose choose = start(ActivityAppServiceChoose.class, new Intent(login, ActivityAppServiceChoose.class)
                .putStringArrayListExtra("unShowAppKeys", new ArrayList<>(Arrays.asList("CIRCLE"))));
        ListView list = list(choose, com.operationrecordsheet.R.id.contactsList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(Arrays.asList("网络测速", "数据墙", "账户管理", "运维记录单", "应用商店", "通知公告"), names); // 同事圈 not shown
        list.performItemClick(list.getChildAt(5), 5, 5);
        list.performItemClick(list.getChildAt(2), 2, 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(0), 0, 0); // ticked off again
        click(choose, R.id.titleBar_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals(Arrays.asList("ACCOUNT", "NOTICE"), shadowOf(choose).getResultIntent().getStringArrayListExtra("choosedAppkeys"));
        assertTrue(choose.isFinishing());
    }
}
