/*
 * Each binding is backed by an SdkEnv. Its createAccount makes an Acc that wraps a native account,
 * and Acc.newCall or an incoming call makes a SipCall that wraps a native call. Native callbacks
 * on either wrapper go to the AccNotify or CallNotify the client has set, if any. A
 * RemoteException from the client is printed, and the callback still returns its usual value.
 * Client requests such as registerFull, accept, hangup and muteMic pass straight to the native
 * object.
 */
package rtc.sdk.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import jni.sip.Account;
import jni.sip.Call;
import rtc.sdk.aidl.AccNotify;
import rtc.sdk.aidl.CallNotify;
import rtc.sdk.aidl.SdkAcc;
import rtc.sdk.aidl.SdkCall;
import rtc.sdk.aidl.SdkEnv;

/**
 * The SDK's service: binding it (rtc.sdk.clt.RtcClientImpl by class, rtc.sdk.aidl.clt.RtcClientImpl
 * by the action "rtc.sdk.service") gives an SdkEnv whose accounts and calls are jni.sip accounts
 * and calls of the native library, their events handed on to the notify objects.
 */
public class SdkService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a fresh SdkEnv, and each createAccount call gets a separate Acc with its
		// own native account.
		return new SdkEnv.Stub() {
			@Override
			public SdkAcc createAccount() {
				return new Acc();
			}
		};
	}

	static class Acc extends SdkAcc.Stub {
		/**
		 * Set by setNotify; events that arrive before it is set are dropped.
		 */
		AccNotify mNotify;

		final Account mAcc = new Account() {
			@Override
			protected int onRegister(int nAccID, String strUri, int nCode) {
				try {
					if (mNotify != null)
						mNotify.onRegister(nCode, strUri, 0);
				} catch (RemoteException e) {
					// Catching here keeps a RemoteException from the client out of the native
					// callback.
					e.printStackTrace();
				}
				return 0;
			}

			@Override
			protected int onNewCall(int callID, String strRemoteUri, String strCallInfo, int nCallType) {
				try {
					// AccNotify.onNewCall hangs the call up and releases it when nobody listens.
					if (mNotify != null)
						mNotify.onNewCall(new SipCall(callID));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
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
				try {
					if (mNotify != null)
						mNotify.onReceiveIm(strUri, strMime, strText);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return 0;
			}

			@Override
			protected int OnSendIm(int nCode) {
				try {
					if (mNotify != null)
						mNotify.onSendIm(nCode);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return 0;
			}
		};

		@Override
		public void setNotify(AccNotify notify) {
			mNotify = notify;
		}

		@Override
		public void registerFull(String config) {
			mAcc.registerFull(config);
		}

		@Override
		public void release() {
			mAcc.release();
		}

		@Override
		public SdkCall newCall(String peerUri) {
			// The outgoing call is placed under this account's native object id.
			return new SipCall(mAcc.getObjID(), peerUri);
		}

		/** The native account has no group calls: the answer is code -1. */
		@Override
		public void optGroupCall(int action, String json) throws RemoteException {
			// The reply goes straight back through the notify object during this call, and no
			// native request is made.
			if (mNotify != null)
				mNotify.onRspGroupCall(action, "{\"code\":-1}");
		}
	}

	static class SipCall extends SdkCall.Stub {
		/**
		 * Every NotifyingCall callback reads this; release sets it to null, so later events stop
		 * reaching the client.
		 */
		CallNotify mNotify;
		final Call mCall;

		SipCall(int callID) {
			mCall = new NotifyingCall(callID);
		}

		SipCall(int accID, String peerUri) {
			mCall = new NotifyingCall(accID, peerUri);
		}

		/**
		 * Inner, not static, so each callback reads the enclosing SipCall's current notify object.
		 */
		class NotifyingCall extends Call {
			NotifyingCall(int callID) {
				super(callID);
			}

			NotifyingCall(int accID, String peerUri) {
				super(accID, peerUri, null, CT_Audio);
			}

			@Override
			protected int onRing() {
				try {
					if (mNotify != null)
						mNotify.onRing();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return 0;
			}

			@Override
			protected int onAccept() {
				try {
					if (mNotify != null)
						mNotify.onAccept();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return 0;
			}

			@Override
			protected int onClose() {
				// The base handling runs before the client hears of the close.
				super.onClose();
				try {
					if (mNotify != null)
						mNotify.onClose();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return 1;
			}

			@Override
			protected int onFail(int nStatus, String strInfo) {
				super.onFail(nStatus, strInfo);
				try {
					if (mNotify != null)
						mNotify.onFail(nStatus);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return 1;
			}
		}

		@Override
		public void setNotify(CallNotify notify) {
			mNotify = notify;
		}

		@Override
		public void accept(int callType) {
			mCall.accept(callType);
		}

		@Override
		public void hangup() {
			mCall.hangup();
		}

		@Override
		public void release() {
			// Hangs up first, then clears the notify, so events after this point are not passed to
			// the client.
			mCall.hangup();
			mNotify = null;
		}

		@Override
		public void sendDTMF(char digit) {
			mCall.sendDtmf(digit);
		}

		@Override
		public void muteMic(int mute) {
			mCall.muteMic(mute);
		}

		@Override
		public String getInfo() {
			// A null info comes back as the string "null".
			return String.valueOf(mCall.info());
		}
	}
}
