/*
 * Manages the signed-in user's profile actions: it fetches a notice record from a server, uploads
 * a profile photo, and relays results to callers. Network work is handed to mApp.runOnOtherThread
 * or a new Thread. Watcher events are posted to the UI thread through mApp.runOnUiThread, and each
 * notifier Runnable walks the shared watcher list under a lock on that list. A Bitmap upload first
 * writes a timestamped JPEG to the app's file folder, then calls the path-based upload. Notice
 * results go to the single OnAdListener, and upload results go to the single UploadPhotoWatcher on
 * the upload thread.
 */
package com.dalritra.android.me.im;

import android.graphics.Bitmap;
import android.text.format.DateFormat;

import com.dalritra.android.Closeable;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.telecom.core.R;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.JsonUtil;

import dalrevo.tools.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SelfInfoManager implements Closeable {
	private OnAdListener adListener;

	public OnAdListener getAdListener() {
		return adListener;
	}

	public void setAdListener(OnAdListener adListener) {
		this.adListener = adListener;
	}

	private List<SelfInfoWatcher> selfInfoWatchers = new ArrayList<SelfInfoWatcher>();
	private UltraMeApplication mApp;
	private SelfInfo selfInfo;
	private UploadPhotoWatcher uploadPhotoWatcher;

	/**
	 * Requests the notice JSON with a sub-token query parameter and parses it into ADBean; any
	 * exception leaves bean null. A null bean, or a result other than "1", sends the localized
	 * failure string; otherwise the parsed bean is passed on. The listener is read once into a
	 * local so the null check and the call use the same instance.
	 */
	Runnable getAdInfoRunnable = new Runnable() {
		public void run() {

			ADBean bean = null;
			try {
				String json = HttpUtil.getMsg(MeContants.noticeUrl+"?token="+mApp.getAppSessionManager().getSubToken("", "", ""));
				bean =  JsonUtil.getObject(json, ADBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			OnAdListener adListener = getAdListener();
			if(bean == null || !bean.getResult().equals("1")){
				if(adListener != null)
					adListener.onAdFailure(mApp.getContext().getResources().getString(R.string.get_data_failure));
				return;
			}
			
			if(adListener != null)
				adListener.onAdSuccess(bean);
		}
	};
	/**
	 * Each notifier holds the list lock while it reads the size and loops, so addWatcher and
	 * removeWatcher, which take the same lock, cannot change the list mid-loop.
	 */
	Runnable modifyPrivInforFailureRunnable = new Runnable() {
		public void run() {
			synchronized (selfInfoWatchers) {
				int size = selfInfoWatchers.size();
				for (int i = 0; i < size; i++) {
					selfInfoWatchers.get(i).onModifyPrivInforFailure();
				}
			}
		}
	};
	Runnable modifyPrivInforSuccessRunnable = new Runnable() {
		public void run() {
			synchronized (selfInfoWatchers) {
				int size = selfInfoWatchers.size();
				for (int i = 0; i < size; i++) {
					selfInfoWatchers.get(i).onModifyPrivInforSuccess();
				}
			}
		}
	};

	Runnable modifyPhotoSuccessRunnable = new Runnable() {
		public void run() {
			synchronized (selfInfoWatchers) {
				int size = selfInfoWatchers.size();
				for (int i = 0; i < size; i++) {
					selfInfoWatchers.get(i).onModifyPhotoSuccess();
				}
			}
		}
	};
	Runnable modifyPhotoFailureRunnable = new Runnable() {
		public void run() {
			synchronized (selfInfoWatchers) {
				int size = selfInfoWatchers.size();
				for (int i = 0; i < size; i++) {
					selfInfoWatchers.get(i).onModifyPhotoFailure();
				}
			}
		}
	};
	Runnable selfInfoLoadSuccessRunnable = new Runnable() {
		public void run() {
			synchronized (selfInfoWatchers) {
				int size = selfInfoWatchers.size();
				for (int i = 0; i < size; i++) {
					selfInfoWatchers.get(i).onSelfInfoLoadSuccess();
				}
			}
		}
	};

	public SelfInfoManager(UltraMeApplication app) {
		this.mApp = app;
	}

	/**
	 * The outcome arrives later through adListener, not through a return value.
	 */
	public void startGetAdContent(){
		mApp.runOnOtherThread(getAdInfoRunnable);
		
	}

	public void setUploadPhotoWatcher(UploadPhotoWatcher uploadPhotoWatcher) {
		this.uploadPhotoWatcher = uploadPhotoWatcher;
	}

	/**
	 * A watcher that is already registered is not added again, so it gets each event at most once
	 * per post.
	 */
	public void addWatcher(SelfInfoWatcher watcher) {

		synchronized (selfInfoWatchers) {
			if (!selfInfoWatchers.contains(watcher)) {
				selfInfoWatchers.add(watcher);
			}
		}

	}

	public void removeWatcher(SelfInfoWatcher watcher) {

		synchronized (selfInfoWatchers) {
			if (selfInfoWatchers.contains(watcher)) {
				selfInfoWatchers.remove(watcher);
			}
		}

	}

	/**
	 * Each call starts its own thread, and the uploadPhotoWatcher callback runs on that thread
	 * rather than the UI thread.
	 */
	public void uploadSelfPhoto(String filePath) {
		new Thread(new UploadSelfPhotoRun(filePath)).start();

	}

	public void uploadSelfPhoto(Bitmap tmpPhoto) {
		String pic_path = null;
		DateFormat df = new DateFormat();
		// The name has only second resolution, so two saves in the same second write to the same
		// file.
		String copyFileName = df.format("yyyyMMddhhmmss",
				Calendar.getInstance(Locale.CHINA)) + ".jpg";
		File mFolder = new File(Tools.get_file_path());
		if (!mFolder.exists()) {
			mFolder.mkdirs();
		}
		pic_path = Tools.get_file_path() + copyFileName;
		try {
			// If the file cannot be opened, watchers get onModifyPhotoFailure and no upload
			// starts. Otherwise the bitmap is written as a quality-100 JPEG and its path is
			// uploaded.
			FileOutputStream out = new FileOutputStream(pic_path);
			tmpPhoto.compress(Bitmap.CompressFormat.JPEG, 100, out);
			uploadSelfPhoto(pic_path);
		} catch (FileNotFoundException e) {
			notifyPhotoFailure();
			e.printStackTrace();
		}
	}

	public void updateSelfInfo(String mood, String phone, String tel,
			String email, String address) {
	}

	/**
	 * Builds a new empty SelfInfo on every call instead of returning the selfInfo field.
	 */
	public SelfInfo getSelfInfo() {
		return new SelfInfo();
	}

	// the result of server

	private void onModifyPrivInforFailure(Object[] params) {
		selfInfo = new SelfInfo();
		notifyPrivInfoFailure();
	}

	/**
	 * Replaces selfInfo and passes it to setUserInfoToConfig before posting the success
	 * notification to watchers.
	 */
	private void onModifyPrivInforSuccess(Object[] params) {
		selfInfo = new SelfInfo();
		setUserInfoToConfig(selfInfo);
		notifyPrivInfoSuccess();
	}

	private void setUserInfoToConfig(SelfInfo selfInfo)
	{
		
	}

	private void onModifyPrivPortraitFailure(Object[] params) {
		selfInfo = new SelfInfo();
		notifyPhotoFailure();
	}

	private void onModifyPrivPortraitSuccess(Object[] params) {
		selfInfo = new SelfInfo();
		notifyPhotoSuccess();
	}


	/**
	 * 通知侦听者加载成功
	 */
	private void notifyPrivInfoSuccess() {
		mApp.runOnUiThread(modifyPrivInforSuccessRunnable);
	}

	/**
	 * 通知侦听者加载域加载失败
	 */
	private void notifyPrivInfoFailure() {
		mApp.runOnUiThread(modifyPrivInforFailureRunnable);
	}

	private void notifyPhotoSuccess() {
		mApp.runOnUiThread(modifyPhotoSuccessRunnable);
	}

	private void notifyPhotoFailure() {
		mApp.runOnUiThread(modifyPhotoFailureRunnable);
	}

	private void notifySelfInfoSuccess() {
		mApp.runOnUiThread(selfInfoLoadSuccessRunnable);
	}

	/**
	 * Every element is cast to String, so a non-String element throws ClassCastException.
	 */
	private void logParams(Object[] params) {
		for (int i = 0; i < params.length; i++) {
			DebugUtil.d("OnPageEnsureOpenOfPrivate() " + i + "  :"
					+ (String) params[i]);

		}
	}

	public interface SelfInfoWatcher {
		public void onModifyPrivInforFailure();

		public void onModifyPrivInforSuccess();

		public void onModifyPhotoFailure();

		public void onModifyPhotoSuccess();

		public void onSelfInfoLoadSuccess();

	}

	public interface UploadPhotoWatcher {
		public void onUploadFail();

		public void onUploadSuccess();

	}

	private class UploadSelfPhotoRun implements Runnable {

		private String filePath;

		public UploadSelfPhotoRun(String filePath) {
			this.filePath = filePath;
		}

		@Override
		public void run() {
			// The account is the configured SIP id, sent as a query string, and the file goes in
			// the request body. A null response, which also follows any exception, is a failure;
			// any non-null response counts as success without its content being checked.
			Map<String, String> parms = new HashMap<String, String>();
			parms.put("account", mApp.getConfig().getUserSipId(""));
			String pictureResult = null;
			try {
				pictureResult = HttpUtil.uploadFile3(null, MeContants.meServerUrl3(MeContants.meServerIp)+"/OpenCA/editPhoto?"+HttpUtil.getData(parms), new File(filePath));

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (pictureResult == null) {
				if (uploadPhotoWatcher != null) {
					uploadPhotoWatcher.onUploadFail();
				}
			} else {
				if (uploadPhotoWatcher != null) {
					uploadPhotoWatcher.onUploadSuccess();
				}
			}
		}

	}

	/**
	 * Only watchers and the cached SelfInfo are dropped; adListener and uploadPhotoWatcher stay
	 * set.
	 */
	@Override
	public void close() {
		selfInfoWatchers.clear();
		selfInfo = null;
	}

	/**
	 * Empties the watcher list but keeps selfInfo, unlike close.
	 */
	public void cleanWatcher() {
		selfInfoWatchers.clear();
	}
	
	public interface OnAdListener{
		void onAdSuccess(ADBean bean);
		void onAdFailure(String result);
	}
}
