/*
 * Controls for one call: answering, rejecting or ending it, DTMF, recording, camera and video
 * views, mute, and reading its duration and info text. ConnectionImpl implements it over a native
 * call.
 */
package rtc.sdk.iface;

import android.content.Context;

/**
 * One call of a device.
 */
public interface Connection {
	void setIncomingListener(ConnectionListener listener);

	void accept(int callType);

	void buildVideo(Object videoView);

	void ignore();

	void reject();

	void disconnect();

	void sendDigits(char digits);

	int fillSend(int fill);

	int setCameraAngle(int index);

	int callRecordStart(String param);

	int callRecordStop();

	long getCallDuration();

	String info();

	void setMuted(Boolean muted);

	Object createVideoView(boolean local, Context ctx, boolean isOpenGl);

	void resetVideoViews();

	void setCamera(int camera);

	int takeRemotePicture(String file);
}
