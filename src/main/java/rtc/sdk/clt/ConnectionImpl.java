/*
 * Wraps one native jni.sip call and turns its callbacks into ConnectionListener events. Ringing
 * becomes onConnecting, answering becomes onConnected with the connect time stamped, and a close
 * or failure becomes onDisconnected. Outgoing calls get their listener at construction and
 * incoming ones through setIncomingListener. The inner RtcCall reads the current listener on each
 * event, so a null listener silences events. Most other methods pass straight through to the
 * native call.
 */
package rtc.sdk.clt;

import android.content.Context;

import jni.sip.Call;
import rtc.sdk.iface.Connection;
import rtc.sdk.iface.ConnectionListener;

/**
 * A call over a jni.sip call of the native library in this process. Video views need the native
 * video engine, which this client does not hold: createVideoView gives null.
 */
public class ConnectionImpl implements Connection {

	/**
	 * Read on every callback. It stays null for an incoming call until it is set, and ignore sets
	 * it back to null.
	 */
	ConnectionListener mListener;
	final Call mCall;
	/**
	 * Stays 0 until onAccept stamps the wall-clock time; getCallDuration relies on that zero.
	 */
	long mConnectedAt;

	/** An outgoing audio call. */
	ConnectionImpl(int accID, String peeruri, ConnectionListener inListener) {
		mListener = inListener;
		// This is always an audio call; DeviceImpl.connect checks isValid on it before keeping it.
		mCall = new RtcCall(accID, peeruri);
	}

	/** An incoming call the native library gave this id. */
	ConnectionImpl(int callID, String remoteUri, String callInfo, int callType) {
		mCall = new RtcCall(callID);
		mCall.mRemoteUri = remoteUri;
		mCall.mCallInfo = callInfo;
		mCall.mCallType = callType;
	}

	/**
	 * Inner rather than static, so the callbacks see the outer listener and connect time as they
	 * stand when the event fires.
	 */
	class RtcCall extends Call {
		RtcCall(int callID) {
			super(callID);
		}

		RtcCall(int accID, String peeruri) {
			super(accID, peeruri, null, CT_Audio);
		}

		@Override
		protected int onRing() {
			if (mListener != null)
				mListener.onConnecting();
			return 0;
		}

		@Override
		protected int onAccept() {
			mConnectedAt = System.currentTimeMillis();
			if (mListener != null)
				mListener.onConnected();
			return 0;
		}

		@Override
		protected int onClose() {
			super.onClose();
			if (mListener != null)
				mListener.onDisconnected(200);
			return 1;
		}

		@Override
		protected int onFail(int nStatus, String strInfo) {
			super.onFail(nStatus, strInfo);
			if (mListener != null)
				mListener.onDisconnected(nStatus);
			return 1;
		}
	}

	@Override
	public void setIncomingListener(ConnectionListener inListener) {
		mListener = inListener;
	}

	@Override
	public void accept(int callType) {
		mCall.accept(callType);
	}

	@Override
	public void buildVideo(Object videoview) {
		mCall.buildVideo(videoview);
	}

	/** Drops the listener only; the call stays open. */
	@Override
	public void ignore() {
		mListener = null;
	}

	@Override
	public void reject() {
		// Rejecting is a plain hangup, the same as disconnect.
		disconnect();
	}

	@Override
	public void disconnect() {
		mCall.hangup();
	}

	@Override
	public void sendDigits(char digits) {
		mCall.sendDtmf(digits);
	}

	@Override
	public int fillSend(int fill) {
		return mCall.fillSend(fill);
	}

	@Override
	public int setCameraAngle(int index) {
		return mCall.setCameraAngle(index);
	}

	@Override
	public int callRecordStart(String parm) {
		return mCall.callRecordStart(parm);
	}

	@Override
	public int callRecordStop() {
		return mCall.callRecordStop();
	}

	/** Milliseconds since the call connected; 0 before. */
	@Override
	public long getCallDuration() {
		// Example: connected at 1000 ms and now at 4500 ms gives 3500; a call that never connected
		// gives 0.
		return mConnectedAt == 0 ? 0 : System.currentTimeMillis() - mConnectedAt;
	}

	@Override
	public String info() {
		// String.valueOf turns a null info into the text "null" instead of returning null.
		return String.valueOf(mCall.info());
	}

	@Override
	public void setMuted(Boolean muted) {
		mCall.muteMic(muted ? 1 : 0);
	}

	@Override
	public Object createVideoView(boolean local, Context ctx, boolean isOpenGl) {
		return null;
	}

	@Override
	public void resetVideoViews() {
	}

	@Override
	public void setCamera(int ncam) {
		mCall.selectCamera(ncam);
	}

	@Override
	public int takeRemotePicture(String file) {
		return mCall.takeRemotePicture(file);
	}
}
