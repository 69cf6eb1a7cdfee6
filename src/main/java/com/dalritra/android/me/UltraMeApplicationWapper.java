/*
 * Process start-up class that sets up shared libraries and managers in onCreate, and supplies
 * UltraMeApplication as the app object through createAndroidUltraApplication. onCreate stores the
 * application context in a static field and loads the SQLCipher native libraries. It then
 * configures Universal Image Loader and xUtils and installs the crash handler. Last, it builds the
 * network task, topic and face managers and loads the face map.
 */
package com.dalritra.android.me;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dalritra.android.AndroidUltraApplication;
import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.asyncTask.NetWorkTask;
import com.dalritra.android.debug.CrashHandler;
import com.dalritra.android.wfx.ui.manager.FaceManager;
import com.dalritra.android.wfx.ui.manager.TopicManager;

import net.sqlcipher.database.SQLiteDatabase;

import org.xutils.x;

public class UltraMeApplicationWapper extends UltraApplocationWapper{
	
	private String TAG = "UltraMeApplicationWapper";
	/**
	 * Static, so getMcontext can hand it out without an instance; it stays null until onCreate
	 * runs.
	 */
	public static Context mContext;
	private NetWorkTask mNetWorkTask;
	private TopicManager topicManager;
	//新表情管理
	private FaceManager faceManager;
	
	@Override
	public void onCreate(){
		super.onCreate();
		mContext=getApplicationContext();

    	// SQLCipher needs its native libraries loaded before any encrypted database is opened, so
    	// this runs right after the context is stored.
    	SQLiteDatabase.loadLibs(getApplicationContext());
		initImageLoader(getApplicationContext());

        //注册xUtils
        x.Ext.init(this);
        
    	CrashHandler crashHandler = CrashHandler.getInstance();  
    	crashHandler.init(getApplicationContext());

        mNetWorkTask = new NetWorkTask(getApplicationContext());

        topicManager = TopicManager.getInstance(this);

        faceManager = new FaceManager(this);

		// The face map loads after faceManager is built, directly on the thread running onCreate.
		onPerformToHomeThread();
	}

	private void onPerformToHomeThread() {
		faceManager.initFaceMap();
	}
	
	public FaceManager getFaceManager() {
		return faceManager;
	}
	
	public void setFaceManager(FaceManager faceManager) {
		this.faceManager = faceManager;
	}
	
	public TopicManager getTopicManager() {
		return topicManager;
	}

	/**
	 * synchronized so concurrent callers never run it at the same time; each call builds a new
	 * UltraMeApplication.
	 */
	@Override
	public synchronized AndroidUltraApplication createAndroidUltraApplication() {
		return new UltraMeApplication(this);
	}

	//初始化ImageLoader
	public static void initImageLoader(Context context) {
		// Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3. Only one size of each image is
		// kept in memory. Disk files get MD5 names and are capped at 50 MiB (52,428,800 bytes) and
		// 10,000 files. Tasks run first in, first out, and debug logging is on. init on the
		// singleton must come before any image load.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.FIFO);
		config.diskCacheFileCount(10000); // 缓存的文件数量
		config.writeDebugLogs();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	public static Context getMcontext(){
		return mContext;
	}
}
