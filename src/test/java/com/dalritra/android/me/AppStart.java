package com.dalritra.android.me;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritra.android.debug.GMailSender;
import com.dalritra.android.me.service.PollingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubs.appstore.AppStoreServer;
import stubs.business.BusinessServer;
import stubs.circle.CircleServer;
import stubs.inms.InmsServer;
import stubs.me.MeServer;
import stubs.meeting.MeetingServer;
import stubs.userip.UserIpServer;
import stubs.rtc.RtcServer;
import stubs.smtp.SmtpServer;
import stubs.noc.NocServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start runner (not a test of anything): starts the stand-in servers, launches a screen as Android would through
 * the app's manifest and Application, follows the activities it starts, prints the texts on screen and writes a
 * PNG of the window to target/start/.
 * mvn test -Dtest=AppStart -Dscreen=&lt;activity class&gt; -Dextras=key=value,key=value
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Shared by every Ui.runServices call, so services started during login and during the
     * launches end up in one map for the whole run.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    static final String DEFAULT_SCREEN = "com.dalritra.android.me.ui.ActivityLaunch";

    @Test
    public void start() throws Exception {
        InmsServer.start();
        MeServer me = MeServer.start();
        UserIpServer.start();
        RtcServer.start();
        GMailSender.mailHost = "127.0.0.1"; // crash-report mail to the SMTP stand-in
        GMailSender.mailPort = SmtpServer.start().getPort();
        AppStoreServer.start();
        MeetingServer.start();
        Ui.bindOpenApi();
        BusinessServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("setup", 0).edit() // the data wall's servers
                .putString("business_server", BusinessServer.address())
                .putString("report_server", BusinessServer.address()).commit();
        // Expected as account:password; without a colon, including the empty default, the login
        // and push steps are skipped entirely.
        String login = System.getProperty("login", "");
        if (login.contains(":")) {
            // Split at the first colon only, so a password may contain colons: "a:b:c" gives
            // account "a" and password "b:c".
            logIn(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
            for (String m : System.getProperty("push", "").split(",")) { // -Dpush=appKey:title,...: pushed, then polled
                if (m.contains(":")) {
                    // Each entry is split at its first colon into app key and title and queued for
                    // the logged-in account with an empty body; entries without a colon, such as
                    // the single empty one from an unset property, are ignored.
                    me.addPushMessage(login.substring(0, login.indexOf(':')), m.substring(0, m.indexOf(':')), m.substring(m.indexOf(':') + 1), "");
                }
            }
            // The polling broadcast starts a fetch of the queued messages; settling and running
            // the services then lets it finish before the requested screen is launched.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PollingService.ACTION));
            Ui.settle();
            Ui.runServices(services);
        }
        CircleServer.start();
        NocServer.start();
        String screen = System.getProperty("screen", DEFAULT_SCREEN);
        // Started as a launcher would start it, with an explicit class; an unknown class name
        // fails later in launch's Class.forName.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), screen);
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(",")) {
            if (pair.contains("=")) {
                // Split at the first '=' so a value may hold '='; every extra is a String, and a
                // value cannot hold a comma because pairs are split on commas first.
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Activity activity = launch(intent);
        Ui.runServices(services);
        // At most ten hops, so a screen that keeps starting others cannot loop forever; the loop
        // stops at the first activity that started nothing or started an intent with no component,
        // such as an implicit one.
        for (int hop = 0; hop < 10; hop++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = launch(next);
            Ui.runServices(services);
        }
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        // A view that was never laid out reports width or height 0; clamping to 1 keeps
        // createBitmap from throwing and yields a 1x1 image instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png.getAbsolutePath());
    }

    /** -Dlogin=account:password: the launcher, guide and OAuth page first (the page's script played as in AppStartTest). */
    private void logIn(String account, String password) throws Exception {
        // Login always begins from the launcher screen, whatever -Dscreen names.
        Activity launch = launch(new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), DEFAULT_SCREEN));
        Ui.runServices(services);
        ((android.support.v4.view.ViewPager) launch.findViewById(com.dalritra.accountmanager.R.id.viewPager)).setCurrentItem(2, false);
        // The enter button is tapped only after the guide pager has been moved to its third page.
        launch.findViewById(com.dalritra.android.me.telecom.R.id.btn_launter_enter).performClick();
        settle();
        Activity login = launch(shadowOf(launch).getNextStartedActivity());
        login.findViewById(com.dalritra.android.me.telecom.R.id.unify_attestation).performClick();
        settle();
        // The authorization page is started for a result, so its request intent is kept to route
        // that result back to the login screen.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity auth = launch(request);
        // Posts the form the page's script would post; the whole response body is handed to the
        // page's JS bridge as if the script had received it.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "https://app.meportal.example/OAuthCenter/authorize").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("client_id=me-android&state=1&account=" + java.net.URLEncoder.encode(account, "UTF-8")
                    + "&password=" + java.net.URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        }
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            android.webkit.WebView web = Ui.find(auth.getWindow().getDecorView(), android.webkit.WebView.class);
            ((com.dalritra.auth.AuthWbLoginActivity.JsCallback) shadowOf(web).getJavascriptInterface("app"))
                    .callAppMethod(in.useDelimiter("\\A").next());
        }
        // Delivers the page's result code and intent to the login screen, as the system would when
        // the page finishes.
        shadowOf(login).receiveResult(request, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        settle();
        Ui.runServices(services);
        // Each call removes one started intent, so the loop leaves nothing queued on the login
        // screen before the requested screen is launched.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the main screen it asked for: the run goes on with the screen asked for
        }
    }

    private Activity launch(Intent intent) throws Exception {
        // The component class must be loadable and extend Activity; otherwise forName or
        // asSubclass throws and the run ends.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the window is attached
        // before texts are read and the view is drawn.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the screen's background requests come back and their callbacks run on the main looper. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // A final idle runs whatever the last replies posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void printTexts(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; buttons and edit fields are TextViews and print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
