/*
 * Polls for message ids on a fixed timer for as long as the service exists. onCreate schedules a
 * task that runs at once and then every 30 seconds, and registers a receiver for ACTION. Each
 * broadcast cancels the current task and schedules a fresh one, restarting the period. The task
 * polls with the SIP id when the information type is "account", with the phone number when it is
 * "mobile", and does nothing otherwise. onDestroy cancels the task and the timer and unregisters
 * the receiver.
 */
package com.dalritra.android.me.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.me.UltraMeApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮询处理信息
 */
public class PollingService extends Service {

    /**
     * Broadcast action that restarts polling; senders must use this exact string.
     */
    public static final String ACTION = "COM.ULTRAME.POLLSERVICE.MISSIONBROADCAST";
    private Timer timer;
    private int MESSAGE_DELAYTIME = 30000;//获取信息间隔
    private TimerTask messageTimerTask; //定时获取信息的任务
    @Override
    public void onCreate() {
        this.timer=new Timer();
        this.startMessageTimerTask();//启动定时获取信息的任务
        initBroadCast();
        super.onCreate();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopTimerTask();
        unregisterReceiver(ChannelDataChangeReceiver);
        super.onDestroy();
    }
    
    /**
     * The old task is cancelled first so that one timer never runs two polls. A cancelled
     * TimerTask cannot be scheduled again, hence the new instance.
     */
    private void startMessageTimerTask(){
        if(this.messageTimerTask!=null){
            this.messageTimerTask.cancel();
            this.messageTimerTask=null;
        }
        this.messageTimerTask=new TimerTask(){
            @Override
            public void run() {
                
                // Runs on the Timer's own background thread, not on the main thread.
                final UltraMeApplication app=(UltraMeApplication)((UltraApplocationWapper)getApplication()).getApp();
                if(app.getConfig().getInforType()!=null
                		&&app.getConfig().getInforType().equals("account")){
                	app.getAppMessagePollManager().StartGetMessageIDPollRun("all",
    						app.getConfig().getUserSipId(""), "");//启动定时POLL获取MessageID
                }else if(app.getConfig().getInforType()!=null
                		&&app.getConfig().getInforType().equals("mobile")){
                	app.getAppMessagePollManager().StartGetMessageIDPollRun("all",
							app.getConfig().getUserPhone(""), "");//启动定时POLL获取MessageID
                }
            }
        };
        // Initial delay 0 polls immediately, then every 30000 ms.
        this.timer.schedule(this.messageTimerTask, 0,MESSAGE_DELAYTIME);
    }

    private void stopTimerTask() {
        if (this.messageTimerTask != null) {
            this.messageTimerTask.cancel();
            this.messageTimerTask = null;
        }
        if (this.timer != null) {
            // Timer.cancel ends the timer thread; a new Timer is created only in onCreate.
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * 收到广播后重新启动定时任务
     */
    private BroadcastReceiver ChannelDataChangeReceiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            startMessageTimerTask();//启动定时获取信息的任务
        };
    };

    /**
     * 初始化广播接收
     */
    private void initBroadCast(){
        IntentFilter filter;
        filter=new IntentFilter();
        filter.addAction(ACTION);
        // Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        this.registerReceiver(ChannelDataChangeReceiver, filter);
    }
}
