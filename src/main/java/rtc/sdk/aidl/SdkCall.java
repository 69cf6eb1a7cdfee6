package rtc.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A call of the SDK service.
 */
public interface SdkCall extends IInterface {
	void setNotify(CallNotify notify) throws RemoteException;

	void accept(int callType) throws RemoteException;

	void hangup() throws RemoteException;

	/** Hangs up if the call is still open and lets it go. */
	void release() throws RemoteException;

	/**
	 * Sent one digit per call.
	 */
	void sendDTMF(char digit) throws RemoteException;

	void muteMic(int mute) throws RemoteException;

	String getInfo() throws RemoteException;

	/**
	 * The service side. It lives in the client's process (see SdkEnv.Stub).
	 */
	abstract class Stub extends Binder implements SdkCall {
		/**
		 * Must equal the name the peer queries with.
		 */
		private static final String DESCRIPTOR = "rtc.sdk.aidl.SdkCall";

		public Stub() {
			// Registers this object so queryLocalInterface on this binder returns it.
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
