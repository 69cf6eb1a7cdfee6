/*
 * Shows one day's meeting-room bookings as a grid and lets the user pick a start and end slot in
 * one room. Rows are the 32 half-hour slots in mins and columns are the rooms of the chosen area.
 * Each cell holds a state code: 0 free, 1 booked, 2 start, 3 inside the pick, 4 end, 5 expired.
 * placeBookedRun sends the day's request off the main thread; the CalendarManager listener
 * callbacks supply the rooms and per-room state lists, and message 1 then filters them by area and
 * refreshes the adapter. Failures restore the last day that loaded.
 */
package com.dalritra.android.me.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.calendar.CalendarManager;
import com.dalritra.android.me.calendar.MeetingBookingBean;
import com.dalritra.android.me.calendar.MeetingRoomBean;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.layout.DoubleLinkAdapter;
import com.dalritra.android.me.ui.layout.DoubleLinkView;
import com.dalritra.android.me.ui.layout.MProgressDialog;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives room and booking data through the three CalendarManager listener callbacks. The inner
 * adapter reads the grid state straight from the fields below.
 */
public class ActivityScheduleMeetingRoom extends BaseActivity implements
		CalendarManager.TotalMeetingRoomListener
{
	/**
	 * Stays null until the first message 1, which creates it; later loads only notify it.
	 */
	private mydoubleLinkAdapter doubleadapter;

	private DoubleLinkView doubleLinkView;

	/**
	 * Column index into currentRoomList. Because UNSELECTED is also 0, a valid first column,
	 * hasRoomSelected is what tells whether a room is really picked.
	 */
	private int selectRoomIndex;

	/**
	 * Zero means no end is picked, and the submit button requires a value above 0. An end is only
	 * set below a start in the same column, so a real end is never 0.
	 */
	private int endTimeIndex;

	private int startTimeIndex;

	private boolean hasRoomSelected;
	
	/**
	 * Only the first initCurrentData call swaps the area for the saved default.
	 */
	private boolean firstLoad = true;
	
	/**
	 * Indexed [room column][slot]. Neighbouring slots that hold the same bean reference are
	 * treated as one meeting. The 20x48 start value is replaced in initCurrentData.
	 */
	private MeetingBookingBean[][] currentMeetingList = new MeetingBookingBean[20][48];

	private String selfPhone;

	private TextView pre_btn, next_btn;

	private TextView Top_Date, select_room_name_tv, select_room_time_tv,
			title_tv, meetingTime, meetingPlace, meetingPerson, meetingSubject;

	private Button ok_btn;

	private CalendarManager mCalendarManager;

	private ArrayList<MeetingRoomBean> currentRoomList;

	private ArrayList<MeetingRoomBean> allRoomList;

	/**
	 * Same shape as bookList but kept only for the current area's rooms, in currentRoomList order.
	 */
	private ArrayList<ArrayList<Integer>> currentBookList;

	/**
	 * One list of slot states per room, in the same order as allRoomList.
	 */
	private ArrayList<ArrayList<Integer>> bookList;

	/**
	 * beforeFailedCalendar holds the last day whose data loaded. Failure paths copy it back into
	 * currentCalendar.
	 */
	private Calendar currentCalendar, beforeFailedCalendar;

	/**
	 * Room pids in allRoomList order, returned to CalendarManager from both room callbacks.
	 */
	private ArrayList<String> pidList;

	/**
	 * Parallel to areaPidList: the same index names the same area.
	 */
	private ArrayList<String> areaNameList;

	private ArrayList<String> areaPidList;

	private int currentAreaIndex;

	/**
	 * Day key used both for the request's curtime and for the Top_Date text.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	private Dialog menuDialog;

	/* 每0.5小时一个刻度，从08:00到23:30 */
	private String[] mins = { "08:00", "08:30", "09:00", "09:30", "10:00",
			"10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30",
			"14:00", "14:30", "15:00", "15:30", "16:00", "16:30", "17:00",
			"17:30", "18:00", "18:30", "19:00", "19:30", "20:00", "20:30",
			"21:00", "21:30", "22:00", "22:30", "23:00", "23:30" };

	private static final int UNSELECTED = 0;

	private ImageButton titleBar_menu;

	/**
	 * Message codes: 1 is new state lists, 2 is an area change, and 0 is a string from
	 * placeBookedRun. Anything else, including 5, is treated as a network failure.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handleOtherMessage(int what, Message msg)
	{

		switch (msg.what)
		{
			/* 更新数据 */
			case 1:
			{
				// Records this day as the last good one so later failures can roll back to it.
				beforeFailedCalendar.setTime(currentCalendar.getTime());
				bookList = (ArrayList<ArrayList<Integer>>) msg.obj;
				initCurrentData();
				// The first load builds the adapter and sets the area title. Later loads reuse it
				// and only notify it.
				if (doubleadapter == null)
				{
					doubleadapter = new mydoubleLinkAdapter(this);
					doubleLinkView.setAdapter(doubleadapter);
					title_tv.setText(areaNameList.get(currentAreaIndex));
				}
				else
				{
					doubleadapter.notifyDataSetChanged();
				}
				/* 关闭进度框 */
				getHandler().sendEmptyMessage(524290);
			}
				break;
			/* 下拉列表时加载 */
			case 2:
			{
				// Reuses the bookList already loaded for this day; only the area filter changes,
				// so no request is sent.
				initCurrentData();
				doubleadapter = new mydoubleLinkAdapter(this);
				doubleLinkView.setAdapter(doubleadapter);
				title_tv.setText(areaNameList.get(currentAreaIndex));
				getHandler().sendEmptyMessage(524290);
			}
				break;
			/* 查询预定情况失败 */
			case 0:
			{
				// An empty string is ignored here: the dismiss message is not sent and the date is
				// not rolled back.
				String errorMessage = (String) msg.obj;
				if (!errorMessage.equals(""))
				{
					showToast(errorMessage);
					getHandler().sendEmptyMessage(
							524290);
					currentCalendar.setTime(beforeFailedCalendar.getTime());
					resetTopDateString();
				}
			}
				break;
			// Any unlisted code shows a failure toast and returns the header and calendar to the
			// last good day.
			default:
			{
				getHandler().sendEmptyMessage(524290);
				showToast(StringUtils.getResString(R.string.net_request_failure));
				currentCalendar.setTime(beforeFailedCalendar.getTime());
				resetTopDateString();
			}

		}

	}

	/**
	 * Clears any pick, then rebuilds currentRoomList, currentBookList and currentMeetingList for
	 * the area at currentAreaIndex.
	 */
	private void initCurrentData()
	{
		selectRoomIndex = 0;
		endTimeIndex = 0;
		startTimeIndex = 0;
		hasRoomSelected = false;

		reSetTitleTextView();
		currentBookList.clear();
		currentRoomList.clear();

		// With no areas, both lists stay empty and the grid shows no room columns.
		if (areaPidList.size() != 0)
		{
			String currentAreaPid = areaPidList.get(currentAreaIndex);
			// If the saved pid is not among the areas, currentAreaIndex and the pid read just
			// above are kept.
			if(firstLoad){
				String areaPid = getUltraApp().getConfig().getMeetingRoomDefaultAreaPid();
				for(int i = 0; i<areaPidList.size(); i++){
					if(areaPid.equals(areaPidList.get(i))){
						currentAreaIndex = i;
						currentAreaPid = areaPid;
						break;
					}
				}
				firstLoad = false;
			}
			int count = 0;
			currentMeetingList = new MeetingBookingBean[allRoomList.size()][];
			for (int i = 0; i < allRoomList.size(); i++)
			{
				if (allRoomList.get(i).getAreaPid().equals(currentAreaPid))
				{
					currentRoomList.add(allRoomList.get(i));
					currentBookList.add(bookList.get(i));
					// The meeting grid has one row slot per room in allRoomList, so any area fits
					// in this array. Row count follows the filtered rooms, while
					// the source index i follows allRoomList and bookList, which run in the same
					// order.
					currentMeetingList[count++] = getUltraApp().getConfig().getMeetingList()[i];
				}
			}
			doubleLinkView.setPerVisityItemCount(0);
		}
	}

	/**
	 * Wires views and click handlers and rounds the start date. Data is not loaded here;
	 * onResumeFragments starts the first request.
	 */
	@Override
	protected void proformCreate(Bundle savedInstanceState)
	{		
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_meeting_room_layout);
		mCalendarManager = getUltraApp().getCalendarManager();
		mCalendarManager.setOnTotalMeetingRoomListener(this);
		doubleLinkView = (DoubleLinkView) findViewById(R.id.doubleLinkView);
		selfPhone = getUltraApp().getConfig().getUserPhone("");

		Top_Date = (TextView) findViewById(R.id.Top_Date);
		select_room_time_tv = (TextView) findViewById(R.id.select_room_time_tv);
		select_room_name_tv = (TextView) findViewById(R.id.select_room_name_tv);

		currentCalendar = Calendar.getInstance();
		beforeFailedCalendar = Calendar.getInstance();
		
		// Formats the time to minutes and parses it back, which drops seconds and milliseconds,
		// e.g. 14:37:52.310 becomes 14:37:00.000. If parsing fails, the unrounded time is kept.
		Date currentDate = currentCalendar.getTime();
		SimpleDateFormat sdf5=new SimpleDateFormat("HH:mm");				
		String currentHour = sdf5.format(currentCalendar.getTime());
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");				
		String startDay=sdf2.format(currentCalendar.getTime());
		SimpleDateFormat dateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try
		{
			currentDate = dateTimeFormat.parse(startDay+" "+currentHour);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		currentCalendar.setTime(currentDate);
		beforeFailedCalendar.setTime(currentDate);
		Top_Date.setText(startDay);
	
		 // Opens a calendar picker; the chosen date comes back in onActivityResult.
		 Top_Date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ActivityScheduleMeetingRoom.this,ActivityScheduleCalendar.class);
				startActivityForResult(intent, 0);
			}
		});
	
		ImageButton back = (ImageButton) findViewById(R.id.titleBar_back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When the launching intent carries "meetinglist" under the same key, going back
				// opens the meeting list first.
				if ("meetinglist".equals(getIntent().getStringExtra(
						"meetinglist")))
				{
					Intent intent = new Intent(
							ActivityScheduleMeetingRoom.this,
							ActivityMeetingList.class);
					startActivity(intent);
				}
				finish();
			}
		});
	
		ok_btn = (Button) findViewById(R.id.submit_meet);
		ok_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				// Becomes true only after an end cell is picked.
				if (endTimeIndex > 0)
				{
					// With type "place", the pick goes back to the caller as a result. Otherwise
					// the same extras are passed on to the address book selector.
					if ("place".equals(getIntent().getStringExtra("type")))
					{
						Intent i = new Intent();
						i.putExtra("RoomName", currentRoomList
								.get(selectRoomIndex).getName());
						i.putExtra("RoomPid", currentRoomList
								.get(selectRoomIndex).getPid());
						// Times are sent as labels. For example, start index 2 and end index 5
						// send "09:00" and "10:30".
						i.putExtra("startTime", mins[startTimeIndex]);
						i.putExtra("endTime", mins[endTimeIndex]);
						i.putExtra("startDay", Top_Date.getText().toString());
						setResult(RESULT_OK, i);
					}
					else
					{
						showToast(currentRoomList.get(selectRoomIndex)
								.getName()
								+ "  "
								+ mins[startTimeIndex]
								+ " - "
								+ mins[endTimeIndex]);
						Intent i = new Intent(ActivityScheduleMeetingRoom.this,
								ActivityAddrbookSeletor.class);
						i.putExtra("RoomName", currentRoomList
								.get(selectRoomIndex).getName());
						i.putExtra("RoomPid", currentRoomList
								.get(selectRoomIndex).getPid());
						i.putExtra("startTime", mins[startTimeIndex]);
						i.putExtra("endTime", mins[endTimeIndex]);
						i.putExtra("startDay", Top_Date.getText().toString());
						startActivity(i);
					}

				}
				else
				{
					showToast(StringUtils.getResString(R.string.choose_time));
				}

			}
		});
	
		pre_btn = (TextView) findViewById(R.id.tv_pre_btn);
		pre_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				/* 显示进度框 */
				showDialog(524289);
				// Steps one day back before the request. If it fails, handleOtherMessage restores
				// the previous day.
				currentCalendar.add(Calendar.DAY_OF_MONTH, -1);
				String nowStr = sdf.format(currentCalendar.getTime());
				Top_Date.setText(nowStr);
				runOnOtherThread(placeBookedRun);

			}
		});
	
		next_btn = (TextView) findViewById(R.id.tv_next_btn);
		next_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				showDialog(524289);
				currentCalendar.add(Calendar.DAY_OF_MONTH, 1);
				String nowStr = sdf.format(currentCalendar.getTime());
				Top_Date.setText(nowStr);
				runOnOtherThread(placeBookedRun);
			}
		});
	
		LinearLayout title_ll = (LinearLayout) findViewById(R.id.title_ll);
		title_ll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Null until a room callback has run, so taps before the first load do nothing.
				if (areaNameList != null)
				{
					AlertDialog areaDialog = new AlertDialog.Builder(
							ActivityScheduleMeetingRoom.this).setTitle(
							StringUtils.getResString(R.string.select_conference_area))
							.setSingleChoiceItems(
									areaNameList.toArray(new String[(areaNameList
											.size())]), currentAreaIndex,
									new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											// The new index must be set before message 2, since
											// initCurrentData reads it.
											currentAreaIndex = which;
											dialog.dismiss();
											showDialog(524289);
											getHandler()
													.sendEmptyMessage(2);
										}
									}).create();
				
					areaDialog.show();
				}
			}
		});
		title_tv = (TextView) findViewById(R.id.titleBar_title);
		
		
		titleBar_menu = (ImageButton) findViewById(R.id.ib_titleBar_menu);

		titleBar_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ActivityScheduleMeetingRoom.this,ActivityMeetingList.class);
				startActivity(intent);
			}
		});
		
	}

	

	/**
	 * Saves the shown area as the default for the next open, and sets MeContants.position back to
	 * 0 so the next resume reloads.
	 */
	@Override
	protected void onDestroy()
	{
		if (areaPidList != null && areaPidList.size() != 0)
		{
			getUltraApp().getConfig().setMeetingRoomDefaultAreaPid(areaPidList.get(currentAreaIndex));
		}
		MeContants.position = 0;
		super.onDestroy();
	}

	/**
	 * Rows are the slots in mins and right-hand columns are the current area's rooms. The left
	 * column shows the time labels.
	 */
	public class mydoubleLinkAdapter extends DoubleLinkAdapter
	{

		Context context;

		public mydoubleLinkAdapter(Context context)
		{
			super(context);
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return mins.length;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public int getRightItemCount()
		{
			return currentRoomList.size();
		}

		@Override
		public int getRightItemWidth(int column)
		{
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		@Override
		public View getHeadRightItemView(final int column)
		{
			LinearLayout ll = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.doublelink_head_item_cell, null);
			TextView tv = (TextView) ll.findViewById(R.id.item_cell_tv);
			tv.setText(currentRoomList.get(column).getName());
			return ll;

		}

		@Override
		public View getHeadLeftItemView()
		{
			// The label is set and then made invisible, so the corner cell keeps the size of a
			// time cell without showing text.
			LinearLayout ll = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.room_item_header_cell, null);
			ll.setBackgroundColor(Color.WHITE);
			ll.setBackgroundResource(R.drawable.xiegang);
			TextView tv = (TextView) ll.findViewById(R.id.item_cell_tv);
			tv.setTextColor(Color.BLACK);
			tv.setText(mins[0]);
			tv.setVisibility(View.INVISIBLE);
			return ll;
		}

		@Override
		public View getItemRightItemView(final int postion, final int column)
		{
			LinearLayout ll = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.room_item_cell, null);
			return ll;
		}

		@Override
		public View getItemLeftItemView(final int postion)
		{
			LinearLayout ll = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.room_item_cell, null);
			return ll;
		}

		@Override
		public int getLeftWidth()
		{
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		@Override
		public void setItemLeftItemViewData(int position, View itemView)
		{
			TextView tv = (TextView) itemView.findViewById(R.id.item_cell_tv);
			itemView.setBackgroundColor(Color.WHITE);
			tv.setTextColor(Color.BLACK);
			tv.setText(mins[position]);
		}

		/**
		 * 每行标签旁边的项设置数据。【特别注意】R.id.tag 每一项都要设置，否则复用的视图会保留旧值
		 * 
		 * */
		@Override
		public void setItemRightItemViewData(final int position,
				final int column, final View itemView)
		{
			// Before data arrives the lists are empty, so cells stay blank and have no click
			// handler.
			if (!currentBookList.isEmpty())
			{
				// initPopWindow reads this bean back from the view tag.
				itemView.setTag(currentMeetingList[column][position]);
				int currentType = currentBookList.get(column).get(position);
				setCellView(itemView, currentType);
				MeetingBookingBean preBean;
				// Row 0 has no previous bean.
				if (position - 1 >= 0)
				{
					preBean = currentMeetingList[column][position - 1];
				}
				else
				{
					preBean = null;
				}
				MeetingBookingBean postBean = currentMeetingList[column][position];
				// A marker is shown only where two different non-null beans meet, i.e. the start
				// of a meeting that directly follows another. Example: slot 3 holds bean A and
				// slot 4 holds bean B, so slot 4 gets the marker.
				if (preBean == null || postBean == null
						|| preBean == postBean)
				{
					itemView.setTag(R.id.tag, false);
				}
				else
				{
					TextView tv = (TextView) itemView.findViewById(R.id.item_cell_tv);
					tv.setVisibility(View.VISIBLE);
					tv.setText("");
					tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.start_tips , 0);
					itemView.setTag(R.id.tag, true);
				}
				itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// The state is read again at click time because later clicks change the
						// list after this cell was bound.
						int currentType = currentBookList.get(column).get(
								position);
						/* 已过期 */
						if (currentType == 5)
						{
							showToast(StringUtils.getResString(R.string.time_expired));
						}
						/* 已被预定，显示会议详情 */
						else if (currentType == 1)
						{
							initPopWindow(view);
							menuDialog.show();
						}
						/* 点击开始时间，取消选择 */
						else if (currentType == 2)
						{
							reSetSingleBookData(currentBookList.get(column));
							selectRoomIndex = UNSELECTED;
							endTimeIndex = UNSELECTED;
							startTimeIndex = UNSELECTED;
							hasRoomSelected = false;
							reLoadCurrentColumnCell(column);
						}
						else
						{
							// Handles states 0, 3 and 4. The scan goes up the column for a start
							// and stops at a booked cell. Example: start at 2 and a click on 6 set
							// 3 to 5 to state 3 and 6 to state 4, and endTimeIndex becomes 6. If
							// slot 4 were booked, 6 would become a new start instead.
							ArrayList<Integer> listTmp = currentBookList
									.get(column);
							for (int i = position; i >= 0; i--)
							{
								// 同一列上方已有开始时间，设置结束时间
								if (listTmp.get(i) == 2)
								{
									// Clears the old range first so a shorter new end leaves no
									// stale 3 or 4 cells below it.
									reSetSingleBookData(listTmp);
									listTmp.set(i, 2);
									for (int j = position; j > i; j--)
										listTmp.set(j, 3);
									listTmp.set(position,
											4);
									endTimeIndex = position;
									reLoadCurrentColumnCell(column);
									return;
								}

								// 中间隔着已被预定的时间
								if (listTmp.get(i) == 1)
								{
									break;
								}
							}
							// No start is reachable, so any pick in the previously selected column
							// is cleared and repainted before this slot becomes the new start.
							reSetSingleBookData(currentBookList
									.get(selectRoomIndex));
							reLoadCurrentColumnCell(selectRoomIndex);
							selectRoomIndex = column;
							hasRoomSelected = true;
							endTimeIndex = UNSELECTED;
							startTimeIndex = position;
							listTmp.set(position, 2);
							reLoadCurrentColumnCell(column);

						}

					}
				});
			}

		}
	}

	/**
	 * Example: start 2 and end 5 show "09:00-10:30"; a start with no end shows "09:00-".
	 */
	private void reSetTitleTextView()
	{

		select_room_name_tv.setText(hasRoomSelected ? currentRoomList.get(
				selectRoomIndex).getName() : "");
		select_room_time_tv.setText((hasRoomSelected ? (mins[startTimeIndex] + "-")
				: "")
				+ (endTimeIndex == UNSELECTED ? "" : mins[endTimeIndex]));
	}

	/**
	 * Acts only when the list holds a start. It sets every cell except booked and expired ones
	 * back to free.
	 */
	private void reSetSingleBookData(ArrayList<Integer> listTmp)
	{
		if (listTmp.contains(2))
		{
			int timeSize = listTmp.size();
			for (int i = 0; i < timeSize; i++)
			{
				if (listTmp.get(i) != 1
						&& listTmp.get(i) != 5)
					listTmp.set(i, 0);
			}
		}
	}
	/**
	 * Repaints one column on the visible rows only. Each adapter position is mapped to a child
	 * index by subtracting the first visible position, and the room cell is child column of
	 * item_center_ll.
	 */
	@SuppressWarnings("deprecation")
	private void reLoadCurrentColumnCell(int column)
	{
		doubleLinkView.setPerVisityItemCount(0);
		for (int i = doubleLinkView.getBodyListView().getFirstVisiblePosition(); i <= doubleLinkView
				.getBodyListView().getLastVisiblePosition(); i++)
		{
			LinearLayout item_center_ll = (LinearLayout) doubleLinkView
					.getBodyListView()
					.getChildAt(
							i
									- doubleLinkView.getBodyListView()
											.getFirstVisiblePosition())
					.findViewById(R.id.item_center_ll);
			setCellView(item_center_ll.getChildAt(column), currentBookList
					.get(column).get(i));
		}
		reSetTitleTextView();
	}

	/**
	 * Maps a state code to colour and label. Codes outside 0 to 5 leave the view as it was.
	 */
	@SuppressWarnings("deprecation")
	private void setCellView(View itemCellView, int currentType)
	{
		TextView tv = (TextView) itemCellView.findViewById(R.id.item_cell_tv);
		switch (currentType)
		{
			/* 已过期 */
			case 5:
				itemCellView.setBackgroundColor(0xffaaaaaa);
				tv.setVisibility(View.INVISIBLE);
				break;
			/* 结束时间 */
			case 4:
				itemCellView.setBackgroundColor(0xff12c700);
				tv.setText(StringUtils.getResString(R.string.end_time));
				tv.setVisibility(View.VISIBLE);
				break;
			/* 选中区间 */
			case 3:
				itemCellView.setBackgroundColor(0xff9bf89a);
				tv.setVisibility(View.INVISIBLE);
				break;
			/* 开始时间 */
			case 2:
				itemCellView.setBackgroundColor(0xff12c700);
				tv.setText(StringUtils.getResString(R.string.start_time));
				tv.setVisibility(View.VISIBLE);
				break;
			/* 已被预定 */
			case 1:
				itemCellView.setBackgroundColor(0xfffe6e00);
				tv.setVisibility(View.INVISIBLE);
				// Booked cells show the start marker only when the boundary flag stored by the
				// adapter is true.
				if(itemCellView.getTag(R.id.tag) != null && (Boolean)itemCellView.getTag(R.id.tag)){
					tv.setVisibility(View.VISIBLE);
					tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.start_tips , 0);
				}
				break;
			/* 可预定 */
			case 0:
				itemCellView.setBackgroundColor(Color.WHITE);
				tv.setVisibility(View.INVISIBLE);
				break;
		}
	}

	/**
	 * Takes the rooms from the local database, rebuilds the pid and area lists and returns the
	 * pids.
	 */
	@Override
	public ArrayList<String> onMeetingRoomNotChanged()
	{

		allRoomList = MeDbReq.getInstence(this).getAllMeetingRoom();
		initTotalRoomData();
		return pidList;

	}

	/**
	 * Uses the room list supplied by the manager in place of the stored one.
	 */
	@Override
	public ArrayList<String> onNewTotalMeetingRoom(
			ArrayList<MeetingRoomBean> allRoomList)
	{

		this.allRoomList = allRoomList;
		initTotalRoomData();
		return pidList;
	}

	/**
	 * A non-empty result goes to the handler as message 1. An empty result clears the stored MD5,
	 * so the next request sends an empty md5 value.
	 */
	@Override
	public void onFinalBookingRoomSuccess(
			ArrayList<ArrayList<Integer>> bookList)
	{
		if (bookList != null && bookList.size() != 0)
		{
			getHandler().sendMessage(
					getHandler().obtainMessage(1,
							bookList));

		}
		else
		{
			showToast(StringUtils.getResString(R.string.not_query_room));
			dismissDialog(524289);
			getUltraApp().getConfig().setMeetingRoomMD5("");
		}

	}

	/**
	 * Areas are deduplicated in first-seen order, and each area name comes from its first room.
	 * Example: room areas A, B, A give areaPidList [A, B].
	 */
	private void initTotalRoomData()
	{
		pidList = new ArrayList<String>();
		areaNameList = new ArrayList<String>();
		areaPidList = new ArrayList<String>();
		currentBookList = new ArrayList<ArrayList<Integer>>();
		currentRoomList = new ArrayList<MeetingRoomBean>();
		int size = allRoomList.size();
		for (int i = 0; i < size; i++)
		{
			MeetingRoomBean mb = allRoomList.get(i);
			pidList.add(mb.getPid());

			if (!areaPidList.contains(mb.getAreaPid()))
			{
				areaPidList.add(mb.getAreaPid());
				areaNameList.add(mb.getAreaName());
			}

		}
	}

	private void resetTopDateString()
	{

		String nowStr = sdf.format(currentCalendar.getTime());
		Top_Date.setText(nowStr);

	}
	/**
	 * Runs off the main thread. It posts curtime, account and md5 and parses the reply against
	 * mins. Any exception leaves message null, which sends message 5 and so the failure path.
	 */
	private Runnable placeBookedRun = new Runnable()
	{
		@Override
		public void run()
		{
			String message = null;
			Map<String, String> map = new HashMap<String, String>();

			try
			{
				map.put("curtime", sdf.format(currentCalendar.getTime()));
				map.put("account", getUltraApp().getConfig().getUserSipId(""));
				String md5 = getUltraApp().getConfig().getMeetingRoomMD5();
				map.put("md5", md5);
				message = mCalendarManager.parsePlaceBookMD5Json(md5,
						HttpUtil.postMsg(HttpUtil.getDataWithoutEncoder(map),
								mCalendarManager.getGetMeetingInfo()),
						mins, sdf.format(currentCalendar.getTime()));
				HttpUtil.getDataWithoutEncoder(map);
				
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (message != null)
			{
				getHandler().sendMessage(
						getHandler().obtainMessage(0,
								message));

			}
			else
			{
				getHandler().sendEmptyMessage(5);
			}

		}
	};

	// 指定时间跳转
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent data)
	{
		if(data!= null){
			Date currentDate = (Date) data.getSerializableExtra("date");
			if(currentDate!= null){
				currentCalendar.setTime(currentDate);
				String nowStr = sdf.format(currentCalendar.getTime());
				Top_Date.setText(nowStr);
				runOnOtherThread(placeBookedRun);
			}			
		}	
	}

	/**
	 * 524289 is the progress dialog id shown before each request.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
			case 524289:
				dialog = new MProgressDialog(this, false, null);
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * Same meeting-list return as the title bar back button.
	 */
	@Override
	public void onBackClick(View view)
	{
		if ("meetinglist".equals(getIntent().getStringExtra("meetinglist")))
		{
			Intent intent = new Intent(this, ActivityMeetingList.class);
			startActivity(intent);
		}
		super.onBackClick(view);
	}
	
	@Override
	public void onCaBootTokenAfterTime() {
		createOneButtonDialog(this, ActivityLogin.class);
	}
	
	/**
	 * Builds a new detail dialog on each tap of a booked cell, filled from the bean tagged on that
	 * cell. The place name is found by matching the bean's place against room pids.
	 */
	private void initPopWindow(View view) {
		menuDialog = new Dialog(this, com.operationrecordsheet.R.style.Float_Dialog);
		menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuDialog.getWindow().setBackgroundDrawableResource(com.operationrecordsheet.R.drawable.dialog_background); 
		final LinearLayout popView = (LinearLayout) View.inflate(this,R.layout.popwindow_meeting,
				null);
		menuDialog.setContentView(popView);
		
		meetingTime = (TextView) popView.findViewById(R.id.meeting_time_tv);
		meetingPlace = (TextView) popView.findViewById(R.id.meeting_place_tv);
		meetingPerson = (TextView) popView.findViewById(R.id.order_person);
		meetingSubject = (TextView) popView.findViewById(R.id.meeting_subject_tv);

		final MeetingBookingBean bean = (MeetingBookingBean) view.getTag();
		meetingPerson.setText(bean.getOrderPerson());
		meetingSubject.setText("null".equals(bean.getSubject()) ? "": bean.getSubject());
		meetingTime.setText(bean.getTime());
		
		for (MeetingRoomBean item : allRoomList) {
			if (item.getPid().equals(bean.getPlace())) {
				meetingPlace.setText(item.getName());
			}
		}
		// A blank or "null" department id is looked up from the local database by user account, or
		// set to empty. It is stored on the bean before the employee detail opens.
		meetingPerson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.getDeptId();
				if (StringUtils.isBlank(bean.getDeptId())|| "null".equals(bean.getDeptId())) {
					if (MeDbReq.getInstence(ActivityScheduleMeetingRoom.this).getDepidByUserAccount(bean.getUserAccount()) != null) {
						bean.setDeptId(MeDbReq.getInstence(ActivityScheduleMeetingRoom.this).getDepidByUserAccount(bean.getUserAccount()));
					} else {
						bean.setDeptId("");
					}

				}
				
				ActivityEmployeeDetail.toActivity(ActivityScheduleMeetingRoom.this,bean.getUserAccount(),bean.getDeptId());
			}
		});
	}
	
	/**
	 * Reloads the day on every resume while MeContants.position is 0; any other value is set to 1
	 * and no request is sent.
	 */
	@Override
	protected void onResumeFragments()
	{
		super.onResumeFragments();
		Log.d("MEET", "onResumeFragments()---MeContants.position=="+MeContants.position);
		if (MeContants.position == 0)
		{
			showDialog(524289);
			runOnOtherThread(placeBookedRun);
			if(doubleadapter!= null){
				doubleadapter.notifyDataSetChanged();
			}
		}
		else
		{
			MeContants.position =1;
		}
		
	}
	

}
