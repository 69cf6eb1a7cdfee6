/*
 * Thin helpers over the file system and download manager, plus matchVersion, which walks a list
 * and sets each app's state by its type.
 */
package com.lornerex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lornerex.domain.HomeObject;

import java.io.File;
import java.util.List;

/**
 * 文件与安装状态：下载目录、删除、安装包的 Intent，以及按本机已安装的应用定出原生应用的操作状态。
 */
public class FileUtil {

	/** 是否可使用SD卡 */
	public static boolean IsCanUseSdCard() {
		return DownLoadManger.IsCanUseSdCard();
	}

	/** 建立目录（含上级目录） */
	public static boolean creatFile(String dirPath) {
		File dir = new File(dirPath);
		// True if the directory already exists or is created; false if a plain file holds the
		// path.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** 删除文件或目录（连同其中的全部文件），删净时为true */
	public static boolean deleteDirectory(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		// Children go first, since a directory must be empty to delete; for a plain file listFiles
		// is null.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDirectory(child.getAbsolutePath());
			}
		}
		// Only this delete decides the result, so a failed child makes the still non-empty
		// directory fail here.
		return file.delete();
	}

	public static Intent getApkFileIntent(String param) {
		return DownLoadManger.getApkFileIntent(param);
	}

	/** 按已安装的应用定出列表里每个原生应用的状态，见 {@link #matchOneVersion} */
	public static void matchVersion(Context context, List<HomeObject> list, List<PackageInfo> packageInfoList) {
		if (list == null) {
			return;
		}
		for (HomeObject ho : list) {
			matchOneVersion(context, ho, packageInfoList);
		}
	}

	/**
	 * 原生应用：未安装为1（添加），已安装而服务器的版本号（versionCode）更高为2（更新），否则为3（移除）；
	 * zip 应用看用户目录下有没有它的文件夹；轻应用的状态不变。
	 */
	public static void matchOneVersion(Context context, HomeObject ho, List<PackageInfo> packageInfoList) {
		// zipType is checked before lightApp, and neither looks at the installed packages.
		if ("zipType".equals(ho.getAppType())) {
			File dir = new File(AppConstants.SDCARDPATH
					+ DownLoadManger.getInstance(context).getMeOpenApiManager().getUserPhone() + "/" + ho.getName());
			ho.setIsWhat(dir.exists() ? HomeObject.NATIVEAPPEXISTEDNEW : HomeObject.NATIVEAPPNONEXIST);
			return;
		}
		if ("lightApp".equals(ho.getAppType())) {
			return;
		}
		// Defaults to not installed; only a package-name match changes it.
		ho.setIsWhat(HomeObject.NATIVEAPPNONEXIST);
		for (PackageInfo info : packageInfoList) {
			if (info.packageName.equals(ho.getAppPackageName())) {
				// E.g. installed 5, server "7": 5 < 7 gives NATIVEAPPEXISTEDNOTNEW; server "abc"
				// parses to 0, so versionCode 5 gives NATIVEAPPEXISTEDNEW.
				ho.setIsWhat(info.versionCode < toInt(ho.getVersion())
						? HomeObject.NATIVEAPPEXISTEDNOTNEW : HomeObject.NATIVEAPPEXISTEDNEW);
				break;
			}
		}
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
