/*
 * Binds app entries (HomeObject) to item_home rows, filling in name, description, rating, load
 * count, icon and a per-row action button. Rows of type "nativeApp" get an uninstall button and,
 * when the package is among those installed at construction time, its installed version name. Rows
 * of type "lightApp" take the button label and image from the entry itself. The button's action
 * depends on the entry's isWhat value: 16 and 17 call the follow manager and move the entry to 18,
 * 18 does nothing, and any other value opens the system uninstall screen.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornerex.R;
import com.lornerex.domain.HomeObject;
import com.lornerex.util.AppConfigs;
import com.lornerex.util.FollowLightAppManager;
import com.lornerex.view.HomeStarLinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class AppStoreInstallCompleteAdapter extends BaseAdapter {
	private static String Tag = AppStoreInstallCompleteAdapter.class
			.getSimpleName();
	private Context context;
	private List<HomeObject> olist;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private FollowLightAppManager followLightAppManager;

	/**
	 * Snapshot of installed packages, taken once in the constructor and scanned for every
	 * native-app row to find the installed version. Installs made later are not reflected until a
	 * new adapter is built.
	 */
	private List<PackageInfo> packageInfoList;// 已安装的应用信息列表

	public AppStoreInstallCompleteAdapter(Context context,
			List<HomeObject> olist, FollowLightAppManager followLightAppManager) {
		this.context = context;
		this.olist = olist;
		this.followLightAppManager = followLightAppManager;
		// Icons are cached in memory only and decoded at a reduced sample size in RGB_565. The
		// same placeholder shows while loading, for an empty URI and on failure, and a corner
		// radius of 0 gives square corners.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.picture_loading)
				.showImageForEmptyUri(R.drawable.picture_loading)
				.showImageOnFail(R.drawable.picture_loading).cacheInMemory(true)
				.cacheOnDisc(false)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
		PackageManager pm = context.getPackageManager();
		// Flags 0 returns basic PackageInfo, which already carries the packageName and versionName
		// used in getView.
		packageInfoList = pm.getInstalledPackages(0);
	}

	@Override
	public int getCount() {
		return olist.size();
	}

	@Override
	public Object getItem(int position) {
		return olist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a new view and holder are built only when no convertView is offered.
		// The fields below are set again for each bind because a reused row still shows the
		// previous entry's state.
		if (null == convertView) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_home, null);
			holder.appicon = (ImageView) convertView.findViewById(R.id.appicon);
			holder.appname = (TextView) convertView.findViewById(R.id.appname);
			holder.popular = (HomeStarLinearLayout) convertView.findViewById(R.id.popular);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			holder.opratoin = (TextView) convertView.findViewById(R.id.opratoin);
			holder.loadnum = (TextView) convertView.findViewById(R.id.loadnum);
			holder.opration = (RelativeLayout) convertView
					.findViewById(R.id.opration);
			holder.op_iv = (ImageView) convertView.findViewById(R.id.op_iv);
			holder.op_name = (TextView) convertView.findViewById(R.id.op_name);
			holder.appType = (TextView) convertView.findViewById(R.id.apptype);// 轻应用和普通应用标示
			holder.nothig = (TextView) convertView.findViewById(R.id.nothing);// 文字
																				// 人气
			holder.nothig1 = (TextView) convertView.findViewById(R.id.nothid1);// "|"
			holder.appsize = (TextView) convertView.findViewById(R.id.appsize);// "3.43M"
																				// 文字
			holder.isApp = (TextView) convertView.findViewById(R.id.isapp);// APP/文档
			holder.version_tv=(TextView) convertView.findViewById(R.id.version_tv);//版本号
			holder.isinstall=(TextView) convertView.findViewById(R.id.isinstall);//未安装/安装
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HomeObject ho = olist.get(position);
		holder.appname.setText(ho.getName());
		holder.detail.setText(ho.getAppDescription());
		holder.loadnum.setText(ho.getLoadnum());
		int rating = ho.getRating();
		holder.popular.setScore(rating);
		String apptypes = ho.getAppType();
		if ("nativeApp".equals(apptypes)) {
			holder.opratoin.setText(R.string.download);
			holder.appType.setText("APP");
			holder.appsize.setText(ho.getAppsize());
			holder.nothig.setVisibility(View.VISIBLE);// 文字 人气
			holder.appsize.setVisibility(View.VISIBLE);
			holder.nothig1.setVisibility(View.VISIBLE);
			holder.isApp.setText("APP");// 展示APP
			//首页增加卸载
			holder.op_name.setText(R.string.uninstall);
			holder.op_iv.setBackgroundResource(R.drawable.btn_ico_del_normal);
			holder.opration.setVisibility(View.VISIBLE);
			//应用增加版本号显示
			holder.version_tv.setVisibility(View.GONE);
			holder.isinstall.setVisibility(View.GONE);
			if (packageInfoList != null) {
				Log.i(Tag, "取到本地版本号,banben");
				// Each installed package is compared by package name. On a match, the version
				// label shows the installVersion string followed by the device's versionName, for
				// example that label plus "2.1.0".
				for (PackageInfo p : packageInfoList) {
					Log.i(Tag, p.packageName + "-------"
							+ ho.getAppPackageName());
					if (p.packageName.equals(ho.getAppPackageName())) {
						Log.i(Tag, "包名相同");
						String nativeVersionName = p.versionName;
						holder.version_tv.setVisibility(View.VISIBLE);
						holder.version_tv.setText(context
								.getString(R.string.installVersion)
								+ nativeVersionName);
					}
				}
			} else {
				// Reached only when the package list itself is null, not when the app is merely
				// absent from it. In that case a fixed not-installed label is shown in green text.
				Log.i(Tag, "取不到本地版本号，未安装");
				holder.version_tv.setVisibility(View.GONE);
				Log.i(Tag, "取1");
				holder.isinstall.setVisibility(View.VISIBLE);
				Log.i(Tag, "取2");
				holder.isinstall.setText("未安装");
				Log.i(Tag, "取3");
				holder.isinstall.setTextColor(Color.parseColor("#00FF00"));
				Log.i(Tag, "取4");
			}
			
		} else if ("lightApp".equals(apptypes)) {
			holder.opratoin.setText(R.string.attention);
			holder.appType.setText(R.string.light2);// 应用标示
			holder.isApp.setText(R.string.lightApplication);// 轻应用"
			// INVISIBLE rather than GONE keeps the space these views occupy in the row layout.
			holder.nothig.setVisibility(View.INVISIBLE);// 文字 人气
			holder.appsize.setVisibility(View.INVISIBLE);
			holder.nothig1.setVisibility(View.INVISIBLE);
			holder.op_name.setText(ho.getOp_name());
			holder.op_iv.setBackgroundResource(ho.getOp_Image());
			//应用增加版本号显示
			holder.version_tv.setVisibility(View.GONE);
			holder.isinstall.setVisibility(View.GONE);
		}
		// isWhat is read when the row is bound and captured by the click listener. After an
		// entry's isWhat changes, notifyDataSetChanged rebinds the row so a new listener sees the
		// new value.
		final int isWhat = ho.getIsWhat();
		imageLoader.displayImage(AppConfigs.URL_PATH + ho.getImgPath(),
				holder.appicon, options);
		holder.opration.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (isWhat) {
				// Example: a load count of "41" becomes "42" and the entry moves to 18, so further
				// taps do nothing. The manager is called with "1" and "0", and a followNum
				// broadcast carries the app id and new count. A count that is not a decimal
				// integer makes Integer.valueOf throw NumberFormatException.
				case 16:
					int sum = Integer.valueOf(ho.getLoadnum());
					sum++;
					ho.setLoadnum(String.valueOf(sum));
					ho.setIsWhat(18);
					notifyDataSetChanged();
					followLightAppManager.followApp(ho.getAppId(), "1", "0");
					Intent broadIntent = new Intent();
					broadIntent
							.setAction("com.appStore.action.followNum");
					broadIntent.putExtra("appId", ho.getAppId());
					broadIntent.putExtra("followNum", ho.getLoadnum());
					context.sendBroadcast(broadIntent);
					break;
				// Moves the entry to 18 without changing the count or broadcasting, and calls the
				// manager with the flags reversed: "0" and "1".
				case 17:
					ho.setIsWhat(18);
					notifyDataSetChanged();
					followLightAppManager.followApp(ho.getAppId(), "0", "1");
					break;
				case 18:

					break;
				// Any other isWhat value opens the system uninstall dialog for the entry's
				// package, using ACTION_DELETE with a "package:" URI.
				default:
					Uri packageURI = Uri.parse("package:"
							+ ho.getAppPackageName());
					Intent uninstallIntent = new Intent(
							Intent.ACTION_DELETE, packageURI);
					context.startActivity(uninstallIntent);
					break;
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds a row's child views so recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder {
		private TextView appname;
		private ImageView appicon;
		private TextView detail;
		private HomeStarLinearLayout popular;
		private TextView opratoin;
		private TextView loadnum;
		private TextView appType;
		private RelativeLayout opration;
		private ImageView op_iv;
		private TextView op_name;
		private TextView nothig;// 文字 人气
		private TextView appsize;
		private TextView nothig1;
		private String appId;// 轻应用 APP
		private TextView isApp;//是否是轻应用
		private TextView version_tv;//应用版本号
		private TextView isinstall;//是否已安装
	}

}
