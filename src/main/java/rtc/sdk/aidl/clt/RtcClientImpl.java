/*
 * Connects the app to the SDK's background service and hands out Device objects from it.
 * initialize starts an asynchronous bind, and the ServiceConnection callback later stores the
 * SdkEnv proxy in mSdk and reports onInit(0), or clears it and reports onInit(-1) on disconnect.
 * isInitialized and createDevice both depend on mSdk, so devices can only be created after the
 * connect callback has arrived. Several audio and video settings are empty.
 */
package rtc.sdk.aidl.clt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;

import rtc.sdk.aidl.SdkEnv;
import rtc.sdk.iface.ClientListener;
import rtc.sdk.iface.Device;
import rtc.sdk.iface.DeviceListener;
import rtc.sdk.iface.RtcClient;

public class RtcClientImpl implements RtcClient {
	Context mCtx = null;
	ClientListener mListener;
	SdkEnv mSdk;

	ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			mSdk = SdkEnv.Stub.asInterface(service);
			if ( null != mListener )
				mListener.onInit(0);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

			mSdk = null;

			if ( null != mListener )
				mListener.onInit(-1);
		}
	};


	@Override
	public int initialize(Context ctx, ClientListener listener) {
		mCtx = ctx;
		mListener = listener;

		// The intent is limited to the app's own package, so the service must be declared in this
		// app.
		ctx.bindService(new Intent("rtc.sdk.service").setPackage(ctx.getPackageName()),
				mConnection, Context.BIND_AUTO_CREATE);

		// Returns 1 before the bind completes; readiness is signalled only through onInit.
		return 1;
	}

	@Override
	public boolean isInitialized() {
		return null != mSdk;
	}

	@Override
	public Device createDevice(String equipmentPara, DeviceListener inListener) {
		if ( isInitialized() ) {
			try {
				// Each device gets a fresh remote account; null is returned before the service
				// connects or if account creation fails.
				return new DeviceImpl(mSdk.createAccount(),
						equipmentPara, inListener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void release() {
		if ( null != mSdk ) {
			// Unbinds only while connected, but mSdk keeps its value, so isInitialized can still
			// report true afterwards.
			mCtx.unbindService(mConnection);
		}
		mCtx = null;
		mListener = null;
	}

	@Override
	public int enableSpeaker(AudioManager mAudioManager, Boolean isSpeakerOn) {
		return 0;
	}

	@Override
	public void enableLog(String filename) {
	}

	@Override
	public boolean isHighResolutionSupported() {
		return false;
	}

	@Override
	public void setVideoAttr(int index) {

	}

	@Override
	public void setAudioCodec(int i) {

	}

	@Override
	public void setVideoCodec(int i) {

	}

}
