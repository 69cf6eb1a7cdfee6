/*
 * Checks the app's bound open-API service through three client classes, each connected to the
 * running app's own service. Every test starts from AppStartTest's setup, and from its login where
 * a user is needed. Robolectric is switched to bind real services, so a client's bindService call
 * reaches the service declared in the manifest. After connecting, settle() runs before any query
 * so the binding completes. One test queries before and after login on the same connection.
 */
package com.dalritra.android.me;

import android.content.Context;

import com.dalritra.android.appstore.openapi.client.MeOpenApiManager;
import com.dalritra.android.me.openapi.client2.MeOpenExctption;
import com.dalritra.android.util.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

import static com.dalritra.android.me.Ui.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The open API that other apps bind to (MeOpenService), through each of its three clients, before and after login. */
@RunWith(AppTestRunner.class)
public class MeOpenApiTest {
    /** The app's start and login, against the "me" stand-in. */
    final AppStartTest start = new AppStartTest();
    /**
     * The application context each client connects with and passes again on every query.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        start.setUp();
        // bindService resolves the intent through the manifest and binds the app's real service, as Android does
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so the flag is cleared before the shared teardown and
        // does not carry over into later tests.
        System.clearProperty("robolectric.bindRealServices");
        start.tearDown();
    }

    @Test
    public void clientAnswersNothingBeforeLoginThenTheUsersValues() throws Exception {
        com.dalritra.android.me.openapi.client.MeOpenApi api = new com.dalritra.android.me.openapi.client.MeOpenApi();
        api.connect(app);
        settle();
        // With nobody logged in, the service answers null rather than an empty value.
        assertNull(api.getAccount(app));
        assertNull(api.getFollowedAppListByJson(app));

        // The connection made before login now answers with the user's values, so the service
        // reads the account when queried, not when bound.
        start.loggedIn();
        assertEquals("zhangwei", api.getAccount(app));
        assertEquals("张伟", api.getAccountName(app));
        assertEquals("app.meportal.example", api.getUltraMeIp(app));
        assertTrue(api.getFollowedAppListByJson(app).contains("\"appName\":\"运维记录单\""));
        // An app key is set before the sub-token is asked for; the token's value is not fixed
        // here, only that it is not blank.
        api.setAppKey("SHEET");
        assertFalse(api.getSubToken(app).trim().isEmpty());
    }

    @Test
    public void client2GivesTheSubTokenOffTheMainThreadOnly() throws Exception {
        start.loggedIn();
        final com.dalritra.android.me.openapi.client2.MeOpenApi api = new com.dalritra.android.me.openapi.client2.MeOpenApi();
        api.connect(app);
        settle();
        assertEquals("zhangwei", api.getAccount(app));
        assertEquals("张伟", api.getAccountName(app));
        api.setAppKey("SHEET");
        try {
            // The test thread is Robolectric's main thread, so client2 refuses with its own
            // exception and this exact message.
            api.getSubToken(app);
            fail("sub token on the main thread");
        } catch (MeOpenExctption e) {
            assertEquals("can't do it  main thread!!!!", e.getMessage());
        }
        // On a worker thread the call succeeds; get() blocks until the task ends and rethrows any
        // failure wrapped in an ExecutionException.
        String token = Executors.newSingleThreadExecutor().submit(() -> api.getSubToken(app)).get();
        assertFalse(token.trim().isEmpty());
    }

    @Test
    public void appStoreManagerTakesTheUserOnConnectAndRefreshesTheAppList() throws Exception {
        start.loggedIn();
        MeOpenApiManager manager = new MeOpenApiManager();
        // The return value is not kept; the test goes on with the same manager object.
        manager.getInstance(app);
        final String[] connected = new String[1];
        // A one-element array lets the lambda record the value passed on connect, since a captured
        // local must be effectively final.
        manager.setOnBindConntectListener(phone -> connected[0] = phone);
        manager.conntect(app);
        settle();
        assertEquals("zhangwei", connected[0]);
        assertEquals("张伟", manager.getUserName());
        assertEquals("app.meportal.example", manager.getUltraMeIp());

        // The cached list is removed first, so the assertion below proves that refreshAppList
        // wrote it again; the key is the account followed by _applist.
        CacheUtil.removeCache("zhangwei_applist");
        manager.refreshAppList(app);
        settle();
        assertTrue(CacheUtil.getCacheStr("zhangwei_applist").contains("\"appName\":\"应用商店\""));
    }
}
