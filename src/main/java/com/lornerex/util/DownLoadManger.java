/*
 * Acts as the single shared download coordinator. getInstance builds one DownLoadThreadManger and
 * attaches two listeners: the simple notification manager, and a listener that writes the thread
 * events into DBReq so the database follows each task's type, size and range. The file helpers map
 * a task to SDCARDPATH + user phone from MeOpenApiManager + "/" + file name, adding ".tmp"
 * whenever the download type is not 2. Static helpers cover storage state, the install intent,
 * URL-to-name parsing and image loader setup.
 */
package com.lornerex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.dalritra.android.download.DownloadBean;
import com.dalritra.android.download.DownloadInterface;
import com.lornerex.db.DBReq;
import com.dalritra.android.download.DownLoadThreadManger;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dalritra.android.appstore.openapi.client.MeOpenApiManager;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownLoadManger {
	private Context mContext;
	private DownLoadThreadManger downLoadThreadManger;
	private DownloadNotityManager downloadNotityManager;
	private DownloadNotitySimpleManager downloadNotitySimpleManager;
	private FollowLightAppManager followLightAppManager;
	private MeOpenApiManager meOpenApiManager;
	/**
	 * Set by the first getInstance call and never cleared, so the Context given on that call is
	 * the one every later caller shares.
	 */
	private static DownLoadManger instance;
	/**
	 * Later calls return the existing instance and ignore their Context argument.
	 */
	public static DownLoadManger getInstance(Context mContext) {
		if (instance == null)
			instance = new DownLoadManger(mContext);
		return instance;
	}
	/**
	 * The helpers are built before the listeners are registered, because
	 * downloadNotitySimpleManager must exist when it is added.
	 */
	private DownLoadManger(Context mContext) {
		this.mContext = mContext;
		downLoadThreadManger = new DownLoadThreadManger(mContext);
		meOpenApiManager = new MeOpenApiManager();
		downloadNotitySimpleManager = new DownloadNotitySimpleManager(mContext);
		followLightAppManager=new FollowLightAppManager(mContext);
		downLoadThreadManger.addOnDownloadListener(downloadNotitySimpleManager);
		// The store's tasks keep their size, progress and state in its database as the threads report them.
		downLoadThreadManger.addOnDownloadListener(new DownloadInterface.OnDownloadListener() {
			@Override
			public void onDownloadThreadStart(DownloadBean downloadBean) {
				DBReq.getInstence(DownLoadManger.this.mContext).updateDownloadMissionType(downloadBean.getUrl(), downloadBean.getDownLoadType());
			}

			@Override
			public void onFirstDownload(DownloadBean downloadBean) {
				// The first chunk stores the total file size, then the current range from the same
				// bean.
				DBReq.getInstence(DownLoadManger.this.mContext).updateDownloadMissionFirst(downloadBean.getUrl(), downloadBean.getFileSize());
				DBReq.getInstence(DownLoadManger.this.mContext).updateDownloadMissionRange(downloadBean.getUrl(), downloadBean);
			}

			@Override
			public void onDownload(DownloadBean downloadBean, String progress) {
				// Progress, finish, stop and error all store the same range data; only start and
				// first-download write other columns.
				DBReq.getInstence(DownLoadManger.this.mContext).updateDownloadMissionRange(downloadBean.getUrl(), downloadBean);
			}

			@Override
			public void onFinished(DownloadBean downloadBean) {
				DBReq.getInstence(DownLoadManger.this.mContext).updateDownloadMissionRange(downloadBean.getUrl(), downloadBean);
			}

			@Override
			public void onStop(DownloadBean downloadBean) {
				DBReq.getInstence(DownLoadManger.this.mContext).updateDownloadMissionRange(downloadBean.getUrl(), downloadBean);
			}

			@Override
			public void OnError(DownloadBean downloadBean, String error) {
				DBReq.getInstence(DownLoadManger.this.mContext).updateDownloadMissionRange(downloadBean.getUrl(), downloadBean);
			}
		});
	}

	/**
	 * Type 2 checks the finished file; any other type checks the name plus ".tmp". Example: type 1
	 * with file "a.apk" resolves to SDCARDPATH + phone + "/a.apk.tmp". The result equals
	 * file.exists().
	 */
	public boolean scanFileExist(DownloadBean downloadBean) {
		boolean isFileExist = false;
		File file = null;
		if (downloadBean.getDownLoadType() == 2) {// 已经下载完成
			file = new File(AppConstants.SDCARDPATH+ DownLoadManger.getInstance(mContext).getMeOpenApiManager().getUserPhone() + "/" + downloadBean.getFileBean().getFileName());
			isFileExist = !file.exists() ? false : true;
		} else {// 未下载完成
			file = new File(AppConstants.SDCARDPATH+ DownLoadManger.getInstance(mContext).getMeOpenApiManager().getUserPhone() + "/" + downloadBean.getFileBean().getFileName() + ".tmp");
			isFileExist = !file.exists() ? false : true;
		}
		return isFileExist;
	}
	
	/**
	 * Same path rule as the bean version, for callers that hold only the type and the name.
	 */
	public boolean scanFileExist(int downLoadType,String FileName) {
		boolean isFileExist = false;
		File file = null;
		if (downLoadType == 2) {// 已经下载完成
			file = new File(AppConstants.SDCARDPATH+ DownLoadManger.getInstance(mContext).getMeOpenApiManager().getUserPhone() + "/" + FileName);
			isFileExist = !file.exists() ? false : true;
		} else {// 未下载完成
			file = new File(AppConstants.SDCARDPATH+ DownLoadManger.getInstance(mContext).getMeOpenApiManager().getUserPhone() + "/" + FileName + ".tmp");
			isFileExist = !file.exists() ? false : true;
		}
		return isFileExist;
	}
	
	/**
	 * Only type 2 looks at disk; any other type returns false without checking for a .tmp file.
	 */
	public boolean scanFileExistDbDownloaded(DownloadBean downloadBean) {
		boolean isFileExist = false;
		File file = null;
		if (downloadBean.getDownLoadType() == 2) {// 已经下载完成
			file = new File(AppConstants.SDCARDPATH+ DownLoadManger.getInstance(mContext).getMeOpenApiManager().getUserPhone() + "/" + downloadBean.getFileBean().getFileName());
			isFileExist = !file.exists() ? false : true;
		}
		return isFileExist;
	}
	
	/**
	 * Removes only the file that matches the current type, so the other form of the same name
	 * stays on disk; the result of delete() is ignored.
	 */
	public void delectFile(DownloadBean downloadBean){
		File fileIcon;
		if (downloadBean.getDownLoadType() == 2) {// 已经下载完成
			fileIcon = new File(AppConstants.SDCARDPATH+ DownLoadManger.getInstance(mContext).getMeOpenApiManager().getUserPhone() + "/" + downloadBean.getFileBean().getFileName());
			Log.d("delete", "path1=="+ fileIcon.getAbsolutePath());
			if (fileIcon.exists())
				fileIcon.delete();
		} else {// 未下载完成
			fileIcon = new File(AppConstants.SDCARDPATH+ DownLoadManger.getInstance(mContext).getMeOpenApiManager().getUserPhone() + "/" + downloadBean.getFileBean().getFileName() + ".tmp");
			if (fileIcon.exists())
				fileIcon.delete();
		}
	}
	
	/**
	 * Same path and type rule as the bean version above.
	 */
	public void delectFile(int downLoadType,String fileName){
		File fileIcon;
		if (downLoadType == 2) {// 已经下载完成
			fileIcon = new File(AppConstants.SDCARDPATH+ DownLoadManger.getInstance(mContext).getMeOpenApiManager().getUserPhone() + "/" + fileName);
			if (fileIcon.exists())
				fileIcon.delete();
		} else {// 未下载完成
			fileIcon = new File(AppConstants.SDCARDPATH+ DownLoadManger.getInstance(mContext).getMeOpenApiManager().getUserPhone() + "/" + fileName + ".tmp");
			if (fileIcon.exists())
				fileIcon.delete();
		}
	}
	/**
	 * 是否可使用SD卡
	 * 
	 * @return boolean true/false
	 */
	public static boolean IsCanUseSdCard() {
		boolean flag = false;
		try {
			// "mounted" is the value of Environment.MEDIA_MOUNTED; read-only or absent storage
			// gives false, as does any exception.
			if (Environment.getExternalStorageState().equals("mounted"))
				flag = true;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return flag;
	}

	/**
	 * 根据apk文件获取Intent实例
	 * 
	 * @param param
	 *            apk文件的全路径名称
	 * @return Intent
	 */
	public static Intent getApkFileIntent(String param) {
		Intent localIntent = new Intent();
		// NEW_TASK lets the intent be started from a Context that is not an Activity, such as an
		// application or service context.
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.setAction(Intent.ACTION_VIEW);
		Uri localUri = Uri.fromFile(new File(param));
		localIntent.setDataAndType(localUri,
				"application/vnd.android.package-archive");
		return localIntent;
	}

	/**
	 * 检查本地是否存在正在下载的任务
	 * 
	 * @param downloadBeanList
	 * @return
	 */
	public static boolean checkDownloadingExist(ArrayList<DownloadBean> downloadBeanList){
		boolean isDowning = false;
		// Stops at the first entry of type 1; an empty list returns false and a null list throws.
		for(int i=0;i<downloadBeanList.size();i++){
			if(downloadBeanList.get(i).getDownLoadType()==1){
				isDowning = true;
				break;
			}
		}
		return isDowning;
	}
	
	/**
	 * 从一个URL里面获取到文件名
	 * 
	 * @param pictureurl
	 * @return
	 */
	public static String getFileNameFromUrl(String pictureurl) {
		String regstr = "(http:|https:)\\/\\/[\\S\\.:/]*\\/(\\S*)\\.(\\S*)";
		Pattern patternForImg = null;
		Matcher matcher = null;
		String filename = "";
		String postfix = "";
		patternForImg = Pattern
				.compile(regstr, Pattern.CASE_INSENSITIVE);
		matcher = patternForImg.matcher(pictureurl);
		if (matcher.find()) {
			filename = matcher.group(2);
			postfix = matcher.group(3);
		}
		// With no match both parts stay empty and the result is just ".".
		filename = filename + "." + postfix;
		return filename;
	}
	
	/****
	 * 根据applicationURL返回下载的type
	 *
	 * @param applicationURL
	 * @return type
	 */
	public int getDownloadTypeByURL(String applicationURL) {
		return DBReq.getInstence(mContext).getDownloadTypeByURL(applicationURL);
	}

	public void destory() {
	}

	public DownLoadThreadManger getDownLoadThreadManger() {
		return downLoadThreadManger;
	}

	/**
	 * A replacement does not carry over the two listeners the constructor attached to the manager
	 * it built.
	 */
	public void setDownLoadThreadManger(
			DownLoadThreadManger downLoadThreadManger) {
		this.downLoadThreadManger = downLoadThreadManger;
	}

	public DownloadNotitySimpleManager getDownloadNotitySimpleManager() {
		return downloadNotitySimpleManager;
	}

	public void setDownloadNotitySimpleManager(
			DownloadNotitySimpleManager downloadNotitySimpleManager) {
		this.downloadNotitySimpleManager = downloadNotitySimpleManager;
	}

	/**
	 * This field is not set in the constructor, so it returns null until setDownloadNotityManager
	 * is called.
	 */
	public DownloadNotityManager getDownloadNotityManager() {
		return downloadNotityManager;
	}

	public void setDownloadNotityManager(
			DownloadNotityManager downloadNotityManager) {
		this.downloadNotityManager = downloadNotityManager;
	}

	public FollowLightAppManager getFollowLightAppManager() {
		return followLightAppManager;
	}

	public void setFollowLightAppManager(
			FollowLightAppManager followLightAppManager) {
		this.followLightAppManager = followLightAppManager;
	}
	/**
	 * Must run before ImageLoader shows anything. It uses three worker threads at NORM_PRIORITY -
	 * 2 (3), LIFO order so the newest request loads first, MD5 names for disk cache files, and one
	 * cached size per image in memory.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		        .threadPriority(Thread.NORM_PRIORITY - 2)
		        .denyCacheImageMultipleSizesInMemory()
		        .threadPoolSize(3) 
		        .discCacheFileNameGenerator(new Md5FileNameGenerator())
		        .tasksProcessingOrder(QueueProcessingType.LIFO)
		        .build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Supplies the user phone that names each user's folder in the path helpers above.
	 */
	public MeOpenApiManager getMeOpenApiManager() {
		return meOpenApiManager;
	}

	public void setMeOpenApiManager(MeOpenApiManager meOpenApiManager) {
		this.meOpenApiManager = meOpenApiManager;
	}
}
