/*
 * Drives the settings tab inside the main screen and the screens it opens, checking what the
 * server stores, what the app keeps and which screens start. A test logs in through AppStartTest
 * and drains the start queue. It then switches to the settings tab and sets the main screen as the
 * tab's parent, so requests for results go through the main screen. Editing a row opens the text
 * editor, runs the services it starts and hands its result back. The field main is shared by these
 * helpers and set by login.
 */
package com.dalritra.android.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.ui.ActivityAboutMe;
import com.dalritra.android.me.ui.ActivityAddrbookSeletor;
import com.dalritra.android.me.ui.ActivityChangeSet;
import com.dalritra.android.me.ui.ActivityEnterPriseGroup;
import com.dalritra.android.me.ui.ActivityInputEdit;
import com.dalritra.android.me.ui.ActivityIssued;
import com.dalritra.android.me.ui.ActivityLaunch;
import com.dalritra.android.me.ui.ActivityLogin;
import com.dalritra.android.me.ui.ActivityMain2;
import com.dalritra.auth.AuthLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.me.MeServer;

import static com.dalritra.android.me.Ui.click;
import static com.dalritra.android.me.Ui.next;
import static com.dalritra.android.me.Ui.settle;
import static com.dalritra.android.me.Ui.start;
import static com.dalritra.android.me.Ui.toast;
import static com.dalritra.android.me.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab of the main screen and the screens it opens, against the "me" server stand-in. */
@RunWith(AppTestRunner.class)
public class SettingsTest {
    final AppStartTest start = new AppStartTest();
    MeServer server;

    @Before
    public void setUp() {
        start.setUp();
        // The server object comes from the shared setup, so setUp must run that first.
        server = start.server;
    }

    @After
    public void tearDown() {
        start.tearDown();
    }

    /** zhangwei logged in through the app's start; the main screen with its settings tab chosen. */
    private ActivityMain2 main;

    private ActivityMain2 login() throws Exception {
        ActivityLogin login = start.loggedIn();
        main = next(login, ActivityMain2.class);
        // The loop body is empty: each condition check removes one started intent, so later checks
        // see only the screens the test itself causes.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the login screen asks for the main screen once more
        }
        return main;
    }

    private ActivityChangeSet settings() throws Exception {
        login();
        click(main, R.id.tab_more);
        // The tab's screen is hosted by the main screen's LocalActivityManager, so it is fetched
        // from there.
        ActivityChangeSet settings = (ActivityChangeSet) main.getLocalActivityManager().getCurrentActivity();
        shadowOf(settings).setParent(main); // Robolectric's getParent() answers its own field: the tab's host, as on a device
        return settings;
    }

    /** Taps a row of the settings that opens the text editor, types, taps done and hands the result back. */
    private ActivityChangeSet edit(ActivityChangeSet settings, int row, String text) {
        click(settings, row);
        // peek keeps the intent queued so that next can start the editor; the same intent later
        // delivers the result, so the request code matches.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        ActivityInputEdit edit = next(main, ActivityInputEdit.class);
        type(edit, R.id.et_input, text);
        click(edit, R.id.btn_ok);
        // Services started by the editor's done button run here, so a change sent to the server
        // completes before the result is checked.
        Ui.runServices(start.services);
        // An editor that is still open means the input was refused; pressing back finishes it so
        // it has a result code to hand back.
        if (!edit.isFinishing()) {
            edit.onBackPressed(); // refused: the user goes back
        }
        shadowOf(settings).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return settings;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void changedServerAddressIsUsedByTheNextRequest() throws Exception {
        ActivityChangeSet settings = settings();
        assertEquals("app.meportal.example", text(settings, R.id.serverIp));
        // Nothing listens at this address, so the next request made through it fails.
        edit(settings, R.id.btn_serverIp, "127.0.0.2"); // nothing listens there
        assertEquals("127.0.0.2", text(settings, R.id.serverIp));
        // The new address is also kept in the app's shared constant, which later requests read.
        assertEquals("127.0.0.2", MeContants.meServerIp);
        edit(settings, R.id.btn_signature, "今天也要加油");
        assertEquals("个性签名修改失败", toast());
        // The failed request left the stored signature empty.
        assertEquals("", server.getNote("zhangwei"));

        // Back to localhost, where the server listens.
        edit(settings, R.id.btn_serverIp, "localhost");
        edit(settings, R.id.btn_signature, "明天继续加油"); // the row holds the text typed before, unchanged text is not sent
        assertEquals("明天继续加油", server.getNote("zhangwei"));
    }

    @Test
    public void signatureIsStoredByTheServer() throws Exception {
        ActivityChangeSet settings = edit(settings(), R.id.btn_signature, "今天也要加油");
        assertEquals("个性签名修改成功", toast());
        assertEquals("今天也要加油", server.getNote("zhangwei"));
        assertEquals("今天也要加油", text(settings, R.id.signature)); // the row shows it, the editor opens with it
        click(settings, R.id.btn_signature);
        // getNextStartedActivityForResult takes the request off the queue; the editor opens with
        // the current signature as its text extra.
        Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("今天也要加油", again.getStringExtra("text"));
        shadowOf(settings).receiveResult(again, Activity.RESULT_CANCELED, null); // back from the editor
        assertEquals("今天也要加油", text(start(ActivityChangeSet.class, new Intent()), R.id.signature)); // the tab made again
    }

    @Test
    public void emptyInputIsRefused() throws Exception {
        ActivityChangeSet settings = edit(settings(), R.id.btn_signature, "");
        assertEquals("个性签名不能为空", toast());
        // An empty address is refused, and so is a port that is not a number.
        edit(settings, R.id.btn_serverIp, "");
        assertEquals("ME服务器IP不能为空", toast());
        edit(settings, R.id.btn_serverIp, "127.0.0.2:abc");
        assertEquals("ME服务器端口格式不正确", toast());
        // None of the three refused inputs changed the kept address.
        assertEquals("app.meportal.example", MeContants.meServerIp);
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        click(settings(), R.id.btn_about);
        ActivityAboutMe about = next(main, ActivityAboutMe.class);
        // The about screen shows the version name.
        assertEquals("当前版本：1.0", text(about, R.id.version));
    }

    @Test
    public void switchingModeReloadsTheMainScreen() throws Exception {
        ActivityChangeSet settings = settings();
        assertEquals("开", text(settings, R.id.mode)); // GloabData starts the telecom mode
        click(settings, R.id.btn_mode);
        // Tapping the row sets the application config's mode to 0 and restarts the main screen.
        assertEquals(0, ((UltraMeApplication) ((UltraMeApplicationWapper) RuntimeEnvironment.getApplication()).getApp()).getConfig().getMode());
        assertTrue(main.isFinishing());
        next(main, ActivityMain2.class);
    }

    @Test
    public void logOutLeadsToLogin() throws Exception {
        click(settings(), R.id.btn_logout);
        // Logging out finishes the main screen and starts the launch screen, whose enter step
        // leads to login.
        assertTrue(main.isFinishing());
        ActivityLaunch again = next(main, ActivityLaunch.class);
        AppStartTest.enter(again);
        next(again, ActivityLogin.class);
    }

    @Test
    public void issuedAppShowsTheNoticeAndTheDiscussTab() throws Exception {
        // The added app uses the callapp action to open ActivityIssued in this package, with a
        // notice URL.
        server.addApp("{\"appKey\":\"ISSUED\",\"appName\":\"通知与讨论\",\"appType\":\"callapp\",\"appGroup\":\"office\","
                + "\"appGroupName\":\"办公\",\"appGroupSort\":\"1\",\"appSort\":\"4\",\"inCommonUse\":\"0\",\"action\":{\"actionType\":\"callapp\","
                + "\"actionParam\":[{\"key\":\"package\",\"value\":\"com.dalritra.android.me.telecom\"},{\"key\":\"activity\","
                + "\"value\":\"com.dalritra.android.me.ui.ActivityIssued\"},{\"key\":\"url\",\"value\":\"https://app.meportal.example/MeOpen/light/NOTICE\"}]}}");
        // Mode 0 in the setup preferences makes the main screen open on the tab of all apps; it is
        // written before login so the main screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("setup", 0).edit().putInt("mode", 0).commit(); // the tab of all apps
        login();
        // The first GridView in the current tab's view tree holds the app icons; only its visible
        // children are searched for the name.
        GridView apps = Ui.find(main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < apps.getChildCount(); i++) {
            TextView name = (TextView) apps.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && "通知与讨论".equals(name.getText().toString())) {
                apps.performItemClick(apps.getChildAt(i), i, i);
            }
        }
        ActivityIssued issued = next(main, ActivityIssued.class);
        // The notice tab is an embedded browser that is given the app key and URL as extras.
        ActivityBrowser notice = (ActivityBrowser) issued.getLocalActivityManager().getActivity("notice");
        assertEquals("ISSUED", notice.getIntent().getStringExtra("appKey"));
        assertEquals("https://app.meportal.example/MeOpen/light/NOTICE", notice.getIntent().getStringExtra("url"));
        // The add button is hidden on the notice tab and shown once the discuss tab is chosen.
        assertEquals(View.GONE, issued.findViewById(com.lornerex.R.id.add).getVisibility());

        click(issued, R.id.discuss);
        settle();
        assertEquals(View.VISIBLE, issued.findViewById(com.lornerex.R.id.add).getVisibility());
        ActivityEnterPriseGroup discuss = (ActivityEnterPriseGroup) issued.getLocalActivityManager().getCurrentActivity();
        ListView groups = (ListView) discuss.findViewById(com.operationrecordsheet.R.id.contactsList);
        assertEquals(2, groups.getAdapter().getCount()); // 运维值班群, 研发中心群
        // The add button opens the address-book picker.
        click(issued, com.lornerex.R.id.add);
        next(issued, ActivityAddrbookSeletor.class);
    }

    @Test
    public void authLoginScreenAnswersItsButton() {
        AuthLoginActivity auth = start(AuthLoginActivity.class, new Intent());
        // The screen's first button is clicked, and it answers with a toast.
        Ui.find(auth.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(ShadowToast.showedToast("您点击了登录按钮"));
    }
}
