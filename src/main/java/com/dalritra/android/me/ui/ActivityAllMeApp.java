/*
 * Shows a grid of per-province branch apps and lets the user download, install or launch each one.
 * initMeAppList builds a fixed list of entries and asks runOnOtherThread to fetch the server's app
 * list; handler then receives the parsed list, sets each item's state from installed packages and
 * downloaded files, and binds it to GridAppDownloadAdapter. Download callbacks copy size, state
 * and range onto the matching list item and schedule a delayed grid refresh. Package events
 * re-query installed apps and update the affected item. onDestroy undoes the registrations made in
 * initListener and drops pending handler work.
 */
package com.dalritra.android.me.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.android.download.DownLoadManger;
import com.dalritra.android.download.DownLoadThreadManger;
import com.dalritra.android.download.DownloadBean;
import com.dalritra.android.download.DownloadInterface;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.app.AppPackage;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *分公司app应用列表
 */
public class ActivityAllMeApp extends BaseActivity implements DownloadInterface.OnDownloadListener,AppPackage.AppPackageWatcher {

	private GridView gridView;//应用网格
	private ArrayList<DownloadBean> list;//应用下载信息列表
	/**
	 * Local entries passed to parseMeAppList with the server response; the grid itself shows the
	 * list that comes back in the handler message, not this one.
	 */
	private ArrayList<DownloadBean> originalList;//初始化应用下载信息列表
	private GridAppDownloadAdapter adapter;//网格视图的适配器
	private DownLoadManger downManager;//下载管理器
	private ProgressBar loadingBar;//加载进度条
	/**
	 * Snapshot of installed packages read by hadInstalled; it is re-queried only in initMeAppList
	 * and on package events, so it can lag behind the device.
	 */
	private List<PackageInfo> packageInfoList;//手机安装的应用列表
	/**
	 * Created with the no-argument constructor while the activity is constructed, so messages and
	 * posted runnables run on the activity's main looper. That is why getAppListRun and the
	 * download callbacks route view changes through it.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Hidden for every message, so a failed fetch (what 5 falls to default) still clears
			// the spinner but leaves the grid without an adapter.
			loadingBar.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				// Becomes the list that onItemClick, getCurrentDownloadBean and
				// setDownLoadType(String) work on; until this runs it is null and those paths
				// return early.
				list=(ArrayList<DownloadBean>) msg.obj;
				for(DownloadBean db:list){
					//设置下载类型
					setDownLoadType(db);
				}
				// The adapter keeps this same list reference, so later changes to the beans show
				// up after notifyDataSetChanged without rebuilding the adapter.
				adapter=new GridAppDownloadAdapter(list,ActivityAllMeApp.this);
				gridView.setAdapter(adapter);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Order matters: initView must find the views before the handler can touch them, and
	 * initMeAppList assigns downManager, which initListener dereferences immediately.
	 */
	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_all_me_app);
		initView();
		initMeAppList();
		initListener();
	}
	
	private void initView() {
		gridView=(GridView)findViewById(com.lornerex.R.id.gridView);
		loadingBar=(ProgressBar)findViewById(R.id.loadingBar);
	}

	/**
	 * Registrations made here are undone in onDestroy; the download listener and the package
	 * watcher both call back into this activity.
	 */
	private void initListener() {
		//获得下载线程管理器，添加下载监听器
		downManager.getDownLoadThreadManger().addOnDownloadListener(this);
		AppPackage.addWatcher(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// arg2 is the grid position; it indexes list directly because the adapter was
				// built on the same list.
				DownloadBean tb = list.get(arg2);
				switch (tb.getDownLoadType()) {
				//下载完成
				case 2:
					//打开apk安装界面
					startActivity(DownLoadManger.getApkFileIntent(DownLoadManger.SDCARDPATH+tb.getFileName()));
					break;
				//已安装
				case 153:
					// Launches the installed app by its package name with a fixed launcher
					// activity class name.
					DownLoadManger.startAppByActivity(tb.getPageName(),"com.dalritra.android.me.ui.ActivityLaunch", ActivityAllMeApp.this);
					break;
				// Covers state 0 and every state other than 2 and 153, so clicking an item in any
				// other state also hands it to addDownLoadMission again.
				default:
					//先开始下载任务
					downManager.getDownLoadThreadManger().addDownLoadMission(tb);
					break;
				}
			}
		});
	}
	
	/**
	 * Fills originalList with 31 province entries, each given only a file name, display name and
	 * installed and uninstalled icons, then starts the network fetch through runOnOtherThread.
	 */
	private void initMeAppList() {

		downManager = getUltraApp().getDownLoadManger();
		// Flag 0 asks PackageManager for basic package info only, which is enough because
		// hadInstalled compares package names alone.
		packageInfoList = this.getPackageManager().getInstalledPackages(0);
		
		originalList = new ArrayList<DownloadBean>();
		DownloadBean db = new DownloadBean();
		db.setFileName("henan");
		db.setAppName("河南公司");
		db.setDrawableInstalled(R.drawable.henan_1);
		db.setDrawableUninstalled(R.drawable.henan_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("liaoning");
		db.setAppName("辽宁公司");
		db.setDrawableInstalled(R.drawable.liaoning_1);
		db.setDrawableUninstalled(R.drawable.liaoning_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("beijing");
		db.setAppName("北京公司");
		db.setDrawableInstalled(R.drawable.beijing_1);
		db.setDrawableUninstalled(R.drawable.beijing_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("tianjin");
		db.setAppName("天津公司");
		db.setDrawableInstalled(R.drawable.tianjing_1);
		db.setDrawableUninstalled(R.drawable.tianjing_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("hebei");
		db.setAppName("河北公司");
		db.setDrawableInstalled(R.drawable.hebei_1);
		db.setDrawableUninstalled(R.drawable.hebei_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("shanxi");
		db.setAppName("山西公司");
		db.setDrawableInstalled(R.drawable.shanxi_1);
		db.setDrawableUninstalled(R.drawable.shanxi_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("neimenggu");
		db.setAppName("内蒙古公司");
		db.setDrawableInstalled(R.drawable.neimeng_1);
		db.setDrawableUninstalled(R.drawable.neimeng_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("jilin");
		db.setAppName("吉林公司");
		db.setDrawableInstalled(R.drawable.jining_1);
		db.setDrawableUninstalled(R.drawable.jining_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("heilongjiang");
		db.setAppName("黑龙江公司");
		db.setDrawableInstalled(R.drawable.heilongjiang_1);
		db.setDrawableUninstalled(R.drawable.heilongjiang_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("shanghai");
		db.setAppName("上海公司");
		db.setDrawableInstalled(R.drawable.shanghai_1);
		db.setDrawableUninstalled(R.drawable.shanghai_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("jiangsu");
		db.setAppName("江苏公司");
		db.setDrawableInstalled(R.drawable.jiangsu_1);
		db.setDrawableUninstalled(R.drawable.jiangsu_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("zhejiang");
		db.setAppName("浙江公司");
		db.setDrawableInstalled(R.drawable.zhejiang_1);
		db.setDrawableUninstalled(R.drawable.zhejiang_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("anhui");
		db.setAppName("安徽公司");
		db.setDrawableInstalled(R.drawable.anhui_1);
		db.setDrawableUninstalled(R.drawable.anhui_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("fujian");
		db.setAppName("福建公司");
		db.setDrawableInstalled(R.drawable.fujian_1);
		db.setDrawableUninstalled(R.drawable.fujian_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("jiangxi");
		db.setAppName("江西公司");
		db.setDrawableInstalled(R.drawable.jiangxi_1);
		db.setDrawableUninstalled(R.drawable.jiangxi_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("shandong");
		db.setAppName("山东公司");
		db.setDrawableInstalled(R.drawable.shandong_1);
		db.setDrawableUninstalled(R.drawable.shandong_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("hubei");
		db.setAppName("湖北公司");
		db.setDrawableInstalled(R.drawable.hubei_1);
		db.setDrawableUninstalled(R.drawable.hubei_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("hunan");
		db.setAppName("湖南公司");
		db.setDrawableInstalled(R.drawable.hunan_1);
		db.setDrawableUninstalled(R.drawable.hunan_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("guangdong");
		db.setAppName("广东公司");
		db.setDrawableInstalled(R.drawable.guangdong_1);
		db.setDrawableUninstalled(R.drawable.guangdong_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("hainan");
		db.setAppName("海南公司");
		db.setDrawableInstalled(R.drawable.hainan_1);
		db.setDrawableUninstalled(R.drawable.hainan_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("guangxi");
		db.setAppName("广西公司");
		db.setDrawableInstalled(R.drawable.guilin_1);
		db.setDrawableUninstalled(R.drawable.guilin_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("chongqing");
		db.setAppName("重庆公司");
		db.setDrawableInstalled(R.drawable.chongqing_1);
		db.setDrawableUninstalled(R.drawable.chongqing_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("sichuan");
		db.setAppName("四川公司");
		db.setDrawableInstalled(R.drawable.sichuan_1);
		db.setDrawableUninstalled(R.drawable.sichuan_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("guizhou");
		db.setAppName("贵州公司");
		db.setDrawableInstalled(R.drawable.guizhou_1);
		db.setDrawableUninstalled(R.drawable.guizhou_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("yunnan");
		db.setAppName("云南公司");
		db.setDrawableInstalled(R.drawable.yunan_1);
		db.setDrawableUninstalled(R.drawable.yunan_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("sanxi");
		db.setAppName("陕西公司");
		db.setDrawableInstalled(R.drawable.sanxi_1);
		db.setDrawableUninstalled(R.drawable.sanxi_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("gansu");
		db.setAppName("甘肃公司");
		db.setDrawableInstalled(R.drawable.gansu_1);
		db.setDrawableUninstalled(R.drawable.gansu_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("qinghai");
		db.setAppName("青海公司");
		db.setDrawableInstalled(R.drawable.qinghai_1);
		db.setDrawableUninstalled(R.drawable.qinghai_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("ningxia");
		db.setAppName("宁夏公司");
		db.setDrawableInstalled(R.drawable.ningxia_1);
		db.setDrawableUninstalled(R.drawable.ningxia_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("xinjiang");
		db.setAppName("新疆公司");
		db.setDrawableInstalled(R.drawable.xinjiang_1);
		db.setDrawableUninstalled(R.drawable.xinjiang_0);
		originalList.add(db);
		
		db = new DownloadBean();
		db.setFileName("xizang");
		db.setAppName("西藏公司");
		db.setDrawableInstalled(R.drawable.xizang_1);
		db.setDrawableUninstalled(R.drawable.xizang_0);
		originalList.add(db);

		//请求网络获得应用下载列表
		runOnOtherThread(getAppListRun);

	}
	
	/**
	 * 分析请求列表线程
	 */
	private Runnable getAppListRun=new Runnable() {
		// Runs the network request off the handler's thread and hands the result back through
		// handler. The URL is the configured server IP turned into a base URL by
		// MeContants.meServerUrl plus the province apps path.
		@Override
		public void run() {
			ArrayList<DownloadBean> list = null;
			try {
				list = getUltraApp().getAppSessionManager().parseMeAppList(HttpUtil.getMsg(MeContants.meServerUrl(getUltraApp().getConfig().getMeServerIp())+"appdownload/provinceapps"), originalList);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(list!=null){
				handler.sendMessage(handler.obtainMessage(0, list));
			}else{
				// What 5 has no case in handleMessage; its only effect there is hiding loadingBar.
				handler.sendEmptyMessage(5);
			}
		}
	};
	
	/**
	 * 判断手机是否安装了包名是pageName的应用
	 */
	private boolean hadInstalled(String pageName) {

		// Linear scan over the cached snapshot; a null pageName simply never matches because
		// equals(null) returns false.
		for (int i = 0; i < packageInfoList.size(); i++) {
			PackageInfo pak = packageInfoList.get(i);
			String PkgName = pak.applicationInfo.packageName;
			if (PkgName.equals(pageName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据安装情况设置下载类型
	 */
	private void setDownLoadType(DownloadBean db){
		//应用是否安装，安装直接启动
		if (hadInstalled(db.getPageName())) {
			db.setDownLoadType(153);
		} else {
			//已下载完成的文件存在时设为下载完成，否则需要下载
			if (downManager.scanSuccessFileExist(db)) {
				db.setDownLoadType(2);
			} else {
				db.setDownLoadType(0);
			}
		}
	}
	
	/**
	 * 根据安装情况设置下载类型,包名pageName
	 */
	private void setDownLoadType(String newPkgName){
		// Re-query first so hadInstalled, called through setDownLoadType(db), sees the package
		// that was just added or removed.
		packageInfoList = this.getPackageManager().getInstalledPackages(0);
		// 应用列表尚未加载时无需更新
		if(list==null){
			return;
		}
		// Only the first item whose package name matches is updated and refreshed, because of the
		// break.
		for(DownloadBean db:list){
			if(db.getPageName().equals(newPkgName)){
				setDownLoadType(db);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * 更新数据列表，提示handler更新视图
	 */
	private void refleshDataAndNotity(DownloadBean tmpDownloadBean){
		// The state is copied onto the list item before the refresh is queued, so the adapter
		// reads the new values when it redraws.
		setCurrentDownloadBeanData(tmpDownloadBean);
		// Each callback posts one refresh 300 ms later; the first refresh that runs clears the
		// rest from the queue, so a burst of progress callbacks causes roughly one redraw per 300
		// ms instead of one per event.
		handler.postDelayed(new NotityViewChangedRun(tmpDownloadBean), 300);
	}
	
	//延迟更新视图
	private class NotityViewChangedRun implements Runnable{
		
		/**
		 * The bean argument is not stored; the runnable only redraws the whole grid.
		 */
		public NotityViewChangedRun(DownloadBean downloadBean){}
		@Override
		public void run() {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Clears every pending runnable and message on handler, including other queued
			// NotityViewChangedRun instances, which is what batches the refreshes.
			handler.removeCallbacksAndMessages(null);
		}
	}
	/**
	 * 获得当前下载对象的downloadBean
	 */
	private DownloadBean getCurrentDownloadBean(DownloadBean tmpDownloadBean) {
		// 应用列表尚未加载时无对应下载信息
		if (list == null) {
			return null;
		}
		// 遍历 下载列表，根据 url获得应用的下载信息
		for (int i = 0; i < list.size(); i++) {
			DownloadBean bean = list.get(i);
			// Items are matched by URL, not by object identity, so a callback bean with the same
			// URL updates the list entry shown in the grid.
			if (bean.getUrl().equals(tmpDownloadBean.getUrl())) {
				return bean;
			}
		}
		return null;
	}
	
	/**
	 * 根据下载信息设置对应的 下载类型，大小，进度
	 */
	private void setCurrentDownloadBeanData(DownloadBean tmpDownloadBean) {
		DownloadBean db = getCurrentDownloadBean(tmpDownloadBean);
		// Null means the list is not loaded yet or no item has this URL; nothing is copied, but
		// the delayed refresh is still posted by the caller.
		if (db != null) {
			db.setFileSize(tmpDownloadBean.getFileSize());
			db.setDownLoadType(tmpDownloadBean.getDownLoadType());
			db.setRange(tmpDownloadBean.getRange());
		}
	}
	
	/**
	 * 下载线程开始
	 */
	@Override
	public void onDownloadThreadStart(DownloadBean downloadBean) {
		refleshDataAndNotity(downloadBean);
	}
	
	/**
	 * 第一次下载
	 */
	@Override
	public void onFirstDownload(DownloadBean downloadBean) {
		refleshDataAndNotity(downloadBean);
	}
	
	/**
	 * 下载中
	 */
	@Override
	public void onDownload(DownloadBean downloadBean,String progress) {
		refleshDataAndNotity(downloadBean);
	}

	/**
	 * 下载完成
	 */
	@Override
	public void onFinished(DownloadBean downloadBean) {
		refleshDataAndNotity(downloadBean);
		// Shown after the item's state is copied, so the grid update is already queued when the
		// toast appears.
		showToast("下载成功");
	}
	
	/**
	 * 下载停止
	 */
	@Override
	public void onStop(DownloadBean downloadBean) {
		refleshDataAndNotity(downloadBean);
	}
	
	/**
	 * 下载出错
	 */
	@Override
	public void OnError(DownloadBean downloadBean, String errorString) {
		refleshDataAndNotity(downloadBean);
		showToast("下载出错");
	}

	/**
	 * 网格视图的适配器
	 */
	public class GridAppDownloadAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private ArrayList<DownloadBean> list;
		
		public GridAppDownloadAdapter(ArrayList<DownloadBean> list,Context context){
			this.mInflater = LayoutInflater.from(context);
			this.list=list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
			// only when the GridView has no convertView to reuse.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.griditem_app_download, null);
				
				viewHolder.item_progressBar=(ProgressBar)convertView.findViewById(com.operationrecordsheet.R.id.progressBar);
				viewHolder.IconIV=(ImageView)convertView.findViewById(com.lornerex.R.id.icon);
				viewHolder.tv_name=(TextView)convertView.findViewById(com.operationrecordsheet.R.id.tv_name);
			
				convertView.setTag(viewHolder);
			
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			DownloadBean tb = list.get(position);
			int allsize = tb.getFileSize();
			int downloadsize = tb.getRange();
			// Progress comes from downloaded bytes (range) against total size; it is cast to int
			// for the ProgressBar.
			double progress = DownLoadThreadManger.getProgress(downloadsize, allsize);
			viewHolder.IconIV.setImageResource(tb.getDrawable());
			viewHolder.item_progressBar.setProgress((int) progress);
			// 下载过才让进度条显示
			viewHolder.item_progressBar.setVisibility(downloadsize==0&&tb.getDownLoadType()!=1?View.INVISIBLE:View.VISIBLE);
			// State 153 (installed) always hides the bar, overriding the rule above even when
			// range is non-zero.
			if(tb.getDownLoadType()==153){
				viewHolder.item_progressBar.setVisibility(View.INVISIBLE);
			}
			viewHolder.tv_name.setText(tb.getAppName());
			return convertView;
		}
		
		class ViewHolder {
			private ImageView IconIV;
			private ProgressBar item_progressBar;
			private TextView tv_name;
		}
		
	}
	
	@Override
	protected void onUltraResume() {
		// Re-lays out and focuses the grid before the base class's resume handling runs.
		gridView.requestLayout();
		gridView.requestFocus();
		super.onUltraResume();
	}
	
	@Override
	protected void onDestroy() {
		// Dropping pending work first keeps a late list message or delayed refresh from touching
		// views after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		AppPackage.removeWatcher(this);
		downManager.getDownLoadThreadManger().removeOnDownloadListener(this);
		super.onDestroy();
	}

	@Override
	public void onPackageAdded(String pkgName) {
		// Added, removed and installed packages trigger a refresh of the matching item; the
		// changed, replaced and restart callbacks do nothing.
		setDownLoadType(pkgName);
	}

	@Override
	public void onPackageChanged(String pkgName) {
	}

	@Override
	public void onPackageRemoved(String pkgName) {
		setDownLoadType(pkgName);
	}

	@Override
	public void onPackageReplaced(String pkgName) {

	}

	@Override
	public void onPackageRestart(String pkgName) {

	}

	@Override
	public void onPackageInstall(String pkgName) {
		setDownLoadType(pkgName);
	}
	
	@Override
	public void onCaBootTokenAfterTime() {
		// Passes ActivityLogin.class to createOneButtonDialog when the boot token callback fires.
		createOneButtonDialog(this, ActivityLogin.class);
	}
	
}
