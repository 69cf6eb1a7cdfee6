/*
 * Receives the error broadcast sent by DebugUtil.sendError and turns it into a MeExceptionBean2
 * carrying device details. onReceive builds the bean on the calling thread and then starts a new
 * thread. That thread hands the bean to NativeLog2 for writing to the exception file and, on a
 * Wi-Fi network, reads the file back to mail it and post it through MeLogSender. The upload runs
 * under the class lock, so background threads from different receiver instances never read and
 * post the file at the same time. The getPhoneJson methods reuse the same bean builder, with no
 * intent, to produce a device description as JSON.
 */
package com.dalritra.android.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.UltraMeApplicationWapper;
import com.dalritra.android.util.DeviceUtils;
import com.dalritra.android.util.JsonUtil;
import com.dalritra.android.util.LanguageTypeUtil;
import com.dalritra.android.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ErrorSendReceiver extends BroadcastReceiver {
    public static final String ERROR = "com.dalritra.ErrorSendReceiver.ERROR";
    /**
     * Created lazily on the first onReceive from that call's context.
     */
    private Config config;
    private String meSendErrorUrl = "https://" + MeContants.meServerIp + "/MeOpen/mobile/pushException";
    /**
     * Holds the bean built by the most recent getMeExceptionBean call; every call replaces it,
     * including calls made through getPhoneJson.
     */
    private MeExceptionBean2 meException = null;

    @Override
    public void onReceive(final Context context, Intent intent) {
        DebugUtil.d("i receivied the broadcast");
        if (config == null) {
            config = new Config(context);
        }

        // Only building the bean happens on the receiving thread; logging, file reading and upload
        // run on the new thread below.
        meException = getMeExceptionBean(context, intent);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    DebugUtil.e(meException.getModule());
                    // NativeLog2.log waits up to about 5 seconds for its writer thread to store
                    // the bean, so the file read below normally already contains it.
                    DebugUtil.error(meException);
                    // 上传Bug到服务器
                    synchronized (ErrorSendReceiver.class) {
                        // 仅在WIFI网络下发送文件到服务器
                        boolean isWifi = DeviceUtils.isWifiNet(context);
                        if (isWifi) {
                            BufferedReader reader;
                            StringBuffer sb = new StringBuffer();
                            File file = new File(NativeLog2.urlMeException);

                            if (file.exists()) {
                                reader = new BufferedReader(new FileReader(file));
                                String temp = null;
                                while ((temp = reader.readLine()) != null) {
                                    sb.append(temp);
                                }
                                // 跳过文件开头的分隔符
                                String line = sb.toString().substring(3);
                                // Splitting on the separator gives one JSON string per stored
                                // bean. The replace calls then remove the quote beside each outer
                                // brace and every backslash, so each bean's JSON is sent as an
                                // object rather than as a quoted string.
                                String path[] = line.split(NativeLog2.Separator);
                                GMailSender.getInstence().sendMail("程序bug", line);
                                MeLogSender.sendError(meSendErrorUrl,
                                        JsonUtil.getJson(path).replace("\"{", "{").replace("}\"", "}").replace("\\", ""));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from reading, mailing or posting is only printed, and the
                    // broadcast is not retried.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 构建包含设备信息的异常数据
     *
     * @param context
     * @param intent
     */
    public MeExceptionBean2 getMeExceptionBean(Context context, Intent intent) {
        // A null context falls back to the context held by UltraMeApplicationWapper; getPhoneJson
        // always calls it this way.
        if (context == null) {
            context = UltraMeApplicationWapper.getMcontext();
        }

        meException = new MeExceptionBean2();
        meException = new MeExceptionBean2();
        meException.setImei(DeviceUtils.getImei(context));
        meException.setMac(DeviceUtils.getMacAddress(context));
        meException.setMobileFactory(DeviceUtils.getMobileFactory());
        meException.setModel(DeviceUtils.getModel());
        meException.setOs(DeviceUtils.getOS());
        meException.setOsVersion(DeviceUtils.getOSVersion());
        meException.setNetworking(DeviceUtils.getNetworking(context));
        meException.setYys(DeviceUtils.getYYS(context));
        meException.setLanguage(LanguageTypeUtil.getLanguageType());
        meException.setWidthPhone(String.valueOf(DeviceUtils.getPhoneWidth(context)));
        meException.setHeightPhone(String.valueOf(DeviceUtils.getPhoneHeight(context)));
        meException.setIp(DeviceUtils.getLocalIPAddress());
        meException.setAppName(DeviceUtils.getVersionName(context));
        meException.setAppVersion(String.valueOf(DeviceUtils.getVersionCode(context)));

        // Without an intent, the module is empty and no error text is set. With an intent, blank
        // extras fall back to the stored user phone, the app's package name and the module name
        // Crash.
        if (intent == null) {
            String pkg = context.getPackageName();
            String username = getUltraApp(context).getConfig().getUserPhone("");
            String module = "";
            meException.setAppPackage(pkg);
            meException.setUid(username);
            meException.setModule(module);
        } else {
            String username = intent.getStringExtra("username");
            if (StringUtils.isBlank(username))
                username = getUltraApp(context).getConfig().getUserPhone("");
            String pkg = intent.getStringExtra("pkg");
            if (StringUtils.isBlank(pkg))
                pkg = context.getPackageName();
            String module = intent.getStringExtra("module");
            if (StringUtils.isBlank(module))
                module = "Crash";
            meException.setAppPackage(pkg);
            meException.setUid(username);
            meException.setModule(module);
            meException.setError(intent.getStringExtra("error"));
        }

        return meException;

    }

    /**
     * Device description as JSON, built with no intent, so the module is empty and the error is
     * unset.
     */
    public String getPhoneJson() {
        return JsonUtil.getJson(getMeExceptionBean(null, null));
    }


    public String getPhoneJson2() {
        String content = null;
        try {
            MeExceptionBean2 meException = getMeExceptionBean(null, null);
            // Only the carrier name is URL-encoded, as UTF-8, before serializing. Afterwards the
            // keys heightPhone and widthPhone are renamed to height and width by plain text
            // replacement on the JSON.
            meException.setYys(URLEncoder.encode(meException.getYys(), "UTF-8"));
            content = JsonUtil.getJson(meException).replace("heightPhone", "height").replace("widthPhone", "width")
                    .toString();
            Log.d("mpro", content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stays null only if the UTF-8 encoding throws.
        return content;
    }

    private String getError(int versionCode, String versionName, String phoneNumber, String userid, String serverUrl,
                            String error) {
        StringBuffer sb = new StringBuffer();
        sb.append("软件版本号:").append(versionCode).append("\n");
        sb.append("软件版本名称:").append(versionName).append("\n");
        sb.append("SIM卡号:").append(phoneNumber).append("\n");
        sb.append("登录帐号:").append(userid).append("\n");
        sb.append("手机型号:").append(Build.MODEL).append("\n");
        sb.append("手机厂商:").append(Build.MANUFACTURER).append("\n");
        sb.append("SDK版本:").append(Build.VERSION.SDK).append("\n");
        sb.append("系统版本:").append(Build.VERSION.RELEASE).append("\n");
        sb.append("服务器地址:").append(serverUrl).append("\n");
        sb.append(error);

        return sb.toString();

    }

    /**
     * Needs the application context to be an UltraApplocationWapper whose getApp returns an
     * UltraMeApplication; otherwise a cast throws ClassCastException.
     */
    public UltraMeApplication getUltraApp(Context context) {
        UltraMeApplication app = (UltraMeApplication) ((UltraApplocationWapper) context.getApplicationContext())
                .getApp();
        return app;

    }

}
