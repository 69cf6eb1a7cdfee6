package rtc.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * An account of the SDK service.
 */
public interface SdkAcc extends IInterface {
	void setNotify(AccNotify notify) throws RemoteException;

	/** Registers with the account config (JSON, as jni.sip.Account.register builds it). */
	void registerFull(String config) throws RemoteException;

	void release() throws RemoteException;

	SdkCall newCall(String peerUri) throws RemoteException;

	/**
	 * SdkService answers every action through AccNotify.onRspGroupCall with code -1.
	 */
	void optGroupCall(int action, String json) throws RemoteException;

	/**
	 * The service side. It lives in the client's process (see SdkEnv.Stub).
	 */
	abstract class Stub extends Binder implements SdkAcc {
		/**
		 * Must equal the name the peer queries with.
		 */
		private static final String DESCRIPTOR = "rtc.sdk.aidl.SdkAcc";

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
