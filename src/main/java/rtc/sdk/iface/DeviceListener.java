package rtc.sdk.iface;

public interface DeviceListener {
	/** The registration result: 200 registered, otherwise the failure code (403 wrong password). */
	void onDeviceStateChanged(int status);

	/**
	 * status is the native send result passed on unchanged.
	 */
	void onSendIm(int status);

	void onReceiveIm(String from, String type, String message);

	/** An incoming call; its events reach the listener given to Connection.setIncomingListener. */
	void onNewCall(Connection call);
}
