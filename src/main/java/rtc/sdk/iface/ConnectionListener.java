package rtc.sdk.iface;

public interface ConnectionListener {
	/** The far end rings. */
	void onConnecting();

	/**
	 * The far end accepted. Call duration counts from here.
	 */
	void onConnected();

	/** The call ended: 200 after a normal close, otherwise the failure code. */
	void onDisconnected(int code);
}
