/*
 * Shows a paged list of app entries for one province, fetched on background threads and passed to
 * the UI thread through a Handler. onActivityCreated snapshots the installed packages as
 * appId/appVersion maps, registers the host activity with the follow manager and asks it for an
 * update list. The fragment at position 0 loads its first page at once; any other position loads
 * only when loadDate is called on it. The first page arrives as message 2, pull-up pages as
 * message 3 and null results as message 11, with pageNum and isLoading shared between the loader
 * threads and the handler. Follow callbacks rewrite the isWhat code of the matching row.
 */
package com.lornerex.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornerex.R;
import com.lornerex.activity.AppDetailActivity;
import com.lornerex.activity.AppStoreHomeActivity;
import com.lornerex.adapter.AppStoreHomeAdapter;
import com.lornerex.bean.ProvinceManage;
import com.lornerex.domain.HomeObject;
import com.dalritra.android.widget.pulltorefresh.PullToRefreshBase;
import com.dalritra.android.widget.pulltorefresh.PullToRefreshListView;
import com.lornerex.service.HListServiceImp;
import com.lornerex.util.DownLoadManger;
import com.lornerex.util.FileUtil;
import com.lornerex.util.FollowLightAppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProvinceFragment extends Fragment implements AdapterView.OnItemClickListener{
    private PullToRefreshListView pullToRefreshView;
    private ListView lv_allapp;
    private ProgressBar loadingBar;
    /**
     * Next page number to request: set to 2 once the first page arrives, then raised by one after
     * each appended page.
     */
    private int pageNum = 1;
    private HListServiceImp imp = new HListServiceImp();
    /**
     * Static, so all instances share it and each getInstance call overwrites it; getAttachActivity
     * falls back to it when getActivity() returns null.
     */
    private static Context context;
    /**
     * Checked only by loadDate; pull-up loads start without looking at it.
     */
    private boolean isLoading = false;
    /**
     * Province code from the last loadDate call, reused by listViewPagerun for every pull-up page.
     */
    private String identifying;
    private TextView loading_fail_text;
    public AppStoreHomeAdapter adapter;
    private FollowLightAppManager mFollowLightAppManager;
    private Thread thread;
    private List<PackageInfo> packageInfoList;
    private ArrayList<HashMap<String, String>> listMap;
    private HashMap<String, String> updatemap;
    /**
     * The position is kept in the arguments because both onActivityCreated and the loadDate thread
     * read it back from there.
     */
    public static ProvinceFragment getInstance(Context c, int position) {
        context = c;
        ProvinceFragment fragment = new ProvinceFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        fragment.setArguments(b);
        return fragment;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initDate must run before getData, because getData sends the listMap that initDate
        // builds.
        initDate();
        getData();
        if(getArguments().getInt("position") == 0){
            // Position 0 loads the first entry of ProvinceManage.defaultUserChannels.
            loadDate(ProvinceManage.defaultUserChannels.get(0).getJianPin());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_news_fragment, null);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findByView(view);
    }
    private void findByView(View view) {
        loadingBar = (ProgressBar) view.findViewById(R.id.loadingBar);
        pullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.lv_allapp_news);
        loading_fail_text = (TextView) view.findViewById(R.id.loading_fail_text);
        // The inner ListView gets the adapter and reports row clicks to onItemClick.
        lv_allapp = pullToRefreshView.getRefreshableView();
        lv_allapp.setOnItemClickListener(this);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down only ends the refresh animation; no data is reloaded.
                pullToRefreshView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh() {
                // Each pull-up starts a new, untracked thread running listViewPagerun.
                new Thread(listViewPagerun).start();
            }
        });

    }

    private void initDate() {
        // Installed packages are read once here; loadComplete, message 3 and onResume all match
        // versions against this same list.
        packageInfoList = getAttachActivity().getPackageManager().getInstalledPackages(0);
        listMap = new ArrayList<HashMap<String, String>>();
        // Each package becomes one map, with versionCode stored as a decimal string, e.g.
        // versionCode 12 gives "12".
        for(int i = 0 ; i < packageInfoList.size(); i++){
            updatemap = new HashMap<String, String>();
            updatemap.put("appId", packageInfoList.get(i).packageName);
            updatemap.put("appVersion", packageInfoList.get(i).versionCode + "");
            listMap.add(updatemap);
        }
    }

    private void getData() {
        mFollowLightAppManager = DownLoadManger.getInstance(getAttachActivity()).getFollowLightAppManager();
        mFollowLightAppManager.setFollowListener(getAttachActivity());
        mFollowLightAppManager.setGetUpdateListListenerList(getAttachActivity());
        mFollowLightAppManager.getUpdateList(getAttachActivity(), listMap);
    }
    /**
     * Starts a load only when none is running and the adapter shows no rows, so once rows are
     * shown, a call with another province does nothing.
     */
    public void loadDate(final String provinceJP) {
        if(isLoading == false) {
            if (adapter == null || adapter.getDataSource() == null || adapter.getDataSource().size() == 0) {
                isLoading = true;
                identifying =  provinceJP;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The position-0 thread waits 2000 ms before it fetches.
                        if(getArguments().getInt("position")==0){
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (getAttachActivity() != null) {
                            // Asks for page pageNum with 6 items, an empty third argument and the
                            // province code, and takes the "list" entry of the returned map.
                            List<HomeObject> olistTmp = (List<HomeObject>) imp.getList(getAttachActivity(), pageNum, 6, "", provinceJP).get("list");
                            if (olistTmp != null) {
                                Message msg = handler.obtainMessage(2, olistTmp);
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(11);
                            }
                        }
                    }
                });
                thread.start();
            }
        }
    }

    /**
     * Runs on the handler's thread: it ends the refresh, hides the spinner and failure text, then
     * either builds the adapter or replaces its rows; a null or empty list shows the failure text
     * instead.
     */
    public void loadComplete(List<HomeObject> holist){
        pullToRefreshView.onRefreshComplete();
        loading_fail_text.setVisibility(View.GONE);
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        if(holist != null && holist.size() > 0) {
            FileUtil.matchVersion(getAttachActivity(),holist, packageInfoList);
            // The adapter is built only when mFollowLightAppManager is set, which getData does
            // before any load.
            if(adapter == null && getAttachActivity() != null && holist != null && holist.size() > 0 && mFollowLightAppManager != null){
                adapter = new AppStoreHomeAdapter(getAttachActivity(),holist, mFollowLightAppManager);
                lv_allapp.setAdapter(adapter);
            } else if(adapter != null && holist != null && holist.size() > 0) {
                adapter.reSetDataSource(holist);
            }
        }else{
            loading_fail_text.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * the fragment.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // First page: after it, pageNum is 2, so the next pull-up asks for page 2.
                case 2:
                    loadComplete((List<HomeObject>) msg.obj);
                    isLoading = false;
                    pageNum = 2;
                    break;
                case 3:
                    // Without an adapter yet (no non-empty page 1 so far), this page fills the
                    // list as a first page would.
                    if (adapter == null) {
                        loadComplete((List<HomeObject>) msg.obj);
                        if (adapter != null) {
                            // pageNum moves on only if loadComplete built an adapter, meaning the
                            // page had rows.
                            pageNum++;
                        }
                        break;
                    }
                    // New rows are appended, then versions are matched again over the whole list,
                    // not just the new page.
                    adapter.getDataSource().addAll(((List<HomeObject>) msg.obj));
                    FileUtil.matchVersion(getAttachActivity(), adapter.getDataSource(), packageInfoList);
                    adapter.notifyDataSetChanged();
                    pullToRefreshView.onRefreshComplete();
                    pageNum++;
                    break;
                // Null result from either loader: the failure text shows only if no rows are on
                // screen, and isLoading is cleared so loadDate can try again.
                case 11:
                    pullToRefreshView.onRefreshComplete();
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                    }
                    if(adapter == null || adapter.getDataSource() == null || adapter.getDataSource().size() <=0){
                        loading_fail_text.setVisibility(View.VISIBLE);
                    }else{
                        loading_fail_text.setVisibility(View.GONE);
                    }
                    isLoading = false;
                    break;
            }
        }
    };
    private Runnable listViewPagerun = new Runnable() {
        @Override
        public void run() {
            // Reads pageNum and identifying on this background thread while the handler changes
            // pageNum on its own thread.
            List<HomeObject> olistTmp = (List<HomeObject>) imp.getList(getAttachActivity(),pageNum, 6, "",identifying).get("list");
            if (olistTmp != null) {
                Message msg = handler.obtainMessage(3, olistTmp);
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(11);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent = new Intent(getAttachActivity(), AppDetailActivity.class);
        Bundle b = new Bundle();
        // The clicked position is used directly as the index into the data source; the row is sent
        // as a Serializable under "app" inside the "theApp" bundle, with request code 1.
        b.putSerializable("app",  (Serializable)adapter.getDataSource().get(arg2));
        intent.putExtra("theApp", b);
        startActivityForResult(intent, 1);
    }

    /**
     * Empty callback; getting an update list changes nothing in this fragment.
     */
    public void getUpdateListSuccess(ArrayList<HomeObject> tag){

    }

    /**
     * Empty callback; a failed update list changes nothing here.
     */
    public void getUpdateListfail(){

    }


    /**
     * Both getActivity() and the static context are cast to AppStoreHomeActivity, so the host must
     * be of that type.
     */
    public AppStoreHomeActivity getAttachActivity() {
        AppStoreHomeActivity mAppStoreHomeActivity = (AppStoreHomeActivity) getActivity();
        if (mAppStoreHomeActivity == null) {
            mAppStoreHomeActivity = (AppStoreHomeActivity) context;
        }
        return mAppStoreHomeActivity;
    }

    /**
     * 开始关注应用
     *
     * @param appId
     */
    public void FollowStart(String appId) {
        // With no adapter there are no rows to mark.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getDataSource().size(); i++) {
            // Only the first row whose appId matches gets code 18.
            if (adapter.getDataSource().get(i).getAppId().equals(appId)) {
                adapter.getDataSource().get(i).setIsWhat(18);
                break;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 关注应用状态改变
     *
     * @param isSuccess        状态回调是否成功
     * @param appId            应用id
     * @param focusStatus      应用状态
     * @param oldFollowState   原关注状态
     */
    public void FollowChange(boolean isSuccess, String appId, String focusStatus, String oldFollowState) {
        // On success the row takes its new focusStatus; on failure it goes back to oldFollowState.
        // "1" gives 17, anything else 16.
        // Like FollowStart, returns early when the adapter is null.
        if (adapter == null) {
            return;
        }
        if (isSuccess == true) {
            for (int i = 0; i < adapter.getDataSource().size(); i++) {
                if (adapter.getDataSource().get(i).getAppId().equals(appId)) {
                    if (!focusStatus.equals("1")) {
                        adapter.getDataSource().get(i).setIsWhat(16);
                    } else {
                        adapter.getDataSource().get(i).setIsWhat(17);
                    }
                    break;
                }
            }
        } else {
            for (int i = 0; i < adapter.getDataSource().size(); i++) {
                if (adapter.getDataSource().get(i).getAppId().equals(appId)) {
                    if (!oldFollowState.equals("1")) {
                        adapter.getDataSource().get(i).setIsWhat(16);
                    } else {
                        adapter.getDataSource().get(i).setIsWhat(17);
                    }
                    break;
                }
            }
        }
        // Redraws even when no row matched appId.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.unRegisterReceiver();
            adapter.unRegisterFollowReceiver();
            adapter.unRegisterReceiver1();
        }
        // Removes the host activity from both listener lists that getData registered it on, then
        // disconnects the open API manager.
        mFollowLightAppManager.removeFollowListener(getAttachActivity());
        mFollowLightAppManager.removeGetUpdateListListener(getAttachActivity());
        DownLoadManger.getInstance(getAttachActivity()).getMeOpenApiManager().disconnect();
        // Only the loadDate thread is kept, so only it can be interrupted; pull-up threads have no
        // reference.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && adapter.getDataSource().size() > 0) {
            // Matches every row again against the package snapshot and redraws the list each time
            // the fragment resumes with rows.
            FileUtil.matchVersion(getAttachActivity(), adapter.getDataSource(), packageInfoList);
            adapter.notifyDataSetChanged();
        }
    }
}
