package rtc.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Call events from the SDK service.
 */
public interface CallNotify extends IInterface {
	void onRing() throws RemoteException;

	void onAccept() throws RemoteException;

	void onClose() throws RemoteException;

	void onFail(int reason) throws RemoteException;

	/**
	 * The service side. It lives in the client's process (see SdkEnv.Stub).
	 */
	abstract class Stub extends Binder implements CallNotify {
		/**
		 * Must equal the name the peer queries with.
		 */
		private static final String DESCRIPTOR = "rtc.sdk.aidl.CallNotify";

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
