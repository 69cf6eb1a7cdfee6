package rtc.sdk.iface;

/**
 * A registered account: places calls, receives them through its DeviceListener.
 */
public interface Device {
	void setDeviceListener(DeviceListener listener);

	void release();

	void disConnectAll();

	/**
	 * Returns null when the account or the new call is not valid.
	 */
	Connection connect(String peerUri, ConnectionListener listener);

	GroupMgr getGroup();

	int sendIm(String to, String type, String message);

	int queryStatus(String query);
}
