/*
 * Builds and runs the app's main tabbed screen. The tab bar is built from this package's
 * activities that answer the intent action picked by the configured mode. Each match becomes a
 * TabFaceLayout in a shared static list that is sorted and added to the radio group. Checking a
 * radio button shows that tab's activity inside tabcontent through the LocalActivityManager, and
 * shortly after the first layout every tab activity is started in the background. The class also
 * counts tab taps for statistics, shows notice counts from NoticeUtil on the tabs, and on token
 * expiry or account dialogs clears the login state and leaves.
 */
package com.dalritra.android.me.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.client.util.DataStatisticsUtil;
import com.dalritra.android.imagecorp.ScreenUtil;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.TabFaceModel;
import com.dalritra.android.me.base.BaseActivityGroup;
import com.dalritra.android.me.provider.MeContactsUri;
import com.dalritra.android.me.im.RongCloudAssortMessageManager;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.layout.TabFaceLayout;
import com.dalritra.android.util.DialogUtil;
import com.dalritra.android.util.NoticeUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.MRadioGroup;

import dalrevo.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面
 */
public class ActivityMain2 extends BaseActivityGroup implements MRadioGroup.OnCheckedChangeListener, NoticeUtil.NoticeWatcher
                , TokenManager.CaBootTokenAfterTimeListener
{
    private static final String LOG_TAG = "MainActivity";

    /**
     * The dialog ids reuse generated resource ids, so KICK_DIALOG and PWD_ERROR stay distinct from
     * each other in onCreateDialog's switch.
     */
    public static final int KICK_DIALOG = R.id.dalritra_et_callwithcall;

    public static final int PWD_ERROR = R.id.dalritra_et_floatbtn;

    private FrameLayout tabcontent;

    /**
     * Holds per-tab click counts as strings keyed by statistic names; onCheckedChanged fills it
     * and the background sender thread serialises it to JSON and clears it.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * Static so the static radioCheck can reach it; it is only assigned in proformCreate, so
     * radioCheck must not run before that.
     */
    private static MRadioGroup radio_tabs;// 按钮

    /**
     * Shared by every method that looks up a tab; rebuilt by loadTabFace and sorted with
     * TabFaceLayout's own ordering, so indexes refer to sorted positions.
     */
    private static List<TabFaceLayout> tabFaceLayoutList = new ArrayList<TabFaceLayout>();// 存放每个tab对应的model对象。

    /**
     * Intent actions from the modeKey string array, indexed by the configured mode to choose which
     * activities become tabs.
     */
    private String[] modeKeys;

    @Override
    protected void proformCreate(Bundle savedInstanceState)
    {
        super.proformCreate(savedInstanceState);
        NoticeUtil.addWatcher(this);
        
        setContentView(R.layout.activity_main);
        tabcontent = (FrameLayout) findViewById(android.R.id.tabcontent);
        radio_tabs = (MRadioGroup) findViewById(android.R.id.tabs);
        // The listener is set before radioCheck(0), so the initial check already runs
        // onCheckedChanged and shows the first tab's content.
        radio_tabs.setOnCheckedChangeListener(this);
        modeKeys = getResources().getStringArray(R.array.modeKey);
        // Must run before radioCheck(0), which indexes into the list this fills.
        loadTabView();
        RongCloudAssortMessageManager.getInstance(getUltraApp()).connect();
        // 默认选择第一个Tab
        radioCheck(0);
        // 布局完成后，延迟在后台启动所有Tab的Activity
        tabcontent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removing the listener at once makes the background start happen a single time
                // even though global layout fires repeatedly.
                tabcontent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The 500 ms delay lets the first tab render before the remaining tab activities
                // are created.
                getUltraApp().runOnUiThreadDelay(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        startAllActivityBackground();
                    }
                }, 500);
            }
        });
    }
    
    
    /**
     * 加载所有的TabWidget
     */
    private void loadTabView()
    {
        int index = getUltraApp().getConfig().getMode();
        // Guards the array index: with three mode keys, mode 3 gives 2 < 3, so the screen shows an
        // error toast and finishes instead of loading tabs.
        if (modeKeys.length - 1 < index)
        {
            showToast(StringUtils.getResString(R.string.inner_error));
            finish();
        }
        else
        {
            // Drops previously hosted tab activities before the tab list is rebuilt.
            this.getLocalActivityManager().removeAllActivities();
            String filterAction = modeKeys[index];
            loadTabFace(filterAction); // 加载所有的TabWidget
            addTabView();
        }
    }

    /**
     * 加载所有的TabWidget
     */
    private void addTabView()
    {
        radio_tabs.removeAllViews(); // 移除所有的TabWidget视图
        int size = tabFaceLayoutList.size();
        // With no tabs there is nothing to show, so the screen closes.
        if (size == 0)
        {
            finish();
        }
        else
        {
            for (int i = 0; i < size; i++)
            {
                TabFaceLayout tf = tabFaceLayoutList.get(i);
                radio_tabs.addView(tf.getContainer());
            }
        }
    }

    /**
     * 加载每个程序的名称、icon、和desktop的顺序.
     */
    private void loadTabFace(String filterAction)
    {
        PackageManager manager = getPackageManager();
        Intent mainIntent = new Intent(filterAction, null);
        // 这里，哇，一定要加上，setPackage，这个这个表明你是这个
        // 程序的你要通过这个知道，过滤，不然会把其他程序的也拿出来哦
        mainIntent.setPackage(this.getPackageName());
        List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);
        if (null != apps)
        {
            int count = apps.size();
            // The list is cleared only when the query returns a list; a null result leaves the
            // previous tabs in place.
            tabFaceLayoutList.clear();
            for (int i = 0; i < count; i++)
            {
                TabFaceModel application = new TabFaceModel();
                ResolveInfo info = apps.get(i);

                application.setLabel(info.loadLabel(manager));
                // Each tab reads its icon, order and layout id from the activity's meta-data,
                // falling back to the settings icon, order 999 and View.NO_ID.
                application.setIcon(this.getResources().getDrawable(
                        info.activityInfo.metaData.getInt("icon", R.drawable.xml_tab_icon_setting)));
                application.setOrder(info.activityInfo.metaData.getInt("order", 999));
                application.setLayoutId(info.activityInfo.metaData.getInt("layoutId", View.NO_ID));
                application.setName(info.activityInfo.name);
                application.setActivity(new ComponentName(info.activityInfo.applicationInfo.packageName,
                        info.activityInfo.name));

                TabFaceLayout layout = null;
                // The choice of layout uses the position in the query result, before sorting, so
                // the tab using the left layout may end up anywhere in the sorted bar.
                if (i == 2)
                {
                    layout = new TabFaceLayout(application, radio_tabs, this, R.layout.main_sub_tab_left);
                }
                else
                {
                    layout = new TabFaceLayout(application, radio_tabs, this, R.layout.main_sub_tab_middle);
                }
                tabFaceLayoutList.add(layout);
            }
            Collections.sort(tabFaceLayoutList);
        }
    }

    public static void radioCheck(int index)
    {
        // Checks the radio button whose id is the tab's layout id; that check triggers
        // onCheckedChanged, which shows the tab. index must be within the sorted list.
        radio_tabs.check(tabFaceLayoutList.get(index).getModel().getLayoutId());
    }

    /**
     * 检查是否有需要转发到其他Activity路由的Intent, 如果有则进行转发
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        // Replacing the stored intent lets checkRelink read the extras of this new intent rather
        // than those of the one that first started the screen.
        setIntent(intent);
        checkRelink();
        super.onNewIntent(intent);
    }

    /**
     * 检查是否有需要转发到其他Activity路由的Intent, 如果有则进行转发
     */
    private void checkRelink()
    {
        // If the intent carries a nested "relink" intent, a copy of it is started and this screen
        // finishes, forwarding the caller elsewhere.
        Intent relink = getIntent().getParcelableExtra("relink");
        if (relink != null)
        {
            Intent i = new Intent(relink);
            startActivity(i);
            finish();
        }
    }

    /**
     * 将所有的TAB的Activity对象添加到TabActivityManger中。
     */
    private void startAllActivityBackground()
    {
        int size = tabFaceLayoutList.size();
        // 将tab加入到activityMap中
        for (int i = size - 1; i >= 0; i--)
        {
            TabFaceLayout tlf = tabFaceLayoutList.get(i);
            TabFaceModel model = tlf.getModel();
            getLocalActivityManager().startActivity(model.getName(), model.getIntent());
        }
    }

    public void startViewByActivity(String name, Intent intent)
    {
        // Starts or reuses the named local activity and swaps its window's decor view into
        // tabcontent, so only one tab's content is attached at a time.
        View v = getLocalActivityManager().startActivity(name, intent).getDecorView();
        tabcontent.removeAllViews();
        tabcontent.addView(v);
    }

    /**
     * 处理按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag = false;
        switch (keyCode)
        {
        // Back does not finish this screen; Tools.switch_home is called and the key is reported as
        // handled.
        case KeyEvent.KEYCODE_BACK:
            Tools.switch_home(this);
            flag = true;
            break;

        default:
            flag = super.onKeyDown(keyCode, event);
            break;
        }
        return flag;
    }

    /**
     * 创建dialog，该方法系统默认调用(无需手动调用)
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
        // Single-button dialog whose confirm calls logOut, which ends the process.
        case KICK_DIALOG:// 账号在其他手机登陆
            dialog = DialogUtil.createConformDialogNoCancelBtn(this, StringUtils.getResString(R.string.warning),
                    StringUtils.getResString(R.string.account_elsewhere), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            logOut(); // 返回登录界面
                        }
                    });
            break;
        case PWD_ERROR: // 密码被在其他地方修改
            // Both buttons of this dialog call logOff, so dismissing either way signs out while
            // keeping the process alive.
            dialog = DialogUtil.createConformDialog(this, StringUtils.getResString(R.string.warning),
                    StringUtils.getResString(R.string.password_error_log),
                    new android.content.DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // 登出，返回登陆界面
                            logOff();

                        }
                    }, new android.content.DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            logOff();
                        }
                    });
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    /**
     * token过期
     */
    @Override
    public void onCaBootTokenAfterTime()
    {
        // The work runs on the UI thread because it shows a toast, starts an activity and finishes
        // this one.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showToast(StringUtils.getResString(R.string.expired));
                // 清除
                getUltraApp().closeApp();
                getUltraApp().getConfig().setUserPhone(null);
                MeContants.LastLoginAccount = null;

                // 启动ActivityLaunch,并把所有的栈清空
                Intent i = new Intent(ActivityMain2.this, ActivityLaunch.class);
                // FLAG_ACTIVITY_CLEAR_TASK is set on the launch intent so that it replaces the
                // task's existing activities.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                ActivityMain2.this.finish();
                // After finishing, the whole process is terminated.
                System.exit(0);
            }
        });
    }

    // 注销，但系统不杀掉进程
    public void logOff()
    {
        // Sends the same handler message as logOut and closes the app state, but unlike logOut
        // leaves this activity and the process running.
        getHandler().sendEmptyMessage(524289);
        getUltraApp().closeApp();
    }

    /**
     * 退出
     */
    public void logOut()
    {
        getHandler().sendEmptyMessage(524289);
        getUltraApp().closeApp();
        this.finish();
        System.exit(0);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        NoticeUtil.removeWatcher(this);
        // On destroy the watcher is unregistered, the close state is reset to 0, and department
        // rows are deleted through the content provider only when the database is open.
        getUltraApp().setCloseState(0);
        if (Config.db != null && Config.db.isOpen())
        {
            getContentResolver().delete(MeContactsUri.DELETE_DEPARTMEMT_URI, null, null);
        }
    }

    private void addGuideView()
    {

        // Shows a full-screen image in its own window above the app via the WindowManager; a tap
        // on the image removes that window.
        final WindowManager windowManager = getWindowManager();
        final ImageView img = new ImageView(this);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setImageResource(R.drawable.meas_start_2);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.width = ScreenUtil.getScreenWidth(this);
        params.height = ScreenUtil.getScreenHeight(this);
        windowManager.addView(img, params);
        img.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                windowManager.removeView(img);

            }
        });

    }

    /**
     * Per-tab tap counters, keyed by the tab model's order value in onCheckedChanged.
     */
    private int application = 0;
    private int messageNum = 0;
    private int contactsNum = 0;
    private int meetingNum = 0;
    private int moreNum = 0;

    @Override
    public void onCheckedChanged(MRadioGroup group, final int checkedId)
    {
        // 检测菜单项单击次数
        for (int i = 0; i < tabFaceLayoutList.size(); i++)
        {
            TabFaceLayout tabView = tabFaceLayoutList.get(i);
            TabFaceModel model = tabView.getModel();
            int id = model.getLayoutId();
            if (id == checkedId)
            {
                // Only orders 1, 2, 3, 4 and 6 are counted; a tab with any other order is shown
                // but not recorded.
                switch (model.getOrder())
                {
                case 1:
                    application++;
                    break;
                case 2:
                    messageNum++;
                    break;
                case 3:
                    contactsNum++;
                    break;
                case 4:
                    meetingNum++;
                    break;
                case 6:
                    moreNum++;
                    break;

                default:
                    break;
                }
                // Example: a tap on the tab with order 2 raises messageNum from 0 to 1, stores
                // "message" as "1", and the thread then zeroes all counters, sends the map as JSON
                // and clears it.
                if (application != 0 || messageNum != 0 || contactsNum != 0 || meetingNum != 0 || moreNum != 0)
                {
                    if (application != 0)
                    {
                        map.put("application", application + "");
                    }
                    if (messageNum != 0)
                    {
                        map.put("message", messageNum + "");
                    }
                    if (contactsNum != 0)
                    {
                        map.put("contacts", contactsNum + "");
                    }
                    if (meetingNum != 0)
                    {
                        map.put("MEETING", meetingNum + "");
                    }
                    if (moreNum != 0)
                    {
                        map.put("more", moreNum + "");
                    }
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            application = 0;
                            messageNum = 0;
                            contactsNum = 0;
                            meetingNum = 0;
                            moreNum = 0;
                            DataStatisticsUtil.moduleClickCountSend(getBaseContext(), DataStatisticsUtil.getJsonString(map), "");
                            map.clear();
                        }
                    }).start();
                }
                // After counting, the tapped tab's activity is shown; break stops the search at
                // the first tab whose layout id matches.
                startViewByActivity(model.getName(), model.getIntent());
                break;
            }
        }
    }

    /**
     * 设置指定Tab上的提醒数量
     */
    private void setNoticeCount(int tabId, int noticeCount)
    {
        // Notice types are matched against tab layout ids, and every tab with that id gets the
        // count.
        for (int i = 0; i < tabFaceLayoutList.size(); i++)
        {
            TabFaceLayout tabView = tabFaceLayoutList.get(i);
            int id = tabView.getModel().getLayoutId();
            if (id == tabId)
            {
                tabView.setNoticeCount(noticeCount);
            }
        }
    }

    @Override
    public void onNoticeReceive(int messageType, Object data)
    {
        // Only Integer payloads carry a count; any other payload is ignored.
        if (data instanceof Integer)
        {
            int num = (Integer) data;
            setNoticeCount(messageType, num);
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
    }

}
