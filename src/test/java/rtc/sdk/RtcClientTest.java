package rtc.sdk;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.dalritra.android.me.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jni.sip.Call;
import jni.sip.NativeBinding;
import rtc.sdk.clt.RtcClientImpl;
import rtc.sdk.iface.Connection;
import rtc.sdk.iface.ConnectionListener;
import rtc.sdk.iface.Device;
import rtc.sdk.iface.DeviceListener;
import rtc.sdk.iface.RtcClient;
import rtc.sdk.impl.SdkService;
import stubs.rtc.RtcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The RTC client (README example): two devices of the native library stand-in call each other. */
@RunWith(AppTestRunner.class)
@Config(shadows = {NativeBinding.OfAccount.class, NativeBinding.OfCall.class})
public class RtcClientTest {
    // `LinkedBlockingQueue` lets callbacks add events from any thread while the test thread polls.
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    // Devices made through the helper; `tearDown` releases them before the client.
    final List<Device> devices = new ArrayList<>();
    RtcClient client;
    // The call last reported to `onNewCall`; each new incoming call replaces it.
    Connection incoming;

    @Before
    public void setUp() throws InterruptedException {
        RtcServer.start();
        // the host's part: Android starts the service that the client binds
        Application app = RuntimeEnvironment.getApplication();
        // Hands `bindService` for `SdkService` the binder from `onBind` of a service that
        // Robolectric has set up.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SdkService.class),
                Robolectric.setupService(SdkService.class).onBind(null));

        client = new RtcClientImpl();
        client.initialize(app, result -> events.add("init " + result));
        assertEquals("init 0", next());
    }

    @After
    public void tearDown() {
        for (Device d : devices) {
            d.release();
        }
        client.release();
    }

    @Test
    public void callBetweenTwoDevicesConnects() throws InterruptedException {
        // The account is given as JSON with `acc.uri` and `acc.pwd`; a correct pair registers with
        // status 200.
        Device alice = device("alice", "{\"acc.uri\":\"1001\",\"acc.pwd\":\"Rtc1001\"}");
        Device bob = device("bob", "{\"acc.uri\":\"1002\",\"acc.pwd\":\"Rtc1002\"}");
        assertEquals("alice registered 200", next());
        assertEquals("bob registered 200", next());

        // The caller's listener comes from `call("alice")`; the callee's is attached in
        // `onNewCall`. The callee rings before the caller reports connecting.
        Connection call = alice.connect("1002", call("alice"));
        assertEquals("bob rings", next());
        assertEquals("alice connecting", next());
        incoming.accept(Call.CT_Audio);
        assertEquals("alice connected", next());
        assertEquals("bob connected", next());

        // A hang-up ends both sides with code 200, the callee first.
        call.disconnect();
        assertEquals("bob disconnected 200", next());
        assertEquals("alice disconnected 200", next());
    }

    @Test
    public void wrongPasswordDeclinedCallAndBadConfig() throws InterruptedException {
        Device mallory = device("mallory", "{\"acc.uri\":\"1001\",\"acc.pwd\":\"guess\"}");
        // A wrong password registers with 403, and a call from that device then ends with 401.
        assertEquals("mallory registered 403", next());
        mallory.connect("1002", call("mallory"));
        assertEquals("mallory disconnected 401", next());

        Device alice = device("alice", "{\"acc.uri\":\"1001\",\"acc.pwd\":\"Rtc1001\"}");
        device("bob", "{\"acc.uri\":\"1002\",\"acc.pwd\":\"Rtc1002\"}");
        assertEquals("alice registered 200", next());
        assertEquals("bob registered 200", next());
        alice.connect("1003", call("alice"));
        // An unknown number ends the call with 404; a call the callee rejects ends with 603.
        assertEquals("alice disconnected 404", next());
        alice.connect("1002", call("alice"));
        assertEquals("bob rings", next());
        assertEquals("alice connecting", next());
        incoming.reject();
        assertEquals("alice disconnected 603", next());

        // Parameters without `acc.uri` give no device, and the listener is made without being
        // recorded in `devices`.
        assertNull(client.createDevice("{\"acc.pwd\":\"Rtc1001\"}", device("nobody")));
    }

    @Test
    public void aidlClientCallsThroughTheBoundService() throws InterruptedException {
        // The AIDL client goes through the service bound in `setUp` and must also report 0 from
        // `initialize`.
        client = new rtc.sdk.aidl.clt.RtcClientImpl();
        client.initialize(RuntimeEnvironment.getApplication(), result -> events.add("init " + result));
        assertEquals("init 0", next());
        Device alice = device("alice", "{\"acc.uri\":\"1001\",\"acc.pwd\":\"Rtc1001\"}");
        device("bob", "{\"acc.uri\":\"1002\",\"acc.pwd\":\"Rtc1002\"}");
        assertEquals("alice registered 200", next());
        assertEquals("bob registered 200", next());

        alice.connect("1002", call("alice"));
        assertEquals("bob rings", next());
        incoming.accept(Call.CT_Audio);
        String e = next(); // the ring may come before the client has set the call's notify
        // Both orders pass: after "alice connecting" the next event must be "alice connected";
        // otherwise the first event must be.
        assertEquals("alice connected", "alice connecting".equals(e) ? next() : e);
        assertEquals("bob connected", next());
        // Here the callee hangs up, and the caller gets code 200.
        incoming.disconnect();
        assertEquals("alice disconnected 200", next());
    }

    // Creates a device and records it for release; the one-argument overload below only builds its
    // listener.
    private Device device(String who, String parameters) {
        Device d = client.createDevice(parameters, device(who));
        devices.add(d);
        return d;
    }

    private DeviceListener device(String who) {
        return new DeviceListener() {
            public void onDeviceStateChanged(int status) {
                events.add(who + " registered " + status);
            }

            public void onSendIm(int status) {
                events.add(who + " sent " + status);
            }

            public void onReceiveIm(String from, String type, String message) {
                events.add(who + " got " + message);
            }

            // Keeps the call so the test can accept or reject it, and attaches the callee's
            // listener so its connected and disconnected events reach the queue.
            public void onNewCall(Connection call) {
                incoming = call;
                call.setIncomingListener(call(who));
                events.add(who + " rings");
            }
        };
    }

    private ConnectionListener call(String who) {
        return new ConnectionListener() {
            public void onConnecting() {
                events.add(who + " connecting");
            }

            public void onConnected() {
                events.add(who + " connected");
            }

            public void onDisconnected(int code) {
                events.add(who + " disconnected " + code);
            }
        };
    }

    /** The next event, letting the main looper run meanwhile (the service connection comes through it). */
    private String next() throws InterruptedException {
        // Up to 100 rounds of idling the main looper, then a 50 ms poll, give an event about 5
        // seconds before `fail` throws. The final `return null` only satisfies the compiler.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String e = events.poll(50, TimeUnit.MILLISECONDS);
            if (e != null) {
                return e;
            }
        }
        fail("no event");
        return null;
    }
}
