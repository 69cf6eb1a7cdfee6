/*
 * Shows one custom-layout notification per download and keeps it in step with the downloader
 * through the OnDownloadListener callbacks. addNotityMission appends a bean, its Notification, its
 * RemoteViews and a generated ID to four parallel lists that share one index. The callbacks copy
 * fresh size, type and range onto the stored bean matched by URL. While downloads run, a Timer
 * task posts a message every 500 ms to the handler, which redraws every notification from its bean
 * on the handler's thread. onDownloadThreadStart starts that timer, and it stops once a finish,
 * stop or error callback finds nothing still downloading.
 */
package com.lornerex.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.dalritra.android.download.DownloadInterface;
import com.lornerex.R;
import com.lornerex.activity.DownLoadManagerActivity;
import com.dalritra.android.download.DownloadBean;
import com.dalritra.android.download.DownLoadThreadManger;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通知栏类，负责通知栏控制
 */
public class DownloadNotityManager implements DownloadInterface.OnDownloadListener
{
    /** 环境变量 */
    private Context mContext;

    /** notificationManage 通知综合管理类 */
    private NotificationManager notificationManager;

    /** 通知队列 */
    private ArrayList<Notification> notificationList;

    /** 任务列表 */
    private ArrayList<DownloadBean> downloadBeanList;

    /** 视图列表 */
    private ArrayList<RemoteViews> remoteViewsList;

    /** 程序通知栏ID */
    private ArrayList<Integer> notificationIDList;

    /** 时间执行对象 */
    private Timer timer;

    /** 任务，用于界面刷新，主要是进度条变化 */
    private TimerTask task;

    /** 通知用全局变量 */
    private final int REFLASHLISTVIEW = 1;

    /**
     * 创建后台下载类
     * 
     * @param mContext
     *            环境变量
     */
    public DownloadNotityManager(Context mContext)
    {
        // The context is set before init() because init() fetches the notification service from
        // it.
        this.mContext = mContext;
        init();
    }

    /**
     * 重新设置自定视图文本
     * 
     * @param remoteViews
     *            自定视图，
     * @param progressTVString
     *            进度栏文本
     * @param buttonString
     *            按钮文本
     */
    private void reSetRemoteViewText(RemoteViews remoteViews, String progressTVString, String buttonString)
    {
        remoteViews.setTextViewText(R.id.progressTv, progressTVString);
        remoteViews.setTextViewText(R.id.start_or_stop_btn, buttonString);
    }

    /**
     * 初始化
     * 
     */
    private void init()
    {
        notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationList = new ArrayList<Notification>();
        remoteViewsList = new ArrayList<RemoteViews>();
        notificationIDList = new ArrayList<Integer>();
        downloadBeanList = new ArrayList<DownloadBean>();
        // One Timer serves the object's whole life; only its tasks are cancelled and replaced,
        // never the Timer itself, so startTimer can schedule again after cancelTimerTask.
        timer = new Timer();
    }

    /**
     * 添加一个后台任务
     * 
     * @param downloadBean
     *            下载任务DownloadBean
     * @return void
     */
    public void addNotityMission(DownloadBean downloadBean)
    {
        // Beans are keyed by URL, so a second add with the same URL does nothing and keeps the
        // first bean's notification.
        if (!checkNotityExist(downloadBean))
        {
            Notification notification = new Notification();
            notification.icon = R.drawable.ic_launcher;
            notification.tickerText = mContext.getResources().getString(R.string.downloading);
            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.down_notification);
            remoteViews.setImageViewResource(R.id.IconIV, R.drawable.ic_launcher);

            Intent intent = new Intent(mContext, DownLoadManagerActivity.class);
            // Request code 0 is shared by every notification's tap intent, so with
            // FLAG_UPDATE_CURRENT they all resolve to one PendingIntent that opens the download
            // manager screen.
            PendingIntent pendingintent = PendingIntent.getActivity(mContext, 0, intent,
            		PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentView = remoteViews;
            notification.contentIntent = pendingintent;
            // FLAG_NO_CLEAR keeps the entry from being dismissed; the handler later replaces these
            // flags according to the bean's type.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            // This value is both the notification ID passed to notify() and the request code of
            // the button's broadcast PendingIntent below.
            int notificationID = (int)System.currentTimeMillis();// 长整型转整型 可能丢失精读
            // All four lists are appended in the same order so index i in each refers to the same
            // download; the handler depends on this, so any removal must touch all four lists at
            // the same index.
            notificationList.add(notification);
            remoteViewsList.add(remoteViews);
            notificationIDList.add(notificationID);
            downloadBeanList.add(downloadBean);

            Intent btIntent = new Intent("com.dalritra.android.me.DownLoad");
            btIntent.putExtra("DownloadBean", downloadBean);
            // Using the notification ID as request code keeps each button's PendingIntent
            // distinct, because extras are not part of PendingIntent matching; with a shared code,
            // FLAG_UPDATE_CURRENT would put the latest DownloadBean extra on every button.
            PendingIntent btPendingIntent = PendingIntent.getBroadcast(mContext, notificationID, btIntent,
            		PendingIntent.FLAG_UPDATE_CURRENT);
            // Nothing is posted here; the notification first appears on the next handler refresh,
            // which calls notify() for every list entry.
            remoteViews.setOnClickPendingIntent(R.id.start_or_stop_btn, btPendingIntent);
        }
    }

    /**
     * 启动定时通知栏更新,动态显示进度条
     */
    private void startTimer()
    {
        // Cancelling the old task first keeps at most one refresh task scheduled, so repeated
        // start callbacks do not stack 500 ms refreshes.
        if (task != null)
        {
            task.cancel();
        }
        task = new TimerTask()
        {
            @Override
            public void run()
            {
                // TimerTask runs on the Timer's background thread, so it only posts a message and
                // the views are changed in handleMessage on the handler's thread.
                handler.sendEmptyMessage(REFLASHLISTVIEW);
            }
        };
        // Zero delay gives an immediate first refresh, then one every 500 ms until the task is
        // cancelled.
        timer.schedule(task, 0, 500);
    }

    /**
     * 停止计时器刷新界面，在退出时记得使用
     * 
     */
    public void cancelTimerTask()
    {
        if (task != null)
        {
            task.cancel();
            // Clearing the field marks that no refresh is scheduled and lets startTimer skip the
            // cancel.
            task = null;
        }
    }

    // 销毁时使用
    public void destoryNotity()
    {
        // 清空所有通知
        notificationManager.cancelAll();

    }

    /**
     * 获取某一应用通知的信息
     * 
     * @param tmpDownloadBean
     *            下载任务信息
     * @return DownloadBean 返回的下载信息
     */
    public DownloadBean getCurrentDownloadBean(DownloadBean tmpDownloadBean)
    {
        // Returns the first stored bean whose URL equals the given one, or null when none matches;
        // stored beans need a non-null URL because equals is called on it.
        for (int i = 0; i < downloadBeanList.size(); i++)
        {
            DownloadBean tmpBean = downloadBeanList.get(i);
            if (tmpBean.getUrl().equals(tmpDownloadBean.getUrl()))
            {
                return tmpBean;
            }
        }
        return null;
    }

    /**
     * 将下载完成的数据写入对象
     * 
     * @param tmpDownloadBean
     */
    private void setCurrentDownloadBeanData(DownloadBean tmpDownloadBean)
    {
        // The stored bean is the one the handler reads, so the callback bean's file size, type and
        // range are copied onto it; callbacks for URLs never added are ignored.
        DownloadBean currentDownloadBean = getCurrentDownloadBean(tmpDownloadBean);
        if (currentDownloadBean != null)
        {
            currentDownloadBean.setFileSize(tmpDownloadBean.getFileSize());
            currentDownloadBean.setDownLoadType(tmpDownloadBean.getDownLoadType());
            currentDownloadBean.setRange(tmpDownloadBean.getRange());
        }
    }

    /**
     * 检查所有下载应用是否是已经下载完毕的
     */
    private void checkAllThreadFinish()
    {
        // When DownLoadManger's check over the stored beans returns false, the periodic refresh
        // stops; callers have already posted one last refresh so the final state is drawn.
        if (!DownLoadManger.checkDownloadingExist(downloadBeanList))
        {
            cancelTimerTask();
        }
    }

    /**
     * 检查任务是否已存在
     * 
     * @param downloadBean
     */
    public boolean checkNotityExist(DownloadBean downloadBean)
    {
        boolean notityExist = false;
        for (int i = 0; i < downloadBeanList.size(); i++)
        {
            if (downloadBeanList.get(i).getUrl().equals(downloadBean.getUrl()))
            {
                notityExist = true;
                break;
            }
        }
        return notityExist;
    }

    /** 开始下载实现抽象接口 */
    @Override
    public void onDownloadThreadStart(DownloadBean tmpDownloadBean)
    {
        // Only restarts the refresh timer; the bean's data arrives through the later callbacks.
        startTimer();
    }

    @Override
    public void onFirstDownload(DownloadBean tmpDownloadBean)
    {
        setCurrentDownloadBeanData(tmpDownloadBean);
    }

    @Override
    public void onDownload(DownloadBean tmpDownloadBean, String range)
    {
        // Progress callbacks only update the stored bean; the running timer picks up the change on
        // its next tick.
        setCurrentDownloadBeanData(tmpDownloadBean);
    }

    @Override
    public void onFinished(DownloadBean tmpDownloadBean)
    {
        setCurrentDownloadBeanData(tmpDownloadBean);
        // The immediate refresh is posted before the timer check so the finished state is drawn
        // even if the timer is cancelled next.
        handler.sendEmptyMessage(REFLASHLISTVIEW);
        checkAllThreadFinish();
    }

    @Override
    public void onStop(DownloadBean tmpDownloadBean)
    {
        setCurrentDownloadBeanData(tmpDownloadBean);
        // Same order as onFinished: record, refresh once, then maybe stop the timer.
        handler.sendEmptyMessage(REFLASHLISTVIEW);
        checkAllThreadFinish();
    }

    @Override
    public void OnError(DownloadBean tmpDownloadBean, String error)
    {
        setCurrentDownloadBeanData(tmpDownloadBean);
        handler.sendEmptyMessage(REFLASHLISTVIEW);
        checkAllThreadFinish();
    }

    /**
     * 通知栏处理方法:定时器循环遍历所有下载线程，显示进度和按钮自定义事件,总体思路为重置remoteView,重置Notification,在notificationManage.notiy一下
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Every message redraws every entry, whatever msg.what holds, walking the parallel
            // lists by the shared index i.
            for (int i = 0; i < downloadBeanList.size(); i++)
            {
                RemoteViews remoteViews = remoteViewsList.get(i);
                Notification notification = notificationList.get(i);
                int notificationID = notificationIDList.get(i);
                DownloadBean currentDownloadBean = downloadBeanList.get(i);
                // The double percentage is truncated for the bar and printed in full in the text:
                // for 42.7 the bar sits at 42 of 100 and the text ends in 42.7%.
                double progress = DownLoadThreadManger.getProgress(currentDownloadBean.getRange(),
                    currentDownloadBean.getFileSize());
                // 下载+停止+已经结束
                switch (currentDownloadBean.getDownLoadType())
                {
                    case 1:
                        // 正在下载
                        remoteViews.setProgressBar(R.id.progressBar, 100, (int)progress, false);
                        reSetRemoteViewText(remoteViews,
                            mContext.getResources().getString(R.string.downloaded) + progress + "%",
                            mContext.getResources().getString(R.string.stop));
                        // Flags are assigned, not OR-ed, so a type-1 entry keeps only
                        // FLAG_NO_CLEAR and cannot be swiped away.
                        notification.flags = Notification.FLAG_NO_CLEAR;
                        break;
                    case 2:
                        // 这是完成下载
                        remoteViews.setProgressBar(R.id.progressBar, 100, (int)progress, false);
                        reSetRemoteViewText(remoteViews,
                            mContext.getResources().getString(R.string.downloadSuccess),
                            mContext.getResources().getString(R.string.see));
                        // FLAG_AUTO_CANCEL lets a tap dismiss the entry once it shows the success
                        // text and the see label.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        break;
                    // Type 4 leaves the bar where it was and shows the paused text with the
                    // percentage and the begin label.
                    case 4:
                        reSetRemoteViewText(remoteViews, mContext.getResources()
                            .getString(R.string.pauseAndDownloaded)
                            + progress + "%", mContext.getResources().getString(R.string.begin));
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        break;
                    // Any other type changes no view or flag, but the entry is still re-posted
                    // below with its previous content.
                    default:
                        break;
                }
                notification.contentView = remoteViews;
                // notify() with an ID already shown replaces that entry instead of adding a new
                // one.
                notificationManager.notify(notificationID, notification);
            }
        };
    };
}
