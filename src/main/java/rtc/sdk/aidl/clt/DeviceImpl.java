/*
 * Wraps a remote SdkAcc account as both a Device and its own GroupMgr. The constructor attaches
 * mNotify and then registers the account, and unlike the other methods it lets a RemoteException
 * propagate to the caller. Outgoing calls become ConnectionImpl objects around new remote calls.
 * mNotify routes account events two ways: registration, instant-message and incoming-call events
 * go to mListener, while group-call events go to mGVListener. Calls that arrive with no listener
 * to take them are hung up.
 */
package rtc.sdk.aidl.clt;

import android.os.RemoteException;

import rtc.sdk.aidl.AccNotify;
import rtc.sdk.aidl.SdkAcc;
import rtc.sdk.aidl.SdkCall;
import rtc.sdk.iface.Connection;
import rtc.sdk.iface.ConnectionListener;
import rtc.sdk.iface.Device;
import rtc.sdk.iface.DeviceListener;
import rtc.sdk.iface.GroupCallListener;
import rtc.sdk.iface.GroupMgr;

public class DeviceImpl implements Device,GroupMgr {

	DeviceListener mListener = null;
	SdkAcc mSdk = null;

	public DeviceImpl(SdkAcc acc, String paramstr,DeviceListener cb) throws RemoteException {

		mListener = cb;
		mSdk = acc;
		// The notifier is attached before registration so the registration result can reach
		// onRegister.
		acc.setNotify(mNotify);
		acc.registerFull(paramstr);
	}
	
	@Override
	public void setDeviceListener(DeviceListener inListener) {
		mListener = inListener;
	}

	@Override
	public void release() {
		if ( null != mSdk ) {
			try {
				// Runs before the account release; disConnectAll currently does nothing.
				disConnectAll();
				mSdk.release();
			} catch (RemoteException e) {
				e.printStackTrace();
			}	
		}
	}

	@Override
	public void disConnectAll() {
		
	}

	@Override
	public Connection connect(String peeruri, ConnectionListener inListener) {
		if ( null != mSdk ) {
			try {
				// The ConnectionImpl constructor attaches its own notifier to the new remote call;
				// null is returned when there is no account or the remote call fails.
				return new ConnectionImpl(mSdk.newCall(peeruri),inListener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}	
		}
		return null;
	}

	@Override
	public GroupMgr getGroup() {
		return this;
	}

	@Override
	public int groupCall(int action, String json) {
		if ( null != mSdk ) {
			try {
				// Returns 0 once the request is handed to the remote side, and -1 when there is no
				// account or the remote call throws.
				mSdk.optGroupCall(action, json);
				return 0;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	@Override
	public void setGroupCallListener(GroupCallListener inListener) {
		mGVListener = inListener;
	}

	@Override
	public int sendIm(String to, String type, String message) {
		return 0;
	}

	@Override
	public int queryStatus(String query) {
		return 0;
	}

	AccNotify.Stub mNotify = new AccNotify.Stub ( ) {

		@Override
		public void onRegister(int status, String waring,
                               int timeout) throws RemoteException {

			if ( null != mListener ) {
				// Only the status reaches the listener; the warning text and timeout are dropped.
				mListener.onDeviceStateChanged(status);
			}
		}

		@Override
		public void onSendIm(int nStatus) throws RemoteException {

			if ( null != mListener )
				mListener.onSendIm(nStatus);
		}

		@Override
		public void onReceiveIm(String from, String type, String json)
				throws RemoteException {

			if ( null != mListener )
				mListener.onReceiveIm(from,type,json);
		}

		@Override
		public void onNewCall(SdkCall call) throws RemoteException {

			if ( null != mListener ) {
				// The wrapped connection starts with no listener, so the app must call
				// setIncomingListener to see its ring, accept or close events.
				mListener.onNewCall(new ConnectionImpl(call,null));
			} else {
				// Without a device listener an incoming call is hung up and released.
				call.hangup();
				call.release();
			}
		}

		@Override
		public void onRspGroupCall(int action, String json)
				throws RemoteException {

			if ( null != mGVListener ) {
				mGVListener.onResponse(action, json);
			}

		}
		@Override
		public void onGroupCall(SdkCall call)
				throws RemoteException {

			if ( null != mGVListener ) {
				mGVListener.onCreate(new ConnectionImpl(call,null));
			} else {
				// Unlike an ordinary incoming call, an unwanted group call is hung up but not
				// released.
				call.hangup();
			}

		}		
		
		@Override
		public void onNtyGroupCall(String notify)
				throws RemoteException {

			if ( null != mGVListener ) {
				mGVListener.onNotify(notify);
			}

		}		
	};

	/**
	 * Declared after the stub, but the stub reads it only when an event arrives, so the current
	 * value is used then.
	 */
	GroupCallListener mGVListener = null;
}
