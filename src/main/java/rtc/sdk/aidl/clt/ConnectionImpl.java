/*
 * Adapts a remote SdkCall binder object to the Connection interface. Control calls forward to the
 * remote call only while mSdk is non-null, and any RemoteException is printed and swallowed, so
 * failures show up only as no effect or a null/zero result. In the other direction, the mNotify
 * stub registered in the constructor turns remote ring, accept, close and fail events into
 * ConnectionListener callbacks on whichever listener is current. Many media and recording methods
 * are empty or return 0.
 */
package rtc.sdk.aidl.clt;

import android.content.Context;
import android.os.RemoteException;

import rtc.sdk.aidl.CallNotify;
import rtc.sdk.aidl.SdkCall;
import rtc.sdk.iface.Connection;
import rtc.sdk.iface.ConnectionListener;

public class ConnectionImpl implements Connection{

	SdkCall mSdk;
	ConnectionListener mListener;

	public ConnectionImpl(SdkCall call, ConnectionListener inListener) {

		mSdk = call;
		mListener = inListener;

		try {
			// Field initializers run before the constructor body, so mNotify already exists here;
			// if this remote call fails the object is still built but receives no events.
			call.setNotify(mNotify);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setIncomingListener(ConnectionListener inListener) {
		mListener = inListener;
	}

	@Override
	public void accept(int callType) {
		if ( null != mSdk ) {
			try {
				mSdk.accept(callType);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void buildVideo(Object videoview) {
		}

	@Override
	public void ignore() {
		// Only detaches the listener: the call stays open, and later events are dropped.
		mListener = null;
	}

	@Override
	public void reject() {
		disconnect();
	}

	@Override
	public void disconnect() {
		if ( null != mSdk ) {
			try {
				// Once released, mSdk is set to null, so repeated disconnect or reject calls and
				// every later forwarding method become no-ops.
				mSdk.release();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mSdk = null;
		}
	}

	@Override
	public void sendDigits(char digits) {
		if ( null != mSdk ) {
			try {
				mSdk.sendDTMF(digits);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int fillSend(int fill) {
		return 0;
	}

	@Override
	public int setCameraAngle(int index) {
		return 0;
	}
	
	@Override
	public int callRecordStart(String parm) {
		return 0;
	}
			
	@Override
	public int callRecordStop() {
		return 0;
	}

	@Override
	public long getCallDuration() {
		return 0;
	}

	@Override
	public String info() {
		if ( null != mSdk ) {
			try {
				 return mSdk.getInfo();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Reached both when the call was already disconnected and when the remote query failed.
		return null;
	}

	@Override
	public void setMuted(Boolean muted) {
		if ( null != mSdk ) {
			try {
				// Converts the flag to 1 or 0 for the remote API; a null Boolean throws
				// NullPointerException when unboxed.
				mSdk.muteMic(muted?1:0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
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
	}

	@Override
	public int takeRemotePicture(String file) {
		return 0;
	}

	CallNotify.Stub mNotify = new CallNotify.Stub ( ) {

		@Override
		public void onRing() throws RemoteException {
			if ( null != mListener )
				mListener.onConnecting();
		}

		@Override
		public void onAccept() throws RemoteException {
			if ( null != mListener )
				mListener.onConnected();
		}

		// A normal close is reported as reason 200, while onFail passes the remote reason code
		// through unchanged.
		public void onClose() throws RemoteException {
			if ( null != mListener )
				mListener.onDisconnected(200);
		}

		@Override
		public void onFail(int nReason) throws RemoteException {
			if ( null != mListener )
				mListener.onDisconnected(nReason);
		}
	};
}
