package rtc.sdk.iface;

import android.content.Context;
import android.media.AudioManager;

/**
 * Entry of the RTC SDK: initialise once, then create a device per account.
 */
public interface RtcClient {
	int initialize(Context ctx, ClientListener listener);

	boolean isInitialized();

	/**
	 * parameters is the account config JSON. The registration result arrives through
	 * DeviceListener.onDeviceStateChanged.
	 */
	Device createDevice(String parameters, DeviceListener listener);

	void release();

	void enableLog(String file);

	boolean isHighResolutionSupported();

	void setVideoAttr(int resolution);

	void setAudioCodec(int codec);

	void setVideoCodec(int codec);

	int enableSpeaker(AudioManager audioManager, Boolean isSpeakerOn);
}
