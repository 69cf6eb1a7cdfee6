package rtc.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The SDK service bound by the client: makes accounts.
 */
public interface SdkEnv extends IInterface {
	SdkAcc createAccount() throws RemoteException;

	/**
	 * The service side. The SDK service runs in the client's process, so asInterface hands the
	 * service's own object back; there is no proxy for another process.
	 */
	abstract class Stub extends Binder implements SdkEnv {
		private static final String DESCRIPTOR = "rtc.sdk.aidl.SdkEnv";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static SdkEnv asInterface(IBinder obj) {
			// queryLocalInterface gives null for a binder from another process, so a remote binder
			// yields null rather than a proxy.
			return obj == null ? null : (SdkEnv) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
