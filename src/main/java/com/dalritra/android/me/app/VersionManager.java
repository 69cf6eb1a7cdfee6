package com.dalritra.android.me.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dalritra.android.Closeable;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.telecom.core.R;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Checks the server for a newer app version on a background thread and reports the result to
 * registered LastVersion listeners on the thread that created the handler.
 */
public class VersionManager implements Closeable {

	private UltraMeApplication mApp;
	private ArrayList<LastVersion> onLastVersionList;

	public VersionManager(UltraMeApplication app) {
		this.mApp = app;
		onLastVersionList = new ArrayList<LastVersion>();
	}

	public void checkNewVersion() {
		// Each call starts a new thread; concurrent checks are not merged.
		new Thread(run).start();
	}

	private Runnable run = new Runnable() {

		@Override
		public void run() {
			VersionBean versionResult = null;
			try {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("os", "android");
				versionResult = getVersionResult(HttpUtil.postMsg(
						HttpUtil.getData(data),
						MeContants.getVersionUrl(MeContants.meServerIp)));

			} catch (IOException e) {
				e.printStackTrace();
				DebugUtil.sendError(e, "VersionUpdate ");

			}
			// A null result covers both a network failure and a response that did not parse, and
			// both are reported as a network failure.
			if (versionResult != null) {
				handler.sendMessage(handler.obtainMessage(1, versionResult));
			} else {
				handler.sendEmptyMessage(-1);
			}

		}

	};

	/**
	 * Shows a dialog whose download button opens the version URL in a viewer; NEW_TASK lets a
	 * non-activity context start it.
	 */
	public void downLoadNewVersion(final VersionBean data,
			final Context mContext) {
		AlertDialog ad = new AlertDialog.Builder(mContext)
				.setTitle(
						mApp.getContext().getResources()
								.getString(R.string.new_version))
				.setMessage("" + data.getT())
				.setPositiveButton(
						mApp.getContext().getResources()
								.getString(R.string.download),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Uri uri = Uri.parse(data.getUrl());
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(it);
							}
						})
				.setNegativeButton(
						mApp.getContext().getResources()
								.getString(R.string.HintDialog_Cancel), null)
				.create();
		ad.show();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries a VersionBean; any other value, including -1, means failure.
			switch (msg.what) {
			case 1:
				VersionBean versionResult = (VersionBean) msg.obj;
				versionResult.getV();
				// A newer version is reported only when the server version code is strictly
				// greater than the installed one; equal counts as latest.
				if (versionResult.getV() > mApp.getVersionCode()) {
					for (LastVersion onLastVersion : onLastVersionList) {
						if (onLastVersion != null) {
							onLastVersion.notLastVersion(versionResult);
						}
					}

				} else {
					for (LastVersion onLastVersion : onLastVersionList) {
						if (onLastVersion != null) {
							onLastVersion.isLastVersion();
						}
					}
				}
				break;
			default:
				for (LastVersion onLastVersion : onLastVersionList) {
					if (onLastVersion != null) {
						onLastVersion
								.networkFail(mApp
										.getContext()
										.getResources()
										.getString(
												R.string.netException));
					}
				}
				break;
			}
		}
	};

	public void removeListener(LastVersion onLastVersion) {
		if (onLastVersion != null && onLastVersionList.contains(onLastVersion)) {
			onLastVersionList.remove(onLastVersion);
		}
	}

	public void setOnLastVersion(LastVersion onLastVersion) {
		if (onLastVersion != null && !onLastVersionList.contains(onLastVersion)) {
			onLastVersionList.add(onLastVersion);
		}
	}

	@Override
	public void close() {

	}

	private VersionBean getVersionResult(String json) {
		VersionBean versionResult = JsonUtil
				.getObject(json, VersionBean.class);
		return versionResult;
	}

	public interface LastVersion {

		public void isLastVersion();

		public void notLastVersion(VersionBean mVersionResult);

		public void networkFail(String failInfo);
	}

}
