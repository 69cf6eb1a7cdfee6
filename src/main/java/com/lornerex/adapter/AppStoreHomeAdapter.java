/*
 * Drives a list of store entries, showing each either as a normal app row or as a
 * download-progress row, depending on whether a saved download's file name equals the entry name
 * plus ".apk". Clicking a row can start a download, remove a downloaded zip folder, launch the
 * system uninstaller, or follow a light app. Starting a download builds a DownloadBean, saves it
 * through DBReq, reloads downloadBeanList and hands the mission to DownLoadThreadManger. The
 * AppConfigs.isAddDownLoadThreadManger flag gates initDebug and addDownLoadThreadManger, so those
 * two hand over a mission only while no other is running. Download callbacks copy progress into
 * the matching list bean by URL. The main-thread mHandler and a repeating Timer then redraw the
 * list, and a finish message queues the next unfinished bean.
 */
package com.lornerex.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritra.android.download.DownloadInterface;
import com.lornerex.R;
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
import com.lornerex.util.FollowLightAppManager;
import com.lornerex.util.ToastUtil;
import com.lornerex.view.DeleteDialog;
import com.lornerex.view.HomeStarLinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Implements the download listener so the thread manager can report on missions, and the
 * delete-dialog listener so a confirmed delete comes back through onDeleteClick.
 */
public class AppStoreHomeAdapter extends BaseAdapter implements DownloadInterface.OnDownloadListener,DeleteDialog.DeleteClickListener {
	protected static final String Tag = AppStoreHomeAdapter.class.getSimpleName();
	private Context context;
	private List<HomeObject> olist;
	//图片加载器实例
	private ImageLoader imageLoader = ImageLoader.getInstance();
	//创建DisplayImageOptions实例
	private DisplayImageOptions options;
	//文件管理器实例
	private DownLoadManger downLoadManger;
	//文件后台下载管理
	private DownLoadThreadManger downLoadThreadManger;
	//要下载文件列表
	private ArrayList<DownloadBean> downloadBeanList = new ArrayList<DownloadBean>();
	//手机SDCard的路径
	private String SDCARDPATH;
	//当前下载的DownloadBean
	private DownloadBean mtb;
	//通知栏管理器实例
	private DownloadNotitySimpleManager downloadNotityManager;
	/**
	 * Filled by initView from the same getter as downloadNotityManager. The resume path of the
	 * start button uses this field, while initDebug and addDownLoadThreadManger use the other one.
	 */
	private DownloadNotitySimpleManager downloadNotitySimpleManager;
	private final int REFLASHLISTVIEW = 9;
	//是否正在安装
	private boolean isInstall;
	//删除对话框
	private DeleteDialog deleteDialog;
	/**
	 * Snapshot of installed packages, taken once in the constructor and used for the version
	 * labels and for FileUtil.matchVersion. The install/remove receiver reloads only
	 * downloadBeanList, so this list keeps its first state.
	 */
	private List<PackageInfo> packageInfoList;
	private PackageManager packageManager;
	/**
	 * task and timer are created by TimerReflash and cancelled when mHandler gets the finish
	 * message 3.
	 */
	private TimerTask task;
	private Timer timer;
	/**
	 * 应用安装/卸载广播接收器
	 */
	private UpdateInstallReceiver updateReceiver;
	private FollowLightAppManager followLightAppManager;
	/**
	 * Each receiver is registered in the constructor and stays registered until the owner calls
	 * the matching unRegister method.
	 */
	private LoadNumReceiver loadNumReceiver;
	private FollowNumReceiver followReceiver;

	/**
	 * Registers all three receivers before any early return, so the owner must unregister them
	 * even when no download exists. initView runs here only if the database holds saved downloads;
	 * otherwise the download managers stay null until a download click calls initView.
	 */
	public AppStoreHomeAdapter(Context context,List<HomeObject> olist,final FollowLightAppManager followLightAppManager){
		this.context = context;
		this.olist = olist;
		this.followLightAppManager = followLightAppManager;
		// Download files are saved as SDCARDPATH + name, and the same path is created as a folder
		// below. For an entry named "Foo", the temporary file is LOGIN_ACCOUNT + "Foo.apk.tmp".
		SDCARDPATH = AppConfigs.LOGIN_ACCOUNT;
		deleteDialog = new DeleteDialog(context);
		deleteDialog.setOnDeleteClickListener(this);
		// Icons are cached in memory only and decoded as RGB_565, which uses 2 bytes per pixel.
		// One placeholder covers loading, empty URL and failure, and a corner radius of 0 gives
		// square corners.
		options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.picture_loading)
			.showImageForEmptyUri(R.drawable.picture_loading)
			.showImageOnFail(R.drawable.picture_loading)
			.cacheInMemory(true)
			.cacheOnDisc(false)
			.displayer(new RoundedBitmapDisplayer(0))
			.build();
		//注册广播
		regeisterReceiver();
		regeisterReceiver1();
		regeisterFollowReceiver();
		packageManager=context.getPackageManager();
		packageInfoList = packageManager.getInstalledPackages(0);
		if(FileUtil.IsCanUseSdCard()){
				FileUtil.creatFile(AppConfigs.LOGIN_ACCOUNT);
		}else{
			ToastUtil.show(context,context.getString(R.string.sd_NoHave));
		}
		// Restores the downloads saved earlier from the database, so rows of unfinished downloads
		// show as progress rows at once.
		downloadBeanList = DBReq.getInstence(context).getStoreDownloadBean();
		if((downloadBeanList == null || downloadBeanList.size() == 0))
		{
			return;
		}
		initView();
	}
			
	/**
	 * Listens for the broadcast sent when a download count changes; LoadNumReceiver then raises
	 * that entry's count by one.
	 */
	public void regeisterReceiver(){
		Log.d("APPSTORE", "接收广播");
		IntentFilter inf = new IntentFilter();
		inf.addAction("com.lornerex.view.DetailHearderLinearLayout.SENDUPDATE");
		loadNumReceiver = new LoadNumReceiver();
		context.registerReceiver(loadNumReceiver, inf);
	}
	
	/**
	 * Call once per registration; the field stays set after unregistering, and
	 * Context.unregisterReceiver throws IllegalArgumentException for a receiver it no longer
	 * holds.
	 */
	public void unRegisterReceiver(){
		if(loadNumReceiver!=null){
			context.unregisterReceiver(loadNumReceiver);
		}
	}
	
	/**
	 * Listens for follow-count broadcasts, which FollowNumReceiver copies into the matching entry.
	 */
	public void regeisterFollowReceiver(){
		IntentFilter inf = new IntentFilter();
		inf.addAction("com.appStore.action.followNum");
		followReceiver = new FollowNumReceiver();
		context.registerReceiver(followReceiver, inf);
	}
	
	public void unRegisterFollowReceiver(){
		if(followReceiver!=null){
			context.unregisterReceiver(followReceiver);
		}
	}
	
	@Override
	public int getCount() {
		return olist.size();
	}
	
	
	private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Two view types must be reported so that ListView keeps recycled progress rows and app rows
     * apart.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    /**
     * Positions whose download was started by a click in this adapter. When such a row's bean
     * reaches download type 2, getView opens the installer once and removes the position. The raw
     * TreeSet holds autoboxed Integers.
     */
    private TreeSet mSeparatorsSet = new TreeSet();
	
	@Override
    public int getItemViewType(int position) {
		// Scans every saved bean on each call. Entry "Foo" matches a bean whose file name is
		// "Foo.apk" and becomes a progress row. The binding in getView then looks the bean up by
		// app id instead of by name.
		if(downloadBeanList.size()>0){
			for(int i=0;i<downloadBeanList.size();i++){
				if(downloadBeanList.get(i).getFileBean().getFileName().equals(olist.get(position).getName()+".apk")){
					return TYPE_SEPARATOR;
				}
			}
		}
        return TYPE_ITEM;
    }
	
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

	@Override
	public Object getItem(int position) {
		return olist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView , ViewGroup parent) {
		final HomeObject ho = olist.get(position);
		ViewHolder holder = null;
		ViewHolder holder2 = null;
		final int type = getItemViewType(position);
		switch (type) {
		case TYPE_ITEM:
			//根据自定义的Item布局加载布局
			holder = new ViewHolder();
			// Inflating with a null parent means the parent's layout params are not applied to the
			// row root.
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_home, null);
			//根据View的ID获取布局下所有控件
			holder.appicon = (ImageView)convertView.findViewById(R.id.appicon);
			holder.appname = (TextView)convertView.findViewById(R.id.appname);
			holder.popular = (HomeStarLinearLayout)convertView.findViewById(R.id.popular);
			holder.detail = (TextView)convertView.findViewById(R.id.detail);
			holder.opratoin = (TextView)convertView.findViewById(R.id.opratoin);
			holder.loadnum = (TextView)convertView.findViewById(R.id.loadnum);
			holder.opration = (RelativeLayout)convertView.findViewById(R.id.opration);
			holder.op_iv = (ImageView)convertView.findViewById(R.id.op_iv);
			//卸载
			holder.opration_2 = (RelativeLayout)convertView.findViewById(R.id.opration_2);
			holder.op_iv_2 = (ImageView)convertView.findViewById(R.id.op_iv_2);
			holder.appType = (TextView)convertView.findViewById(R.id.apptype);
			holder.nothig = (TextView)convertView.findViewById(R.id.nothing);
			holder.nothig1 = (TextView)convertView.findViewById(R.id.nothid1);
			holder.appsize = (TextView)convertView.findViewById(R.id.appsize);
			holder.isApp = (TextView)convertView.findViewById(R.id.isapp);
			holder.version_tv=(TextView)convertView.findViewById(R.id.version_tv);
			holder.isinstall=(TextView)convertView.findViewById(R.id.isinstall);
			holder.infoLayout=(LinearLayout)convertView.findViewById(R.id.info);
			holder.label_textview=(TextView)convertView.findViewById(R.id.label_textview);
			convertView.setTag(holder);
			break;
		case TYPE_SEPARATOR:
			holder2 = new ViewHolder();
			LayoutInflater inflater1 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater1.inflate(R.layout.download_item, null);
			holder2.item_progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
			holder2.file_name = (TextView) convertView.findViewById(R.id.file_name);
			holder2.IconIV = (ImageView) convertView.findViewById(R.id.IconIV);
			holder2.progressTv = (TextView) convertView.findViewById(R.id.progressTv);
			holder2.version_name = (TextView)convertView.findViewById(R.id.version_name);
			holder2.isInstall = (TextView)convertView.findViewById(R.id.isinstall);
			holder2.start_or_stop_btn = (ImageView) convertView.findViewById(R.id.start_or_stop_btn);
			holder2.delete_btn = (ImageView) convertView.findViewById(R.id.delete_btn);
			holder2.downloadsuccess_lyt = (LinearLayout) convertView.findViewById(R.id.downloadsuccess_lyt);
			convertView.setTag(holder2);
			break;
		}
		
		// Reads back the holder that was just stored in the tag, so holder or holder2 is set for
		// the type chosen above.
		switch (type) {
		case TYPE_ITEM:
			holder = (ViewHolder) convertView.getTag();
			break;
		case TYPE_SEPARATOR:
			holder2 = (ViewHolder) convertView.getTag();
			break;
		}
		
		switch (type) {
			case TYPE_ITEM:
				//设置holder数据
				holder.appname.setText(ho.getName());
				holder.detail.setText(ho.getAppDescription());
				holder.loadnum.setText(ho.getLoadnum());
				int rating = ho.getRating();
				holder.popular.setScore(rating);
				final String apptypes=ho.getAppType();
				// Resets the fields that the branches below show only in some cases, so one
				// entry's state does not leak into another's.
				holder.opration.setVisibility(View.VISIBLE);
				holder.version_tv.setVisibility(View.GONE);
				holder.isinstall.setVisibility(View.GONE);
				holder.label_textview.setVisibility(View.GONE);
				
				if("nativeApp".equals(apptypes)){
					holder.opratoin.setText(R.string.download);
					holder.appsize.setText(ho.getAppsize());
					holder.appsize.setVisibility(View.VISIBLE);
					holder.nothig1.setVisibility(View.VISIBLE);
					holder.isApp.setText("APP");
					// Loops over every installed package whose name equals the entry's package.
					// Same version shows the latest-version text. Different versions show, for
					// example, installed 1.0 and store 1.2 as the version string + "1.0->1.2". A
					// null versionName shows the unknown-version text. The "not installed" branch
					// below runs only when the snapshot is null, not when no package matches.
					if(packageInfoList!=null){
						for (PackageInfo info : packageInfoList) {				
							Log.i(Tag,"取到本地版本号,banben");
							Log.i(Tag,info.packageName+"-------"+ho.getAppPackageName());
							if (info.packageName.equals(ho.getAppPackageName())) {
								Log.i(Tag,"包名相同");
								String nativeVersionName = info.versionName;
								holder.version_tv.setVisibility(View.VISIBLE);
								if (nativeVersionName != null) {
									if (nativeVersionName.equals(ho.getVersionName())) {
										holder.version_tv.setText(R.string.lastestVersion);//当前版本为最新版本
									} else {
										holder.version_tv.setText(context.getString(R.string.version) + nativeVersionName + "->"
												+ ho.getVersionName());
									}
								} else {
									holder.version_tv.setText(R.string.unknownVersion);//获取版本失败
								}
							}
						}
					}else{
						Log.i(Tag,"取不到本地版本号，未安装");
						holder.version_tv.setVisibility(View.GONE);
						Log.i(Tag,"取1");
						holder.isinstall.setVisibility(View.VISIBLE);
						Log.i(Tag,"取2");
						holder.isinstall.setText("未安装");
						Log.i(Tag,"取3");
						holder.isinstall.setTextColor(Color.parseColor("#00FF00"));
						Log.i(Tag,"取4");
					}
					
					// Hiding with INVISIBLE keeps the button's space, so the row layout does not
					// shift.
					if(ho.isHiddenButton()){						
						holder.opration.setVisibility(View.INVISIBLE);
					}else{
						holder.opration.setVisibility(View.VISIBLE);
					}
				}
				else if("lightApp".equals(apptypes)){
					holder.opratoin.setText(R.string.attention);
					holder.isApp.setText(R.string.lightApplication);
					holder.appsize.setVisibility(View.INVISIBLE);
					holder.nothig1.setVisibility(View.INVISIBLE);
					holder.version_tv.setVisibility(View.GONE);
					holder.isinstall.setVisibility(View.GONE);
				}
				// isWhat is read once here and captured by the click listener, so clicks act on
				// the value of this bind even if the entry changes later. Value 2 also shows the
				// second button.
				final int isWhat = ho.getIsWhat();
				if(isWhat==2){
					holder.opration_2.setVisibility(View.VISIBLE);
				}
				else{
					holder.opration_2.setVisibility(View.GONE);
				}
				// A light app with role "open" hides the operation icon and the info block; every
				// other entry shows the icon resource the entry provides.
				if("lightApp".equals(apptypes)&&"open".equals(ho.getAppRole())){
					holder.op_iv.setVisibility(View.INVISIBLE);
					holder.infoLayout.setVisibility(View.INVISIBLE);
				}
				else{
					holder.op_iv.setVisibility(View.VISIBLE);
					holder.infoLayout.setVisibility(View.VISIBLE);
					holder.op_iv.setBackgroundResource(ho.getOp_Image());
				}
				//加载图片显示
				imageLoader.displayImage(AppConfigs.URL_PATH +ho.getImgPath(), holder.appicon,options);
				//卸载
				holder.opration.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					// 1 and 2 start a download, 3 removes a zip folder or uninstalls, 16 and 17
					// follow a light app. Any other value does nothing.
					switch (isWhat) {
						case 1://APP版下载 安装
							// The entry name becomes part of the save path, so names with a
							// separator, ".", ".." or nothing at all are ignored.
							if(!isPlainFileName(ho.getName())){
								break;
							}
							// The order matters: the count report runs on its own thread, the
							// position is marked for the later installer launch, and initView must
							// set up downLoadManger and downLoadThreadManger before initDebug uses
							// them.
							DownloadBean downloadBean = initDebugDownloadBean(ho);
							DownApkAndUpdateNum(context,downloadBean);
							mSeparatorsSet.add(position);
							initView();
							initDebug(downloadBean);
							break;
						case 2://APP版升级
							if(!isPlainFileName(ho.getName())){
								break;
							}
							DownloadBean UpdataDownloadBean = initUpdataDebugDownloadBean(ho);
							DownApkAndUpdateNum(context,UpdataDownloadBean);
							mSeparatorsSet.add(position);
							initView();
							initDebug(UpdataDownloadBean);
							break;
						case 3://点击 卸载应用
							// A zip entry is a folder under the static AppConstants.SDCARDPATH
							// (not the field of the same name), followed by the user phone and the
							// entry name. After a successful delete, versions are matched again
							// and the list redrawn. The database mission is removed by app id
							// whether or not the delete worked.
							if(olist.get(position).getAppType().equals("zipType")){
								File file = new File(AppConstants.SDCARDPATH+DownLoadManger.getInstance(context).getMeOpenApiManager().getUserPhone()+"/"+olist.get(position).getName());
								if(file != null && isPlainFileName(olist.get(position).getName())){
									boolean deleteFile = FileUtil.deleteDirectory(file.getAbsolutePath());
									if(deleteFile){
										ToastUtil.show(context, "成功删除");
										FileUtil.matchVersion(context, olist, packageInfoList);//扫描后还原
										notifyDataSetChanged();
									}else{
										ToastUtil.show(context, "删除失败");
									}
								}
								DBReq.getInstence(context).delectDownloadMission(olist.get(position).getAppId());
							}else{
								// Other types open the system uninstall screen through
								// ACTION_DELETE with a "package:" URI; the install-removed
								// broadcast then reloads the downloads.
								Uri packageURI = Uri.parse("package:"+ho.getAppPackageName());       
						        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);       
						        context.startActivity(uninstallIntent);
							}
							break;
						case 16://轻应用关注
							// loadnum must hold a decimal integer, or Integer.valueOf throws
							// NumberFormatException. "41" becomes "42". Setting isWhat to 18 makes
							// a later click match no case, so one follow counts once.
							int sum = Integer.valueOf(ho.getLoadnum());
							sum = sum + 1;
							olist.get(position).setLoadnum(String.valueOf(sum));
							ho.setIsWhat(18);
							notifyDataSetChanged();
							followLightAppManager.followApp(ho.getAppId(), "1", "0");
							break;
						// Sets isWhat to 18 without changing the count and sends the reverse flag
						// pair to followApp.
						case 17:
							ho.setIsWhat(18);
							notifyDataSetChanged();
							followLightAppManager.followApp(ho.getAppId(), "0", "1");
							break;
						default:
							break;
					}
				}
			});
				// Repeats the zip-delete or uninstall action of case 3, for the second button
				// shown when isWhat is 2.
				holder.opration_2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						if(olist.get(position).getAppType().equals("zipType")){
							File file = new File(AppConstants.SDCARDPATH+DownLoadManger.getInstance(context).getMeOpenApiManager().getUserPhone()+"/"+olist.get(position).getName());
							if(file != null && isPlainFileName(olist.get(position).getName())){
								boolean deleteFile = FileUtil.deleteDirectory(file.getAbsolutePath());
								Log.d("delete", "path=="+file.getAbsolutePath());
								if(deleteFile){
									ToastUtil.show(context, "成功删除");
									FileUtil.matchVersion(context, olist, packageInfoList);//扫描后还原
									notifyDataSetChanged();
								}else{
									ToastUtil.show(context, "删除失败");
								}
							}
							DBReq.getInstence(context).delectDownloadMission(olist.get(position).getAppId());
						}else{
							Uri packageURI = Uri.parse("package:"+ho.getAppPackageName());       
					        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);       
					        context.startActivity(uninstallIntent);
						}
						
						
					}
				});
			break;
			case TYPE_SEPARATOR:
				
				// Binds every bean whose file id equals the entry's app id. The progress value is
				// shown as a percentage text and cast to int for the bar, so 42.7 shows "42.7 %"
				// and fills the bar to 42.
				for(int i=0; i<downloadBeanList.size();i++)
				if(ho.getAppId().equals(downloadBeanList.get(i).getFileBean().getFileID()))
				{
					DownloadBean tb = downloadBeanList.get(i);
					double progress = DownLoadThreadManger.getProgress(tb.getRange(), tb.getFileSize());
					holder2.progressTv.setText(context.getString(R.string.downloaded) + progress +" %");
					holder2.file_name.setText(tb.getFileBean().getFileName());
					holder2.item_progressBar.setProgress((int) progress);
					holder2.downloadsuccess_lyt.setVisibility(View.GONE);
					//加载图片显示
					imageLoader.displayImage(tb.getFileBean().getFileIconUrl(), holder2.IconIV,options);
					// Type 1 shows the stop icon with progress text. Type 2 shows the install
					// icon, delete button and finished layout. Types 3 and 4 show the start icon.
					switch (tb.getDownLoadType()) {
						case 1:
							holder2.progressTv.setVisibility(View.VISIBLE);
							holder2.downloadsuccess_lyt.setVisibility(View.GONE);
							holder2.version_name.setVisibility(View.GONE);
							holder2.start_or_stop_btn.setBackgroundResource(R.drawable.app_stop_select);
							break;
						case 2:
							holder2.start_or_stop_btn.setBackgroundResource(R.drawable.app_install_select);
							holder2.delete_btn.setVisibility(View.VISIBLE);
							holder2.downloadsuccess_lyt.setVisibility(View.VISIBLE);
							holder2.progressTv.setVisibility(View.GONE);
							holder2.version_name.setVisibility(View.VISIBLE);
							String savePath = tb.getSavePath();
							// Strips the temporary suffix so the archive is read from the finished
							// file, e.g. "…/Foo.apk.tmp" becomes "…/Foo.apk". Every ".tmp" in the
							// path is removed, not only the last one.
							savePath = savePath.replace(".tmp", "");
							// getPackageArchiveInfo returns null when the file cannot be read as
							// an APK, and the database mission is then deleted by file name.
							PackageInfo packageInfo = packageManager.getPackageArchiveInfo(savePath, PackageManager.GET_ACTIVITIES);
							if(packageInfo != null){
								holder2.version_name.setText("v"+packageInfo.versionName);
							// Once the package is installed, the mission record is deleted from
							// the database. The in-memory bean stays until the list is reloaded.
							if (isInstall(packageInfo.packageName)) {
								holder2.isInstall.setText(R.string.installed);
								DBReq.getInstence(context).deleteDownloadMission(tb.getFileBean().getFileName());
							}
								else
								{
									// Opens the installer at most once per finished download: only
									// when no install launch is pending and the user started this
									// row's download. isInstall is cleared again by the finish
									// message in mHandler.
									if(!isInstall && mSeparatorsSet.contains(position)){
										isInstall = true;
										mSeparatorsSet.remove(position);
										context.startActivity(FileUtil.getApkFileIntent(SDCARDPATH + tb.getFileBean().getFileName()));
										holder2.start_or_stop_btn.setVisibility(View.GONE);
									}else{
										holder2.start_or_stop_btn.setVisibility(View.VISIBLE);
									}
									holder2.isInstall.setText(R.string.noInstalled);
								}
							}else{
								DBReq.getInstence(context).deleteDownloadMission(tb.getFileBean().getFileName());
							}
							
							break;
							
						case 3:
							holder2.start_or_stop_btn.setBackgroundResource(R.drawable.app_start_select);
							break;
						case 4:
							holder2.start_or_stop_btn.setBackgroundResource(R.drawable.app_start_select);
							break;
					default:
						break;
					}
					// Looks up the bean by app id at click time and stores it in the shared mtb
					// field. If no bean matches, mtb keeps whatever the last lookup left there.
					holder2.start_or_stop_btn.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// 查找对应的下载项
							for (int i = 0; i < downloadBeanList.size(); i++) {
								if (ho.getAppId().equals(
										downloadBeanList.get(i).getFileBean().getFileID()))
									mtb = downloadBeanList.get(i);
								}
								
								// Type 1 stops the mission and type 2 opens the installer. Type 4
								// queues the mission again, adds its notification and starts the
								// refresh timer. Type 3 does nothing.
								switch (mtb.getDownLoadType()) {
								case 1:
									downLoadThreadManger.stopDownLoadMission(mtb);
									break;
								case 2:
									context.startActivity(FileUtil.getApkFileIntent(SDCARDPATH + mtb.getFileBean().getFileName()));
									break;
								case 4:
									//添加下载队列然后通知栏
									downLoadThreadManger.addDownLoadMission(mtb);
									downloadNotitySimpleManager.addNotityMission(mtb);
									TimerReflash();
									break;
								default:
									break;
								}
							}
						});
					// The dialog keeps the app id and position and returns them to onDeleteClick,
					// which removes the files and record.
					holder2.delete_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							// 查找对应的下载项
							for (int i = 0; i < downloadBeanList.size(); i++) {
								if (ho.getAppId().equals(
										downloadBeanList.get(i).getFileBean().getFileID()))
									mtb = downloadBeanList.get(i);
							}
							deleteDialog.setApp_Id(mtb.getFileBean().getFileID());
							deleteDialog.setPosition(position);
							deleteDialog.show();
						}
					});
				}
				break;
		
		default:
			break;
	}
		return convertView;
	}
	
	/**
	 * 重置数据源
	 *@param list
	 */
	public void reSetDataSource(List<HomeObject> list){
		// Refills the same list instance, so a reference from getDataSource sees the change.
		// Passing that same list empties it, because clear runs before addAll. A null or empty
		// list clears the rows.
		if(list != null && list.size() > 0){
			olist.clear();
			olist.addAll(list);
			notifyDataSetChanged();
		}else{
			olist.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 获得数据源
	 *@return
	 */
	public List<HomeObject> getDataSource(){
		// Returns the live list, not a copy; changes to it show at the next notifyDataSetChanged.
		return olist;
	}
	
	/**
	 * 构建下载任务
	 */
	private DownloadBean initDebugDownloadBean(HomeObject ho){
		// Builds a type-1 bean. Entry "Foo" gets file name "Foo.apk" and save path SDCARDPATH +
		// "Foo.apk.tmp". A package path containing a colon, as a URL scheme does, is used as is;
		// any other path is prefixed with URL_PATH.
		DownloadBean db = new DownloadBean();
		db.setDownLoadType(1);
		
		String fileName = ho.getName();
		String downLoadUrl;
		FileBean fileb = new FileBean();
		fileb.setFileName( fileName + ".apk");//下载文件名
		fileb.setFileID(ho.getAppId());//文件id
		fileb.setFileIconUrl(AppConfigs.URL_PATH + ho.getImgPath());//文件iconUrl
		
		db.setFileBean(fileb);
		if(ho.getAppPackagePath().contains(":")){
			downLoadUrl = ho.getAppPackagePath();
		}else{
			downLoadUrl = AppConfigs.URL_PATH + ho.getAppPackagePath();
		}

		//下载地址
		db.setUrl(downLoadUrl);
		//保存地址
		db.setSavePath(SDCARDPATH + fileb.getFileName()+".tmp");
		
		return db;
	}
	
	/**
	 * Builds the same bean as initDebugDownloadBean, so an upgrade reuses the save path and file
	 * name of the first install.
	 */
	private DownloadBean initUpdataDebugDownloadBean(HomeObject ho){
		DownloadBean db = new DownloadBean();
		db.setDownLoadType(1);
		
		String fileName = ho.getName();
		String downLoadUrl;
		FileBean fileb = new FileBean();
		fileb.setFileName( fileName + ".apk");//下载文件名
		fileb.setFileID(ho.getAppId());//文件id
		fileb.setFileIconUrl(AppConfigs.URL_PATH + ho.getImgPath());//文件iconUrl
		
		db.setFileBean(fileb);
		if(ho.getAppPackagePath().contains(":")){
			downLoadUrl = ho.getAppPackagePath();
		}else{
			downLoadUrl = AppConfigs.URL_PATH + ho.getAppPackagePath();
		}

		//下载地址
		db.setUrl(downLoadUrl);
		//保存地址
		db.setSavePath(SDCARDPATH + fileb.getFileName()+".tmp");
		
		return db;
	}
	
	/**
	 * Fetches the shared managers once and registers this adapter as download listener once. The
	 * null check keeps repeated download clicks from adding the listener again.
	 */
	public void initView(){
		if(downLoadManger == null){
			downLoadManger = DownLoadManger.getInstance(context);
			downLoadThreadManger = downLoadManger.getDownLoadThreadManger();
			downLoadThreadManger.addOnDownloadListener(this);
			downloadNotityManager = downLoadManger.getDownloadNotitySimpleManager();
			downloadNotitySimpleManager = downLoadManger.getDownloadNotitySimpleManager();
		}
	}
	
	@Override
	public void onDownloadThreadStart(DownloadBean tmpDownloadBean) {
		setCurrentDownloadBeanData(tmpDownloadBean);
	}

	@Override
	public void onFirstDownload(DownloadBean tmpDownloadBean) {
		setCurrentDownloadBeanData(tmpDownloadBean);	
	}

	@Override
	public void onDownload(DownloadBean tmpDownloadBean,String progress) {
		setCurrentDownloadBeanData(tmpDownloadBean);
	}

	@Override
	public void onFinished(DownloadBean tmpDownloadBean) {
		//下载完成
		setCurrentDownloadBeanData(tmpDownloadBean);
		// Message 3 runs the finish steps on the main thread, including queuing the next mission.
		mHandler.sendEmptyMessage(3);
	}

	@Override
	public void onStop(DownloadBean tmpDownloadBean) {
		//停止下载
		setCurrentDownloadBeanData(tmpDownloadBean);
		// Message 2 only redraws the list.
		mHandler.sendEmptyMessage(2);
	}

	@Override
	public void OnError(DownloadBean tmpDownloadBean, String error) {
		//下载出错
		 setCurrentDownloadBeanData(tmpDownloadBean);
		 mHandler.sendEmptyMessage(2);
	}
	
	/**
	 * 作用：
	 * 将可添加下载队列在list中的第一个添加到下载队列，然后文件列表发通知
	 * 初始化时一条条开始下载任务
	 */
	private void addDownLoadThreadManger(){
		// Scans from the second bean for the first one not of type 2 and queues it with its
		// notification, one mission per call. A list of one bean queues nothing. Example: [A(2),
		// B(2), C(3)] queues C.
		if(downloadBeanList.size() > 1)
		{
			//如果第一个项目在下载队列中
			//从第二个开始检测是否有未下载完成的项目，有则加入下载队列，一次加一个
			for(int i=1; i<downloadBeanList.size();i++){
				if(downloadBeanList.get(i).getDownLoadType() != 2 && !AppConfigs.isAddDownLoadThreadManger){
					downLoadThreadManger.addDownLoadMission(downloadBeanList.get(i));
					downloadNotityManager.addNotityMission(downloadBeanList.get(i));
					AppConfigs.isAddDownLoadThreadManger = true;
					return;
				}
			}
		}
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
	 * creates the adapter. Message 1 starts the refresh timer, 2 redraws, and 3 finishes a
	 * download.
	 */
	Handler mHandler = new Handler(){
			
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					TimerReflash();
					break;
				case 2:
					notifyDataSetChanged();
					break;
				//下载完成
				case 3:
					// Clears the running flag before addDownLoadThreadManger, or that method would
					// queue nothing. Cancels the refresh timer and resets isInstall so the next
					// finished row may open its installer.
					AppConfigs.isAddDownLoadThreadManger = false;
					notifyDataSetChanged();
					if(timer != null){
						timer.cancel();
						timer = null;
					}
					if(task != null){
						task.cancel();
						task = null;
					}
					addDownLoadThreadManger();
					isInstall = false;
					break;
			}
		}
	};
	
	/**
	 * Cancels any previous timer, which also drops its task, then redraws through message 2 after
	 * 500 ms and every 800 ms after that. Timer runs on its own thread, so it posts to mHandler
	 * instead of touching views.
	 */
	private void TimerReflash(){
		if(timer != null){
			timer.cancel();
		}
		timer = new Timer();
		task = new TimerTask() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(2);
			}
		}; 
		timer.schedule(task, 500, 800);
	}
	
	/**
	 * Checks the SD card, then looks for a saved record by URL. If the record exists and the file
	 * is on the card, the mission is already queued and the method stops. If the record exists but
	 * the file is gone, the stale record is deleted. With no record, any leftover file is deleted.
	 * The bean is then saved again and the list reloaded.
	 */
	private void initDebug(DownloadBean db) {
		Log.d("Load", "3");
		if(!FileUtil.IsCanUseSdCard())
		{
			Toast.makeText(context, R.string.sdInvalid, Toast.LENGTH_SHORT).show();
			return;
		}
		//查找数据库该文件记录 不存在为false
		boolean dbIsExistDb = DBReq.getInstence(context).CheckScheduleExist(db.getUrl(),db.getFileBean().getFileID());
		if(DBReq.getInstence(context).CheckScheduleExist(db.getUrl()))
		{
			Log.e("dz", "在数据库里");
			db.setDownLoadType(DBReq.getInstence(context).getDownloadTypeByURL(db.getUrl()));
			if(downLoadManger.scanFileExist(db))
			{
				Log.e("dz", "在sd卡里");
				Toast.makeText(context, R.string.downloadQueue, Toast.LENGTH_SHORT).show();
				return;
			}
			else
			{
				Log.e("dz", " 在数据库里,不在sd卡里");
				//数据库文件表已经存在，但sd卡文件已被删除
				DBReq.getInstence(context).delectDownloadMission(db);
			}
		}
		else
		{
			Log.e("dz", " 不在数据库里,清理sd卡");
			//清理sd卡
			downLoadManger.delectFile(db);
		}
		
		if(dbIsExistDb){
			//从文件表删除原来记录
			 DBReq.getInstence(context).delectDownloadBeanByAppId(db);
		}
		//添加到列表待下载 然后 通知栏，然后判断线程是否运行着，无则新建线程
		DBReq.getInstence(context).addDownloadMission(db);//添加到数据库
		// Reloads from the database so the callbacks, which match by URL, find a list bean for
		// this mission.
		downloadBeanList = DBReq.getInstence(context).getStoreDownloadBean();
		//已有下载任务在运行时只加入列表，等待前一个任务完成
		if(!AppConfigs.isAddDownLoadThreadManger){
			downLoadThreadManger.addDownLoadMission(db);
			downloadNotityManager.addNotityMission(db);
			AppConfigs.isAddDownLoadThreadManger = true;
		}
		// Starts the timer refresh even when the mission is only waiting in the database behind a
		// running one.
		mHandler.sendEmptyMessage(1);
	}
	
	/**
	 * Copies file size, type and range into the matching list bean; beans with an unknown URL are
	 * ignored.
	 */
	private void setCurrentDownloadBeanData(DownloadBean tmpDownloadBean){
		DownloadBean db = getCurrentDownloadBean(tmpDownloadBean);
		if(db != null)
		{
			db.setFileSize(tmpDownloadBean.getFileSize());
			db.setDownLoadType(tmpDownloadBean.getDownLoadType());
			db.setRange(tmpDownloadBean.getRange());
		}
	}
	
	/**
	 * Returns the first bean with an equal URL, so with duplicate URLs only the first one is
	 * updated.
	 */
	private DownloadBean getCurrentDownloadBean(DownloadBean tmpDownloadBean){
		DownloadBean db = null;
		for (int i = 0; i < downloadBeanList.size(); i++) {
			db = downloadBeanList.get(i);
			if(db.getUrl().equals(tmpDownloadBean.getUrl())){
				return db;
			}
		}
		return null;
	}
	
	 /**
	  * Reports the download on a new thread for each click, passing the file id and the code
	  * "NAPP011"; nothing reads a result.
	  */
	 public void DownApkAndUpdateNum(final Context mcontext,final DownloadBean tmpDownloadBean){
	    	new Thread(){
	    		public void run() {
	    			HListServiceImp imp=new HListServiceImp();
	        		imp.downApkUpdateNum(mcontext, tmpDownloadBean.getFileBean().getFileID(),"NAPP011");
	    		}
	    	}.start();
	 }
	
	public void regeisterReceiver1(){
		IntentFilter inf = new IntentFilter();
		// Package broadcasts carry a "package:" data URI, so without this scheme the filter would
		// match none of them.
		inf.addDataScheme("package");
		inf.addAction("android.intent.action.PACKAGE_ADDED");
		inf.addAction("android.intent.action.PACKAGE_REMOVED");
		inf.addAction("android.intent.action.PACKAGE_INSTALL");
		updateReceiver = new UpdateInstallReceiver();
		context.registerReceiver(updateReceiver, inf);
	}
	
	public void unRegisterReceiver1(){
		if(updateReceiver!=null)
		context.unregisterReceiver(updateReceiver);
	}
	
	/**
	 * Reloads the saved downloads on any install or removal, so rows whose APK was installed or
	 * deleted change type at the next redraw.
	 */
	public class UpdateInstallReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// 应用安装/卸载回调
			if (downloadBeanList != null) {
				downloadBeanList = DBReq.getInstence(context).getStoreDownloadBean();
				mHandler.sendEmptyMessage(2);
			}
		}
	}
	
	/**
	 * Copies the follow count from the broadcast into every entry with that app id, redrawing once
	 * per match.
	 */
	public class FollowNumReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				String appId=intent.getStringExtra("appId");
				String followNum=intent.getStringExtra("followNum");
				for (HomeObject ho : olist) {
					if(ho.getAppId().equals(appId)){
						ho.setLoadnum(followNum);
						notifyDataSetChanged();
					}
				}
			}
		}
		
	}
	
	
	/**
	 * Acts only when the "downloadNumUpdate" extra is true, then raises the count of each matching
	 * entry by one, e.g. "7" becomes "8".
	 */
	public class LoadNumReceiver extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				String appId=intent.getStringExtra("appId");
				boolean isUpdate=intent.getBooleanExtra("downloadNumUpdate", false);
				Log.e("AppStoreHome", "appId  :"+ appId +"  isUpdate: "+isUpdate);
				if(isUpdate){
					for (HomeObject ho : olist) {
						
						if(ho.getAppId().equals(appId)){
							int sum1 = Integer.valueOf(ho.getLoadnum());
							ho.setLoadnum(String.valueOf(sum1+1));
							notifyDataSetChanged();
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onDeleteClick(boolean deleteApk, String appId,int position) {
		//如果此文件在列表得移除
		for (int i = 0; i < downloadBeanList.size(); i++) {
			if (appId != null&&appId.equals(downloadBeanList.get(i).getFileBean().getFileID())) {
				DownloadBean tb = downloadBeanList.get(i);
				if(tb.getDownLoadType() != 2)
				{
					deleteApk = true;
				}
				
				if (deleteApk) {
					//如果sd卡可读写删除临时文件
					if(FileUtil.IsCanUseSdCard())
					{
						downLoadManger.delectFile(tb);
					}

				}
				DBReq.getInstence(context).delectDownloadMission(tb);
				downloadBeanList.remove(i);
				
			}
		}
		mHandler.sendEmptyMessage(2);
	}
	
	
	/**
	 * Broadcasts the entry's app id and isWhat value under the given action string.
	 */
	public void sendGallyReceiver(HomeObject ho){
		Intent it = new Intent("com.lornerex.view.AppStoreHomeActivity");
		it.putExtra("appId", ho.getAppId());
		it.putExtra("isWhat", ho.getIsWhat());
		context.sendBroadcast(it);
	}
	
	/**
	 * One holder class serves both layouts. An app-row holder fills only the first group of
	 * fields, and a progress-row holder only the second, so the others stay null.
	 */
	class ViewHolder{
		private ImageView appicon;
		//名称
		private TextView appname;
		//流行度
		private HomeStarLinearLayout popular;
		//详情
		private TextView detail;
		//操作
		private TextView opratoin,loadnum,appType,nothig,nothig1;
		private LinearLayout infoLayout;
		private RelativeLayout opration;
		 
		private ImageView op_iv;
		private String appId;
		
		private RelativeLayout opration_2;
		private ImageView op_iv_2;
		private TextView appsize,isApp;
		private TextView version_tv;
		private TextView isinstall;
		private TextView label_textview;
		
		/**
		 * 进度条
		 */
		private ProgressBar item_progressBar;
		
		/**
		 * 文件名
		 */
		private TextView file_name;
		
		/**
		 * 文件图标
		 */
		private ImageView IconIV;

		/**
		 * 进度
		 */
		private TextView progressTv;
		
		/**
		 * 版本名
		 */
		private TextView version_name;
		
		/**
		 * 是否安装
		 */
		private TextView isInstall;
		
		/**
		 * 开始暂停下载
		 */
		private ImageView start_or_stop_btn;
		
		/**
		 * 删除
		 */
		private ImageView delete_btn;
		
		private LinearLayout downloadsuccess_lyt;
		
	}
	
	
	//判断名称是否为单级文件名
	private static boolean isPlainFileName(String name){
		// Accepts a name only if File.getName returns it unchanged. "Foo" passes, but "a/b" fails
		// because getName gives "b", and "", "." and ".." are rejected directly.
		return name != null && name.length() > 0 && !".".equals(name) && !"..".equals(name)
				&& new File(name).getName().equals(name);
	}
	
	//判断这个程序是否已安装
	private boolean isInstall(String pkg){
		// Queries the installed packages again on each call, unlike the packageInfoList snapshot,
		// and compares each application's package name.
		boolean z = false;
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
		PackageInfo pak;
		 for (int i = 0; i < packageInfoList.size(); i++) {
	        pak = (PackageInfo) packageInfoList.get(i);
	        if (pak.applicationInfo.packageName.equals(pkg)) {
	        	z = true;
	        	break;
	        }
		 }
		 return z;
	}	
}
