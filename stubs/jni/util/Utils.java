/*
 * Stand-in for the RTC SDK's native utilities (jni.util): the log goes to android.util.Log.
 */
package jni.util;

import android.util.Log;

public class Utils {
    public static void PrintLog(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }
}
