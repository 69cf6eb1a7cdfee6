/*
 * Group-call requests by action and JSON, plus the listener for their events.
 */
package rtc.sdk.iface;

public interface GroupMgr {
	int groupCall(int action, String json);

	void setGroupCallListener(GroupCallListener listener);
}
