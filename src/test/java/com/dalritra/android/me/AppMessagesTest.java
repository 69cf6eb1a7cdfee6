package com.dalritra.android.me;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritra.android.me.app.AppPackageBroadcast;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.service.PollingService;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityAppMessageSearch;
import com.dalritra.android.me.ui.ActivityAppMsgFav;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
    MeServer server;
    final Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> services = new HashMap<>();
    ActivityLogin login;

    @Before
    public void setUp() throws Exception {
        server = MeServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Ui.destroyFinished();
        com.dalritra.android.me.ui.ActivityLaunch launch = start(com.dalritra.android.me.ui.ActivityLaunch.class,
                new Intent(Intent.ACTION_MAIN));
        Ui.runServices(services);
        AppStartTest.enter(launch);
        login = Ui.next(launch, ActivityLogin.class);
        AppStartTest.authorize(login, AppStartTest.postLogin("zhangwei", "Me123456"));
        Ui.runServices(services);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the main screen it asked for: these screens are started as their callers start them
        }
    }

    @After
    public void tearDown() {
        for (org.robolectric.android.controller.ServiceController<? extends Service> s : services.values()) {
            s.destroy();
        }
        AppPackageBroadcast.stopListen(RuntimeEnvironment.getApplication());
        MeDbReq.getInstence(RuntimeEnvironment.getApplication()).close();
        Config.db = null;
        deleteAll(new File(AppStartTest.APP_FILES));
        MeServer.start();
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }

    /** The server pushes; the polling that runs delivers. */
    private void push(String... titles) {
        for (String t : titles) {
            server.addPushMessage("zhangwei", "NOTICE", t, "正文");
        }
        login.sendBroadcast(new Intent(PollingService.ACTION));
        settle();
        Ui.runServices(services);
    }

    /** The conversation, as the app centre's message list opens it. */
    private ActivityServiceIM conversation() {
        return start(ActivityServiceIM.class, new Intent(login, ActivityServiceIM.class).putExtra("appKey", "NOTICE"));
    }

    private static ListView list(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        ListView list = find(v, ListView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 40000);
        return list;
    }

    /** The title of each message row. */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i).findViewById(R.id.appmessage_item);
            if (item != null) {
                out.add(find(item, TextView.class).getText().toString());
            }
        }
        return out;
    }

    @Test
    public void twoPushedMessagesShowInTheirConversation() {
        push("国庆放假通知", "体检安排");
        ActivityServiceIM im = conversation();
        assertEquals("通知公告", ((TextView) im.findViewById(R.id.titleBar_title)).getText().toString());
        assertEquals(Arrays.asList("国庆放假通知", "体检安排"), titles(list(im, R.id.contactsList_sesstion)));
    }

    /** The texts of the buttons in the menu bar, the window the conversation shows at its bottom. */
    private static List<Button> menuButtons() {
        View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LinearLayout body = (LinearLayout) bar.findViewById(R.id.ll_body);
        List<Button> out = new ArrayList<>();
        for (int i = 0; i < body.getChildCount(); i++) {
            out.add((Button) body.getChildAt(i));
        }
        return out;
    }

    /** Taps a button of the menu bar, or an item of the list a menu group opens; returns what started. */
    private static Intent tap(ActivityServiceIM im, String text) {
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
}
