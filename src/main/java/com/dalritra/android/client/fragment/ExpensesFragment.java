/*
 * Shows one section of the statistics that the host ActivityDataWall already holds, namely the
 * entry at index 2 of its data array. init runs from onViewCreated, reads the bean from the host,
 * and fills the title, name and year views. It also adds count and item rows to mLinearLayout
 * through Tools. If the host has no bean yet, the progress view is left showing. Sliding up, or
 * tapping the slide image, opens ActivityExpenseDetail with a zoom transition.
 */
package com.dalritra.android.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.bean.BusinessStatisticsBean;
import com.dalritra.android.me.bean.ItemBean;
import com.dalritra.android.me.bean.ItemTotalBean;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityDataWall;
import com.dalritra.android.me.ui.ActivityExpenseDetail;
import com.dalritra.android.me.ui.layout.CXRelativeLayout;
import com.dalritra.android.widget.ListEmptyView;

import dalrevo.tools.Tools;

import java.util.List;

public class ExpensesFragment extends BaseFragment implements CXRelativeLayout.CXRelativeLayoutInterface,View.OnClickListener {

    private BusinessStatisticsBean statisticsBean;
    private ListEmptyView listEmptyView;
    private ImageView mUpDownSlideIV;
    private TextView titleTextView;
    private LinearLayout mLinearLayout;
    private TextView expensesTextView;
    private TextView timeTextView;
    private static final int DETAIL = 1;
    private static final int SALES = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.expenses_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {

        // The custom layout reports the upward slide gesture back through onSlideUp.
        CXRelativeLayout expensesFragment = (CXRelativeLayout) view.findViewById(R.id.expenses_fragment);
        expensesFragment.setCXRelativeLayoutInterface(this);
        listEmptyView = (ListEmptyView) view.findViewById(R.id.listview_empty);
        this.mUpDownSlideIV = (ImageView) view.findViewById(R.id.slide_imageView);
        this.titleTextView = (TextView) view.findViewById(R.id.titleBar_title);
        this.expensesTextView = (TextView) view.findViewById(R.id.expenses_middle_textView);
        this.timeTextView = (TextView) view.findViewById(R.id.expenses_time_textView);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.expenses_linearLayout);
        listEmptyView.showProgress();
        mUpDownSlideIV.setOnClickListener(this);
        // The bean is read once from the host, so the cast requires the host to be
        // ActivityDataWall and later changes to the host's bean are not picked up.
        this.statisticsBean = ((ActivityDataWall) getActivity()).getmStatisticsBean();
        if (statisticsBean != null) initData(statisticsBean);
    }

    private void initData(BusinessStatisticsBean statisticsBean) {
        if (statisticsBean == null) {
            listEmptyView.setEmptyText(R.string.data_fail);
            listEmptyView.showEmpty();
        }
        listEmptyView.hide();
        titleTextView.setText(statisticsBean.getTitle());
        // Everything shown comes from the entry at index 2, so the data array needs at least three
        // entries.
        int conutSize = statisticsBean.getDataArray().get(2).getCountArray().size();
        int sizeItemArray = statisticsBean.getDataArray().get(2).getItemArray().size();
        List<ItemBean> itemArray = statisticsBean.getDataArray().get(2).getItemArray();
        List<ItemBean> countArray = statisticsBean.getDataArray().get(2).getCountArray();
        this.expensesTextView.setText(statisticsBean.getDataArray().get(2).getName());
        // Keeps the first four characters of the time string, so a value such as 2024-05 shows as
        // 2024; a shorter string would throw.
        this.timeTextView.setText((statisticsBean.getDataArray().get(2).getTime().substring(0, 4)));
        if (conutSize > 0) {
            // Count entries are handed to Tools from last to first, so a size of 3 passes indices
            // 2, 1 and 0 in that order, along with the target layout.
            for (int i = conutSize; i > 0; i--) {
                Tools.createItemView1(getActivity(), countArray.get(i - 1), mLinearLayout);
            }
        }
        // Item rows are created here and added after the count entries have been handed over, in
        // their own list order.
        for (int i = 0; i < sizeItemArray; i++) {
            RelativeLayout createCountView = Tools.createCountView1(getActivity(), itemArray.get(i));
            mLinearLayout.addView(createCountView);
        }
    }

    /**
     * Uses the same transition as tapping the slide image, so both gestures lead to the same
     * detail screen.
     */
    @Override
    public void onSlideUp() { // 往上滑
        Intent mIntent = new Intent(getActivity(), ActivityExpenseDetail.class);
        startActivity(mIntent);
        getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.slide_imageView: // 上下滑动
                Intent mIntent = new Intent(getActivity(), ActivityExpenseDetail.class);
                startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                break;
            default:
                break;
        }

    }

    /**
     * Finishes the host activity itself, not just this fragment.
     */
    private void onBackClick() {
        getActivity().finish();
    }

    /**
     * Same cast chain as the sales fragment, so it needs an attached activity whose application
     * context is an UltraApplocationWapper.
     */
    public UltraMeApplication getUltraApp() {
        return (UltraMeApplication) ((UltraApplocationWapper) getActivity().getApplicationContext()).getApp();
    }
}
