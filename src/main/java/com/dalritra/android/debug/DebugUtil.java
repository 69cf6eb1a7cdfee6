/*
 * Formats and routes error reports and debug log lines. The sendError overloads turn a throwable
 * into a timestamped text of its message followed by its stack frames. They then broadcast that
 * text with a module name to ErrorSendReceiver, which builds the device report; the two-argument
 * forms take the context from UltraMeApplicationWapper. error hands a finished MeExceptionBean2 to
 * the NativeLog2 singleton for writing to file. The d and e methods print to the Android log under
 * TAG2, and do nothing when debug is false.
 */
package com.dalritra.android.debug;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalritra.android.me.UltraMeApplicationWapper;
import com.dalritra.android.util.DateUtil;

import java.util.Date;

/**
 * 日志系统
 */
public class DebugUtil {

    private static final String TAG = "UltraME";
    private final static String TAG2 = "ExceptionCollection";

    public static final String E = "E";
    public static final String D = "D";

    /**
     * Compile-time constant; while it is true, every d and e call reaches the Android log.
     */
    public static final boolean debug = true;

    public static boolean nativeLogAble = false;

    public static void sendError(String error, String module) {
        sendError(UltraMeApplicationWapper.getMcontext(), error, module);
    }

    public static void sendError(Throwable tr, String module) {
        sendError(UltraMeApplicationWapper.getMcontext(), tr, module);
    }

    /**
     * A null throwable is only logged through d, and nothing is broadcast. Frames follow one
     * newline after the message and are appended back to back with no separator; a null message
     * appears as the text null.
     */
    public static void sendError(Context mContext, Throwable tr, String module) {
        if (tr == null) {
            d("MeException ex == null");
        } else {
            StackTraceElement stack[] = tr.getStackTrace();
            String msg = tr.getMessage();
            StringBuffer sb = new StringBuffer();
            sb.append(DateUtil.NOW_TIME.format(new Date()) + ":");
            sb.append(msg);
            sb.append("\n");
            for (int i = 0; i < stack.length; i++) {
                sb.append(stack[i]);
            }

            sendError(mContext, sb.toString(), module);
        }
    }

    /**
     * @param mContext
     * @param error    错误内容
     * @param module   所出错的项目模块
     */
    public static void sendError(Context mContext, String error, String module) {

        // Explicit intent, so the broadcast is addressed to ErrorSendReceiver; "error" and
        // "module" are the extra keys its getMeExceptionBean reads.
        Intent intent = new Intent(mContext, ErrorSendReceiver.class);
        intent.putExtra("error", error);
        intent.putExtra("module", module);
        mContext.sendBroadcast(intent);
    }

    /**
     * 将异常日志发送
     *
     * @param meException
     */
    public static void error(MeExceptionBean2 meException) {
        NativeLog2.getInstence().log(meException);
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG2, msg);
        }

    }

    /**
     * Same text as the sendError throwable overload, but it only goes to the debug log, at debug
     * level.
     */
    public static void d(Throwable ex) {
        if (debug) {
            if (ex == null) {
                d("MeException ex == null");
            } else {
                StackTraceElement stack[] = ex.getStackTrace();
                String msg = ex.getMessage();
                StringBuffer sb = new StringBuffer();
                sb.append(DateUtil.NOW_TIME.format(new Date()) + ":");
                sb.append(msg);
                sb.append("\n");
                for (int i = 0; i < stack.length; i++) {
                    sb.append(stack[i]);
                }
                d(sb.toString());
            }
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG2, msg);
        }

    }

    /**
     * Same text again, logged at error level; like d, it does nothing when debug is false.
     */
    public static void e(Throwable ex) {
        if (debug) {
            if (ex == null) {
                e("MeException ex == null");
            } else {
                StackTraceElement stack[] = ex.getStackTrace();
                String msg = ex.getMessage();
                StringBuffer sb = new StringBuffer();
                sb.append(DateUtil.NOW_TIME.format(new Date()) + ":");
                sb.append(msg);
                sb.append("\n");
                for (int i = 0; i < stack.length; i++) {
                    sb.append(stack[i]);
                }
                e(sb.toString());
            }
        }
    }

}
