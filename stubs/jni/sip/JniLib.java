/*
 * Stand-in for the RTC SDK's native SIP library (jni.sip, libJniLib): registers accounts with the
 * RTC server stand-in (stubs/stubs/rtc) and connects calls between the accounts registered in this
 * library, like a SIP stack and the proxy it talks to. No media: a call carries no audio or video.
 * The natives of Account and Call are the static methods below, with the Java object first; the
 * host binds them (under Robolectric, the shadows in src/test/java/jni/sip/NativeBinding.java).
 * Every event runs on one thread of the library, as the native callbacks do.
 */
package jni.sip;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import jni.http.HttpManager;
import jni.http.HttpResult;

public class JniLib {

    static class Acc {
        final Account obj;
        final String uri;
        final String pwd;
        final String svr;
        int id;
        boolean registered;

        Acc(Account obj, String uri, String pwd, String svr) {
            this.obj = obj;
            this.uri = uri;
            this.pwd = pwd;
            this.svr = svr;
        }
    }

    static class Leg {
        Call obj;
        final int acc;
        final boolean incoming;
        int peer = -1;
        boolean connected;

        Leg(Call obj, int acc, boolean incoming) {
            this.obj = obj;
            this.acc = acc;
            this.incoming = incoming;
        }
    }

    private static final AtomicInteger ids = new AtomicInteger();
    private static final Map<Integer, Acc> accounts = new ConcurrentHashMap<Integer, Acc>();
    private static final Map<Integer, Leg> legs = new ConcurrentHashMap<Integer, Leg>();
    private static final Map<Integer, String> options = new ConcurrentHashMap<Integer, String>();
    private static final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "jni-sip-events");
        t.setDaemon(true);
        return t;
    });

    /** The real library registers the natives of a class (1001 Account, 1002 Call) here; the host binds them. */
    public static void LoadNatives(Class<?> cls, int type) {
    }

    /** Sets an option of the engine (100 log, 1000 audio codec, 1001 video codec, 1002 video size). */
    public static int OptVal(int key, String value) {
        options.put(key, value);
        return 0;
    }

    // ---------------------------------------------------------------- Account

    /** Takes the account config; the registration result comes through onRegister. */
    public static int Register(Account obj, String cfg) {
        Acc a;
        try {
            JSONObject j = new JSONObject(cfg);
            String svr = j.optString("acc.svr", HttpManager.getInstance().getRegistrar());
            if (svr == null || svr.isEmpty()) {
                return -1;
            }
            a = new Acc(obj, j.getString("acc.uri"), j.optString("acc.pwd"), svr);
        } catch (Exception e) {
            return -1;
        }
        int id = ids.getAndIncrement();
        a.id = id;
        accounts.put(id, a);
        post(() -> register(id, a));
        return id;
    }

    public static int Release(int accID) {
        post(() -> {
            accounts.remove(accID);
            for (Map.Entry<Integer, Leg> e : new ArrayList<Map.Entry<Integer, Leg>>(legs.entrySet())) {
                if (e.getValue().acc == accID) {
                    hangup(e.getKey(), true);
                }
            }
        });
        return 0;
    }

    public static int Refresh(int accID) {
        post(() -> {
            Acc a = accounts.get(accID);
            if (a != null) {
                register(accID, a);
            }
        });
        return 0;
    }

    public static int SendIm(int accID, String callee, String mime, String text) {
        post(() -> {
            Acc from = accounts.get(accID);
            Acc to = find(callee);
            if (from == null) {
                return;
            }
            if (to != null && from.registered) {
                to.obj.OnReceiveIm(from.uri, mime, text);
            }
            from.obj.OnSendIm(to != null && from.registered ? 200 : 404);
        });
        return 0;
    }

    private static void register(int id, Acc a) {
        HttpResult r = HttpManager.getInstance().post(a.svr, "register", "uri=" + enc(a.uri) + "&pwd=" + enc(a.pwd));
        int code = r.getStatus();
        try {
            code = new JSONObject((String) r.getObject()).getInt("code");
        } catch (Exception e) {
            // no JSON answer: the HTTP status stands
        }
        a.registered = code == 200 && accounts.containsKey(id);
        a.obj.onRegister(id, a.uri, code);
    }

    private static Acc find(String uri) {
        for (Acc a : accounts.values()) {
            if (a.registered && a.uri.equals(uri)) {
                return a;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- Call

    /** Calls callee from an account; ringing (or the failure, 404 when nobody has that uri) follows. */
    public static int Invite(Call obj, int accID, String callee, String info, int type) {
        Acc from = accounts.get(accID);
        if (from == null) {
            return -1;
        }
        int id = ids.getAndIncrement();
        Leg out = new Leg(obj, accID, false);
        legs.put(id, out);
        post(() -> {
            Acc to = find(callee);
            if (!from.registered || to == null) {
                legs.remove(id);
                out.obj.onFail(from.registered ? 404 : 401, from.registered ? "not found" : "not registered");
                return;
            }
            int inId = ids.getAndIncrement();
            Leg in = new Leg(null, to.id, true);
            in.peer = id;
            out.peer = inId;
            legs.put(inId, in);
            to.obj.onNewCall(inId, from.uri, info, type);
            out.obj.onRing();
        });
        return id;
    }

    /** Binds the Java object of an incoming call to its id. */
    public static int Bind(Call obj, int callID) {
        Leg leg = legs.get(callID);
        if (leg == null) {
            return -1;
        }
        leg.obj = obj;
        return 0;
    }

    public static int Accept(int callID, int mediaMode) {
        post(() -> {
            Leg leg = legs.get(callID);
            Leg peer = leg == null ? null : legs.get(leg.peer);
            if (peer == null || !leg.incoming || leg.connected) {
                return;
            }
            leg.connected = true;
            peer.connected = true;
            peer.obj.onAccept();
            leg.obj.onAccept();
        });
        return legs.containsKey(callID) ? 0 : -1;
    }

    public static int Hangup(int callID) {
        post(() -> hangup(callID, false));
        return 0;
    }

    /**
     * Ends a call on both sides: a connected call closes; one not yet answered fails on the other side
     * with 603 (the callee declined) or 487 (the caller gave up).
     */
    private static void hangup(int callID, boolean accountGone) {
        Leg leg = legs.remove(callID);
        if (leg == null) {
            return;
        }
        Leg peer = legs.remove(leg.peer);
        if (peer != null && peer.obj != null) {
            if (leg.connected) {
                peer.obj.onClose();
            } else {
                peer.obj.onFail(leg.incoming ? 603 : 487, leg.incoming ? "declined" : "cancelled");
            }
        }
        if (leg.obj != null && (accountGone || leg.connected)) {
            leg.obj.onClose();
        }
    }

    public static int BuildVideo(int callID, Object video) {
        return media(callID);
    }

    public static int FillSend(int callID, int fill) {
        return media(callID);
    }

    public static int SelectCamera(int callID, int cameraType) {
        return media(callID);
    }

    public static int SendDtmf(int callID, int digit) {
        return media(callID);
    }

    public static int MuteMic(int callID, int mute) {
        return media(callID);
    }

    public static int TakeRemotePicture(int callID, String path) {
        return media(callID);
    }

    public static int CameraAngle(int callID, int angle) {
        return media(callID);
    }

    public static int CallRecord(int callID, String path) {
        return media(callID);
    }

    /** Media requests: taken for a live call (there is no media to act on). */
    private static int media(int callID) {
        return legs.containsKey(callID) ? 0 : -1;
    }

    // ---------------------------------------------------------------- helpers

    private static void post(Runnable r) {
        events.execute(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
