/*
 * Cost detail screen that lists DetailDataBean rows, with row and sum totals, from a
 * BusinessDetailBean parsed from JSON. The JSON comes from the CostDetailJson extra set by
 * toActivity. When that extra is blank or parses to null, the data is requested through
 * BusinessManager for the first configured year instead. The activity registers as the manager's
 * cost detail listener; a success callback posts the JSON to mHandler, which passes it to
 * anewSetData to refresh the list, totals and empty view. The previous and next buttons move the
 * shown year within a window from the current year back two years, requesting that year's data
 * each time.
 */
package com.dalritra.android.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornerex.util.ToastUtil;
import com.dalritra.android.business.BusinessManager;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.bean.BusinessDetailBean;
import com.dalritra.android.me.bean.DetailDataBean;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.BusinessDetailAdapter;
import com.dalritra.android.util.JsonUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.ListEmptyView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityCostDetail extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        BusinessManager.OnBusinessStatisticsListener, BusinessManager.OnBusinessCostDetailListener {

    private TextView mTitle;
    private TextView mTotalDataRowNumView;
    private TextView mTotalDataSumNumView;
    private TextView mTopTime;
    private ImageView mPreButton;
    private ImageView mNextButton;
    private ListEmptyView listEmptyView;
    private ListView mListView;
    private BusinessDetailAdapter businessDetailAdapter;
    private List<DetailDataBean> dataArray;
    private Calendar mCurrentCalendar;
    private BusinessDetailBean businessDetailBean;
    private String nowStr;
    /**
     * yearValues is the current year, fixed at init and used as the upper bound; values is the
     * year being shown and starts equal to it.
     */
    private int yearValues;
    private int values;
    private RelativeLayout titleBar;

    /**
     * Handler bound to the looper of the thread that builds the activity; message what 2 carries a
     * detail JSON string.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 2:
                String detail = (String) msg.obj;
                anewSetData(detail);
                break;
            default:
                break;
            }

        }
    };

    /**
     * Static launcher: the JSON goes into the CostDetailJson extra that initData reads, and the
     * zoom animation plays on entry.
     */
    public static void toActivity(Activity context, String json) {
        Intent mIntent = new Intent(context, ActivityCostDetail.class);
        mIntent.putExtra("CostDetailJson", json);
        context.startActivity(mIntent);
        context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    protected void proformCreate(Bundle savedInstanceState) {
        super.proformCreate(savedInstanceState);

        setContentView(R.layout.activity_cost_detail);

        mCurrentCalendar = Calendar.getInstance();

        // The listener is set before initData, so a request made there reports back to this
        // instance.
        getUltraApp().getBusinessManager().setmCostDetailListener(this);
        // initView must run first, because initListener and initData use the views it binds.
        initView();
        initListener();
        initData();
    }

    private void initData() {

        String detailJson = getIntent().getStringExtra("CostDetailJson");
        // There are three outcomes. A parsed bean with rows fills the list, a parsed bean without
        // rows shows the empty text, and blank JSON or a null bean triggers a fetch.
        if (!StringUtils.isBlank(detailJson)) {

            businessDetailBean = JsonUtil.getObject(detailJson, BusinessDetailBean.class);
            if (businessDetailBean != null) {
                dataArray = businessDetailBean.getDataArray();
                if (dataArray != null && dataArray.size() > 0) {
                    listEmptyView.hide();
                    if (businessDetailAdapter == null) {
                        businessDetailAdapter = new BusinessDetailAdapter(dataArray, this);
                        mListView.setAdapter(businessDetailAdapter);
                    }

                    mTotalDataRowNumView.setText(businessDetailBean.getRowNum());
                    mTotalDataSumNumView.setText(businessDetailBean.getSumNum());
                    mTitle.setText(businessDetailBean.getTitle());
                } else {
                    listEmptyView.showEmpty();
                    listEmptyView.setEmptyText(R.string.data_detail);
                }

            } else {
                // The first entry of the configured year list, say Y, gives a request from Y_1 to
                // Y_12 with an empty month.
                String year = (String) getUltraApp().getConfig().getYear().get(0);
                setDetail(year + "_12", year + "_1", "");

            }
        } else {
            String year = (String) getUltraApp().getConfig().getYear().get(0);
            setDetail(year + "_12", year + "_1", "");

        }

    }

    private void setDetail(String mOpposite, String beginTime, String month) {

        // startDetailData receives the start before the end (beginTime, then mOpposite), which is
        // the reverse of this method's parameter order.
        getUltraApp().getBusinessManager().startDetailData("cost", beginTime, mOpposite, month, "cost", "", "");

    }

    private void initListener() {

        mPreButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);

        mListView.setOnItemClickListener(this);
        titleBar.setOnClickListener(this);
        mTitle.setOnClickListener(this);
    }

    private void initView() {
        dataArray = new ArrayList<DetailDataBean>();

        titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        mTotalDataRowNumView = (TextView) findViewById(R.id.total_data_rowNum);
        mTotalDataSumNumView = (TextView) findViewById(R.id.total_data_sumNum);
        mPreButton = (ImageView) findViewById(R.id.pre_btn);
        mNextButton = (ImageView) findViewById(R.id.next_btn);
        mTopTime = (TextView) findViewById(R.id.Top_Date);

        mListView = (ListView) findViewById(com.operationrecordsheet.R.id.listview);
        mTitle = (TextView) findViewById(R.id.titleBar_title);
        listEmptyView = (ListEmptyView) findViewById(R.id.listview_empty);
        // The progress view stays until data or an empty state replaces it.
        listEmptyView.showProgress();
        // The current year as four digits, parsed to an int, seeds both yearValues and values.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        nowStr = sdf.format(mCurrentCalendar.getTime());
        yearValues = Integer.valueOf(nowStr);
        values = yearValues;
        dataArray = new ArrayList<DetailDataBean>();
    }

    /**
     * Handles results that arrive through mHandler. With rows, the totals update and the adapter
     * is built or given the new list. Otherwise an adapter is still set up over the current
     * dataArray and the empty text is shown.
     */
    public void anewSetData(String jsonString) {
        if (!StringUtils.isBlank(jsonString)) {
            businessDetailBean = JsonUtil.getObject(jsonString, BusinessDetailBean.class);
            if (businessDetailBean != null) {

                // The title is set even when the list turns out empty.
                mTitle.setText(businessDetailBean.getTitle());
                dataArray = businessDetailBean.getDataArray();
                if (dataArray != null && dataArray.size() > 0) {
                    listEmptyView.hide();
                    mTotalDataRowNumView.setText(businessDetailBean.getRowNum());
                    mTotalDataSumNumView.setText(businessDetailBean.getSumNum());
                    if (businessDetailAdapter == null) {
                        businessDetailAdapter = new BusinessDetailAdapter(dataArray, this);
                        mListView.setAdapter(businessDetailAdapter);
                    } else {
                        businessDetailAdapter.reSetDataSource(dataArray);
                    }
                } else {
                    listEmptyView.showEmpty();
                    listEmptyView.setEmptyText(R.string.data_detail);
                }
            } else {

                if (businessDetailAdapter == null) {
                    businessDetailAdapter = new BusinessDetailAdapter(dataArray, this);
                    mListView.setAdapter(businessDetailAdapter);
                }
                listEmptyView.showEmpty();
                listEmptyView.setEmptyText(R.string.data_detail);
            }
        } else {
            if (businessDetailAdapter == null) {
                businessDetailAdapter = new BusinessDetailAdapter(dataArray, this);
                mListView.setAdapter(businessDetailAdapter);
            }
            listEmptyView.showEmpty();
            listEmptyView.setEmptyText(R.string.data_detail);
        }
    }

    @Override
    public void onBackClick(View view) {
        finish();
        overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_down);
    }

    @Override
    public void onCaBootTokenAfterTime() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pre_btn:
            // Going back is allowed while the gap to the current year is under 2. Trace from Y: Y
            // to Y-1 (gap 0), then Y-1 to Y-2 (gap 1); at gap 2 it stops.
            if ((yearValues - values) < 2) {
                values = values - 1;
                mTopTime.setText(values + "年度");
                // values + 1 + "-01" adds first and then concatenates, so for shown year V the
                // request runs from V-01 to (V+1)-01; the progress view shows until the callback
                // arrives.
                setDetail(values + 1 + "-01", values + "-01", "");

                listEmptyView.showProgress();
            }
            break;
        case R.id.next_btn:
            // Moving forward is allowed only up to the current year.
            if (values < yearValues) {
                values++;
                mTopTime.setText(values + "年度");
                setDetail(values + 1 + "-01", values + "-01", "");
                listEmptyView.showProgress();
            }
            break;
        case R.id.titleBar_title:
            // Tapping the title or the bar closes the page with the same exit animation as back.
            finish();
            overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_down);
            break;
        case R.id.titleBar:
            finish();
            overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_down);
            break;
        default:
            break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the zoom animation, and the event is still passed on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_down);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onStatisticsSuccess(String bean) {
        // Only stores the parsed bean; the list is not refreshed from here.
        businessDetailBean = JsonUtil.getObject(bean, BusinessDetailBean.class);
    }

    @Override
    public void onStatisticsFailure(String message) {
        // The failure text is shown as a toast.
        ToastUtil.show(this, message);
    }

    @Override
    public void onCostDetailSuccess(String bean) {
        // The JSON goes to mHandler as what 2, so anewSetData runs on the handler's thread.
        Message message = mHandler.obtainMessage();
        message.what = 2;
        message.obj = bean;
        mHandler.sendMessage(message);
    }

    @Override
    public void onCostDetailFailure(String message) {

        // The failure message is not shown; only the empty state appears, and no empty text is set
        // here.
        listEmptyView.showEmpty();
    }
}
