/*
 * A popup for picking a schedule's start date and time, and optionally an end date and time, from
 * scrolling wheels. The month wheels offer the current month and the next eleven as "yyyy-MM".
 * Each day wheel is rebuilt from that month's day count whenever its month changes. The time
 * wheels offer half-hour slots from 08:00 to 23:30. Moving any start wheel calls SrollEndTime,
 * which pulls the end wheels up to the start if the start is now later. The confirm button builds
 * both timestamps, checks them, hands six strings to the listener and then dismisses the popup.
 */
package com.dalritra.android.me.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritra.android.me.telecom.R;
import com.dalritra.android.widget.ArrayWheelAdapter;
import com.dalritra.android.widget.DayStyle;
import com.dalritra.android.widget.OnWheelChangedListener;
import com.dalritra.android.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日程时间选择弹出窗口
 * 
 */
public class ScheduleTimePopupWindow extends PopupWindow {

	/**
	 * 日期选择控件
	 */
	private WheelView start_day;
	private WheelView end_day;

	/**
	 * 月份的下拉选择器 只能选择当前月份起之后的十二个月份
	 */
	private WheelView start_month_wheel;
	private WheelView end_month_wheel;

	/* 结束时间layout */
	private LinearLayout end_time_layout;
	private View end_time_tv;
	private TextView start_time_tv;

	/* 弹窗获取到的上下文 */
	private Context mContext;
	/* 月份个数 */
	private final int MONTHCOUNT = 12;
	/* 默认时间 */
	private String defaultMonth, defaultDay, defaultTime, defaultEndMonth,
			defaultEndDay, defaultEndTime;

	/**
	 * Shared with SrollEndTime; the pattern matches the strings built from a month entry, "-", the
	 * formatted day, a space and a time slot.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * A position on either month wheel indexes this array directly; index 0 is the month the popup
	 * was built in.
	 */
	private String[] monthList = new String[MONTHCOUNT];

	/**
	 * Parallel to monthList: entry i is the count DayStyle.countDay gave for month i, and
	 * getDayStrings sizes the day wheel from it.
	 */
	private List<Integer> dayCountList = new ArrayList<Integer>(); // 某一个月天数的数组

	private WheelView start_mins;
	private WheelView end_mins;

	/* 只选择开始时间 */
	private boolean single;
	/**
	 * A time wheel position indexes this array: 32 half-hour slots, so times before 08:00 cannot
	 * be picked.
	 */
	private String[] mins = { "08:00", "08:30", "09:00", "09:30", "10:00",
			"10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30",
			"14:00", "14:30", "15:00", "15:30", "16:00", "16:30", "17:00",
			"17:30", "18:00", "18:30", "19:00", "19:30", "20:00", "20:30",
			"21:00", "21:30", "22:00", "22:30", "23:00", "23:30" };// 分钟的数组


	/**
	 * 日程时间设置的回调接口
	 * 
	 */
	public interface scheduleTimeSet {
		/**
		 * Month arrives as "yyyy-MM", day as DayStyle.FormatTime output without the "日" suffix,
		 * and time as "HH:mm".
		 */
		public void onScheduleTimeSetListener(String startMonth,
				String startDay, String startTime, String endMonth,
				String endDay, String endTime);

	}

	/* 日程时间设置回调 */
	private scheduleTimeSet scheduleTimeSetListener;

	public scheduleTimeSet getScheduleTimeSetListener() {
		return scheduleTimeSetListener;
	}

	public void setScheduleTimeSetListener(
			scheduleTimeSet scheduleTimeSetListener) {
		this.scheduleTimeSetListener = scheduleTimeSetListener;
	}

	/**
	 * With all defaults empty, the wheels open on the current month, today's day and the next full
	 * hour.
	 */
	public ScheduleTimePopupWindow(Context context, View contentView, int width,
			int height, boolean focusable) {
		this(context, contentView, width, height, "", "", "", focusable);
	}

	/*
	 * 开始月份，开始天，开始时间
	 */
	public ScheduleTimePopupWindow(Context context, View contentView, int width,
			int height, String defaultMonth, String defaultDay,
			String defaultTime, boolean focusable) {
		// With empty end defaults, the end month is index 0 and the end day is today's. If a start
		// time is given, the empty end time matches no slot, so the end opens at 08:00.
		this(context, contentView, width, height, defaultMonth, defaultDay,
				defaultTime, "", "", "", focusable);
	}

	/*
	 * 开始月份，开始天，开始时间
	 * 结束月份，结束天，结束时间
	 */
	public ScheduleTimePopupWindow(Context context,
			View contentView, int width, int height, String defaultMonth,
			String defaultDay, String defaultTime, String defaultEndMonth,
			String defaultEndDay, String defaultEndTime, boolean focusable) {
		super(contentView, width, height, focusable);
		mContext = context;
		this.defaultMonth = defaultMonth;
		this.defaultDay = defaultDay;
		this.defaultTime = defaultTime;
		this.defaultEndMonth = defaultEndMonth;
		this.defaultEndDay = defaultEndDay;
		this.defaultEndTime = defaultEndTime;
		// Must run after the defaults are stored, because initView reads them.
		initView(contentView);
	}

	/*
	 * 初始化视图，并且初始化界面的数据
	 */
	private void initView(View contentView) {
		this.start_day = (WheelView) contentView.findViewById(R.id.start_day);
		this.end_day =  (WheelView) contentView.findViewById(R.id.end_day);

		this.start_month_wheel = (WheelView) contentView.findViewById(R.id.start_month);
		this.end_month_wheel = (WheelView) contentView.findViewById(R.id.end_month);

		end_time_layout = (LinearLayout) contentView.findViewById(R.id.end_time_layout);
		end_time_tv = contentView.findViewById(R.id.end_time_tv);

		start_time_tv = (TextView) contentView.findViewById(R.id.start_time_tv);

		/* 月份显示 从当前月份开始的十二个月 */
		Calendar monthCan = Calendar.getInstance();
		SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
		// Read before the loop advances the calendar, so this is today's day of the month.
		int todayDay = monthCan.get(Calendar.DAY_OF_MONTH);
		// Calendar.add clamps the day to the month's length, so starting from a 31st still lands
		// inside each following month, and "yyyy-MM" rolls into the next year as needed.
		for (int i = 0; i < 12; i++) {
			Date currentDate = monthCan.getTime();
			String dateString = monthFormat.format(currentDate);
			monthList[i] = dateString;
			/* 设置每个月份的天的数量 */
			dayCountList.add(DayStyle.countDay(currentDate));
			monthCan.add(Calendar.MONTH, 1);
		}
		/* 设置月份的滚轮 */
		start_month_wheel.setAdapter(new ArrayWheelAdapter<String>(monthList));
		end_month_wheel.setAdapter(new ArrayWheelAdapter<String>(monthList));

		// A default month not found among the twelve entries leaves the wheel on index 0.
		int defaultMonthIndex = 0;
		int defaultEndMonthIndex = 0;
		if (!defaultMonth.equals("")) {
			for (int i = 0, length = monthList.length; i < length; i++) {
				if (monthList[i].equals(defaultMonth)) {
					defaultMonthIndex = i;
					break;
				}
			}
		}
		if (!defaultEndMonth.equals("")) {
			for (int i = 0, length = monthList.length; i < length; i++) {
				if (monthList[i].equals(defaultEndMonth)) {
					defaultEndMonthIndex = i;
					break;
				}
			}
		}

		start_month_wheel.setCurrentItem(defaultMonthIndex, false);

		end_month_wheel.setCurrentItem(defaultEndMonthIndex, false);

		// Built after the month positions are set, so each day list has the right length for its
		// month.
		start_day.setAdapter(new ArrayWheelAdapter<String>(
				getDayStrings(start_month_wheel.getCurrentItem())));
		end_day.setAdapter(new ArrayWheelAdapter<String>(
				getDayStrings(end_month_wheel.getCurrentItem())));
		// Default days are 1-based, so subtract 1 to get the wheel index; a non-numeric value
		// makes parseInt throw.
		start_day.setCurrentItem(defaultDay.equals("") ? todayDay - 1 : Integer
				.parseInt(defaultDay) - 1, false);
		end_day.setCurrentItem(defaultEndDay.equals("") ? todayDay - 1
				: Integer.parseInt(defaultEndDay) - 1, false);

		/* 设置开始时间 每半个小时间隔 8:00 - 23:30 */
		start_mins = (WheelView) contentView.findViewById(R.id.start_mins);
		end_mins = (WheelView) contentView.findViewById(R.id.end_mins);
		start_mins.setVisibleItems(5);
		end_mins.setVisibleItems(5);
		start_mins.setAdapter(new ArrayWheelAdapter<String>(mins));
		end_mins.setAdapter(new ArrayWheelAdapter<String>(mins));
		int currentMin = 0, currentEndMin = 0;
		String starthourTmp, endhourTmp;

		// Without a default, start and end both use the next full hour. For example, at 14:20
		// "15:00" matches index 14; at 23:xx the result "00:00" matches nothing, so index 0
		// (08:00) is used.
		if (defaultTime.equals("")) {
			SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
			Calendar todayhour = Calendar.getInstance();
			todayhour.add(Calendar.HOUR_OF_DAY, 1); /* 默认多一个小时 */
			starthourTmp = hourFormat.format(todayhour.getTime()) + ":00";
			endhourTmp = hourFormat.format(todayhour.getTime()) + ":00";
		} else {
			starthourTmp = defaultTime;
			endhourTmp = defaultEndTime;
		}
		// An unmatched time keeps index 0.
		for (int i = 0, length = mins.length; i < length; i++) {
			if (starthourTmp.equals(mins[i])) {
				currentMin = i;
				break;
			}
		}
		for (int i = 0, length = mins.length; i < length; i++) {
			if (endhourTmp.equals(mins[i])) {
				currentEndMin = i;
				break;
			}
		}
		start_mins.setCurrentItem(currentMin, false);
		end_mins.setCurrentItem(currentEndMin, false);

		/* 开始月份改变 天的滚轮会随着变化下拉列表数量 */
		start_month_wheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Rebuild the start day list for the new month, reset it to the first day, then
				// re-check the end.
				start_day.setAdapter(new ArrayWheelAdapter<String>(
						getDayStrings(newValue)));
				start_day.setCurrentItem(0, false);
				SrollEndTime();
			}
		});

		/* 开始天滚动之后检查结束时间 */
		start_day.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				SrollEndTime();
			}
		});

		/* 开始分钟滚动之后检查结束时间 */
		start_mins.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				SrollEndTime();
			}
		});

		/* 结束月份改变 天的滚轮会随着变化下拉列表数量 */
		end_month_wheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changing the end month only rebuilds and resets the end days; it does not
				// compare against the start.
				end_day.setAdapter(new ArrayWheelAdapter<String>(
						getDayStrings(newValue)));
				end_day.setCurrentItem(0, false);
			}
		});

		Button popup_sure = (Button) contentView.findViewById(R.id.popup_sure);
		popup_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					// For example "yyyy-MM" + "-" + day + " " + "09:30", parsed with the same
					// pattern as the field.
					String startFinalTime = monthList[start_month_wheel.getCurrentItem()]+ "-" + DayStyle.FormatTime(start_day.getCurrentItem() + 1)+ " "
							+mins[start_mins.getCurrentItem()];
					Date startFinalDate = dateFormat.parse(startFinalTime);

					//判断开始时间是否在当前时间之前  如果小于当前时间 不做其他操作直接返回
					if (startFinalDate.before(Calendar.getInstance().getTime())) {
						Toast.makeText(mContext, "请选择正确的开始时间", 2000).show();
						return;
					}

					String endFinalTime = monthList[end_month_wheel.getCurrentItem()] + "-"
							+ DayStyle.FormatTime(end_day.getCurrentItem() + 1) + " "
							+ mins[end_mins.getCurrentItem()];
					Date endFinalDate = dateFormat.parse(endFinalTime);

					//开始时间在结束时间之后 错误提示
					if (!single) {
						if (startFinalDate.after(endFinalDate)) {
							Toast.makeText(mContext, "请选择正确的 结束时间", 2000).show();
							return;
						}
					}
					//时间跨度不得超过两个月
					int monthGap  = end_month_wheel.getCurrentItem() - start_month_wheel.getCurrentItem();
					if (monthGap  > 2) {
						Toast.makeText(mContext, "时间跨度不能大于两个月", 2000).show();
						return;
					}

				} catch (ParseException e) {
					// A parse failure is logged, and the popup stays open with no callback.
					e.printStackTrace();
					return;
				}

				// The listener is optional; the popup is dismissed either way.
				if (scheduleTimeSetListener != null) {

					scheduleTimeSetListener.onScheduleTimeSetListener(monthList[start_month_wheel.getCurrentItem()],
							DayStyle.FormatTime(start_day.getCurrentItem() + 1),
							mins[start_mins.getCurrentItem()],
							monthList[end_month_wheel.getCurrentItem()],
							DayStyle.FormatTime(end_day.getCurrentItem() + 1),
							mins[end_mins.getCurrentItem()]);
				}
				dismiss();
			}

		});

	}

	/* 设置只选择开始时间 */
	public void setStartTimeOnly(boolean single) {
		// The click handler and SrollEndTime read this flag to skip every end-time comparison.
		this.single = single;
		if (single) {
			start_time_tv.setText("截止时间");
			end_time_tv.setVisibility(View.INVISIBLE);
			end_time_layout.setVisibility(View.GONE);
		} else {
			end_time_tv.setVisibility(View.VISIBLE);
			end_time_layout.setVisibility(View.VISIBLE);
		}
	}

	/* 开始时间改变之后结束时间应该在开始时间之后 */
	private void SrollEndTime() {
		/* 判断开始时间是否在结束时间之后  如果是那么结束时间就要跟开始时间一致 */
		if (!single) {
			// The end month is copied first, then the day, then the time. If moving the end month
			// rebuilds the end day list through its listener, the copied day position is applied
			// afterward.
			try {
				String startFinalTime = monthList[start_month_wheel.getCurrentItem()] + "-"
						+ DayStyle.FormatTime(start_day.getCurrentItem() + 1) + " "
						+ mins[start_mins.getCurrentItem()];
				Date startFinalDate = dateFormat.parse(startFinalTime);
				String endFinalTime = monthList[end_month_wheel.getCurrentItem()] + "-"
						+ DayStyle.FormatTime(end_day.getCurrentItem() + 1) + " "
						+ mins[end_mins.getCurrentItem()];
				Date endFinalDate = dateFormat.parse(endFinalTime);
				if (startFinalDate.after(endFinalDate)) {
					end_month_wheel.setCurrentItem(start_month_wheel
							.getCurrentItem(), false);
					end_day.setCurrentItem(start_day.getCurrentItem(), false);
					end_mins.setCurrentItem(start_mins.getCurrentItem(), false);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/* 根据月份数量得到月份的天的数组 */
	private String[] getDayStrings(int currentItem) {
		// currentItem must be a month wheel position from 0 to 11; each label is
		// DayStyle.FormatTime(day) followed by "日".
		int dayCount = dayCountList.get(currentItem);
		String[] dateStrings = new String[dayCount];
		for (int i = 0; i < dayCount; i++) {
			dateStrings[i] = DayStyle.FormatTime(i + 1) + "日";
		}
		return dateStrings;
	}
}
