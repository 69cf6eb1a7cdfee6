package rtc.sdk.iface;

/**
 * Result of RtcClient.initialize: 0 when the client is ready, otherwise the failure code.
 */
public interface ClientListener {
	void onInit(int result);
}
