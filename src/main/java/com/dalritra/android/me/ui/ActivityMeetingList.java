/*
 * Shows three lists of schedule entries (today's meetings, upcoming meetings and notices), each
 * loaded from MeDbReq, under date headers for today and tomorrow. initData reads the lists, hides
 * any section whose list is empty, and binds each ListView to its own MyAdapter. It tags each view
 * "today", "next" or "inform" so that the single onItemClick handler can tell which list a tapped
 * row came from. Tapping a row opens the detail screen with that ScheduleBean, and tapping a
 * notice first deletes it or marks it not new in the database. The add button opens the room
 * scheduling screen, and onUltraResume reloads everything.
 */
package com.dalritra.android.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalritra.android.client.util.Util;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.calendar.ScheduleBean;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity itself handles item clicks for all three lists, using each list view's tag to pick
 * the backing list.
 */
public class ActivityMeetingList extends BaseActivity implements AdapterView.OnItemClickListener
{

    private ListView mTodayListView;
    private ListView mNextDayListView;

    private ListView mInformListView;
    private ImageButton mAddButton;

    private TextView mNextDayTime;

    private TextView mTodayTime;

    private List<ScheduleBean> mTodayMeetingList;
    private List<ScheduleBean> mNextDaysMeetingList;
    private List<ScheduleBean> mInformList;
    /**
     * Holds today's header text, which MyAdapter also uses to decide whether a row's date can be
     * left out.
     */
    private String startDay;
    /**
     * Each adapter keeps the list object it was built with, so reassigning a list field only shows
     * up once initData builds a new adapter.
     */
    private MyAdapter nextAdapter, todayAdapter, informAdapter;

    private RelativeLayout mMeetingInformRelativeLayout;
    private RelativeLayout mTodayRelativeLayout;
    private LinearLayout mNextdaysLayout;
    private ScrollView mScrollView;

    @Override
    protected void proformCreate(Bundle savedInstanceState)
    {
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which writes into those views.
        super.proformCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_list);
        initView();
        initData();
    }

    /**
     * Queries the database for all three lists and builds fresh adapters each time it runs, which
     * is why onUltraResume calls it to refresh the screen.
     */
    private void initData()
    {
        mTodayMeetingList = new ArrayList<ScheduleBean>();
        mNextDaysMeetingList = new ArrayList<ScheduleBean>();
        mTodayMeetingList = MeDbReq.getInstence(this).getTodayMeetingList();
        mNextDaysMeetingList = MeDbReq.getInstence(this).getWeekMeetingList();
        mInformList = MeDbReq.getInstence(this).getInformMeetingList();
        // EEE adds the short weekday name in the default locale after the date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd EEE");
        Calendar cal = Calendar.getInstance();
        startDay = sdf.format(cal.getTime());
        // Adding one day gives tomorrow's header, and Calendar rolls over month ends, so the 31st
        // becomes the 1st of the next month.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        String enddayt = sdf.format(cal.getTime());
        mTodayTime.setText(startDay);
        mNextDayTime.setText(enddayt);
        // A section with no entries is hidden entirely rather than shown empty.
        if (mInformList.size() == 0)
        {
            mMeetingInformRelativeLayout.setVisibility(View.GONE);
        }
        else
        {
            mMeetingInformRelativeLayout.setVisibility(View.VISIBLE);
        }
        if (mTodayMeetingList.size() == 0)
        {
            mTodayRelativeLayout.setVisibility(View.GONE);
        }
        else
        {
            mTodayRelativeLayout.setVisibility(View.VISIBLE);
        }
        if (mNextDaysMeetingList.size() == 0)
        {
            mNextdaysLayout.setVisibility(View.GONE);
        }
        else
        {
            mNextdaysLayout.setVisibility(View.VISIBLE);
        }
        nextAdapter = new MyAdapter(mNextDaysMeetingList);
        mNextDayListView.setAdapter(nextAdapter);
        // Sizes the list from its rows so it shows them all inside the surrounding ScrollView
        // rather than scrolling on its own.
        Util.setListViewHeightBasedOnChildren(mNextDayListView);

        mNextDayListView.setOnItemClickListener(this);
        // onItemClick compares this exact string to pick the source list.
        mNextDayListView.setTag("next");

        todayAdapter = new MyAdapter(mTodayMeetingList);
        mTodayListView.setAdapter(todayAdapter);
        Util.setListViewHeightBasedOnChildren(mTodayListView);

        mTodayListView.setOnItemClickListener(this);
        mTodayListView.setTag("today");

        informAdapter = new MyAdapter(mInformList);
        mInformListView.setAdapter(informAdapter);
        Util.setListViewHeightBasedOnChildren(mInformListView);
        mInformListView.setOnItemClickListener(this);
        mInformListView.setTag("inform");

    }

    @Override
    protected void onStart()
    {
        // Relies on initData having already created all three adapters, and redraws rows from the
        // lists those adapters hold.
        todayAdapter.notifyDataSetChanged();
        nextAdapter.notifyDataSetChanged();
        informAdapter.notifyDataSetChanged();
        super.onStart();
    }

    private void initView()
    {
        mNextdaysLayout = (LinearLayout) findViewById(R.id.ll_nextdays);
        mTodayRelativeLayout = (RelativeLayout) findViewById(R.id.rl_today);
        mMeetingInformRelativeLayout = (RelativeLayout) findViewById(R.id.rl_meeting_info);
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        // Puts the page back at its top-left corner after the views are found.
        mScrollView.smoothScrollTo(0, 0);
        mTodayListView = (ListView) findViewById(R.id.meeting_today_lv);
        mNextDayListView = (ListView) findViewById(R.id.meeting_next_lv);
        mInformListView = (ListView) findViewById(R.id.meeting_info_lv);

        mTodayTime = (TextView) findViewById(R.id.meeting_tody_time_tv);
        mNextDayTime = (TextView) findViewById(R.id.meeting_nextday_time_tv);
        mAddButton = (ImageButton) findViewById(R.id.titleBar_add);
        mAddButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Each tap starts a new scheduling screen carrying the same two fixed extras.
                Intent intent = new Intent(ActivityMeetingList.this, ActivityScheduleMeetingRoom.class);
                intent.putExtra("meetinglist", "meetinglist");
                intent.putExtra("flag", "1");
                startActivity(intent);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position indexes straight into the list matching the view's tag, because each
        // adapter shows its list in order.
        Intent intent = new Intent(this, ActivityScheduleMeetingDetail.class);
        if ("today".equals(parent.getTag().toString()))
        {
            intent.putExtra("ScheduleBean", mTodayMeetingList.get(position));
        }
        else if ("next".equals(parent.getTag().toString()))
        {
            intent.putExtra("ScheduleBean", mNextDaysMeetingList.get(position));
        }
        else
        {
            intent.putExtra("ScheduleBean", mInformList.get(position));
            // Entries with the type string compared here are removed from the database, and all
            // other notices are marked not new. The bean is already in the intent, so the detail
            // screen still receives it.
            if ("删除".equals(mInformList.get(position).getTypeString()))
            {
                MeDbReq.getInstence(this).delectSchedule(mInformList.get(position).getScheduleId());
            }
            else
            {
                MeDbReq.getInstence(this).updateScheduleNotNew(mInformList.get(position).getScheduleId());
            }
        }
        startActivity(intent);

    }

    /**
     * Caches a row's text views on the row through setTag, so a recycled row is bound without
     * calling findViewById again.
     */
    class ViewHolder
    {
        TextView subject;// 标题
        TextView address;// 地址
        TextView time;// 时间
        TextView flag;// 标记(new )
    }

    private class MyAdapter extends BaseAdapter
    {

        private List<ScheduleBean> data;

        public MyAdapter(List<ScheduleBean> data)
        {
            this.data = data;
        }

        @Override
        public int getCount()
        {
            // The row count follows the list passed to the constructor.
            return data.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            // A row's id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder vh = null;
            if (convertView == null)
            {
                vh = new ViewHolder();
                convertView = View.inflate(ActivityMeetingList.this, R.layout.meeting_list_item, null);
                vh.subject = (TextView) convertView.findViewById(R.id.meeting_subject_tv);
                vh.address = (TextView) convertView.findViewById(R.id.meeting_address_tv);
                vh.time = (TextView) convertView.findViewById(R.id.meeting_time_tv);
                vh.flag = (TextView) convertView.findViewById(R.id.meeting_flag);
                convertView.setTag(vh);
            }
            else
            {
                vh = (ViewHolder) convertView.getTag();
            }

            // Chooses a grouped background: a lone row gets the single style. Otherwise the first
            // row gets the top style, the last the bottom style and the rest the middle style, so
            // rows 0, 1 and 2 of three get up, middle and down.
            if (data.size() == 1)
            {
                convertView.setBackgroundResource(R.drawable.single_background);
            }
            else
            {
                if (position == 0)
                {
                    convertView.setBackgroundResource(R.drawable.up_background);
                }
                else if (position == data.size() - 1)
                {
                    convertView.setBackgroundResource(R.drawable.down_background);
                }
                else
                {
                    convertView.setBackgroundResource(R.drawable.middle_background);
                }
            }

            vh.subject.setText(data.get(position).getTitle());
            vh.address.setText(data.get(position).getPlace());
            // The flag is set only for new entries. Its type string chooses between the delete
            // label with its background and the "NEW" label.
            if (data.get(position).isNew())
            {
              if("删除".equals(data.get(position).getTypeString())){
                  vh.flag.setVisibility(View.VISIBLE);
                  vh.flag.setBackgroundResource(R.drawable.del_message);
                  vh.flag.setText(StringUtils.getResString(com.lornerex.R.string.delete));
              }else{
                  vh.flag.setVisibility(View.VISIBLE);
                  vh.flag.setBackgroundResource(R.drawable.new_message);
                  vh.flag.setText("NEW");
              }
            }
            // If the entry's start day appears inside today's header, only the start time is
            // shown. Otherwise the day, a space and the time are shown.
            if (startDay.contains(data.get(position).getStartDay()))
            {
                vh.time.setText(data.get(position).getStartTime());
            }
            else
            {
                vh.time.setText(data.get(position).getStartDay() + " " + data.get(position).getStartTime());
            }
            return convertView;
        }

    }

    @Override
    public void onCaBootTokenAfterTime()
    {
        // Answers this callback with a one-button dialog tied to ActivityLogin.
        createOneButtonDialog(this, ActivityLogin.class);
    }

    @Override
    protected void onUltraResume()
    {
        super.onUltraResume();
        // initData replaces the adapters on all three lists before these notifies run.
        initData();
        todayAdapter.notifyDataSetChanged();
        nextAdapter.notifyDataSetChanged();
        informAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackClick(View view)
	{
		super.onBackClick(view);
		// Finishes this activity after the base class has handled the back click.
		ActivityMeetingList.this.finish();
	}
    
}
