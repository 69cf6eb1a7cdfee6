/*
 * Tells whether an app is installed by asking PackageManager for its package info; a null context
 * or blank name gives false without asking, and NameNotFoundException means not installed.
 */
package com.dalritra.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包相关
 */
public class PackageUtils {

    /**
     * 手机上是否安装了包名为packageName的应用
     */
    public static boolean isInstall(Context context, String packageName) {
        if (context == null || StringUtils.isBlank(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
