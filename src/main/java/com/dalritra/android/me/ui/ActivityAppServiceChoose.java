/*
 * Lets the user pick app services from the session manager's full list and returns the picked app
 * keys to the caller. Keys passed in the "unShowAppKeys" extra are left out, and the remaining
 * services are wrapped, sorted and shown. Tapping a row flips its isChoosed flag. The OK handler
 * returns the flagged keys in the "choosedAppkeys" extra with RESULT_OK. loadData runs on create
 * and again on every resume, and the reload button clears the list and asks the manager to fetch
 * services from the network.
 */
package com.dalritra.android.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.AppServiceChooseAdapter;
import com.dalritra.android.widget.ListEmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class ActivityAppServiceChoose extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private static final String TAG = "ActivityAppServiceChoose";
    private AppServiceChooseAdapter adapter;
    private Vector<AppServiceChooseAdapter.AppSessionWapper> modelList = new Vector<AppServiceChooseAdapter.AppSessionWapper>();
    private ListView listView;
    private ImageButton ok;
    /**
     * Keys of services to hide; it stays empty when the caller passes no "unShowAppKeys" extra.
     */
    private List<String> unShowAppKeys = new ArrayList<String>();
	private ListEmptyView listEmptyView;

    @Override
    protected void proformCreate(Bundle savedInstanceState) {
        super.proformCreate(savedInstanceState);
        List<String> tempList = getIntent().getStringArrayListExtra(
                "unShowAppKeys");
        // getStringArrayListExtra returns null when the extra is absent, so the hide list is only
        // replaced when one was sent.
        if (tempList != null) {
            unShowAppKeys.clear();
            unShowAppKeys.addAll(tempList);
        }

        setContentView(R.layout.activity_appservice_choose);
        listView = (ListView) findViewById(com.operationrecordsheet.R.id.contactsList);
        ok = (ImageButton) findViewById(R.id.titleBar_ok);
        listEmptyView=(ListEmptyView) findViewById(R.id.listview_empty);
		// The progress view stays up until loadData either shows the empty state or hides the
		// view.
		listEmptyView.showProgress();
		listEmptyView.setEmptyText(R.string.appsesion_choose_empty_label);
		listEmptyView.setEmptyImage(R.drawable.pageicon_msg);
		listEmptyView.setOnReloadClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Clearing and redrawing before the network request makes stale rows disappear
				// while the progress view is shown.
				modelList.clear();
				adapter.notifyDataSetChanged();  //刷新界面
				reloadSessionList();
				listEmptyView.showProgress(); //重新加载
			}
		});
        adapter = new AppServiceChooseAdapter(modelList, this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        loadData();
        adapter.notifyDataSetChanged();
    }


    //从网络重新加载服务列表
 	private void reloadSessionList() {
 		getUltraApp().getAppSessionManager().loadAppServiceListFromNet();
 	}
    private void loadData() {
        modelList.clear();
        Vector<LightAppSession> tempList = getUltraApp().getAppSessionManager()
                .getAllAppServiceList();

        // For example, with services A, B and C and "B" in unShowAppKeys, only A and C are
        // wrapped.
        for (int i = 0; i < tempList.size(); i++) {
            LightAppSession model = tempList.get(i);
            if (!unShowAppKeys.contains(model.getAppKey())) {
                modelList.add(new AppServiceChooseAdapter.AppSessionWapper(
                        model));
            }
        }
        // Collections.sort needs the wrappers to be Comparable, so the display order is whatever
        // compareTo defines in the adapter's wrapper class.
        Collections.sort(modelList);
		if (modelList.size() == 0) {
			listEmptyView.showEmpty();
		} else {
			listEmptyView.hide();
		}

    }
    @Override
    protected void onUltraResume() {
        Log.d(TAG, "ActivityAppService onResume");
        listView.requestLayout();
        listView.requestFocus();
        loadData();
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        AppServiceChooseAdapter.AppSessionWapper wapper = (AppServiceChooseAdapter.AppSessionWapper) parent.getAdapter()
                .getItem(position);
        // Each tap toggles the flag, so tapping the same row twice leaves it unselected.
        wapper.isChoosed = !wapper.isChoosed;
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Its public (View) signature is the form a layout's onClick attribute requires; the result is
     * set before finish so the caller receives it.
     */
    public void onOkClick(View v) {
        Intent intent = new Intent();

        intent.putStringArrayListExtra("choosedAppkeys",
                getChoosedAppKeys());
        setResult(RESULT_OK, intent);
        finish();

    }
    /**
     * 获取选择的Appkey
     */
    private ArrayList<String> getChoosedAppKeys() {
        // Keys come out in modelList's sorted order, and if nothing is flagged an empty list is
        // still returned with RESULT_OK.
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < modelList.size(); i++) {
            AppServiceChooseAdapter.AppSessionWapper model = modelList.get(i);
            if (model.isChoosed) {
                list.add(model.appsession.getAppKey());
            }
        }
        return list;
    }

   @Override
   public void onCaBootTokenAfterTime()
	{
		// When this callback fires, a one-button dialog is created with ActivityLogin as its
		// target.
		createOneButtonDialog(this, ActivityLogin.class);
	}
}
