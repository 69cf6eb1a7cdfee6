/*
 * Builds the header of an app detail screen from a HomeObject passed in a Bundle. It fills in the
 * name, description, rating, hit count, size, logo and a row of screenshots, and it wires the main
 * button by app type and the numeric state in getIsWhat. Taps on that button start a download,
 * uninstall or delete a package, or send follow and unfollow requests through the shared
 * FollowLightAppManager. The manager's FollowChange callback and two broadcast receivers then
 * update homeObj and the button. The constructor registers the receivers and the listener, and
 * onDestory must be called once to remove all three.
 */
package com.lornerex.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerex.R;
import com.lornerex.activity.AppDetailActivity;
import com.lornerex.activity.DownLoadManagerActivity;
import com.lornerex.activity.LargeViewActivity;
import com.lornerex.db.DBReq;
import com.lornerex.domain.HomeObject;
import com.lornerex.service.HListServiceImp;
import com.lornerex.util.AppConfigs;
import com.lornerex.util.AppConstants;
import com.lornerex.util.DownLoadManger;
import com.lornerex.util.FileUtil;
import com.lornerex.util.FollowLightAppManager;
import com.lornerex.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DetailHearderLinearLayout extends LinearLayout implements FollowLightAppManager.FollowListener {

    private TextView appName;
    private TextView appDescription;
    private HomeStarLinearLayout appScore;
    private TextView appHitsNum;
    private ImageView logo;
    /**
     * Action this view listens for; the intent is expected to carry a String "appId" and a boolean
     * "downloadNumUpdate".
     */
    public static final String sendUpdateAction = "com.lornerex.view.DetailHearderLinearLayout.SENDUPDATE";
    private UpdateReceiver updateReceiver;
    /**
     * Action this view broadcasts after a follow tap, with "appId" and the new "followNum" string
     * as extras.
     */
    public static final String sendFollowNumAction = "com.appStore.action.followNum";
    /**
     * Set from the Bundle in init and changed in place by the click handlers and FollowChange, so
     * its isWhat and load count are the live state of the button.
     */
    private HomeObject homeObj;
    private Button download;
    private Context mContext;
    /**
     * Must be set through setClick before the user taps the ishide_ll area, since that handler
     * calls it without a null check.
     */
    public Clickinterface clickinterface;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private HListServiceImp imp = new HListServiceImp();
    private String requesturl;
    /**
     * Snapshot of installed packages taken once in init; installs made later are not reflected in
     * it.
     */
    private List<PackageInfo> packageInfoList;
    private TextView opration;
    private TextView isApp;
    private TextView version;
    private TextView sizeName;
    private TextView appSize;
    private LinearLayout gallery_ll;
    private FollowLightAppManager followLightAppManager;
    private TextView isInstall;
    private LinearLayout downLayout;
    private InstallReceiver installReceiver;

    /**
     * The listener is registered before initView, so a FollowChange arriving during setup already
     * finds this view attached to the manager.
     */
    public DetailHearderLinearLayout(Context context, Bundle b, FollowLightAppManager followLightAppManager) {
        super(context);
        this.followLightAppManager = followLightAppManager;
        this.followLightAppManager.setFollowListener(this);
        initView(context, b);
    }

    private void initView(Context context, Bundle b) {
        mContext = context;
        // Inflating with attachToRoot true puts the layout's children under this view, which the
        // findViewById calls in init rely on.
        LayoutInflater.from(context).inflate(R.layout.detail_header_linearlayout, this, true);
        // init runs before the receivers are registered, so homeObj is already set when onReceive
        // reads it.
        init(b);
        regeisterReceiver();
        regeisterReceiverForInstall();

    }

    public void regeisterReceiver() {
        IntentFilter inf = new IntentFilter();
        inf.addAction(sendUpdateAction);
        updateReceiver = new UpdateReceiver();
        // Registered on mContext; it stays active until unRegisterReceiver runs, normally from
        // onDestory.
        mContext.registerReceiver(updateReceiver, inf);
    }

    public void unRegisterReceiver() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so this must run only once for each registration.
        mContext.unregisterReceiver(updateReceiver);
    }

    public class UpdateReceiver extends BroadcastReceiver {
        public UpdateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String appId = intent.getStringExtra("appId");
                boolean isUpdate = intent.getBooleanExtra("downloadNumUpdate", false);
                Log.e("AppStoreHome", "appId  :" + appId + "  isUpdate: " + isUpdate);
                // Only an update for the app shown here changes the text; a null appId from the
                // intent fails the equals check instead of throwing.
                if (isUpdate && homeObj.getAppId().equals(appId)) {
                    String loadnum = homeObj.getLoadnum();
                    // Example: a stored load count of "41" shows "42" plus the times string. The
                    // incremented value is only displayed and is not written back to homeObj, so a
                    // second broadcast shows "42" again.
                    int sum = (loadnum == null || loadnum.equals("")) ? 0 : Integer.valueOf(loadnum);
                    sum++;
                    appHitsNum.setText(String.valueOf(sum) + mContext.getResources().getString(R.string.times));
                }
            }
        }
    }

    private void logic(int windowheight) {


        String logourl = homeObj.getImgPath();
        // The image path from homeObj is appended directly to the base URL, so it must be relative
        // to it.
        requesturl = AppConfigs.URL_PATH + logourl;
        imageLoader.displayImage(requesturl, logo, new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.picture_fail)
                .showImageForEmptyUri(R.drawable.picture_fail)
                .showImageOnFail(R.drawable.picture_fail)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .displayer(new RoundedBitmapDisplayer(0))
                .build());


        // Each entry gets its own ImageView, and the whole list goes to LargeViewActivity so the
        // user can page through it from the tapped index.
        final ArrayList<String> imagelists = getAppImageList();
        for (int i = 0; i < imagelists.size(); i++) {
            final int position = i;
            ImageView image = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(15, 0, 15, 0);
            image.setLayoutParams(lp);
            // Size comes from the screen height. Example: a height of 1920 gives screenshots 960
            // high and 576 wide, with 15 pixels of margin on each side.
            image.getLayoutParams().height = windowheight / 2;
            image.getLayoutParams().width = (int) (0.3 * (windowheight));
            image.setAdjustViewBounds(true);
            image.setImageResource(R.drawable.detail_default_logo);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            String path = imagelists.get(i);

            final String requestPath = AppConfigs.URL_PATH + path;
            imageLoader.displayImage(requestPath, image, options);

            image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LargeViewActivity.class);
                    intent.putExtra("url", requestPath);
                    intent.putStringArrayListExtra("imagelists", imagelists);
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                    // The cast assumes this view was built with an AppDetailActivity context; any
                    // other context makes the click throw ClassCastException.
                    AppDetailActivity activity = (AppDetailActivity) mContext;
                    activity.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                }
            });


            // Images are added in the order of the comma-separated list, which matches the
            // position passed to the viewer.
            gallery_ll.addView(image);
        }
    }

    private void init(Bundle b) {
        packageInfoList = mContext.getPackageManager().getInstalledPackages(0);
        opration = (TextView) findViewById(R.id.theopration);
        sizeName = (TextView) findViewById(R.id.size);
        appSize = (TextView) findViewById(R.id.appSize);
        downLayout = (LinearLayout) findViewById(R.id.downlayout);
        gallery_ll = (LinearLayout) findViewById(R.id.gallery_ll);
        // The Bundle must hold the HomeObject under "app"; if it is missing, homeObj is null and
        // the next call on it throws NullPointerException.
        homeObj = (HomeObject) b.getSerializable("app");
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.detail_default_logo)
                .showImageForEmptyUri(R.drawable.detail_default_logo)
                .showImageOnFail(R.drawable.detail_default_logo)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        download = (Button) findViewById(R.id.download);
        String appType = homeObj.getAppType();
        isApp = (TextView) findViewById(R.id.isapp);
        version = (TextView) findViewById(R.id.version_tv);
        isInstall = (TextView) findViewById(R.id.isinstall);
        // Light apps use the button for follow state instead of download, so the size and version
        // rows are hidden.
        if ("lightApp".equals(appType)) {//如果是轻应用
            // An app role of "open" hides the whole download area, not just the button.
            if ("open".equals(homeObj.getAppRole())) {
                downLayout.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
            }
            sizeName.setVisibility(View.GONE);
            appSize.setVisibility(View.GONE);
            opration.setText(R.string.attention);
            download.setText(homeObj.getOp_name());
            sizeName.setVisibility(View.GONE);
            version.setVisibility(View.GONE);

            // 16: not followed, 17: followed, 18: follow request pending
            switch (homeObj.getIsWhat()) {
                case 16:
                    download.setBackgroundResource(R.drawable.app_detail_btn_attention_);
                    break;
                case 17:
                    download.setBackgroundResource(R.drawable.app_detail_btn_noattention_);
                    break;
                case 18:
                    download.setBackgroundResource(R.drawable.app_detail_btn_wait_);
                    break;
                default:
                    // Any isWhat value other than 16, 17 or 18 hides the button.
                    download.setVisibility(View.GONE);
                    break;
            }
            download.setTextColor(homeObj.getDetailTextColor());
            download.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    switch (homeObj.getIsWhat()) {
                        case 16:
                            Log.i("Detail", "HomeObject.LIGHTAPPUNFOLLOWEDNOW");
                            // Following raises the shown count at once, sets the pending state 18,
                            // and broadcasts the new count. FollowChange later settles the state
                            // as followed or not followed.
                            followLightAppManager.followApp(homeObj.getAppId(), "1", "0");
                            String loadnum = homeObj.getLoadnum();
                            int sum = (loadnum == null || loadnum.equals("")) ? 0 : Integer.valueOf(loadnum);
                            sum++;
                            homeObj.setLoadnum(String.valueOf(sum));
                            Log.i("Detail", "sum::" + String.valueOf(sum));
                            appHitsNum.setText(homeObj.getLoadnum() + mContext.getResources().getString(R.string.times));
                            homeObj.setIsWhat(18);
                            download.setText(homeObj.getOp_name());
                            download.setTextColor(homeObj.getDetailTextColor());
                            download.setBackgroundResource(R.drawable.app_detail_btn_wait_);
                            Intent broadIntent = new Intent();
                            broadIntent.setAction(sendFollowNumAction);
                            broadIntent.putExtra("appId", homeObj.getAppId());
                            broadIntent.putExtra("followNum", homeObj.getLoadnum());
                            mContext.sendBroadcast(broadIntent);

                            break;
                        case 17:
                            // Unfollowing sends the opposite pair of flags and changes only the
                            // button to pending; the count is left as it is.
                            followLightAppManager.followApp(homeObj.getAppId(), "0", "1");
                            homeObj.setIsWhat(18);
                            download.setText(homeObj.getOp_name());
                            download.setTextColor(homeObj.getDetailTextColor());
                            download.setBackgroundResource(R.drawable.app_detail_btn_wait_);
                            break;
                        default:
                            break;
                    }
                }
            });
            isApp.setText(R.string.lightApplication);
        } else if ("nativeApp".equals(appType)) {
            // 1: not installed, 3: installed
            switch (homeObj.getIsWhat()) {
                case 1:
                    download.setBackgroundResource(R.drawable.app_detail_btn_attention_);
                    break;
                case 3:
                    download.setBackgroundResource(R.drawable.app_detail_btn_noattention_);
                    download.setTextColor(homeObj.getDetailTextColor());
                    break;
                default:
                    break;
            }

            if (homeObj.isHiddenButton()) {

                download.setVisibility(View.INVISIBLE);
            } else {
                download.setVisibility(View.VISIBLE);
            }

            download.setText(homeObj.getOp_name());
            isApp.setText("APP");

            // The version row is made visible only when a package name matches. With no match it
            // keeps its state from the layout, and the text shows homeObj's version name rather
            // than the installed one.
            String nativeVersionName = "";
            if (packageInfoList != null) {
                for (PackageInfo info : packageInfoList) {
                    if (info.packageName.equals(homeObj.getAppPackageName())) {
                        nativeVersionName = info.versionName;
                        Log.i("Detail", "nativeVersionName:" + nativeVersionName);
                        version.setVisibility(View.VISIBLE);
                        version.setText(mContext.getResources().getString(R.string.version) + homeObj.getVersionName());
                    }
                }
            } else {
                version.setVisibility(View.GONE);
            }

            download.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (homeObj.getIsWhat()) {
                        case 3:
                            // In state 3 the tap opens the system uninstall screen for the
                            // package; anything else goes on to the download screen.
                            Uri packageURI = Uri.parse("package:" + homeObj.getAppPackageName());
                            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                            mContext.startActivity(uninstallIntent);
                            break;
                        default:
                            Intent intent = new Intent(mContext, DownLoadManagerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("app", homeObj);
                            intent.putExtra("theApp", bundle);
                            String ulr2 = homeObj.getAppPackagePath();
                            Log.e("DetailHeader", "AppPackagePath:  " + ulr2);
                            // A download starts only when the package path is non-empty and the
                            // size is not exactly "0"; otherwise a not-found toast is shown.
                            if (ulr2 != null && !ulr2.equals("")) {
                                if (homeObj.getAppsize() != null && homeObj.getAppsize().equals("0")) {
                                    ToastUtil.show(mContext, mContext.getResources().getString(R.string.notFind));
                                } else {
                                    mContext.startActivity(intent);
                                }
                            } else {
                                ToastUtil.show(mContext, mContext.getResources().getString(R.string.notFind));
                                Log.e("DetailHeader", "服务器端文件不存在");
                            }
                            break;
                    }
                }
            });
        }
        appName = (TextView) findViewById(R.id.appName1);
        appDescription = (TextView) findViewById(R.id.appDiscription);
        appHitsNum = (TextView) findViewById(R.id.appHitsNum);
        appScore = (HomeStarLinearLayout) findViewById(R.id.appScore);
        appName.setText(homeObj.getName());
        appDescription.setText(homeObj.getAppDescription());
        appScore.setScore(homeObj.getRating());
        String num = homeObj.getLoadnum();
        // Light apps and native apps use different suffix strings for the same count; an empty or
        // null count shows the matching zero string.
        if ("lightApp".equals(appType)) {
            if (num != null && !num.equals("")) {
                appHitsNum.setText(homeObj.getLoadnum() + mContext.getResources().getString(R.string.times_no));
            } else {
                appHitsNum.setText(mContext.getResources().getString(R.string.zerotimes_no));
            }
        } else {
            if (num != null && !num.equals("")) {
                appHitsNum.setText(homeObj.getLoadnum() + mContext.getResources().getString(R.string.times));
            } else {
                appHitsNum.setText(mContext.getResources().getString(R.string.zerotimes));
            }
        }

        String size = homeObj.getAppsize();
        if (size != null && !size.equals("")) {
            // The size string is shown as given with "M" added, e.g. "12.5" becomes "12.5M".
            appSize.setText(homeObj.getAppsize() + "M");
        } else {
            appSize.setText("0M");
        }
        logo = (ImageView) findViewById(R.id.logo);
        LinearLayout ishide_ll = (LinearLayout) findViewById(R.id.ishide_ll);
        ishide_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clickinterface.click();
            }
        });

        // Runs for every app type after the type-specific setup and sets the background again for
        // states 1 and 3.
        switch (homeObj.getIsWhat()) {
            case 1:
                download.setBackgroundResource(R.drawable.app_detail_btn_attention_);
                break;
            case 3:
                download.setBackgroundResource(R.drawable.app_detail_btn_noattention_);
                download.setTextColor(homeObj.getDetailTextColor());
                break;
            default:
                break;
        }

        // A view holds one click listener, so this one replaces the type-specific listeners set
        // above and handles every tap on the button.
        download.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                File file;
                switch (homeObj.getIsWhat()) {
                    case 1:
                        // States 1 and 2 both open the download screen under the same path and
                        // size checks used above.
                        Intent it = new Intent(mContext, DownLoadManagerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("app", homeObj);
                        String ulr = homeObj.getAppPackagePath();
                        if (ulr != null && !ulr.equals("")) {
                            if (homeObj.getAppsize() != null && homeObj.getAppsize().equals("0")) {
                                ToastUtil.show(mContext, mContext.getString(R.string.notFind));
                            } else {
                                it.putExtra("theApp", bundle);
                                mContext.startActivity(it);
                            }
                        } else {
                            ToastUtil.show(mContext, mContext.getString(R.string.notFind));
                        }

                        break;
                    case 2:
                        Intent intent = new Intent(mContext, DownLoadManagerActivity.class);
                        Bundle bundle3 = new Bundle();
                        bundle3.putSerializable("app", homeObj);
                        intent.putExtra("theApp", bundle3);
                        String ulr2 = homeObj.getAppPackagePath();

                        if (ulr2 != null && !ulr2.equals("")) {
                            if (homeObj.getAppsize() != null && homeObj.getAppsize().equals("0")) {
                                ToastUtil.show(mContext, mContext.getString(R.string.notFind));
                            } else {
                                intent.putExtra("theApp", bundle3);
                                mContext.startActivity(intent);
                            }
                        } else {
                            ToastUtil.show(mContext, mContext.getString(R.string.notFind));
                        }

                        break;
                    case 3:
                        // zip-type apps are removed by deleting their folder under the user's
                        // directory and their download record, not by the system uninstaller.
                        if (homeObj.getAppType().equals("zipType")) {
                            File userDir = new File(AppConstants.SDCARDPATH + DownLoadManger.getInstance(mContext).getMeOpenApiManager().getUserPhone());
                            file = new File(AppConstants.SDCARDPATH + DownLoadManger.getInstance(mContext).getMeOpenApiManager().getUserPhone() + "/" + homeObj.getName());
                            if (file != null) {
                                // The short-circuit means the folder is deleted only when its
                                // resolved path lies inside the user's directory, so a name with
                                // ".." segments cannot point the delete elsewhere.
                                boolean deleteFile = isInsideDirectory(userDir, file) && FileUtil.deleteDirectory(file.getAbsolutePath());
                                if (deleteFile) {
                                    download.setText("添加");
                                    download.setBackgroundResource(R.drawable.app_detail_btn_attention_);
                                    ToastUtil.show(mContext, "成功删除");
                                } else {
                                    ToastUtil.show(mContext, "删除失败");
                                }
                            }

                            // The download record is removed whether or not the folder delete
                            // succeeded.
                            DBReq.getInstence(mContext).delectDownloadMission(homeObj.getAppId());
                        } else {
                            Uri packageURI = Uri.parse("package:" + homeObj.getAppPackageName());
                            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                            mContext.startActivity(uninstallIntent);
                        }

                        break;
                    case 16:
                        // A null or empty load count is taken as zero, as the init code below
                        // does for display; a non-numeric count still throws NumberFormatException.
                        String loadnum = homeObj.getLoadnum();
                        int sum = (loadnum == null || loadnum.equals("")) ? 0 : Integer.valueOf(loadnum);
                        sum++;
                        homeObj.setLoadnum(String.valueOf(sum));
                        // Unlike the light-app handler above, this path neither updates the
                        // visible count nor broadcasts it; the button text is updated when
                        // FollowChange runs.
                        homeObj.setIsWhat(18);
                        followLightAppManager.followApp(homeObj.getAppId(), "1", "0");

                        break;
                    case 17:
                        homeObj.setIsWhat(18);
                        followLightAppManager.followApp(homeObj.getAppId(), "0", "1");

                        break;
                    default:
                        break;
                }
            }

        });
        download.setText(homeObj.getOp_name());

        WindowManager windowManager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        // The screen height read here sizes both the gallery row and each screenshot in logic.
        int windowheight = windowManager.getDefaultDisplay().getHeight();

        // The gallery row height is set before logic adds the images, so the images inherit the
        // same half-screen bound.
        gallery_ll.getLayoutParams().height = windowheight / 2;

        logic(windowheight);
    }

    /**
     * Comparing canonical paths resolves "..", "." and symbolic links before the prefix test. A
     * separator is added to the base so that "/sd/user1" does not match "/sd/user10/app"; the base
     * directory itself also fails, because "/sd/user1" does not start with "/sd/user1/". Any
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private ArrayList<String> getAppImageList() {
        ArrayList<String> imagePathList = new ArrayList<String>();
        String imagePath = homeObj.getAppImgPath();
        if (imagePath != null && !imagePath.equals("")) {
            // String.split drops trailing empty strings, so "a.png,b.png," gives two entries, but
            // ",a.png" keeps a leading empty entry that becomes a request for the bare base URL.
            String[] str = imagePath.split(",");
            for (int i = 0; i < str.length; i++) {
                imagePathList.add(str[i]);
            }
        }

        return imagePathList;
    }

    @Override
    public void FollowStart(String appId) {

    }

    @Override
    public void FollowChange(boolean isSuccess, String appId, String focusStatus, String oldFollowState) {
        if (isSuccess) {
            // Success callbacks for other apps are ignored, because the manager is shared.
            if (appId.equals(homeObj.getAppId())) {
                homeObj.setIsWhat(focusStatus.equals("1") ? 17 : 16);
                download.setBackgroundResource(focusStatus.equals("1") ? R.drawable.app_detail_btn_noattention_ : R.drawable.app_detail_btn_attention_);
                download.setText(homeObj.getOp_name());
                download.setTextColor(homeObj.getDetailTextColor());
            }
        } else {
            // On failure the state goes back to oldFollowState without checking appId, so a failed
            // request for any app resets this button. The count raised on tap is not lowered.
            homeObj.setIsWhat(oldFollowState.equals("1") ? 17 : 16);
            download.setText(homeObj.getOp_name());
            download.setBackgroundResource(oldFollowState.equals("1") ? R.drawable.app_detail_btn_noattention_ : R.drawable.app_detail_btn_attention_);
            download.setTextColor(homeObj.getDetailTextColor());
        }
    }

    /**
     * Undoes everything the constructor registered; calling it twice makes unregisterReceiver
     * throw.
     */
    public void onDestory() {
        unRegisterReceiver();
        unRegisterReceiverForInstall();
        followLightAppManager.removeFollowListener(this);
    }

    public interface Clickinterface {
        public void click();
    }

    public void setClick(Clickinterface clickinterface) {
        this.clickinterface = clickinterface;
    }


    public class InstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logs homeObj's package name; it does not read the package from the intent or
            // change the view.
            Log.e("Detail", "接收到广播，已安装！");
            String appPackage = homeObj.getAppPackageName();
            Log.e("Detail", appPackage);
        }
    }

    public void regeisterReceiverForInstall() {
        IntentFilter inf = new IntentFilter();
        // Package broadcasts carry a "package:" data URI, so the filter must declare that scheme
        // or none of these actions would match.
        inf.addDataScheme("package");
        inf.addAction(Intent.ACTION_PACKAGE_ADDED);
        inf.addAction(Intent.ACTION_PACKAGE_REMOVED);
        inf.addAction(Intent.ACTION_PACKAGE_INSTALL);
        installReceiver = new InstallReceiver();
        mContext.registerReceiver(installReceiver, inf);
    }

    public void unRegisterReceiverForInstall() {
        mContext.unregisterReceiver(installReceiver);
    }
}
