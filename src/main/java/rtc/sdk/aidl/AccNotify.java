/*
 * Callbacks through which the SDK service reports account events: the registration result, sent
 * and received instant messages, new incoming calls, and group-call replies and notices. Its Stub
 * only attaches itself under a fixed descriptor and returns itself as its binder.
 */
package rtc.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Account events from the SDK service.
 */
public interface AccNotify extends IInterface {
	/**
	 * SdkService fills status with the native code, warning with the account uri, and timeout with
	 * 0.
	 */
	void onRegister(int status, String warning, int timeout) throws RemoteException;

	void onSendIm(int status) throws RemoteException;

	void onReceiveIm(String from, String type, String json) throws RemoteException;

	void onNewCall(SdkCall call) throws RemoteException;

	void onRspGroupCall(int action, String json) throws RemoteException;

	void onGroupCall(SdkCall call) throws RemoteException;

	void onNtyGroupCall(String notify) throws RemoteException;

	/**
	 * The service side. It lives in the client's process (see SdkEnv.Stub).
	 */
	abstract class Stub extends Binder implements AccNotify {
		private static final String DESCRIPTOR = "rtc.sdk.aidl.AccNotify";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
