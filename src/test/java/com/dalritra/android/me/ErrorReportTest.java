package com.dalritra.android.me;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.dalritra.android.debug.GMailSender;
import com.dalritra.android.debug.NativeLog2;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubs.me.MeServer;
import stubs.smtp.SmtpServer;

import static com.dalritra.android.me.Ui.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Error reporting: an uncaught exception on the main thread goes to the log file, the "me" server and the report mail. */
@RunWith(AppTestRunner.class)
public class ErrorReportTest {
    /** The app's start, against the "me" stand-in. */
    final AppStartTest start = new AppStartTest();
    MeServer server;
    SmtpServer smtp;

    /**
     * Robolectric makes the manifest's receivers once, as it sets the app up, before the app has set its server
     * address (Android makes one for each broadcast): the address the app sets (GloabData) is in place from the start.
     */
    @BeforeClass
    public static void serverAddress() {
        MeContants.meServerIp = "app.meportal.example";
    }

    @Before
    public void setUp() throws Exception {
        // a new process's log writer, not the one an earlier test's app left (it ends on an error without SD card)
        Field log = NativeLog2.class.getDeclaredField("insetece");
        log.setAccessible(true);
        log.set(null, null);
        // setUp creates start.server, so it has to run before the field is read.
        start.setUp();
        server = start.server;
        smtp = SmtpServer.start();
        // The report mail goes to the local SMTP server, on the port it was given.
        GMailSender.mailHost = "127.0.0.1";
        GMailSender.mailPort = smtp.getPort();
        // the SD card: Robolectric makes its folder anew for each test, the app keeps the first one's path
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The cache folder must exist before launch(), because the app keeps this path from its
        // first start.
        new File(MeContants.SD_CACHE_URL).mkdirs();
        start.launch();
    }

    @After
    public void tearDown() {
        start.tearDown();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network type decides how a report is sent. On Wi-Fi it is pushed and mailed at once;
        // on mobile it waits and is not mailed.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** What the runtime does with an exception that nothing on the main thread catches. */
    private static IllegalStateException crash() {
        IllegalStateException e = new IllegalStateException("boom");
        // The handler is called directly, as the runtime would call it; the app installed it at
        // launch. settle() then runs the upload and the mail posted from it.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), e);
        settle();
        return e;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    private static String dayLog() {
        // There is one log file per local day, named yyyy-MM-dd_NativeMeException.txt.
        return MeContants.SD_CACHE_URL + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_NativeMeException.txt";
    }

    @Test
    public void crashOnWifiIsLoggedPushedWithItsStackAndMailed() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        IllegalStateException e = crash();
        // The first stack frame ties the log file, the pushed report and the mail to this one
        // exception.
        String frame = e.getStackTrace()[0].toString();
        assertTrue(read(dayLog()).contains(frame));
        List<String> reports = server.getErrorReports();
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).contains("\"module\":\"Crash\""));
        assertTrue(reports.get(0).contains("boom"));
        assertTrue(reports.get(0).contains(frame));
        // urlMeException holds the pending report. Once it has been uploaded, the file is gone.
        assertFalse("uploaded, so dropped", new File(NativeLog2.urlMeException).exists());
        SmtpServer.Mail mail = smtp.getMails().get(0);
        assertEquals("程序bug", mail.subject);
        assertEquals(Collections.singletonList("me-dev@meportal.example"), mail.to);
        assertTrue(mail.text.contains(frame));
    }

    @Test
    public void offWifiTheReportWaitsTwentyMinutesAndGoesWithoutMail() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        String frame = crash().getStackTrace()[0].toString();
        assertTrue(read(NativeLog2.urlMeException).contains(frame));
        assertTrue(server.getErrorReports().isEmpty());
        // Nothing has gone at 19 minutes, and the report has gone at 20. This pins the delay
        // between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(19));
        settle();
        assertTrue(server.getErrorReports().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        settle();
        assertTrue(server.getErrorReports().get(0).contains(frame));
        assertTrue(smtp.getMails().isEmpty());
    }
}
