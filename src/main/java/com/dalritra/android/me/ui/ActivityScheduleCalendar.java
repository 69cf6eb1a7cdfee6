/*
 * Shows a single-selection month calendar and returns the tapped day to the caller. The header
 * shows the calendar's "year-month" string as 年/月 text and is refreshed whenever the previous,
 * next or today button changes the month. The tapped day is kept in startDay and sent back as the
 * "date" extra with RESULT_OK when the title-bar OK button is pressed.
 */
package com.dalritra.android.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.layout.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityScheduleCalendar extends BaseActivity {

	private CalendarView calendar;
	private TextView Top_Date = null;
	private Button btn_pre_month = null;
	private Button btn_next_month = null;
	private Button btn_today;
	private ImageButton okButton;

	private Date startDay;

	private SimpleDateFormat format;

	@Override
	public void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_calendar);

		Top_Date = (TextView) findViewById(R.id.Top_Date);
		btn_pre_month = (Button) findViewById(R.id.btn_pre_month);
		btn_next_month = (Button) findViewById(R.id.btn_next_month);
		btn_today = (Button) findViewById(R.id.btn_today);

		format = new SimpleDateFormat("yyyy-MM-dd");

		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false); // 单选

		Date date;
		try {
			date = format.parse("2015-01-01");
			// The calendar is seeded with the fixed date 2015-01-01; if parsing failed, the
			// exception is only printed and setCalendarData is skipped.
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String[] ya = calendar.getYearAndmonth().split("-");
		// A value such as "2015-01" splits into "2015" and "01" and is shown as "2015年01月".
		Top_Date.setText(ya[0] + "年" + ya[1] + "月");

		btn_pre_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String leftmonth = calendar.clickLeftMonth(); // 点击左边月份切换按钮
				String[] ya = leftmonth.split("-");
				Top_Date.setText(ya[0] + "年" + ya[1] + "月");
			}
		});

		btn_next_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String rightmonth = calendar.clickRightMonth(); // 点击右边月份切换按钮
				String[] ya = rightmonth.split("-");
				Top_Date.setText(ya[0] + "年" + ya[1] + "月");
			}
		});

		btn_today.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String todaydate = calendar.clickToday();
				String[] ya = todaydate.split("-");
				Top_Date.setText(ya[0] + "年" + ya[1] + "月");
				// Jumping to today clears the picked day, so OK returns a null date until another
				// day is tapped.
				startDay = null;
			}
		});

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {

			@Override
			public void OnItemClick(Date selectedStartDate,
					Date selectedEndDate, Date downDate) {
				// Only downDate, the day actually pressed, is kept; the selection's start and end
				// dates are not used.
				startDay = downDate;
			}
		});

		okButton = (ImageButton) findViewById(R.id.titleBar_ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The Date goes in as a Serializable extra and is null when no day has been
				// picked.
				intent.putExtra("date", startDay);
				setResult(RESULT_OK, intent);
				ActivityScheduleCalendar.this.finish();
			}
		});
	}

	@Override
	public void onCaBootTokenAfterTime() {
		createOneButtonDialog(this, ActivityLogin.class);
	}
}
