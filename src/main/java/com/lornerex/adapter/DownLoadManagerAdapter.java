/*
 * Backs a download list in which each row shows one DownloadBean's name, icon and progress, and
 * its buttons depend on the bean's download type. Type 1 rows offer stop. Type 2 rows offer
 * install and compare the finished APK with the installed packages. Type 4 rows offer restart,
 * while type 3 rows get the start icon but no click action. Deleting goes through a shared
 * DeleteDialog that calls back onDeleteClick. That callback removes the file and the database
 * record, then tells the owning Handler with message 2 so it can reload the list; setData must be
 * called before the list is shown, since getCount reads the list directly.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornerex.R;
import com.dalritra.android.download.DownloadBean;
import com.lornerex.db.DBReq;
import com.dalritra.android.download.DownLoadThreadManger;
import com.lornerex.util.AppConfigs;
import com.lornerex.util.DownLoadManger;
import com.lornerex.util.DownloadNotitySimpleManager;
import com.lornerex.util.FileUtil;
import com.lornerex.view.DeleteDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载列表适配器
 */
public class DownLoadManagerAdapter extends BaseAdapter implements DeleteDialog.DeleteClickListener {
	private static final String tag = DownLoadManagerAdapter.class.getSimpleName();
	private Context con;
	private String SDCARDPATH;
	private Handler handler;
	private DeleteDialog deleteDialog;
	private ArrayList<DownloadBean> list;
	private DownLoadManger downLoadManger;
	private DownloadNotitySimpleManager downloadNotitySimpleManager;
	private DownLoadThreadManger downLoadThreadManger;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private PackageManager packageManager;
	/**
	 * Snapshot taken once in the constructor, so apps installed or removed later are not seen
	 * until a new adapter is built.
	 */
	private List<PackageInfo> packageInfoList;

	public DownLoadManagerAdapter(Context con, DownLoadManger downLoadManger, String SDCARDPATH, Handler handler) {
		this.con = con;
		this.downLoadManger = downLoadManger;
		this.downloadNotitySimpleManager = downLoadManger.getDownloadNotitySimpleManager();
		this.downLoadThreadManger = downLoadManger.getDownLoadThreadManger();
		// The constructor's SDCARDPATH argument is not stored; the install click builds the APK
		// path from this value instead.
		this.SDCARDPATH = AppConfigs.LOGIN_ACCOUNT;
		this.handler = handler;
		deleteDialog = new DeleteDialog(con);
		deleteDialog.setOnDeleteClickListener(this);
		// Every loading, empty-URI and failure state shows the same placeholder; icons are cached
		// in memory only, and a RoundedBitmapDisplayer with radius 0 draws square corners.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.picture_loading)
				.showImageForEmptyUri(R.drawable.picture_loading).showImageOnFail(R.drawable.picture_loading)
				.cacheInMemory(true).cacheOnDisc(false).displayer(new RoundedBitmapDisplayer(0)).build();
		// 获取PackageManager对象
		this.packageManager = con.getPackageManager();
		// 通过PackageManager获取所有已经安装在系统中的应用程序信息
		this.packageInfoList = packageManager.getInstalledPackages(0);

	}

	public void setData(ArrayList<DownloadBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(con).inflate(R.layout.download_item, null);
			viewHolder.item_progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			viewHolder.file_name = (TextView) convertView.findViewById(R.id.file_name);
			viewHolder.IconIV = (ImageView) convertView.findViewById(R.id.IconIV);
			viewHolder.progressTv = (TextView) convertView.findViewById(R.id.progressTv);
			viewHolder.version_name = (TextView) convertView.findViewById(R.id.version_name);
			viewHolder.isInstall = (TextView) convertView.findViewById(R.id.isinstall);
			viewHolder.start_or_stop_btn = (ImageView) convertView.findViewById(R.id.start_or_stop_btn);
			viewHolder.delete_btn = (ImageView) convertView.findViewById(R.id.delete_btn);
			viewHolder.downloadsuccess_lyt = (LinearLayout) convertView.findViewById(R.id.downloadsuccess_lyt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final DownloadBean tb = list.get(position);
		// The same double feeds both the text and the bar; the int cast drops the fraction, so
		// 45.7 shows as "45.7 %" but fills the bar to 45.
		double progress = DownLoadThreadManger.getProgress(tb.getRange(), tb.getFileSize());
		viewHolder.progressTv.setText(con.getString(R.string.downloaded) + progress + " %");
		viewHolder.file_name.setText(tb.getFileBean().getFileName());
		viewHolder.item_progressBar.setProgress((int) progress);
		// Reset first because rows are recycled: a view last used for a finished download would
		// otherwise keep its success layout.
		viewHolder.downloadsuccess_lyt.setVisibility(View.GONE);
		imageLoader.displayImage(tb.getFileBean().getFileIconUrl(), viewHolder.IconIV, options);
		// 按下载状态设置界面
		switch (tb.getDownLoadType()) {
		case 1:

			viewHolder.progressTv.setVisibility(View.VISIBLE);
			viewHolder.downloadsuccess_lyt.setVisibility(View.GONE);
			viewHolder.version_name.setVisibility(View.GONE);
			viewHolder.start_or_stop_btn.setBackgroundResource(R.drawable.app_stop_select);
			break;
		case 2:
			viewHolder.start_or_stop_btn.setBackgroundResource(R.drawable.app_install_select);
			viewHolder.delete_btn.setVisibility(View.VISIBLE);
			viewHolder.downloadsuccess_lyt.setVisibility(View.VISIBLE);
			viewHolder.progressTv.setVisibility(View.GONE);
			viewHolder.version_name.setVisibility(View.VISIBLE);
			// The in-progress file carries a ".tmp" suffix; removing it gives the finished APK
			// path, e.g. "x.apk.tmp" becomes "x.apk" (every ".tmp" in the path is removed).
			String savePath = tb.getSavePath().replace(".tmp", "");
			Log.e(tag, "savePath :" + savePath);
			// Returns null when the file is missing or not a readable APK; in that case the
			// version and install labels are left unchanged.
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(savePath, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				// 通过packageManager可以得到PackageInfo
				viewHolder.version_name.setText("v" + packageInfo.versionName);
				// 判断是否安装
				boolean b = false;
				// A package counts as installed only if both the package name and the versionName
				// match, so an older installed version shows as not installed.
				for (PackageInfo installed : packageInfoList) {
					if (packageInfo.packageName.equals(installed.packageName)) {
						if (packageInfo.versionName.equals(installed.versionName)) {
							b = true;
							break;
						}
					}
				}
				if (b) {
					viewHolder.isInstall.setText(R.string.installed);
				} else {
					viewHolder.isInstall.setText(R.string.noInstalled);
				}
			}
			break;
		case 3:
			viewHolder.start_or_stop_btn.setBackgroundResource(R.drawable.app_start_select);
			break;
		case 4:
			viewHolder.start_or_stop_btn.setBackgroundResource(R.drawable.app_start_select);
			break;

		default:
			break;
		}
		// A new listener is attached on every bind so it captures this row's position and bean;
		// the type is read at click time, so it follows state changes made after the row was
		// drawn.
		viewHolder.start_or_stop_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (tb.getDownLoadType()) {
				case 1:
					downLoadThreadManger.stopDownLoadMission(list.get(position));
					break;
				case 2:
					// Type 2 means finished, so the click opens the installer for the file under
					// SDCARDPATH.
					con.startActivity(FileUtil.getApkFileIntent(SDCARDPATH + list.get(position).getFileBean().getFileName()));
					break;
				case 4:
					// Type 4 resumes by queuing the bean again and re-registering its
					// notification; type 3 falls to default and does nothing.
					downLoadThreadManger.addDownLoadMission(list.get(position));
					downloadNotitySimpleManager.addNotityMission(list.get(position));
					break;

				default:
					break;
				}
			}
		});
		viewHolder.delete_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is shared by all rows, so the position must be set before show() for
				// the callback to act on the right item.
				deleteDialog.setPosition(position);
				deleteDialog.show();
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView IconIV;
		private ProgressBar item_progressBar;
		private TextView file_name;
		private TextView progressTv;
		private TextView version_name;
		private TextView isInstall;
		private ImageView start_or_stop_btn;
		private ImageView delete_btn;
		private LinearLayout downloadsuccess_lyt;

	}

	/**
	 * Invoked by DeleteDialog with the position set in the delete button's listener.
	 */
	public void onDeleteClick(boolean deleteApk, String appId, int position) {
		DownloadBean tb = list.get(position);
		// Anything not finished is always removed from storage, whatever the dialog's choice; only
		// a finished download can keep its file.
		if (tb.getDownLoadType() != 2) {
			deleteApk = true;
		}
		if (deleteApk && FileUtil.IsCanUseSdCard()) {

			downLoadManger.delectFile(list.get(position));

		}

		// The record is removed even when the file is kept or the SD card is unavailable.
		DBReq.getInstence(con).delectDownloadMission(list.get(position));
		// The adapter does not change its own list here; the handler's message 2 is expected to
		// refresh the data.
		handler.sendEmptyMessage(2);

	}

}
