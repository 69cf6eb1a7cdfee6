/*
 * Lists funds detail rows of type "project" for a chosen period. On a first view it asks
 * BusinessManager for the previous month's data. The time bar opens a popup with three year
 * checkboxes and a month grid, and confirming requests the chosen month or whole year. The
 * fragment registers itself as the manager's funds-project listener in onCreate and removes itself
 * in onDestroy. Results come back through onFundsProjectSuccess and onFundsProjectFailure, which
 * post to mHandler so that views are touched only in handleMessage. The handler replaces
 * projectBean and refills projectDataArray in place, and that same list backs the adapter.
 */
package com.dalritra.android.client.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.business.BusinessManager;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.bean.BusinessDetailBean;
import com.dalritra.android.me.bean.DetailDataBean;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityFundsDetail;
import com.dalritra.android.me.ui.adapter.BusinessDetailAdapter;
import com.dalritra.android.me.ui.adapter.TimeMonthAdapter;
import com.dalritra.android.util.JsonUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.ListEmptyView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 收入项目Fragment
 */
public class FundsProjectFragment extends Fragment implements View.OnClickListener, BusinessManager.OnBusinessFundsProjectListener{

    /**
     * Message codes for mHandler; SUCCESS carries the parsed bean in obj and FAIL carries none.
     */
    private final static int SUCCESS = 1;
    private final static int FAIL = 5;
    private ListEmptyView listEmptyView;
    private ImageView angleImageView;
    private TextView timeView;
    private Calendar mCalendar;
    private LinearLayout chooseTimeLayout;
    /**
     * Holds a label while it is being built and is cleared once the label is on timeView.
     */
    private String timeString;
    private String endTime;
    /**
     * Set to the checked year's text, or to "" when that year is unchecked; null until a year is
     * tapped.
     */
    private String yearString;
    /**
     * Set by the month grid; reset to "" each time the popup is built.
     */
    private String monthString;
    private BusinessDetailBean projectBean;
    private TextView totalData;
    /**
     * Cleared and refilled in place rather than replaced, so an adapter already built over it sees
     * new rows after notifyDataSetChanged.
     */
    private List<DetailDataBean> projectDataArray = new ArrayList<DetailDataBean>();
    private BusinessDetailAdapter projectAdapter;
    private CheckBox checkBox1,checkBox2,checkBox3;
    private ListView listView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCalendar = Calendar.getInstance();
        // Registration happens before onCreateView sends its first request, so that reply reaches
        // this fragment.
        getUltraApp().getBusinessManager().setmFundsProjectListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_funds_detail, container, false);

        listEmptyView = (ListEmptyView) view.findViewById(R.id.listview_empty);
        listEmptyView.setEmptyImage(R.string.data_empty_label);
        angleImageView = (ImageView) view.findViewById(R.id.funds_angle_imageView);
        listEmptyView.showProgress();
        totalData = (TextView) view.findViewById(R.id.total_data_tv);
        chooseTimeLayout = (LinearLayout) view.findViewById(R.id.choose_time_ll);
        chooseTimeLayout.setOnClickListener(this);
        timeView = (TextView) view.findViewById(R.id.time_tv);
        listView = (ListView) view.findViewById(com.operationrecordsheet.R.id.listview);
        // projectBean outlives the view, so a recreated view is rebuilt from the last result
        // without a new request.
        if (projectBean != null) { //已有数据时直接显示
            projectDataArray.clear();
            projectDataArray.addAll(projectBean.getDataArray());
            projectAdapter = new BusinessDetailAdapter(projectDataArray, getActivity());
            listView.setAdapter(projectAdapter);
            if (projectDataArray.isEmpty()) {
                listEmptyView.showEmpty();
            } else {
                listEmptyView.hide();
            }
        } else { //没有数据的话获取默认数据
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月");
            mCalendar = Calendar.getInstance();
            // Calendar.add rolls the year as well, so stepping back from January gives December of
            // the year before.
            mCalendar.add(Calendar.MONTH, -1);
            String currentTime = sdf.format(mCalendar.getTime());//默认取上个月
            timeView.setText(sdf1.format(mCalendar.getTime()));//显示上个月
            // Requests one month by passing the same "yyyy-MM" value as begin and end, with type
            // "project".
            getUltraApp().getBusinessManager().startDetailData("funds", currentTime, currentTime, "", "project", "", "");
        }
        return view;
    }

    @Override
    public void onDestroy() {
        getUltraApp().getBusinessManager().setmFundsProjectListener(null);
        // Drops queued results so that handleMessage cannot run against the views after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public UltraMeApplication getUltraApp() {
        // Requires the application context to be UltraApplocationWapper and the wrapped app to be
        // UltraMeApplication.
        return (UltraMeApplication) ((UltraApplocationWapper) getActivity().getApplicationContext()).getApp();
    }

    /**
     * Builds a new popup on each tap of the time bar, so grid and checkbox state start fresh each
     * time.
     */
    private void initmPopupWindowView() {
        final View inflate = LayoutInflater.from(getActivity()).inflate(
                R.layout.time_search, null);
        GridView monthGridView = (GridView) inflate.findViewById(R.id.month_gridView);
        TextView confirm_textView = (TextView) inflate.findViewById(R.id.confirm_textView);
        checkBox1 = (CheckBox) inflate.findViewById(R.id.year_checkBox_1);
        checkBox2 = (CheckBox) inflate.findViewById(R.id.year_checkBox_2);
        checkBox3 = (CheckBox) inflate.findViewById(R.id.year_checkBox_3);
        // The config must supply at least three years, because items 0 to 2 are read directly
        // below.
        final ArrayList<String> mList = getUltraApp().getConfig().getMonth();
        final ArrayList<String> year = getUltraApp().getConfig().getYear();
        checkBox1.setText(year.get(0));
        checkBox2.setText(year.get(1));
        checkBox3.setText(year.get(2));
        monthString = "";
        final TimeMonthAdapter mTimeMonthAdapter = new TimeMonthAdapter(mList, getActivity());
        monthGridView.setAdapter(mTimeMonthAdapter);
        // The checkboxes go to the fragment's onClick, which keeps at most one year checked.
        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
        checkBox3.setOnClickListener(this);

        // The popup fills the parent in both directions and is anchored below timeView.
        final PopupWindow popupWindow = new PopupWindow(inflate,
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        popupWindow.setOutsideTouchable(true);
        // Being focusable and outside-touchable lets a touch outside or the back key close the
        // popup.
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(timeView);

        monthGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tells the adapter which cell to mark, then redraws the grid so the mark shows.
                mTimeMonthAdapter.setPosition(position);
                monthString = mList.get(position);
                mTimeMonthAdapter.notifyDataSetChanged();
            }
        });
        confirm_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If neither a year nor a month is chosen, the tap does nothing and the popup
                // stays open.
                if (StringUtils.isBlank(yearString) && StringUtils.isBlank(monthString)) {
                    //判断用户没有选择年和月时点击确定无效
                } else {
                    // The three conditions do not overlap, so at most one request is sent. With
                    // year text Y from the first checkbox and month M, the label becomes "Y年M月"
                    // and the query becomes "Y-M".
                    if (StringUtils.isBlank(yearString) && !StringUtils.isBlank(monthString)) { //没选择年份只选了月份时，使用默认年份
                        timeString = checkBox1.getText().toString()+ "年" + monthString + "月";
                        endTime = checkBox1.getText().toString()+ "-" + monthString;
                        timeView.setText(timeString);
                        timeString = "";
                        getUltraApp().getBusinessManager().startDetailData("funds", endTime, endTime, "", "project", "", "");
                    }
                    if (!StringUtils.isBlank(yearString) && StringUtils.isBlank(monthString)) { //只选中了年而没有选择月时显示当年的数据信息
                        // A year-only pick asks for the range "Y_1" to "Y_12", joined with an
                        // underscore, and labels it "Y年".
                        String beginTime = yearString + "_" + "1";
                        endTime = yearString + "_" + "12";
                        timeString = yearString + "年";
                        timeView.setText(timeString);
                        timeString = "";
                        getUltraApp().getBusinessManager().startDetailData("funds", beginTime, endTime, "", "project", "", "");
                    }
                    if (!StringUtils.isBlank(yearString) && !StringUtils.isBlank(monthString)) {
                        endTime = yearString + "-" + monthString;
                        timeString = yearString + "年" + monthString + "月";
                        timeView.setText(timeString);
                        timeString = "";
                        getUltraApp().getBusinessManager().startDetailData("funds", endTime, endTime, "", "project", "", "");
                    }
                    // The year pick is not reset, so it carries over into the next time the popup
                    // is opened; the month pick is cleared when the popup is built.
                    listEmptyView.showProgress();
                    // Resets the arrow even though dismissing also does so through the dismiss
                    // listener below.
                    angleImageView.setBackgroundResource(R.drawable.down_angle);
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                angleImageView.setBackgroundResource(R.drawable.down_angle);
            }
        });

        // 添加触摸外面隐藏PopupWindow功能
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the raw screen Y of the touch with the popup content's measured height
                // plus the height of the activity's base_project view. With heights of 800 and
                // 150, a touch at 960 closes the popup and one at 900 does not. The activity must
                // contain base_project.
                int yPopWindow = (int) event.getRawY();
                int heightPopWindow = inflate.getMeasuredHeight();
                int topView = getActivity().findViewById(R.id.base_project).getMeasuredHeight();
                if (yPopWindow > heightPopWindow + topView) {
                    angleImageView.setBackgroundResource(R.drawable.down_angle);
                    popupWindow.dismiss();
                }
                // Returning false lets the popup go on handling the touch after this check.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the time bar from this fragment's layout and the three year checkboxes from the
        // popup.
        switch (v.getId()){
            case R.id.choose_time_ll:
                angleImageView.setBackgroundResource(R.drawable.up_angle);
                initmPopupWindowView();
                break;
            case R.id.year_checkBox_1: //选择年份
                // Unchecking the other two makes the boxes act as a single choice, and unchecking
                // the tapped box clears the year.
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);
                if (checkBox1.isChecked()) {
                    yearString = checkBox1.getText().toString();
                }else {
                    yearString = "";
                }
                break;
            case R.id.year_checkBox_2: //选择年份
                checkBox1.setChecked(false);
                checkBox3.setChecked(false);
                if (checkBox2.isChecked()) {
                    yearString = checkBox2.getText().toString();
                }else {
                    yearString = "";
                }
                break;
            case R.id.year_checkBox_3: //选择年份
                checkBox2.setChecked(false);
                checkBox1.setChecked(false);
                if (checkBox3.isChecked()) {
                    yearString = checkBox3.getText().toString();
                }else {
                    yearString = "";
                }
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so UI
     * changes run there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // On FAIL obj is null, so projectBean becomes null and the next onCreateView sends a
            // fresh request.
            projectBean = (BusinessDetailBean) msg.obj;
            // Clearing before the switch empties the list for every outcome; each branch then
            // refreshes any existing adapter.
            projectDataArray.clear();
            switch (msg.what){
                case SUCCESS:
                    if (projectBean == null){
                        listEmptyView.showEmpty();
                        if (projectAdapter != null) {
                            projectAdapter.notifyDataSetChanged();
                        }
                    }else{
                        // getActivity is null once the fragment is detached, and the cast requires
                        // the host to be ActivityFundsDetail.
                        if (getActivity() != null && projectBean.getTitle() != null) {
                            ((ActivityFundsDetail) getActivity()).setProjectTitleText(projectBean.getTitle());
                        }
                        projectDataArray.addAll(projectBean.getDataArray());
                        if(projectBean.getDataArray().isEmpty()){
                            listEmptyView.showEmpty();
                            if (projectAdapter != null) {
                                projectAdapter.notifyDataSetChanged();
                            }
                            // Leaves the switch early, so the total text keeps its earlier value
                            // when the list is empty.
                            break;
                        }else{
                            listEmptyView.hide();
                            if (projectBean.getDescription() != null) {
                                totalData.setText(projectBean.getDescription());
                            }
                            if (projectAdapter != null) {
                                projectAdapter.notifyDataSetChanged();
                            }else {
                                // The adapter is built here the first time data arrives through
                                // the handler rather than from onCreateView.
                                projectAdapter = new BusinessDetailAdapter(projectDataArray, getActivity());
                                listView.setAdapter(projectAdapter);
                            }
                        }
                    }
                    break;
                case FAIL:
                    // A failure hides the progress view, clears the total and shows a toast,
                    // leaving the list empty.
                    listEmptyView.hide();
                    totalData.setText("");
                    if (projectAdapter != null) {
                        projectAdapter.notifyDataSetChanged();
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.data_fail, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
    @Override
    public void onFundsProjectSuccess(String bean) {
        // May run on whatever thread the manager uses, so it only parses and posts; a null bean is
        // handled by the SUCCESS branch.
        BusinessDetailBean detailData = JsonUtil.getObject(bean, BusinessDetailBean.class);
        mHandler.sendMessage(mHandler.obtainMessage(SUCCESS, detailData));
    }

    @Override
    public void onFundsProjectFailure(String message) {
        mHandler.sendEmptyMessage(FAIL);
    }
}
