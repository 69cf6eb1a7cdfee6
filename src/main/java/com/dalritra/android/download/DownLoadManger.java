/*
 * Owns the DownLoadThreadManger built in its constructor and adds helpers: a check for a finished
 * file in SDCARDPATH, an install intent for an apk path, and a launcher for a named activity of
 * another app. SDCARDPATH is computed once when the class loads. Because it is public and not
 * final, it may be reassigned, and both the check here and later downloads read its current value.
 */
package com.dalritra.android.download;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 应用安装包下载管理类，由Application创建一个实例，界面通过它拿到下载线程管理器。
 * 安装包保存为 SDCARDPATH + 文件名，下载中的部分为 SDCARDPATH + 文件名 + ".tmp"。
 */
public class DownLoadManger {

    private static final String TAG = "DownLoadManger";

    private static final String NAME_STRING = "meDownload";

    /**
     * 下载目录，类加载时确定
     */
    public static String SDCARDPATH = Environment
            .getExternalStorageDirectory().getPath() + "/" + NAME_STRING + "/";

    private DownLoadThreadManger downLoadThreadManger;

    public DownLoadManger(Context mContext) {
        downLoadThreadManger = new DownLoadThreadManger(mContext);
    }

    /**
     * 下载完成的安装包是否存在（不看未完成的 .tmp 文件）
     */
    public boolean scanSuccessFileExist(DownloadBean downloadBean) {
        // A null or empty name returns false at once instead of testing the directory path itself.
        if (downloadBean.getFileName() == null || downloadBean.getFileName().length() == 0) {
            return false;
        }
        // Only SDCARDPATH is searched, for example <storage>/meDownload/henan.apk, so a task saved
        // through savePath is not found here; isFile means a directory with that name does not
        // count.
        return new File(SDCARDPATH + downloadBean.getFileName()).isFile();
    }

    /**
     * 根据apk文件获取Intent实例
     *
     * @param param apk文件的全路径名称
     * @return 打开安装界面的Intent
     */
    public static Intent getApkFileIntent(String param) {
        Intent localIntent = new Intent();
        // NEW_TASK lets the installer start from a non-Activity context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction(Intent.ACTION_VIEW);
        Uri localUri = Uri.fromFile(new File(param));
        localIntent.setDataAndType(localUri, "application/vnd.android.package-archive");
        return localIntent;
    }

    /**
     * 启动指定应用的指定界面
     *
     * @param packageName       应用包名
     * @param startActivityPath 界面的完整类名
     * @param context           环境变量
     * @return 找到该界面并已启动时为true，未安装或没有该界面时为false
     */
    public static boolean startAppByActivity(String packageName, String startActivityPath, Context context) {
        if (packageName == null || startActivityPath == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(packageName, startActivityPath));
        PackageManager packageManager = context.getPackageManager();
        // resolveActivity returns null when the package or the activity is absent, which gives
        // false without an exception.
        if (packageManager.resolveActivity(intent, 0) == null) {
            return false;
        }
        // Starting can still fail, for example with SecurityException for an activity not open to
        // other apps, so both failures are logged and return false.
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "start " + packageName + "/" + startActivityPath + " failed", e);
            return false;
        } catch (SecurityException e) {
            Log.e(TAG, "start " + packageName + "/" + startActivityPath + " failed", e);
            return false;
        }
    }

    public DownLoadThreadManger getDownLoadThreadManger() {
        return downLoadThreadManger;
    }
}
