/*
 * Keeps one summary notification under a fixed ID for all registered downloads instead of one per
 * download. addNotityMission adds beans keyed by URL, and the listener callbacks copy size, type
 * and range onto the stored bean. The start, finish, stop and error callbacks each post a message;
 * the handler then counts the beans by type and rebuilds the notification with
 * Notification.Builder, replacing the previous one. No timer runs here, so the text changes only
 * when those callbacks fire.
 */
package com.lornerex.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalritra.android.download.DownloadInterface;
import com.lornerex.R;
import com.lornerex.activity.DownLoadManagerActivity;
import com.dalritra.android.download.DownloadBean;

import java.util.ArrayList;

/**
 * 通知栏类，负责处理单条通知栏
 */
public class DownloadNotitySimpleManager implements DownloadInterface.OnDownloadListener
{
    /** 环境变量 */
    private Context mContext;

    /** notificationManage 通知综合管理类 */
    private NotificationManager notificationManager;

    /* notification 通知栏对象 */
    private Notification notification;

    /** 任务列表 */
    private ArrayList<DownloadBean> downloadBeanList;

    /** 通知用全局变量 */
    private final int REFLASHLISTVIEW = 1;

    /** 通知栏唯一ID */
    private final int NOTIFY_ID = 3;

    /**
     * 创建后台下载类
     * 
     * @param mContext
     *            环境变量
     */
    public DownloadNotitySimpleManager(Context mContext)
    {
        // The context must be set before init(), which reads services and resources from it.
        this.mContext = mContext;
        init();
    }

    /**
     * 获取下载程序概括信息
     * 
     */
    private String getDownLoadInfo()
    {
        int downloadingCount = 0;
        int downloadErrorCount = 0;
        int downloadSuccessCount = 0;
        int downloadStopCount = 0;
        for (int i = 0; i < downloadBeanList.size(); i++)
        {
            DownloadBean currentDownloadBean = downloadBeanList.get(i);
            switch (currentDownloadBean.getDownLoadType())
            {
                case 1:
                    downloadingCount++;
                    break;
                case 2:
                    downloadSuccessCount++;
                    break;
                case 3:
                    downloadErrorCount++;
                    break;
                case 4:
                    downloadStopCount++;
                    break;
                default:
                    break;
            }
        }
        // Only the type-1 and type-2 counts reach the text: with two beans of type 1 and three of
        // type 2 it reads 2, the downloads string, 3, the completed string.
        return downloadingCount + mContext.getResources().getString(R.string.downloads) + downloadSuccessCount
            + mContext.getResources().getString(R.string.completed);
    }

    /**
     * 初始化
     * 
     */
    private void init()
    {
        notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        downloadBeanList = new ArrayList<DownloadBean>();
        // 设置点击时候的相应处理
        Intent intent = new Intent(mContext, DownLoadManagerActivity.class);

        // This first notification is never posted itself; the first handler refresh replaces the
        // field with a freshly built one.
        notification = new Notification(
            R.drawable.ic_launcher,
            mContext.getResources().getString(R.string.ME_Download_Manager),
            System.currentTimeMillis());
        // FLAG_CANCEL_CURRENT drops any existing PendingIntent matching this intent and creates a
        // new one.
        PendingIntent pendingintent = PendingIntent.getActivity(mContext, 0, intent,
        		PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentIntent = pendingintent;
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
        // Duplicates are detected by URL, so re-adding a download keeps the first bean.
        if (!checkNotityExist(downloadBean))
        {
            downloadBeanList.add(downloadBean);
        }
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
        // Beans for URLs never added are ignored, so their callbacks still post a refresh but
        // leave the counts unchanged.
        DownloadBean currentDownloadBean = getCurrentDownloadBean(tmpDownloadBean);
        if (currentDownloadBean != null)
        {
            currentDownloadBean.setFileSize(tmpDownloadBean.getFileSize());
            currentDownloadBean.setDownLoadType(tmpDownloadBean.getDownLoadType());
            currentDownloadBean.setRange(tmpDownloadBean.getRange());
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
        setCurrentDownloadBeanData(tmpDownloadBean);
        // A start posts an immediate refresh so the summary counts include the new download at
        // once.
        handler.sendEmptyMessage(REFLASHLISTVIEW);
    }

    @Override
    public void onFirstDownload(DownloadBean tmpDownloadBean)
    {
        setCurrentDownloadBeanData(tmpDownloadBean);
    }

    @Override
    public void onDownload(DownloadBean tmpDownloadBean, String range)
    {
        // Progress callbacks only update the stored bean; the summary shows counts rather than
        // percentages, so it changes only when a posting callback reports a new type.
        setCurrentDownloadBeanData(tmpDownloadBean);
    }

    @Override
    public void onFinished(DownloadBean tmpDownloadBean)
    {
        setCurrentDownloadBeanData(tmpDownloadBean);
        handler.sendEmptyMessage(REFLASHLISTVIEW);
    }

    @Override
    public void onStop(DownloadBean tmpDownloadBean)
    {
        setCurrentDownloadBeanData(tmpDownloadBean);
        handler.sendEmptyMessage(REFLASHLISTVIEW);
    }

    @Override
    public void OnError(DownloadBean tmpDownloadBean, String error)
    {
        setCurrentDownloadBeanData(tmpDownloadBean);
        handler.sendEmptyMessage(REFLASHLISTVIEW);
    }

    /** 通知栏处理方法:汇总所有下载任务状态，重建Notification,在notificationManage.notiy一下 */
	private Handler handler = new Handler()
    {
        @Override
        @TargetApi(16)
        public void handleMessage(Message msg)
        {
            // @TargetApi(16) only silences the lint check for Builder.build(), which needs API 16;
            // it adds no runtime check.
            Notification.Builder mBuilder = new Notification.Builder(mContext);

            // Each refresh stamps the current time and builds a new Notification rather than
            // changing the old one.
            mBuilder
                .setContentTitle(mContext.getResources().getString(R.string.ME_Download_Manager))
                .setContentText(getDownLoadInfo())
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(mContext.getResources().getString(R.string.ME_Download_Manager))
                .setWhen(System.currentTimeMillis());
            Intent intent = new Intent(mContext, DownLoadManagerActivity.class);
            // Flags 0 reuses an existing matching PendingIntent as it is, so repeated refreshes do
            // not create new ones.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
            mBuilder.setContentIntent(contentIntent);
            notification = mBuilder.build();
            // The fixed NOTIFY_ID makes each notify() replace the single summary entry.
            notificationManager.notify(NOTIFY_ID, notification);
        };
    };
}
