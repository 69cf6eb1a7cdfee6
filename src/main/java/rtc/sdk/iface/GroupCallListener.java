/*
 * Receives group-call responses by action, new group calls, and notices.
 */
package rtc.sdk.iface;

public interface GroupCallListener {
	void onResponse(int action, String json);

	void onCreate(Connection call);

	void onNotify(String notify);
}
