/*
 * Stand-in for the RongCloud IM server side: the messages that the IM stand-in (io.rong.imlib.RongIMClient) sends
 * and receives, kept in memory as plain records, so that the "me" stand-in can answer a group's message history
 * (/MeOpen/mobile/getGroupHistoryMsg) from them as the real server asks the IM cloud. It lives in the stubs.*
 * package, which the tests keep out of Robolectric's sandboxes, so that the app's client and the "me" stand-in
 * see one cloud.
 */
package stubs.rong;

import java.util.ArrayList;
import java.util.List;

public final class ImCloud {

    /** One message: conversation type value (1 private, 3 group), target, sender, text (null if none), time. */
    public static final class Record {
        public final int type;
        public final String targetId;
        public final String senderId;
        public final String text;
        public final long time;

        Record(int type, String targetId, String senderId, String text, long time) {
            this.type = type;
            this.targetId = targetId;
            this.senderId = senderId;
            this.text = text;
            this.time = time;
        }
    }

    private static final List<Record> RECORDS = new ArrayList<Record>();

    private ImCloud() {
    }

    public static synchronized void record(int type, String targetId, String senderId, String text, long time) {
        RECORDS.add(new Record(type, targetId, senderId, text, time));
    }

    /** A conversation's messages, newest first. */
    public static synchronized List<Record> history(int type, String targetId) {
        List<Record> out = new ArrayList<Record>();
        for (int i = RECORDS.size() - 1; i >= 0; i--) {
            Record r = RECORDS.get(i);
            if (r.type == type && r.targetId.equals(targetId)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Everything forgotten (the "me" stand-in's reset). */
    public static synchronized void reset() {
        RECORDS.clear();
    }
}
