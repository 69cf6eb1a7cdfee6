package rtc.sdk.clt;

import java.util.ArrayList;
import java.util.List;

import jni.sip.Account;
import rtc.sdk.iface.Connection;
import rtc.sdk.iface.ConnectionListener;
import rtc.sdk.iface.Device;
import rtc.sdk.iface.DeviceListener;
import rtc.sdk.iface.GroupCallListener;
import rtc.sdk.iface.GroupMgr;

/**
 * A device over a jni.sip account of the native library in this process. The parameters are the
 * account config (JSON: acc.uri, acc.pwd, ...); the registration result comes through
 * onDeviceStateChanged. Group calls are not offered by the native account: groupCall answers -1.
 */
public class DeviceImpl implements Device, GroupMgr {

	DeviceListener mListener;
	GroupCallListener mGVListener;
	/**
	 * Holds every call placed or handed to the listener until disConnectAll. Access goes through
	 * this object's lock.
	 */
	final List<ConnectionImpl> mCalls = new ArrayList<ConnectionImpl>();

	final Account mAcc = new Account() {
		@Override
		protected int onRegister(int nAccID, String strUri, int nCode) {
			if (mListener != null)
				mListener.onDeviceStateChanged(nCode);
			return 0;
		}

		@Override
		protected int onNewCall(int callID, String strRemoteUri, String strCallInfo, int nCallType) {
			ConnectionImpl call = new ConnectionImpl(callID, strRemoteUri, strCallInfo, nCallType);
			// With no listener the call is hung up, as nobody can answer it.
			if (mListener == null) {
				call.disconnect();
				return 0;
			}
			// Kept before the listener sees it, so disConnectAll reaches it even if the listener
			// ignores the call.
			add(call);
			mListener.onNewCall(call);
			return 0;
		}

		@Override
		protected int onNewCallEx(int nCallID, String strCallOpt, int nStatus) {
			return 0;
		}

		@Override
		protected int onNotifyMsg(int nCode, String strInfo) {
			return 0;
		}

		@Override
		protected int onDelCall(int callID) {
			return 0;
		}

		@Override
		protected int OnReceiveIm(String strUri, String strMime, String strText) {
			if (mListener != null)
				mListener.onReceiveIm(strUri, strMime, strText);
			return 0;
		}

		@Override
		protected int OnSendIm(int nCode) {
			if (mListener != null)
				mListener.onSendIm(nCode);
			return 0;
		}
	};

	/** Registers the account; 1 when the native library took it. */
	public int init(String parameters, DeviceListener inListener) {
		mListener = inListener;
		// The listener is set first, so a result delivered during registerFull reaches it.
		return mAcc.registerFull(parameters) ? 1 : 0;
	}

	private synchronized void add(ConnectionImpl call) {
		mCalls.add(call);
	}

	@Override
	public void setDeviceListener(DeviceListener inListener) {
		mListener = inListener;
	}

	@Override
	public void release() {
		// Calls are hung up before the account is released.
		disConnectAll();
		mAcc.release();
	}

	@Override
	public synchronized void disConnectAll() {
		for (ConnectionImpl call : mCalls)
			call.disconnect();
		mCalls.clear();
	}

	@Override
	public Connection connect(String peeruri, ConnectionListener inListener) {
		// Returns null when the account or the new call is not valid; nothing is kept then.
		if (!mAcc.isValid())
			return null;
		ConnectionImpl call = new ConnectionImpl(mAcc.getObjID(), peeruri, inListener);
		if (!call.mCall.isValid())
			return null;
		add(call);
		return call;
	}

	@Override
	public GroupMgr getGroup() {
		return this;
	}

	@Override
	public int groupCall(int action, String json) {
		return -1;
	}

	@Override
	public void setGroupCallListener(GroupCallListener inListener) {
		mGVListener = inListener;
	}

	@Override
	public int sendIm(String to, String type, String message) {
		return mAcc.sendIm(to, type, message);
	}

	@Override
	public int queryStatus(String query) {
		// Always -1: status queries are not offered.
		return -1;
	}
}
