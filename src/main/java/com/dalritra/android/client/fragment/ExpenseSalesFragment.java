/*
 * Loads and lists expense detail rows for one month or one whole year. onCreate registers the
 * fragment as the BusinessManager's expense-sales listener, and onDestroy clears it. The first
 * onCreateView requests the previous calendar month. The listener callbacks parse or signal the
 * result and post it to mHandler, which refills salesDataArray and the adapter on the handler's
 * thread. Tapping the time row opens a popup where a year box and a month can be chosen, and
 * confirming sends a new request. The last bean received stays in salesBean, so a recreated view
 * can refill the list without sending a new request.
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
import com.dalritra.android.me.ui.ActivityExpenseDetail;
import com.dalritra.android.me.ui.adapter.BusinessExpensesAdapter;
import com.dalritra.android.me.ui.adapter.TimeMonthAdapter;
import com.dalritra.android.util.JsonUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.ListEmptyView;

import dalrevo.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExpenseSalesFragment extends Fragment implements BusinessManager.OnBusinessExpenseSalesListener,View.OnClickListener{

    /**
     * Reassigned in onCreateView and moved back one month there, so the default period comes from
     * this field.
     */
    private Calendar mCalendar;
    private ListView listView;
    private ListEmptyView listEmptyView;
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled, never
     * replaced, and notifyDataSetChanged is enough to redraw.
     */
    private List<DetailDataBean> salesDataArray = new ArrayList<DetailDataBean>();
    private BusinessExpensesAdapter salesAdapter;
    /**
     * Cache of the latest result, read by onCreateView; it becomes null after a failure because
     * that message carries no object.
     */
    private BusinessDetailBean salesBean;
    private TextView timeView;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    /**
     * Set by the year check box clicks, empty when the clicked box ends up unchecked, and null
     * until any box is clicked.
     */
    private String yearString;
    /**
     * Month text picked in the popup grid, reset to empty each time the popup is built.
     */
    private String monthString;
    private LinearLayout chooseTimeLayout;
    private ImageView angleImageView;
    /**
     * Message codes for mHandler; the success message carries the parsed bean in obj.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 5;
    private String endTime;
    private String timeString;

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * fragment; all view updates from network results go through here.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            listEmptyView.hide();
            // Assigned before the switch, so a FAIL message, sent with no obj, sets the cache to
            // null.
            salesBean = (BusinessDetailBean) msg.obj;
            // Cleared for both outcomes, so a failure also empties the visible list once the
            // adapter is notified.
            salesDataArray.clear();
            switch(msg.what){
                case SUCCESS:
                    // A null bean, for example when the callback JSON parses to null, shows the
                    // empty state and redraws any existing adapter.
                    if(salesBean == null){
                        listEmptyView.showEmpty();
                        if(salesAdapter != null)
                            salesAdapter.notifyDataSetChanged();
                        return;
                    }
                    // The title is pushed to the host only while attached, and the cast assumes
                    // the host is ActivityExpenseDetail.
                    if(getActivity() != null && salesBean.getTitle() != null){
                    ((ActivityExpenseDetail)getActivity()).setSaleTitleText(salesBean.getTitle());
                    }
                    // Rows are copied in before the empty check, so an empty array still leaves a
                    // cleared list for the adapter to show.
                    salesDataArray.addAll(salesBean.getDataArray());
                    if(salesBean.getDataArray().isEmpty()){
                        listEmptyView.showEmpty();
                    if(salesAdapter != null)
                    	 salesAdapter.notifyDataSetChanged();
                        return;
                    }
                    // An adapter already bound to salesDataArray only needs a refresh, so the
                    // return skips creating a second adapter.
                    if(salesAdapter != null){
                    	 salesAdapter.notifyDataSetChanged();
                       return;
                   }
                    // Reached only on the first non-empty success, when no adapter exists yet.
                    salesAdapter = new BusinessExpensesAdapter(salesDataArray, getActivity());
                    listView.setAdapter(salesAdapter);
                    break;
                // The list was already cleared above, so notifying the adapter shows no rows; the
                // toast needs an attached activity for its context.
                case FAIL:
                    listEmptyView.hide();
                    if(salesAdapter != null)
                 	 salesAdapter.notifyDataSetChanged();
                    if(getActivity() != null)
                        Toast.makeText(getActivity(), R.string.data_fail, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        sdf.format(this.mCalendar.getTime());
        // From here on, results of startDetailData requests arrive in onExpenseSalesSuccess or
        // onExpenseSalesFailure.
        getUltraApp().getBusinessManager().setmExpenseSalesListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops further callbacks from reaching this
        // fragment.
        getUltraApp().getBusinessManager().setmExpenseSalesListener(null);
        // Drops queued SUCCESS or FAIL messages so handleMessage cannot touch views after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_expense_detail, container, false);
      listEmptyView = (ListEmptyView)view.findViewById(R.id.listview_empty);
      listEmptyView.setEmptyText(R.string.data_empty_label);
      angleImageView = (ImageView)view.findViewById(R.id.expense_angle_imageView);
      listEmptyView.showProgress();
      chooseTimeLayout = (LinearLayout)view.findViewById(R.id.choose_time_ll);
      chooseTimeLayout.setOnClickListener(this);
      timeView = (TextView)view.findViewById(R.id.time_tv);
      listView = (ListView) view.findViewById(com.operationrecordsheet.R.id.listview);
      listView.setDividerHeight(Tools.dip2px(getActivity(), 1));
      // A cached bean means a request already finished, so the list is rebuilt from it without
      // calling the manager again.
      if(salesBean != null){
      	salesDataArray.clear();
      	salesDataArray.addAll(salesBean.getDataArray());
      	salesAdapter = new BusinessExpensesAdapter(salesDataArray, getActivity());
          listView.setAdapter(salesAdapter);
          if(salesDataArray.isEmpty())
              listEmptyView.showEmpty();
          else
              listEmptyView.hide();
      }else{
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
          SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月");
          // The default period is the previous calendar month. For example, in March 2024 the
          // request uses "2024-02" as both begin and end, and the label reads 2024年02月.
          mCalendar = Calendar.getInstance();
          mCalendar.add(Calendar.MONTH, -1);
          String currentTime = sdf.format(this.mCalendar.getTime());
          String string = sdf1.format(this.mCalendar.getTime());
          timeView.setText(string);
          // Begin and end are the same yyyy-MM value, so the request covers a single month.
          getUltraApp().getBusinessManager().startDetailData("expenses", currentTime, currentTime, "", "person", "","");
      }
      return view;      
    }

    public UltraMeApplication getUltraApp() {
        // Reaches the app object through the activity's application context, so it needs an
        // attached activity and a context that is an UltraApplocationWapper.
        return (UltraMeApplication) ((UltraApplocationWapper) getActivity().getApplicationContext()).getApp();
    }

    @Override
    public void onExpenseSalesSuccess(String bean) {
            // Parsing happens on the calling thread, and the view work is handed to mHandler.
            salesBean = JsonUtil.getObject(bean,BusinessDetailBean.class);
            mHandler.sendMessage(mHandler.obtainMessage(SUCCESS, salesBean));
    }

    @Override
    public void onExpenseSalesFailure(String message) {
        // An empty message leaves obj null, which the handler turns into a cleared list and a
        // toast.
        mHandler.sendEmptyMessage(FAIL);
    }

    /**
     * Builds a new full-screen popup each time the time row is tapped; the config year list must
     * hold at least three entries for the three boxes.
     */
    private void initmPopupWindowView() {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.time_search,
                null);
        GridView monthGridView = (GridView) inflate.findViewById(R.id.month_gridView);
        TextView confirm_textView = (TextView) inflate.findViewById(R.id.confirm_textView);
        checkBox1 = (CheckBox) inflate.findViewById(R.id.year_checkBox_1);
        checkBox2 = (CheckBox) inflate.findViewById(R.id.year_checkBox_2);
        checkBox3 = (CheckBox) inflate.findViewById(R.id.year_checkBox_3);
        ArrayList<String> mList = getUltraApp().getConfig().getMonth();
        final ArrayList<String> year = getUltraApp().getConfig().getYear();
        checkBox1.setText(year.get(0));
        checkBox2.setText(year.get(1));
        checkBox3.setText(year.get(2));
        monthString = "";
        final TimeMonthAdapter mTimeMonthAdapter = new TimeMonthAdapter(mList, getActivity());
        monthGridView.setAdapter(mTimeMonthAdapter);
        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
        checkBox3.setOnClickListener(this);
        final PopupWindow popupWindow = new PopupWindow(inflate,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Anchored under the time label; showing it before the listeners are set is fine because
        // they are attached on this same thread before any touch can be handled.
        popupWindow.showAsDropDown(timeView);
        monthGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                    long id) {
                mTimeMonthAdapter.setPosition(position);
                monthString = mList.get(position);
                mTimeMonthAdapter.notifyDataSetChanged();
            }
        });
        confirm_textView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
            	// Confirm does nothing, and the popup stays open, when neither a year nor a month
            	// is chosen. The three branches below exclude each other, so each confirm sends
            	// exactly one request.
            	if(!StringUtils.isBlank(yearString) || !StringUtils.isBlank(monthString)){
                // With a month only, the year comes from the first box. If that box reads 2023 and
                // the month is 05, the label is 2023年05月 and both begin and end are 2023-05.
                if(StringUtils.isBlank(yearString)&&!StringUtils.isBlank(monthString)){
                    timeString = checkBox1.getText().toString()+ "年" + monthString+"月";
                    endTime = checkBox1.getText().toString() + "-" + monthString;
                    timeView.setText(timeString);
                    timeString = "";
                    getUltraApp().getBusinessManager().startDetailData("expenses", endTime, endTime, "", "person","","");
                }
                // A year alone asks for the whole year with underscore month bounds. A year of
                // 2023 gives begin 2023_1 and end 2023_12, and the label reads 2023年.
                if(!StringUtils.isBlank(yearString)&&(StringUtils.isBlank(monthString))){
                    String beginTime = yearString + "_1";
                    endTime = yearString + "_12";
                    timeString = yearString+"年";
                    timeView.setText(timeString);
                    timeString = "";
                    getUltraApp().getBusinessManager().startDetailData("expenses", beginTime, endTime, "", "person","","");
                }
                // With both chosen, the year and month form one yyyy-MM period used as both begin
                // and end.
                if(!StringUtils.isBlank(yearString)&&!StringUtils.isBlank(monthString)){
                    endTime = yearString + "-" + monthString;
                    timeString = yearString+"年" + monthString+"月";
                    timeView.setText(timeString);
                    timeString = "";
                    getUltraApp().getBusinessManager().startDetailData("expenses", endTime, endTime, "", "person","","");
                }
                // The progress view stays until mHandler hides it when the result arrives.
                listEmptyView.showProgress();
                angleImageView.setBackgroundResource(R.drawable.down_angle);
                popupWindow.dismiss();
            	}
            }
        });
        // Resets the arrow for every way the popup closes, including outside touches and back
        // presses.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                angleImageView.setBackgroundResource(R.drawable.down_angle);
                
            }
        });
        // Returning false lets every touch continue to the popup's normal handling; this only adds
        // the dismiss check.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击弹窗内容以下区域时关闭弹窗
                final int y = (int)event.getRawY();
                final int height = inflate.getMeasuredHeight();
                int measuredHeight = getActivity().findViewById(R.id.base_sales).getMeasuredHeight();
                // Closes the popup when the raw y coordinate is below the popup content height
                // plus the height of the base_sales view; the latter is looked up on the host
                // activity.
                if(y>(height+measuredHeight)){
                    angleImageView.setBackgroundResource(R.drawable.down_angle);
                    popupWindow.dismiss();
                }
                return false;
            }
        });

    }

    /**
     * Handles the time row and the three year boxes. The popup registers the boxes with this same
     * listener.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.choose_time_ll:
                // Shows the up arrow while the popup is open; the confirm and dismiss paths set it
                // back to down.
                angleImageView.setBackgroundResource(R.drawable.up_angle);
                initmPopupWindowView();
                break;
            case R.id.year_checkBox_1:
                // The three boxes act as one single-choice group: checking one unchecks the other
                // two, and unchecking it clears the year.
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);
                if(checkBox1.isChecked())
                yearString = checkBox1.getText().toString();
                else yearString = "";
                break;
            case R.id.year_checkBox_2:
                checkBox1.setChecked(false);
                checkBox3.setChecked(false);
                if(checkBox2.isChecked())
                yearString = checkBox2.getText().toString();
                else yearString = "";
                break;
            case R.id.year_checkBox_3:
                checkBox2.setChecked(false);
                checkBox1.setChecked(false);
                if(checkBox3.isChecked())
                yearString = checkBox3.getText().toString();
                else  yearString = "";
                break;
        }
        
    }
}
