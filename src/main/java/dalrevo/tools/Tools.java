/*
 * Bundles static helpers used across the app: reading the app version and network state, ringing
 * and vibrating for an incoming VoIP call, building per-account storage paths under the app's
 * private files directory, wrapping and unwrapping the small XML body of image, audio and video
 * messages, shrinking and rotating captured photos, and building table and row views from
 * name/value beans. The only mutable field is mPlaying_voip_ring, which on_voip_come sets and
 * which its own completion or error listener or on_voip_come_done clears; nothing locks it. The
 * path helpers chain: get_enterprise_file_path builds on get_account_path, and both rely on
 * dir_exist to create each directory level. sendFileCommandFormat writes the element names that
 * parseReciImageBody reads back.
 */
package dalrevo.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.bean.DetailItemBean;
import com.dalritra.android.me.bean.ItemBean;
import com.dalritra.android.me.telecom.core.R;
import com.dalritra.android.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * @ClassName Tools
 * @Description 常用工具类
 * 
 */
public class Tools {
    /**
     * Log tag used by getportraitPath when the portrait directory cannot be created.
     */
    private static final String TAG = "Tools";

    /**
     * Non-null while a ring started by on_voip_come has not yet been stopped, and on_voip_come
     * uses that to avoid starting a second ring. Every path that stops the player also releases it
     * and sets this field back to null.
     */
    static MediaPlayer mPlaying_voip_ring = null; // voip来电播放

    /**
     * @Title: get_current_version
     * @Description:
     *              获取当前apk版本
     * @param act
     * @return
     * @return :
     *         String
     * @throws
     */
    public static String get_current_version(Context act) {
        // Stays empty if the lookup fails, so callers get an empty string rather than null or an
        // exception.
        String versionName = "";

        try {
            // 获取packagemanager的实例
            PackageManager packageManager = act.getPackageManager();
            // The package name comes from the Java package of the passed object's class, not from
            // Context.getPackageName(). The lookup therefore succeeds only when that class lives
            // in the installed app's package; otherwise getPackageInfo throws
            // NameNotFoundException, which the catch turns into the empty result.
            String pack_name = act.getClass().getPackage().getName();
            // getPackageInfo是有获得任何的flags的方法
            PackageInfo packInfo = packageManager.getPackageInfo(pack_name, 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * @Title: is_cmwap
     * @Description: 判断网络类型是否是cmwap
     * @param context
     * @return
     * @return :
     *         boolean
     * @throws
     */
    public static boolean is_cmwap(Context context) {
        boolean ret = false;

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the next check handles
        // that case.
        NetworkInfo netWrokInfo = manager.getActiveNetworkInfo();
        // 当前无可用连接的链接，则直接返回
        if ((netWrokInfo == null) || !netWrokInfo.isAvailable()) {
            return ret;
        }
        // 当前可用的网络链接是否为手机网络
        if (netWrokInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
            // 当前运营商的接入点(APN)，通常会有三个：
            // CMNET,GPRS:中国移动、UNINET:中国联通、3GNET:中国电信
            if ("cmwap".equalsIgnoreCase(netWrokInfo.getExtraInfo())) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * @Title: getStringFormRes
     * @Description: 获取资源文件
     * @param owner
     * @param string
     * @return
     * @return :
     *         String
     * @throws
     */
    public static String getStringFormRes(Context owner, int string) {
        // Throws Resources.NotFoundException if the id names no string resource.
        return owner.getResources().getString(string);
    }

    /**
     * @Title: dip2px
     * @Description: dip转换为px
     * @param context
     * @param dpValue
     * @return
     * @return :
     *         int
     * @throws
     */
    public static int dip2px(Activity context, float dpValue) {
        // Needs an Activity rather than any Context because the density is read through
        // getWindowManager on the default display.
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float scale = metrics.density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel. At density 1.5,
        // 10 dp gives 15.0 + 0.5 = 15.5, which truncates to 15; 3 dp gives 4.5 + 0.5 = 5.0, which
        // becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * voip有来电时暂停音乐
     */
    public static void pauseMusic(Context app) {
        try {
            Intent freshIntent = new Intent();
            // The pause command only takes effect if a music player listens for this action.
            // Nothing confirms that one did, so the log line below means only that the broadcast
            // was sent.
            freshIntent.setAction("com.android.music.musicservicecommand.pause");
            freshIntent.putExtra("command", "pause");
            app.sendBroadcast(freshIntent);
            Log.d("", "music paused");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the incoming-call alert. It pauses music, then loops the system default ringtone at
     * the ring stream's volume and, depending on the ringer vibrate setting, starts a repeating
     * vibration. The alert lasts until on_voip_come_done is called; a second call while the ring
     * is playing only re-sends the pause broadcast.
     */
    public static void on_voip_come(Context context) {
        // 暂停音乐
        pauseMusic(context);

        // 已经处于播放状态
        if (mPlaying_voip_ring != null) {
            return;
        }

        // MediaPlayer.create prepares the player itself and returns null on failure, so start()
        // can be called below without prepare().
        mPlaying_voip_ring = MediaPlayer.create(context,
                Settings.System.DEFAULT_RINGTONE_URI);
        if (mPlaying_voip_ring == null) {
            Log.d("voip", "铃声播放设备失败");
            return;
        }

        // With looping turned on, completion does not normally fire. Both listeners release the
        // player and clear the shared field so that the next incoming call creates a fresh one.
        mPlaying_voip_ring
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Tools.mPlaying_voip_ring.stop();
                        Tools.mPlaying_voip_ring.release();
                        Tools.mPlaying_voip_ring = null;
                    }
                });
        mPlaying_voip_ring
                .setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Tools.mPlaying_voip_ring.stop();
                        Tools.mPlaying_voip_ring.release();
                        Tools.mPlaying_voip_ring = null;
                        // Returning true tells MediaPlayer the error was handled, so the
                        // completion listener is not invoked as well.
                        return true;
                    }
                });

        // The ring stream's current volume index is read here and used twice: for the player
        // volume and, when it is 0, to let the silent-only vibrate mode start the vibrator.
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // 设置声音大小
        int vol = am.getStreamVolume(AudioManager.STREAM_RING);
        mPlaying_voip_ring.setVolume(vol, vol);
        // Looping keeps the ringtone sounding until on_voip_come_done stops it.
        mPlaying_voip_ring.setLooping(true);
        mPlaying_voip_ring.start();

        // 设置振动
        try {
            // Vibration is set up after the ringtone has started and inside its own try block, so
            // a failure here leaves the ringtone playing.
            int n = am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
            // 普通和振动
            boolean bPlayVibrator = false;
            // VIBRATE_SETTING_ON always vibrates. VIBRATE_SETTING_ONLY_SILENT vibrates only when
            // the ring volume read above is 0. Any other setting leaves bPlayVibrator false.
            if (n == AudioManager.VIBRATE_SETTING_ON) {
                bPlayVibrator = true;
            } else if (n == AudioManager.VIBRATE_SETTING_ONLY_SILENT) {
                if (vol <= 0) {
                    // 如果音量为0，自动启动振动
                    bPlayVibrator = true;
                }
            }

            if (bPlayVibrator) {
                Vibrator vibrator = (Vibrator) context
                        .getSystemService(Context.VIBRATOR_SERVICE);
                // Values are milliseconds alternating off and on, starting with off: wait 1000,
                // buzz 50, pause 50, buzz 100, pause 50.
                long[] pattern = { 1000, 50, 50, 100, 50 }; // OFF/ON/OFF/ON...
                // Repeat index 0 restarts the whole pattern after each pass, so the vibration
                // continues until cancel() is called in on_voip_come_done.
                vibrator.vibrate(pattern, 0);
                Log.d("", "on_voip_come Vibrator start");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频电话取消 停止播放铃声
     */
    public static void on_voip_come_done(Context context) {
        // The vibrator is cancelled whether or not a player still exists, because the error
        // listener may already have released the player while the vibration continues.
        if (mPlaying_voip_ring != null) {
            // stop() and then release() free the player. Clearing the field afterwards lets the
            // next on_voip_come create a new one.
            mPlaying_voip_ring.stop();
            mPlaying_voip_ring.release();
            mPlaying_voip_ring = null;
        }
        try {
            Vibrator vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            // cancel() stops the repeating pattern that on_voip_come started with repeat index 0.
            vibrator.cancel();
            Log.d("", "on_voip_come Vibrator stop");
        } catch (Exception e) {
            Log.d("", "on_voip_come Vibrator stop failed");
            e.printStackTrace();
        }
    }

    /**
     * 返回视频呼叫电话时要发送的最小视频编码比率
     * 
     * @return 60
     */
    public static int getVMinBitrate() {
        // A fixed constant; nothing here reads device capability or network state, and the same
        // holds for the maximum bitrate and frame rate below.
        return 60;
    }

    /**
     * 返回视频呼叫电话时要发送的编码比率最大值
     * 
     * @return 1000
     */
    public static int getVMaxBitrate() {
        return 1000;
    }

    /**
     * 返回视频电话的帧率
     * 
     * @return 30帧
     */
    public static int getVFrameRate() {
        return 30;
    }

    /**
     * @Title: is_camera_reverse
     * @Description:
     *                  判断前置摄像头的方向是否为90度
     * @return :
     *         boolean
     * @throws
     */
    public static boolean is_camera_reverse() {
        boolean zhiding = false;
        try {
            // Reaches Camera.getCameraInfo and the CameraInfo.orientation field through
            // reflection. Any failure, such as a missing class or a camera id that does not exist,
            // ends in the catch and leaves the result false.
            ClassLoader cl = Tools.class.getClassLoader();
            // CameraInfo（相机信息）类
            Class camera_infor = cl.loadClass("android.hardware.Camera$CameraInfo");
            Object ci = camera_infor.newInstance();
            // 获取CameraInfo字段
            Class<?> camera = cl.loadClass("android.hardware.Camera");
            Method get_camera_info = camera.getMethod("getCameraInfo", new Class[] { int.class,
                    camera_infor });
            // The target is null because getCameraInfo is static. Camera id 1 is passed, and the
            // call fills ci in place.
            get_camera_info.invoke(null, 1, ci);
            // 获取CameraInfo所定义字段属性——orientation（系统预览内容的方向（照片的方向））
            Field f = camera_infor.getField("orientation");
            // Only an orientation of exactly 90 counts; 0, 180 and 270 all return false.
            if (f.getInt(ci) == 90) {
                zhiding = true;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return zhiding;
    }

    /**
     * @Title: is_net_on
     * @Description:
     * @param context
     * @return :
     *         boolean
     * @throws
     */
    public static boolean is_net_on(Context context) {
        boolean ret = false;
        ConnectivityManager mConnMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike is_cmwap, this guards against a null ConnectivityManager. With no active network
        // the result is false; otherwise it is whatever that network reports from isAvailable().
        if (mConnMgr != null) {
            NetworkInfo info = mConnMgr.getActiveNetworkInfo();
            if (info == null) {
                ret = false;
            } else {
                ret = info.isAvailable();
            }
        }
        return ret;
    }

    /********************************* 以下是日志输出 ***************************************/
    // 调试信息
    public static void LogCatDebug(String tag, String log) {
        // Writes at error priority through Log.e, so these entries appear under error-level
        // filters.
        Log.e(tag, log);
    }

    // 错误信息
    public static void LogCatError(String tag, String log, Exception ex) {
        // The exception is passed along so that its stack trace is logged with the message.
        Log.e(tag, log, ex);
    }

    /**
     * @Title: is_show_unreg_page
     * @Description:
     *                  企业通讯录文件不存在时显示未注册页面
     * @return :
     *         boolean
     * @throws
     */
    public static boolean is_show_unreg_page(String account) {
        // True exactly when is_enterprise_file_exist returns false.
        if (!is_enterprise_file_exist(account)) {
            return true;

        }
        return false;
    }

    /**
     * @Title: is_enterprise_file_exist
     * 
     * @Description: 判断企业通讯录文件是否存在
     * 
     * @param account
     *            用户账号
     * @return boolean
     */
    public static boolean is_enterprise_file_exist(String account) {
        String path = get_enterprise_file_path(account);
        if (path == null) {
            return false;
        } else {
            File f = new File(path);
            DebugUtil.d("is_enterprise_file_exist account = " + account + "  path = " + path);
            DebugUtil.d("is_enterprise_file_exist path exists?" + f.exists());
            // exists() is also true for a directory, so only the path built from the account
            // decides which entry is checked.
            return f.exists();
        }
    }

    /**
     * @Title: get_enterprise_file_path
     * @Description:
     *                  得到企业通讯录路径
     * @return :
     *         String
     * @throws
     */
    public static String get_enterprise_file_path(String account) {
        // The result is <account path>/<account>/en_book.dat, and the account path already ends in
        // an account segment. For example, with package P, last login A, argument A and the
        // single-book flag off, the result is data/data/P/files/A/A/en_book.dat. The inner
        // <account> directory is created before returning, but the file itself is not.
        String path = get_account_path();
        // When the single-address-book flag is set, every account maps to the fixed name
        // liaoning_user, so the argument is ignored.
        if (MeContants.TOTAL_PERSON_SINGLE_AddressBook) {
            account = "liaoning_user";
        }
        String dataFileDir = path + "/" + account;
        dir_exist(dataFileDir);

        String file = "/" + account + "/en_book.dat";
        String fullPath = path + file;
        return fullPath;
    }

    // 获取账号文件路径
    public static String get_account_path() {
        // The base files directory is created first and the per-account directory second. A null
        // return means mkdirs failed at one of those two steps.
        String path = "data/data/" + MeContants.pkg + "/files/";
        boolean isDir = dir_exist(path);
        if (!isDir) {
            return null;
        }

        // The account segment comes from MeContants.LastLoginAccount, not from a parameter, so
        // callers always get the path of the last signed-in account.
        String account = MeContants.LastLoginAccount;
        if (MeContants.TOTAL_PERSON_SINGLE_AddressBook) {
            account = "liaoning_user";
        }
        path += account;
        isDir = dir_exist(path);
        if (!isDir) {
            return null;
        } else {
            DebugUtil.d("get_cache_path  " + path);
        }
        return path;
    }

    // 获取文件路径
    public static String get_file_path() {
        String path = "data/data/" + MeContants.pkg + "/files/files/";

        // Creates the directory when it is missing. Null is returned only if that creation fails.
        boolean isDir = dir_exist(path);
        if (!isDir) {
            return null;
        }
        return path;
    }

    // 获取webview,缓存目录
    public static String get_webcache_path() {
        String path = "data/data/" + MeContants.pkg + "/files/webcache/";// webview缓存路径
        try {
            // An IOException from the creation step makes the method return null instead of the
            // path.
            checkCreate(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }

    /**
     * 
     * @Title: checkCreate
     * @Description:
     * @param path
     * @return void
     * @throws IOException
     */
    private static void checkCreate(String path) throws IOException {
        // Creates an empty file at path only when nothing exists there yet. An existing file or
        // directory is left untouched, and the boolean from createNewFile is not checked.
        File f = new File(path);
        if (!f.exists())
            f.createNewFile();
    }

    // 判断目录是否存在,否则创建
    public static boolean dir_exist(String path) {
        File out = new File(path);
        // True if the path already exists, whether as a file or a directory, or if mkdirs created
        // it along with any missing parents. False only when creation fails, so callers use this
        // both to test a path and to create it.
        return out.exists() ? true : out.mkdirs();
    }

    public static String portraitDir(String tel) {
        String path = null;
        // Null or blank tel returns null. Otherwise the path is built without being created, and
        // its trailing slash lets a file name be appended directly.
        if (tel == null || tel.trim().equals("")) {
            return null;
        }
        path = "data/data/" + MeContants.pkg + "/files/users/" + tel + "/portraits/";
        return path;
    }

    /**
     * 
     * @Title: getportraitPath
     * @Description:
     * @param tel
     * @param sipId
     * @return
     * @returnString
     * @throws
     */
    public static String getportraitPath(String tel, String sipId) {
        // Returns a path only when the file for sipId actually exists. It returns null for a blank
        // tel, a directory that cannot be created, or a missing file, and creates the portrait
        // directory as a side effect.
        String pPath = portraitDir(tel);
        String filePath = null;
        if (pPath == null) {
            return null;
        } else if (!dir_exist(pPath)) {
            LogCatDebug(TAG, "portraitsDir not exist:" + pPath);
            return null;
        } else {
            filePath = pPath + sipId;
            File f = new File(filePath);
            if (!f.exists()) {
                filePath = null;
            }
        }
        return filePath;
    }

    public static void switch_home(Activity owner) {
        // Passing true moves the task back even when this activity is not the task root, so the
        // app goes to the background as if Home were pressed and nothing is finished.
        owner.moveTaskToBack(true);
    }

    public static boolean isMobileNO(String mobiles) {
        // Matches 11 characters in total. Prefixes are 13 followed by any digit, 15 followed by a
        // digit other than 4, or 18 followed by 0 or 5 to 9, and eight more digits come after the
        // prefix. For example 13812345678 matches and 15412345678 does not. A null argument throws
        // from matcher.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static String get_default_format() {
        // Returns the same fixed list of key="value" pairs on every call, each pair ending in a
        // semicolon, the last one included.
        return "name=\"宋体\";size=\"210\";color=\"0\";bold=\"0\";italic=\"0\";underline=\"0\";strike=\"0\";";
    }

    public static String RandomString() {
        // The current time in milliseconds as text, so two calls within the same millisecond
        // return the same string.
        return String.valueOf(System.currentTimeMillis());
    }

    public static int getScreenWidth(Context owner) {
        int width = 0;

        WindowManager wm = (WindowManager) owner
                .getSystemService(Context.WINDOW_SERVICE);
        // Display.getWidth gives the width in pixels for the current rotation, so the value
        // changes when the screen turns.
        width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    /**
     * 返回: result[0] 文件URI或原消息内容, result[1] 文件类型(文字为null, IMAGE, AUDIO, VIDEO),
     * result[2] 文件扩展名
     * 
     * @param msg
     * @return
     */
    public static String[] parseReciImageBody(String msg) {
        final String FILE_IMAGE = "IMAGE";
        final String FILE_AUDIO = "AUDIO";
        final String FILE_VIDEO = "VIDEO";

        String result[] = new String[3];
        DebugUtil.d("parseReciImageBody():msg=" + msg);
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        ByteArrayInputStream tInputStringStream = null;
        try {
            // An XML declaration is prepended so that a single element body, such as the one
            // sendFileCommandFormat builds, parses as a document. getBytes uses the platform
            // default charset, which on Android is UTF-8 and matches the encoding given to
            // setInput.
            if (msg != null && !msg.trim().equals("")) {
                String header = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
                String tempmsg = header + msg;
                tInputStringStream = new ByteArrayInputStream(
                        tempmsg.getBytes());
            } else {
                // Null or blank input is kept as plain text with no file type.
                result[0] = msg;
                result[1] = null;
            }

            parser.setInput(tInputStringStream, "UTF-8"); // 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            // Walks every event and compares element names ignoring case, so File_URI,
            // File_Type_Ext and File_Type may appear in any order. nextText moves the parser to
            // the element's end tag, and parser.next() then continues from there.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equalsIgnoreCase("File_URI")) {
                        result[0] = parser.nextText();
                    }
                    if (name.equalsIgnoreCase("File_Type_Ext")) {
                        result[2] = parser.nextText();
                    }
                    // Only the exact upper-case values IMAGE, AUDIO and VIDEO set result[1]; any
                    // other text leaves it null. Each inner break leaves the switch, and when none
                    // matches, control falls into the END_TAG case, which also just breaks.
                    if (name.equalsIgnoreCase("File_Type")) {
                        String value = parser.nextText();
                        if (FILE_IMAGE.equals(value)) {
                            result[1] = FILE_IMAGE;
                            break;
                        }
                        if (FILE_AUDIO.equals(value)) {
                            result[1] = FILE_AUDIO;
                            break;
                        }
                        if (FILE_VIDEO.equals(value)) {
                            result[1] = FILE_VIDEO;
                            break;
                        }
                    }
                case XmlPullParser.END_TAG:
                    break;
                }
                DebugUtil.d("result[0]=" + result[0]);
                DebugUtil.d("result[1]=" + result[1]);
                eventType = parser.next();
            }

            // 非文件类型,直接显示内容
            if (result[0] == null || result[0].trim().equals("")) {
                result[0] = msg;
                result[1] = null;
            }

        } catch (Exception e) {
            result[0] = msg;
            result[1] = null;
        }
        return result;
    }

    public static void hide_softkey(Activity owner, int id) {
        InputMethodManager imm = (InputMethodManager) owner
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // id must name an EditText in the activity's current layout, because its window token is
        // needed to hide the keyboard.
        EditText et = (EditText) owner.findViewById(id);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public static void hide_softkey(Context owner, EditText et) {
        InputMethodManager imm = (InputMethodManager) owner
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public static void show_softkey(Activity owner, EditText et) {
        InputMethodManager imm = (InputMethodManager) owner
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline, and
        // et normally needs focus for the keyboard to appear.
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    // 获取拍摄图片的存储目录，目录不存在时创建
    public static String get_dir() {
        String tempFlie;
        // Uses the camera folder on external storage when that storage is mounted and a path under
        // /system otherwise. Null means the folder could not be created.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            tempFlie = "/sdcard/DCIM/Camera/";
        } else {
            tempFlie = "/system/DCIM/Camera/";
        }
        if (!dir_exist(tempFlie)) {
            tempFlie = null;
        } else {
            if (!dir_exist(tempFlie)) {
                tempFlie = null;
            }
        }
        return tempFlie;
    }

    /**
     * 由于发送图片、语音、录像的消息格式都是固定的，所以在这里处理。
     * 
     * @param filetype
     * @return 返回消息的内容
     */
    public static String sendFileCommandFormat(String msgId, String filetype) {
        String stype = null;
        String ext_name = "";
        // IMAGE pairs with the png extension, and AUDIO and VIDEO with 3gp. Any other value leaves
        // stype null and ext_name empty, which appear in the output as the text null and an empty
        // element. A null filetype throws here.
        if (filetype.equals("IMAGE")) {
            stype = "IMAGE";
            ext_name = "png";
        }
        if (filetype.equals("AUDIO")) {
            stype = "AUDIO";
            ext_name = "3gp";
        }
        if (filetype.equals("VIDEO")) {
            stype = "VIDEO";
            ext_name = "3gp";
        }

        // msgId is inserted verbatim, so it must not contain markup characters if
        // parseReciImageBody is to read it back. For example, (m1, IMAGE) gives
        // <File-Info><File_Type>IMAGE</File_Type><File_Type_Ext>png</File_Type_Ext><File_URI>m1</File_URI></File-Info>.
        String xml = "<File-Info>"
                + "<File_Type>"
                + stype
                + "</File_Type>"
                + "<File_Type_Ext>"
                + ext_name
                + "</File_Type_Ext>"
                + "<File_URI>"
                + msgId
                + "</File_URI>"
                + "</File-Info>";

        return xml;
    }

    /**
     * Rewrites the captured image in place as a JPEG at quality 60. The image is downsampled by a
     * factor derived from its file size and, in portrait configuration, rotated by its EXIF
     * orientation. An empty path does nothing.
     */
    public static void check_image(Activity m_owner, String capture_image) {
        if (capture_image.length() > 0) {
            File f = new File(capture_image);
            // length is the file size in 100 KiB units of 102400 bytes, and the sample size is its
            // integer square root, at least 1. A 1,000,000 byte file gives 9, then 3, and the
            // decoder rounds 3 down to a power of two, reading every second pixel.
            long length = f.length() / 102400;

            long resize = (long) Math.sqrt(length);
            if (resize < 1) {
                resize = 1;
            }
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = (int) resize;
            Bitmap bmpOri = BitmapFactory.decodeFile(capture_image, option);
            // A failed decode, for a missing or unreadable file, returns without touching the
            // file.
            if (bmpOri == null) {
                return;
            }
            Bitmap bmp;
            Configuration config = m_owner.getResources().getConfiguration();
            // Rotation is applied only while the configuration is portrait. In landscape the
            // decoded bitmap is written back unrotated, and bmpOri is cleared because bmp is the
            // same object and must be recycled only once.
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                int degress = readPictureDegree(capture_image);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postRotate(degress);
                bmp = Bitmap.createBitmap(bmpOri, 0, 0, bmpOri.getWidth(),
                        bmpOri.getHeight(), matrix, true);
            } else {
                bmp = bmpOri;
                bmpOri = null;
            }
            File f1 = new File(capture_image);
            try {
                FileOutputStream out = new FileOutputStream(f1);
                // Opening the stream truncates the original file, and compress then writes the
                // JPEG data into it. Errors here are only logged, and the method returns normally
                // either way.
                bmp.compress(Bitmap.CompressFormat.JPEG, 60, out);
                out.flush();
                out.close();
                bmp.recycle();
                if (bmpOri != null) {
                    bmpOri.recycle();
                }
            } catch (Exception e) {
                String msg = e.getMessage();
                if (msg == null) {
                    msg = "";
                }
                Log.d("压缩图片", msg);
            }
        }
    }

    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            // Maps the EXIF orientation tag to degrees of rotation. ROTATE_90, ROTATE_180 and
            // ROTATE_270 give 90, 180 and 270. A missing tag (read as -1), UNDEFINED, NORMAL, the
            // flipped or transposed values and any read error all give 0.
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
            case -1:
                DebugUtil.d("ExifInterface.-1");
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
                DebugUtil.d("ExifInterface.ORIENTATION_UNDEFINED");
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
                // Logs, then falls through into default, which also yields 0.
                DebugUtil.d("ExifInterface.ORIENTATION_NORMAL");
            default:
                degree = 0;
                break;
            }
        } catch (IOException exception) {
            DebugUtil.d(exception);
            exception.printStackTrace();
        }
        return degree;
    }

    public static boolean should_accept_voip(String workid, boolean video) {
        // Ignores both arguments and returns true for every call.
        return true;
    }

    public static View createGridLayout(Activity context,
            List<DetailItemBean> data) {
        GridLayout gridLayout = new GridLayout(context);
        gridLayout.setBackgroundColor(0xffffffff);

        return gridLayout;
    }

    /**
     * Builds one TableRow per bean, with the name on the left and the value on the right,
     * separated by a 2 px vertical line. A 2 px horizontal line is added between rows but not
     * after the last one, and an empty list gives an empty white table.
     */
    public static View createTableLayout(Activity context,
            List<DetailItemBean> data) {
        TableLayout tableLayout = new TableLayout(context);
        tableLayout.setBackgroundColor(0xffffffff);
        // These are AbsListView parameters, the type that ListView and GridView expect on their
        // item views.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        tableLayout.setLayoutParams(params);
        for (int i = 0; i < data.size(); i++) {
            TableRow row = new TableRow(context);
            TextView nameView = new TextView(context);
            TextView valueView = new TextView(context);
            nameView.setText(data.get(i).getName());
            valueView.setText(data.get(i).getValue());
            // Each view gets 10 dp of padding left and right and 8 dp top and bottom, with dip2px
            // called once per side.
            nameView.setPadding(Tools.dip2px(context, 10), Tools.dip2px(
                    context, 8), Tools.dip2px(context, 10), Tools.dip2px(
                    context, 8));
            valueView.setPadding(Tools.dip2px(context, 10), Tools.dip2px(
                    context, 8), Tools.dip2px(context, 10), Tools.dip2px(
                    context, 8));

            // Width 0 with weights 1 and 2 splits the width left after the divider, so the name
            // gets one third and the value two thirds.
            TableRow.LayoutParams nameParams = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.WRAP_CONTENT, 1);// 第三值的大小表示控件所占的百分比
            TableRow.LayoutParams valueParams = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.WRAP_CONTENT, 2);
            View columLine = new View(context);
            // A new gapLine is made for every row because a View can have only one parent.
            View gapLine = new View(context);
            TableRow.LayoutParams columParams = new TableRow.LayoutParams(2,
                    TableRow.LayoutParams.MATCH_PARENT);
            TableRow.LayoutParams gapParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, 2);
            columLine.setBackgroundColor(context.getResources().getColor(
                    R.color.datawall_background));
            gapLine.setBackgroundColor(context.getResources().getColor(
                    R.color.datawall_background));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            nameView.setTextColor(Color.parseColor("#333333"));
            valueView.setTextColor(Color.parseColor("#333333"));
            nameView.setGravity(Gravity.LEFT);
            valueView.setGravity(Gravity.LEFT);
            row.addView(nameView, 0, nameParams);
            row.addView(columLine, 1, columParams);
            row.addView(valueView, 2, valueParams);
            tableLayout.addView(row);

            // Skipping the separator after the last row leaves no trailing line below the table.
            if (i != data.size() - 1) {
                tableLayout.addView(gapLine, gapParams);
            }

        }

        return tableLayout;
    }

    /**
     * Has the same structure as createTableLayout but with a 2:3 split. Text is capped at two
     * lines with an ending ellipsis, and the value is right-aligned and vertically centered.
     */
    public static View createTableLayoutForExpenses(Activity context,
            List<DetailItemBean> data) {
        TableLayout tableLayout = new TableLayout(context);
        tableLayout.setBackgroundColor(0xffffffff);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        tableLayout.setLayoutParams(params);
        for (int i = 0; i < data.size(); i++) {
            TableRow row = new TableRow(context);
            TextView nameView = new TextView(context);
            TextView valueView = new TextView(context);
            nameView.setText(data.get(i).getName());
            valueView.setText(data.get(i).getValue());

            nameView.setPadding(Tools.dip2px(context, 10), Tools.dip2px(
                    context, 8), Tools.dip2px(context, 10), Tools.dip2px(
                    context, 8));

            valueView.setPadding(Tools.dip2px(context, 10), Tools.dip2px(
                    context, 8), Tools.dip2px(context, 10), Tools.dip2px(
                    context, 8));

            nameView.setMaxLines(2);
            valueView.setMaxLines(2);
            nameView.setEllipsize(TruncateAt.END);
            valueView.setEllipsize(TruncateAt.END);

            // Weights 2 and 3 give the name two fifths and the value three fifths of the width
            // left after the divider.
            TableRow.LayoutParams nameParams = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.WRAP_CONTENT, 2);// 第三值的大小表示控件所占的百分比
            TableRow.LayoutParams valueParams = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.WRAP_CONTENT, 3);
            View columLine = new View(context);
            View gapLine = new View(context);
            TableRow.LayoutParams columParams = new TableRow.LayoutParams(2,
                    TableRow.LayoutParams.MATCH_PARENT);
            TableRow.LayoutParams gapParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, 2);
            columLine.setBackgroundColor(context.getResources().getColor(
                    R.color.datawall_background));
            gapLine.setBackgroundColor(context.getResources().getColor(
                    R.color.datawall_background));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            nameView.setTextColor(Color.parseColor("#333333"));
            valueView.setTextColor(Color.parseColor("#333333"));

            nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            valueView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            row.addView(nameView, 0, nameParams);
            row.addView(columLine, 1, columParams);
            row.addView(valueView, 2, valueParams);
            tableLayout.addView(row);
            if (i != data.size() - 1) {
                tableLayout.addView(gapLine, gapParams);
            }

        }
        return tableLayout;

    }

    /**
     * Builds a horizontal row of name, percent and value texts, each single-line with an ending
     * ellipsis and given an equal third of the width through weight 1. A blank percent is shown as
     * a run of dots, so the middle column is never empty.
     */
    public static LinearLayout createItemView(Activity context, ItemBean item) {
        LinearLayout countItemLayout = new LinearLayout(context);
        countItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView countNameView = new TextView(context);
        TextView countValueView = new TextView(context);
        TextView countPercentView = new TextView(context);

        countNameView.setId(1);
        countValueView.setId(2);

        countNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        countValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        countPercentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        countNameView.setText(item.getName());
        // StringUtils.isBlank decides whether the percent column shows the placeholder dots or the
        // item's own percent.
        if (StringUtils.isBlank(item.getPercent())) {
            countPercentView.setText("....................................");
        } else {
            countPercentView.setText(item.getPercent());
        }

        countValueView.setText(item.getValue());

        countNameView.setSingleLine();
        countPercentView.setSingleLine();
        countValueView.setSingleLine();

        countNameView.setEllipsize(TruncateAt.END);
        countPercentView.setEllipsize(TruncateAt.END);
        countValueView.setEllipsize(TruncateAt.END);

        countNameView.setPadding(0, 0, Tools.dip2px(context, 10), 0);
        countPercentView.setPadding(Tools.dip2px(context, 5), 0,
                Tools.dip2px(context, 5), 0);
        countValueView.setPadding(Tools.dip2px(context, 10), 0, 0, 0);
        // Right gravity pushes the value text to the end of its third, so values line up at the
        // row's right edge.
        countValueView.setGravity(Gravity.RIGHT);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        countItemLayout.addView(countNameView, params);
        countItemLayout.addView(countPercentView, params);
        countItemLayout.addView(countValueView, params);

        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        ll_params.setMargins(0, 0, 0, Tools.dip2px(context, 30));

        return countItemLayout;
    }

    /**
     * Works like createItemView, but the value slot is an ImageView with the
     * project_imaginary_line drawable as its background, so item.getValue() is never shown. The
     * percent text is set as it is, even when blank.
     */
    public static LinearLayout createCountView(Activity context, ItemBean item) {
        LinearLayout countItemLayout = new LinearLayout(context);
        countItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView countNameView = new TextView(context);
        ImageView countValueView = new ImageView(context);
        TextView countPercentView = new TextView(context);

        countNameView.setId(1);
        countValueView.setId(2);

        // Only the two text views get a 16 sp size; the ImageView sizes itself from its drawable
        // and its weight.
        countNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        countPercentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        countNameView.setText(item.getName());
        countPercentView.setText(item.getPercent());

        countValueView
                .setBackgroundResource(R.drawable.project_imaginary_line);

        countNameView.setSingleLine();
        countPercentView.setSingleLine();

        countNameView.setEllipsize(TruncateAt.END);
        countPercentView.setEllipsize(TruncateAt.END);

        countNameView.setPadding(0, 0, Tools.dip2px(context, 10), 0);
        countPercentView.setPadding(Tools.dip2px(context, 5), 0,
                Tools.dip2px(context, 5), 0);
        countValueView.setPadding(Tools.dip2px(context, 10), 0, 0, 0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        countItemLayout.addView(countNameView, params);
        countItemLayout.addView(countPercentView, params);
        countItemLayout.addView(countValueView, params);

        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        ll_params.setMargins(0, 0, 0, Tools.dip2px(context, 30));

        return countItemLayout;
    }

    /**
     * Appends to mLayout instead of returning a view. The helper adds the name, line and value
     * row, and a percent line under it when the item has a percent.
     */
    public static void createItemView1(Activity context, ItemBean item,
            LinearLayout mLayout) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        setRelativeLayoutData(context, item, relativeLayout, mLayout);
    }

    private static void setRelativeLayoutData(Activity context,
            ItemBean item, RelativeLayout relativeLayout, LinearLayout mLayout) {
        TextView countNameView = new TextView(context);
        ImageView imageView = new ImageView(context);
        TextView countValueView = new TextView(context);

        countNameView.setId(1);
        // The rules below refer to ids 1, 2 and 3, so they must stay distinct within this
        // RelativeLayout.
        countValueView.setId(3);
        imageView.setId(2);

        // DIP text units do not follow the user's font scale the way the SP sizes in the other
        // builders do.
        countNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        countValueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The vertical padding of 15 is raw pixels, while the horizontal padding goes through
        // dip2px.
        countNameView.setPadding(0, 15, Tools.dip2px(context, 10), 15);
        countValueView.setPadding(Tools.dip2px(context, 10), 15, 0, 15);

        countNameView.setText(item.getName());
        countValueView.setText(item.getValue());

        imageView.setBackgroundResource(R.drawable.project_imaginary_line);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(countNameView, lp1);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The line image stretches between the name on its left and the value on its right.
        // CENTER_IN_PARENT takes -1, the value RelativeLayout uses for true in boolean rules.
        lp2.addRule(
                RelativeLayout.LEFT_OF,
                countValueView
                        .getId());
        lp2.addRule(
                RelativeLayout.RIGHT_OF,
                countNameView
                        .getId());
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        relativeLayout.addView(imageView, lp2);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The value is pinned to the right edge. RelativeLayout resolves rules by dependency
        // rather than by the order views are added, so the image's LEFT_OF rule works even though
        // the value is added after it.
        lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.addView(countValueView, lp3);

        mLayout.addView(relativeLayout);
        // A percent line is added only for a non-blank percent. It is right-aligned in mLayout
        // with a bottom margin of 90 raw pixels, not dp.
        if (!StringUtils.isBlank(item.getPercent())) {
            TextView countPercentView = new TextView(context);
            countPercentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            countPercentView.setText(item.getPercent());
            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp4.bottomMargin = 90;

            lp4.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            mLayout.addView(countPercentView, lp4);
        }

    }

    /**
     * Builds the same name, dotted line and value row as setRelativeLayoutData, with SP text
     * sizes, but returns it instead of adding it to a parent and never shows the percent.
     */
    public static RelativeLayout createCountView1(Activity context, ItemBean item) {

        RelativeLayout relativeLayout = new RelativeLayout(context);
        TextView countNameView = new TextView(context);
        ImageView imageView = new ImageView(context);
        TextView countValueView = new TextView(context);

        countNameView.setId(1);
        countValueView.setId(3);
        imageView.setId(2);

        countNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        countValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        countNameView.setPadding(0, 15, Tools.dip2px(context, 10), 15);
        countValueView.setPadding(Tools.dip2px(context, 10), 15, 0, 15);

        countNameView.setText(item.getName());
        countValueView.setText(item.getValue());

        imageView.setBackgroundResource(R.drawable.project_imaginary_line);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(countNameView, lp1);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // As in setRelativeLayoutData, the image sits between views 1 and 3, so those ids must
        // stay distinct within this layout.
        lp2.addRule(RelativeLayout.LEFT_OF, countValueView.getId());
        lp2.addRule(RelativeLayout.RIGHT_OF, countNameView.getId());
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        relativeLayout.addView(imageView, lp2);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.addView(countValueView, lp3);
        RelativeLayout.LayoutParams ll_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        ll_params.setMargins(0, 0, 0, Tools.dip2px(context, 30));

        return relativeLayout;

    }

}
