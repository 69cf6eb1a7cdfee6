/*
 * Keeps a status-bar notification up while the app's process is not in the foreground, and
 * replaces it with chat-message notifications. Intents arriving through onStart or onStartCommand
 * carry one of three actions, and handleCommand dispatches them. Check and new-message requests
 * are posted to a Handler with a one-second delay, so a burst of requests produces a single run.
 * Before posting anything, both runs test isAppOnForeground; if the app is in front, they stop
 * ringing, drop the notification and unregister the background listener. All notifications share
 * the id R.string.app_name, and foreground start/stop goes through methods looked up by reflection
 * in onCreate.
 */
package com.dalritra.android.me.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.im.RongCloudAssortMessageManager;
import com.dalritra.android.me.telecom.core.R;
import com.dalritra.android.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Acts as the messaging manager's background listener, so incoming chat messages arrive through
 * onRongRunBackground and group-name refreshes arrive through refreshGroupsBackground.
 */
public class ForegroundService extends Service implements RongCloudAssortMessageManager.RongRunBackgroundListener{
    /**
     * Actions recognised by handleCommand: the check action schedules checkBackground, the
     * new-message action schedules a notification built from the extras relink, title, intr and
     * icon, and the stop action tears down and exits.
     */
    public static final String ACTION_CHECK_FOREGROUND="com.dalritra.android.me.CHECK_FOREGROUND";
    public static final String ACTION_NEW_MSG="com.dalritra.android.me.NEW_ESG";
    public static final String ACTION_STOP="com.dalritra.android.me.STOP";

    private ActivityManager activityManager;
    private NotificationManager notificationManager;

    /**
     * Resolved in onCreate to startForeground/stopForeground if they exist, otherwise to
     * setForeground; the compat methods choose their branch by testing
     * mStartForeground/mStopForeground for null.
     */
    private Method mSetForeground;
    private Method mStartForeground;
    private Method mStopForeground;
    /**
     * Parameter type lists handed to getMethod; they must match the platform signatures exactly,
     * otherwise the lookup throws NoSuchMethodException.
     */
    private static final Class<?>[] mSetForegroundSignature = new Class[] {
        boolean.class};
    private static final Class<?>[] mStartForegroundSignature = new Class[] {
        int.class, Notification.class};
    private static final Class<?>[] mStopForegroundSignature = new Class[] {
        boolean.class};

    /**
     * Argument arrays reused across reflective calls and refilled just before each invokeMethod
     * call.
     */
    private Object[] mSetForegroundArgs = new Object[1];
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];
    
    //线程处理
    private Handler handler=new Handler();
    /**
     * Kept as one field so that handleCommand can remove a pending check before posting a new one.
     */
    private Runnable checkBackgroundRunnable=new Runnable() {
        public void run() {
            checkBackground();
        }
    };

    /**
     * A single reused instance: handleCommand cancels any pending run and overwrites its fields,
     * so only the latest request within the one-second delay is shown.
     */
    private NewMessageRunanble newMessageRunnable=new NewMessageRunanble();

    private class NewMessageRunanble implements Runnable{
        
        private Intent relink=null;
        /**
         * Adds NEW_TASK and RESET_TASK_IF_NEEDED to the given intent itself, because it is
         * launched from a notification outside any task; a null argument would throw, which is why
         * handleCommand calls this only when relink is non-null.
         */
        public void setRelink(Intent relink) {
          this.relink = relink;
          this.relink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }

        public void setTitle(String title) {
          this.title = title;
        }

        public void setIntr(String intr) {
          this.intr = intr;
        }

        public void setIcon(Bitmap icon) {
          this.icon = icon;
        }
        
        private String title;
        private String intr;
        private Bitmap icon;

        /**
         * Runs on the handler one second after the last new-message request and shows a
         * notification only when the app is in the background.
         */
        public void run() {
            if(isAppOnForeground()) {//程序在前台不显示通知
                UltraMeApplication.isRingNewmsg=false;//停止铃声
                stopForegroundCompat(R.string.app_name);//停止前台运行
                stopForegroundCompat2(R.string.app_name);
                if (RongCloudAssortMessageManager.isInit()) {
                  RongCloudAssortMessageManager.getInstance(getUltraApplication()).setRongRunBackgroundListener(null);
                }
                return;
            }
            final Intent intent=relink;
            if(intent==null) return;
            CharSequence title=this.title;
            CharSequence intr=this.intr;
            // Blank values fall back to string resources, so a request without a title extra shows
            // notify_run_new_message.
            if(StringUtils.isBlank(title))title=getText(R.string.notify_run_new_message);
            if(StringUtils.isBlank(intr))intr=getUltraApplication().getContext().getResources().getString(R.string.new_message);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ForegroundService.this);
            builder.setTicker(intr)
                 .setSmallIcon(MeContants.notifyIconRes)
                 .setWhen(System.currentTimeMillis())
                 .setContentTitle(title)
                 .setContentText(intr);
            // FLAG_CANCEL_CURRENT with request code 0 discards any earlier pending intent, so
            // tapping opens the latest relink and its extras.
            PendingIntent contentIntent = PendingIntent.getActivity(ForegroundService.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(contentIntent);
            final Notification notification = builder.build();
            // Uses the same id as the background notification, so this message replaces it rather
            // than adding a second entry.
            startForegroundCompat(R.string.app_name, notification);
        }
    }

    /**
     * Calls a reflected method on this service. Invocation and access exceptions are logged and
     * swallowed, so a failed call leaves the foreground state as it was and throws nothing.
     */
    void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            // Should not happen.
            DebugUtil.d(e);
        } catch (IllegalAccessException e) {
            // Should not happen.
            DebugUtil.d(e);
        }
    }

    /**
     * With startForeground present, it passes the id and notification straight through; otherwise
     * it flags the service foreground via setForeground and posts the notification itself.
     */
    void startForegroundCompat(int id, Notification notification) {
        if (mStartForeground != null) {
            mStartForegroundArgs[0] = Integer.valueOf(id);
            mStartForegroundArgs[1] = notification;
            invokeMethod(mStartForeground, mStartForegroundArgs);
            return;
        }

        mSetForegroundArgs[0] = Boolean.TRUE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
        mNM.notify(id, notification);
    }

    /**
     * stopForeground(true) also removes the foreground notification. The fallback path cancels the
     * notification by id before clearing the flag.
     */
    void stopForegroundCompat(int id) {
        if (mStopForeground != null) {
            mStopForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(mStopForeground, mStopForegroundArgs);
            return;
        }

        // Fall back on the old API.  Note to cancel BEFORE changing the
        // foreground state, since we could be killed at that point.
        mNM.cancel(id);
        mSetForegroundArgs[0] = Boolean.FALSE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
    }

    /**
     * Cancels by id regardless of foreground state; callers run it after stopForegroundCompat so
     * that message notifications posted with mNM.notify are removed too.
     */
    void stopForegroundCompat2(int id) {
        mNM.cancel(id);
    }
    private NotificationManager mNM;
    @Override
    public void onCreate() {
        // onCreate runs before the first start command, so activityManager and mNM are set before
        // handleCommand or isAppOnForeground use them.
        this.activityManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        try {
            // getMethod finds public methods, including those inherited from Service; if
            // startForeground or stopForeground is missing, both fields are nulled and
            // setForeground is tried instead.
            mStartForeground = getClass().getMethod("startForeground",
                    mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground",
                    mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            mStopForeground = mStartForeground = null;
            try {
                mSetForeground = getClass().getMethod("setForeground",
                        mSetForegroundSignature);
            } catch (NoSuchMethodException ee) {
                // Failing here aborts service creation, because neither foreground API can be
                // found.
                throw new IllegalStateException(
                        "OS doesn't have Service.startForeground OR Service.setForeground!");
            }
        }
    }
    @Override
    public void onDestroy() {
        // Same teardown as the foreground branch of checkBackground, applied when the service is
        // destroyed.
        UltraMeApplication.isRingNewmsg=false;//停止铃声
        stopForegroundCompat(R.string.app_name);//停止前台运行
        stopForegroundCompat2(R.string.app_name);
        RongCloudAssortMessageManager.getInstance(getUltraApplication()).setRongRunBackgroundListener(null);
    }
    @Override
    public void onStart(Intent intent, int startId) {
        handleCommand(intent);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        // START_STICKY makes the system recreate the service after it is killed, possibly with a
        // null intent, which handleCommand ignores.
        return Service.START_STICKY;
    }
    
    /**
     * Shows the persistent "running in background" notification once the app has left the
     * foreground, and only after the application reports it is initialised.
     */
    private void checkBackground(){
        if(isAppOnForeground()) {//程序在前台不显示通知
            UltraMeApplication.isRingNewmsg=false;//停止铃声
            stopForegroundCompat(R.string.app_name);//停止前台运行
            stopForegroundCompat2(R.string.app_name);
            if (RongCloudAssortMessageManager.isInit()) {
              RongCloudAssortMessageManager.getInstance(getUltraApplication()).setRongRunBackgroundListener(null);
            }
            return;
        }
        
        if(!getUltraApplication().isInited()){
            return;
        }
        
        // Defaults are overridden by the first MeContants flag that is true, checked in the order
        // Liaoning, HeNan, Unicom; the chosen operator string becomes both title and text.
        String titleString = "INM-MOP";
        String contentString = getUltraApplication().getContext().getResources().getString(R.string.click_me);
        //辽宁电信显示名称
        if(MeContants.IS_Liaoning_Name){
            contentString = getUltraApplication().getContext().getResources().getString(R.string.liaoning_operation);
            titleString = getUltraApplication().getContext().getResources().getString(R.string.liaoning_operation);
        }
        else if(MeContants.IS_HeNan_logo){
          contentString = getUltraApplication().getContext().getResources().getString(R.string.henan_operation);
          titleString = getUltraApplication().getContext().getResources().getString(R.string.henan_operation);
        }
        else if(MeContants.IS_Unicom_logo){
          contentString = getUltraApplication().getContext().getResources().getString(R.string.it_platform);
          titleString =  getUltraApplication().getContext().getResources().getString(R.string.it_platform);
        }
        
        // Below API 18 the notification shows only the content string. From 18 up, the text is
        // title plus running_background, and only this branch enables ringing and registers the
        // listener for chat messages.
        if(Build.VERSION.SDK_INT < 18){//小于18的JbMr2的所有android
            CharSequence text = contentString;
            NotificationCompat.Builder builder=new NotificationCompat.Builder(ForegroundService.this);
            builder.setTicker(text).setSmallIcon(MeContants.notifyIconRes).setWhen(System.currentTimeMillis())
                               .setContentTitle(titleString).setContentText(text);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    getLaunchIntent(), Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(contentIntent);
            final Notification notification = builder.build();
            // FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all
            // action.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            // Foreground is entered only once a login phone number is stored; the default ""
            // counts as not logged in.
            if(!TextUtils.isEmpty(this.getUltraApplication().getConfig().getUserPhone(""))){//必须已经有了登录号码
                      startForeground(R.string.app_name, notification); 
            }
        }else{ //18以上的android JbMr2
            NotificationCompat.Builder builder=new NotificationCompat.Builder(ForegroundService.this);
            builder.setTicker(titleString + getUltraApplication().getContext().getResources().getString(R.string.running_background))
                   .setSmallIcon(MeContants.notifyIconRes)
                   .setWhen(System.currentTimeMillis())
                   .setContentTitle(titleString)
                   .setContentText(titleString + getUltraApplication().getContext().getResources().getString(R.string.running_background));
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    getLaunchIntent(), Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(contentIntent);
            final Notification notification = builder.build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            if(!TextUtils.isEmpty(this.getUltraApplication().getConfig().getUserPhone(""))){//必须已经有了登录号码
                startForeground(R.string.app_name, notification); 
            }
            UltraMeApplication.isRingNewmsg=true;//启动铃声
            // Once registered, the manager delivers background messages to onRongRunBackground
            // until a foreground check or a stop unregisters the service.
            RongCloudAssortMessageManager.getInstance(getUltraApplication()).setRongRunBackgroundListener(this);  
        }
    }

    /**
     * Builds a launcher-style intent for MeContants.activityLauncherClass; RESET_TASK_IF_NEEDED
     * makes a tap bring the existing task forward the way the home-screen icon would.
     */
    private Intent getLaunchIntent(){
        Intent intent=new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(new ComponentName(getApplicationContext(),MeContants.activityLauncherClass));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }
    void handleCommand(Intent intent){
        if(intent==null) return;
        final String action=intent.getAction();
        if(StringUtils.isBlank(action)) return;
        if(action.equals(ACTION_CHECK_FOREGROUND)){
            // Removing before posting restarts the delay: with requests at 0 s and 0.5 s,
            // checkBackground runs once at 1.5 s.
            this.handler.removeCallbacks(this.checkBackgroundRunnable);
            this.handler.postDelayed(checkBackgroundRunnable, 1000);
        }else if(action.equals(ACTION_NEW_MSG)){
            final Intent relink=(Intent) intent.getParcelableExtra("relink");
            final String title=intent.getStringExtra("title");
            final String intr=intent.getStringExtra("intr");
            final Bitmap icon=(Bitmap) intent.getParcelableExtra("icon");
            // New-message requests without a relink extra are dropped.
            if(relink!=null){
                this.handler.removeCallbacks(this.newMessageRunnable);
                this.newMessageRunnable.setRelink(relink);
                this.newMessageRunnable.setTitle(title);
                this.newMessageRunnable.setIntr(intr);
                this.newMessageRunnable.setIcon(icon);
                this.handler.postDelayed(this.newMessageRunnable, 1000);
            }
        }else if(action.equals(ACTION_STOP)){
            UltraMeApplication.isRingNewmsg=false;//停止铃声
            stopForegroundCompat(R.string.app_name);//停止前台运行
            stopForegroundCompat2(R.string.app_name);
            RongCloudAssortMessageManager.getInstance(getUltraApplication()).setRongRunBackgroundListener(null);
            this.stopSelf();
            // System.exit ends the whole process, not only this service, right after stopSelf is
            // requested.
            System.exit(0);
        }
    }
    /**
     * 判断是否在前台运行
     * @return 本应用进程处于前台时为true
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device  
        boolean flag=false;
        // A null list, or no process named after the package at foreground importance, leaves flag
        // false, so the app is treated as being in the background.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = this.activityManager.getRunningAppProcesses();  
        if (appProcesses != null){
            for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(getPackageName())
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
                    flag=true;
                    break;
                }  
            }
        }
        return flag;  
    }
    /**
     * Assumes the Application object is an UltraApplocationWapper wrapping an UltraMeApplication;
     * any other class throws ClassCastException here.
     */
    private final UltraMeApplication getUltraApplication(){
        return (UltraMeApplication)((UltraApplocationWapper)getApplication()).getApp();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }


    @Override
    public void onRongRunBackground(String[] messageRong, Map<String, String> grounpRong) {
        // Array slots as used here: 0 is the sender or group id, 2 is the chat type ("1" single,
        // "3" group), 5 is the message text. The two fixed sip ids never notify, and group
        // messages notify only when isGroupRing is true.
        if(!"sip:dalritra".equals(messageRong[0])&&!"sip:ultrapoweroa".equals(messageRong[0])){//不是官方号码
            if("3".equals(messageRong[2])){
                if(getUltraApplication().getConfig().isGroupRing(true, messageRong[0])){//群聊通知铃声
                    setMsgNotification(messageRong, 3, grounpRong);//群聊
                }
            }else
                if("1".equals(messageRong[2])){//单聊
                setMsgNotification(messageRong, 1, grounpRong);
            }
        }
        
    }
    /**
     * The group message waiting for a group-list refresh, stored by setMsgNotification and read by
     * refreshGroupsBackground; there is one slot, so a later unknown-group message overwrites it.
     */
    private  String[] messageRong;
    @Override
    public void refreshGroupsBackground(Map<String, String> grounpRong2) {
        if(grounpRong2!=null){
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ForegroundService.this);
            builder.setTicker(messageRong[5])
                    .setSmallIcon(R.drawable.tubiao_icon)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(grounpRong2.get(messageRong[0]))
                    .setContentText(messageRong[5]);
            PendingIntent contentIntent = PendingIntent.getActivity(ForegroundService.this, 0,
                    getLaunchIntent3(messageRong, grounpRong2), Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(contentIntent);
            final Notification notification = builder.build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            this.mNM.notify(R.string.app_name, notification);
            
        }
        // Cleared on both paths, so the manager stops treating a refresh as pending even when no
        // map arrived.
        RongCloudAssortMessageManager.isRefreshGroupsBackground=false;//重要  刷新完毕关闭
    }

    /**
     * Posted through runOnUiThread so that initGroup runs on the UI thread.
     */
    private class InitGroupRun implements Runnable{
        public void run() {
          RongCloudAssortMessageManager.getInstance(getUltraApplication()).initGroup();
        }
    }

    /**
     * numb selects single chat (1) or group chat (3). Each notification reuses id
     * R.string.app_name, so every new message replaces the previous one.
     */
    private void setMsgNotification(String[] messageRong , int numb, Map<String, String> grounpRong){
        UltraMeApplication.isRingNewmsg=true;//启动铃声
        if(1==numb) {//单聊

            NotificationCompat.Builder builder = new NotificationCompat.Builder(ForegroundService.this);
            builder.setTicker(messageRong[5])
                    .setSmallIcon(R.drawable.tubiao_icon)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(RongCloudAssortMessageManager.getInstance(getUltraApplication())
                            .getUserName(messageRong[0]))
                    .setContentText(messageRong[5]);
            PendingIntent contentIntent = PendingIntent.getActivity(getUltraApplication().getContext(), 0,
                    getLaunchIntent1(messageRong), Intent.FLAG_ACTIVITY_NEW_TASK);

            builder.setContentIntent(contentIntent);
            final Notification notification = builder.build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            this.mNM.notify(R.string.app_name, notification);
        }else if(3 == numb){//群聊
            // For groups with ringing disabled, this clears the ringing flag that was set just
            // above. onRongRunBackground only passes groups where isGroupRing is true.
            if(!getUltraApplication().getConfig().isGroupRing(true,messageRong[0]))
                UltraMeApplication.isRingNewmsg=false;//停止铃声
            // Example: a message for group g1 whose name is missing from grounpRong is stored and
            // triggers initGroup; refreshGroupsBackground later posts it with the refreshed name.
            if(grounpRong.get(messageRong[0]) != null ){//已知的群直接通知，否则先刷新群列表
                NotificationCompat.Builder builder = new NotificationCompat.Builder(ForegroundService.this);
                builder.setTicker(messageRong[5])
                        .setSmallIcon(R.drawable.tubiao_icon)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(grounpRong.get(messageRong[0]))
                        .setContentText(messageRong[5]);
                PendingIntent contentIntent = PendingIntent.getActivity(
                        getUltraApplication().getContext(), 0,
                        getLaunchIntent3(messageRong, grounpRong), Intent.FLAG_ACTIVITY_NEW_TASK);
                builder.setContentIntent(contentIntent);
                final Notification notification = builder.build();
                notification.flags |= Notification.FLAG_NO_CLEAR;
                this.mNM.notify(R.string.app_name, notification);
            }else{
                this.messageRong=messageRong;
                // Marks a refresh in progress for the manager; refreshGroupsBackground resets it.
                RongCloudAssortMessageManager.isRefreshGroupsBackground=true;
                getUltraApplication().runOnUiThread(new InitGroupRun());
            }
        }

    }

    /**
     * Opens the single-chat screen, passing the sender id as sipId and its display name, looked up
     * from the manager, as sName.
     */
    private Intent getLaunchIntent1(String[] messageRong){
        Intent intent=new Intent(getUltraApplication().getContext(), MeContants.ActivityActionBarFragment);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sipId", messageRong[0]);
        intent.putExtra("sName", RongCloudAssortMessageManager.getInstance(getUltraApplication()).getUserName(messageRong[0]));
        return intent;
    }
    /**
     * Opens the group-chat screen with the group id as gid and the name taken from the given map
     * as gname.
     */
    private Intent getLaunchIntent3(String[] messageRong2, Map<String, String> grounpRong){
        Intent intent=new Intent(getUltraApplication().getContext(), MeContants.ActivityActionBarFragment3);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("gid", messageRong2[0]);
        intent.putExtra("gname", grounpRong.get(messageRong2[0]));
        return intent;
    }

}
