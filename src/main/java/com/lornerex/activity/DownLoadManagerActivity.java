/*
 * Lists the download tasks stored in the database and, when the intent carries an app, queues a
 * new download for it. initView loads the stored tasks into the adapter and registers this
 * activity as a download listener, then may call initDebug, which builds a DownloadBean,
 * reconciles database rows with files on storage, and hands the task to the database, the thread
 * manager and the notification queue. Download callbacks copy size, type and range into the list
 * entry with the same URL. A Timer posts a message every 800 ms so the handler redraws the list on
 * the main thread. onDestroy undoes the receiver, timer and listener set up at creation.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritra.android.download.DownloadInterface;
import com.lornerex.R;
import com.lornerex.adapter.DownLoadManagerAdapter;
import com.dalritra.android.download.DownloadBean;
import com.lornerex.bean.FileBean;
import com.lornerex.db.DBReq;
import com.lornerex.domain.HomeObject;
import com.lornerex.service.HListServiceImp;
import com.dalritra.android.download.DownLoadThreadManger;
import com.lornerex.util.AppConfigs;
import com.lornerex.util.AppConstants;
import com.lornerex.util.DownLoadManger;
import com.lornerex.util.DownloadNotitySimpleManager;
import com.lornerex.util.FileUtil;
import com.lornerex.util.ToastUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DownLoadManagerActivity extends Activity implements View.OnClickListener, DownloadInterface.OnDownloadListener
{
	
	private final static String tag = DownLoadManagerActivity.class.getSimpleName();
	
	private ListView listView;
	
	private DownLoadManagerAdapter downLoadAdapter;
	
	private DownLoadManger downLoadManger;
	
	private DownLoadThreadManger downLoadThreadManger;
	
	private ArrayList<DownloadBean> list;
	
	private HomeObject homeObj;
	
	private HomeObject detailInfo;
	private ImageView backImg;
	
	private TextView tvTitle;
	
	private DownloadNotitySimpleManager downloadNotityManager;
	
	/**
	 * Message code that the handler treats as "redraw the list"; it must not collide with codes 2
	 * and 3, which carry other meanings in the handler.
	 */
	private final int REFLASHLISTVIEW = 9;
	
	private Timer timer;
	
	private UpdateInstallReceiver updateReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloading);
		initView();
		TimerReflash();
		regeisterReceiver();
	}
	
	/**
	 * Package broadcasts carry a "package:" data URI, so the filter needs that scheme or none of
	 * these actions would match.
	 */
	public void regeisterReceiver(){
        IntentFilter inf = new IntentFilter();
        inf.addDataScheme("package");
        inf.addAction(Intent.ACTION_PACKAGE_ADDED);
        inf.addAction(Intent.ACTION_PACKAGE_REMOVED);
        inf.addAction("android.intent.action.PACKAGE_INSTALL");
        updateReceiver=new UpdateInstallReceiver();
        registerReceiver(updateReceiver, inf);
    }
    /**
     * Must only run after regeisterReceiver, since unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    public void unRegisterReceiver(){
        unregisterReceiver(updateReceiver);
    }
	
	private void TimerReflash()
	{
		// TimerTask runs on the timer's own thread, so it only posts a message and lets the
		// handler touch the adapter on the main thread.
		timer = new Timer();
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				 handler.sendEmptyMessage(REFLASHLISTVIEW);
			}
		};
		// First refresh after 500 ms, then every 800 ms until onDestroy cancels the timer.
		timer.schedule(task, 500, 800);
		
	}
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * which is the main thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Reloads every stored task from the database before showing the delete message,
				// so removed rows disappear from the list.
				case 2:
					list = DBReq.getInstence(getApplicationContext()).getStoreDownloadBean();
					downLoadAdapter.setData(list);
					downLoadAdapter.notifyDataSetChanged();
					ToastUtil.show(getApplicationContext(), R.string.deleteSuccess);
					break;
				case 3:
					ToastUtil.show(getApplicationContext(), getString(R.string.sd_NoHave));
					break;
				case REFLASHLISTVIEW:
					downLoadAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		};
	};
	
	/**
	 * Builds a new task from homeObj. A package path containing ":" is taken as a full URL;
	 * otherwise URL_PATH is prefixed, so "apps/x.apk" becomes URL_PATH + "apps/x.apk".
	 */
	private DownloadBean initDebugDownloadBean() {
		DownloadBean db = new DownloadBean();
		db.setDownLoadType(1);
		String fileName = homeObj.getName();
		FileBean fileb = new FileBean();
		fileb.setFileName(fileName+".apk");
		fileb.setFileID(homeObj.getAppId());
		fileb.setFileIconUrl(AppConfigs.URL_PATH + homeObj.getImgPath());
		db.setFileBean(fileb);
		String downLoadUrl;
		if(homeObj.getAppPackagePath().contains(":")){
			downLoadUrl = homeObj.getAppPackagePath();
		}else{
			downLoadUrl = AppConfigs.URL_PATH + homeObj.getAppPackagePath();
		}
		db.setUrl(downLoadUrl);
		Log.i(tag, "地址..."+downLoadUrl);
		// Files go under a folder named after the user's phone, e.g. SDCARDPATH + phone +
		// "/Foo.apk.tmp".
		db.setSavePath(AppConstants.SDCARDPATH+DownLoadManger.getInstance(DownLoadManagerActivity.this).getMeOpenApiManager().getUserPhone()+"/" +fileb.getFileName()+".tmp");
		return db;
	}
	
	/**
	 * Same construction as initDebugDownloadBean but reads detailInfo, the app passed when
	 * updataFlag is true.
	 */
	private DownloadBean initUpdataDebugDownloadBean(){
		DownloadBean db = new DownloadBean();
		db.setDownLoadType(1);
		String fileName = detailInfo.getName();
		FileBean fileb = new FileBean();
		fileb.setFileName(fileName + ".apk");
		fileb.setFileID(detailInfo.getAppId());
		fileb.setFileIconUrl(AppConfigs.URL_PATH + detailInfo.getImgPath());
		db.setFileBean(fileb);
		String downLoadUrl;
		if(detailInfo.getAppPackagePath().contains(":")){
			downLoadUrl = detailInfo.getAppPackagePath();
		}else{
			downLoadUrl = AppConfigs.URL_PATH + detailInfo.getAppPackagePath();
		}
		db.setUrl(downLoadUrl);
		// As in the plain download, the file name with ".apk" plus ".tmp", for example "Foo.apk.tmp".
		db.setSavePath(AppConstants.SDCARDPATH+DownLoadManger.getInstance(DownLoadManagerActivity.this).getMeOpenApiManager().getUserPhone()+"/" +fileb.getFileName()+".tmp");
		return db;
	}
	/**
	 * Needs detailInfo set when updataFlag is true, and homeObj set otherwise.
	 */
	private void initDebug(boolean updataFlag) { 
		if(!FileUtil.IsCanUseSdCard()){
			Toast.makeText(this, R.string.sdInvalid, Toast.LENGTH_SHORT).show();
		}else{
			
			DownloadBean db = updataFlag?initUpdataDebugDownloadBean():initDebugDownloadBean();
			// Read before the URL check below may delete rows, so it reflects the database as it
			// was on entry.
			boolean dbIsExistDb = DBReq.getInstence(this).CheckScheduleExist(db.getUrl(),db.getFileBean().getFileID());
			// A known URL takes its stored download type. If its file is gone, the stale row is
			// dropped and a fresh task is added. If the file exists, the user is told it is
			// already queued and nothing is added. An unknown URL has any leftover file removed
			// first.
			if (DBReq.getInstence(DownLoadManagerActivity.this).CheckScheduleExist(db.getUrl())) {
				Log.e("dz","在数据库里");
				db.setDownLoadType(DBReq.getInstence(DownLoadManagerActivity.this).getDownloadTypeByURL(db.getUrl()));
				if(!downLoadManger.scanFileExist(db)){
					Log.e("dz"," 在数据库里,不在sd卡里");
					DBReq.getInstence(DownLoadManagerActivity.this).delectDownloadMission(db);
				}else{
					Log.e("dz","在sd卡里");
					Toast.makeText(this, R.string.downloadQueue, Toast.LENGTH_SHORT).show();
					return;
				}
			}else{
				Log.e("dz"," 不在数据库里,清理sd卡");
				downLoadManger.delectFile(db);
			}
			//判断数据库中是否有下载过的相同的扫刊，
			//若有下载过的扫刊则删除之前下载过的版本，并且用新版本代替
			if(dbIsExistDb){
				Log.e(tag, "数据库中存在之前的旧版本，删除，用新版本代替");
				DBReq.getInstence(this).delectDownloadBeanByAppId(db);
			}else{
				Log.e(tag, "updataFlag:"+updataFlag);
				Log.e(tag, "dbIsExistDb:"+dbIsExistDb);
			}
			// The task is stored, started and shown in the notification queue, then the list is
			// reloaded from the database so the new row appears.
			DBReq.getInstence(DownLoadManagerActivity.this).addDownloadMission(db);
			Log.e("lpc", "db+"+db.toString()+db.getFileBean().toString());
			downLoadThreadManger.addDownLoadMission(db);// 添加下载任务
			downloadNotityManager.addNotityMission(db);// 加入通知栏显示队列
			list = DBReq.getInstence(DownLoadManagerActivity.this).getStoreDownloadBean();
			downLoadAdapter.setData(list);
			downLoadAdapter.notifyDataSetChanged();
		}
	}
	
	private void initView()
	{
		tvTitle = (TextView)findViewById(R.id.tv_title);
		listView = (ListView)findViewById(R.id.installList);
		backImg = (ImageView)findViewById(R.id.back_img);
		tvTitle.setText(getString(R.string.downloadmanager));
		if(FileUtil.IsCanUseSdCard()){
			// Creates the per-user download folder only when storage is usable.
			FileUtil.creatFile(AppConstants.SDCARDPATH+DownLoadManger.getInstance(DownLoadManagerActivity.this).getMeOpenApiManager().getUserPhone()+"/");
		}else{
			ToastUtil.show(getApplicationContext(), getString(R.string.sd_NoHave));
		}
		downLoadManger = DownLoadManger.getInstance(this);
		downLoadThreadManger = downLoadManger.getDownLoadThreadManger();
		// Registered before initDebug so callbacks for a task queued below already reach this
		// activity.
		downLoadThreadManger.addOnDownloadListener(this);
		downloadNotityManager = downLoadManger.getDownloadNotitySimpleManager();
		list = DBReq.getInstence(DownLoadManagerActivity.this).getStoreDownloadBean();
		downLoadAdapter = new DownLoadManagerAdapter(DownLoadManagerActivity.this,downLoadManger,AppConstants.SDCARDPATH,handler);
		downLoadAdapter.setData(list);
		listView.setAdapter(downLoadAdapter);
		backImg.setOnClickListener(this);
		
		Intent intent = getIntent();
		// The "theApp" bundle holds the app under "app"; "updataFlag" decides whether it is read
		// as detailInfo or homeObj.
		Bundle bundle = intent.getBundleExtra("theApp");
		boolean flag = intent.getBooleanExtra("updataFlag",false);
		if(bundle!=null){
			if(flag){
				detailInfo = (HomeObject) bundle.get("app");
				if(detailInfo!=null){
					initDebug(flag);
				}
			}else{
				homeObj = (HomeObject) bundle.get("app");
				if(homeObj!=null){
					initDebug(flag);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		unRegisterReceiver();
		timer.cancel();
		// The download manager is torn down only when checkDownloadingExist reports no running
		// task in the list.
		if(!DownLoadManger.checkDownloadingExist(list)){
			downLoadManger.destory();
		}
		downLoadThreadManger.removeOnDownloadListener(this);// 当当前Activite结束时，删除下载监听器
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_img:
				DownLoadManagerActivity.this.finish();
				break;
		}
	}
	
	/**
	 * Linear search by URL that returns the first match, or null when no list entry has that URL.
	 */
	private DownloadBean getCurrentDownloadBean(DownloadBean tmpDownloadBean)
	{
		DownloadBean db = null;
		for (int i = 0;i < list.size();i++)
		{
			db = list.get(i);
			if (db.getUrl().equals(tmpDownloadBean.getUrl()))
			{
				return db;
			}
		}
		return null;
	}
	
	/**
	 * Mutates the bean the adapter already shows, so the change appears on the next refresh;
	 * callbacks for URLs not in the list are ignored.
	 */
	private void setCurrentDownloadBeanData(DownloadBean tmpDownloadBean)
	{
		DownloadBean db = getCurrentDownloadBean(tmpDownloadBean);
		if (db != null)
		{
			db.setFileSize(tmpDownloadBean.getFileSize());
			db.setDownLoadType(tmpDownloadBean.getDownLoadType());
			db.setRange(tmpDownloadBean.getRange());
		}
	}
	
	@Override
	public void onDownloadThreadStart(DownloadBean tmpDownloadBean)
	{
		// 下载线程开始，开始更改UI
		setCurrentDownloadBeanData(tmpDownloadBean);
	}
	
	/**
	 * On the first chunk, broadcasts the app id with downloadNumUpdate set, reports the download
	 * on a background thread and redraws at once.
	 */
	@Override
	public void onFirstDownload(DownloadBean tmpDownloadBean) {
		setCurrentDownloadBeanData(tmpDownloadBean);
		Log.d("APPSTORE", "发送广播");
		Intent broadIntent = new Intent();
		broadIntent
				.setAction("com.lornerex.view.DetailHearderLinearLayout.SENDUPDATE");
		broadIntent.putExtra("appId", tmpDownloadBean.getFileBean().getFileID());
		broadIntent.putExtra("downloadNumUpdate", true);
		DownApkAndUpdateNum(DownLoadManagerActivity.this,tmpDownloadBean);
		sendBroadcast(broadIntent);
		handler.sendEmptyMessage(REFLASHLISTVIEW);
	}
	@Override
	public void onDownload(DownloadBean tmpDownloadBean, String progress)
	{
		// 下载过程中,再次更新改UI
		setCurrentDownloadBeanData(tmpDownloadBean);
	}
	
	@Override
	public void onFinished(DownloadBean tmpDownloadBean) {
		// 下载完成时，更新UI
		setCurrentDownloadBeanData(tmpDownloadBean);
	}
	public class UpdateInstallReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	Log.e(tag, "接收到广播，已安装！");
	    	// Only rebuilds the adapter when none exists; otherwise the broadcast is just logged.
	    	if(downLoadAdapter==null){
	    		list = DBReq.getInstence(DownLoadManagerActivity.this).getStoreDownloadBean();

				downLoadAdapter = new DownLoadManagerAdapter(DownLoadManagerActivity.this,downLoadManger,AppConstants.SDCARDPATH+DownLoadManger.getInstance(DownLoadManagerActivity.this).getMeOpenApiManager().getUserPhone()+"/",handler);
				downLoadAdapter.setData(list);
				listView.setAdapter(downLoadAdapter);
				downLoadAdapter.notifyDataSetChanged();
	    	}
		}
	}
	
	/**
	 * Runs the report on a new thread so the call does not block the main thread; "NAPP011" is
	 * passed through unchanged.
	 */
	public void DownApkAndUpdateNum(final Context mcontext,final DownloadBean tmpDownloadBean) {
		new Thread() {
			public void run() {
				HListServiceImp imp = new HListServiceImp();
				imp.downApkUpdateNum(mcontext,tmpDownloadBean.getFileBean().getFileID(),"NAPP011");
			}
		}.start();
	}

	@Override
	public void onStop(DownloadBean tmpDownloadBean) {
		setCurrentDownloadBeanData(tmpDownloadBean);
		// Stops and errors redraw immediately instead of waiting for the next timer tick.
		handler.sendEmptyMessage(REFLASHLISTVIEW);
	}

	@Override
	public void OnError(DownloadBean tmpDownloadBean, String error) {
		setCurrentDownloadBeanData(tmpDownloadBean);
		handler.sendEmptyMessage(REFLASHLISTVIEW);
	}
}
