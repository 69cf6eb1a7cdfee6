package com.dalritra.android.me.ui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A month of days in a 7 × 6 grid (Sunday first). A tap picks a day and tells the listener;
 * with select-more two taps make a range. The month buttons and "today" return the shown month
 * as "yyyy-MM".
 */
public class CalendarView extends View {

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
	private final Calendar shown = Calendar.getInstance();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean selectMore;
	private Date selectedStart;
	private Date selectedEnd;
	private Date downDate;
	private OnItemClickListener listener;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		setCalendarData(new Date());
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setCalendarData(Date date) {
		shown.setTime(date);
		shown.set(Calendar.DAY_OF_MONTH, 1);
		invalidate();
	}

	public String getYearAndmonth() {
		return monthFormat.format(shown.getTime());
	}

	public String clickLeftMonth() {
		shown.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		shown.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickToday() {
		selectedStart = selectedEnd = downDate = null;
		setCalendarData(new Date());
		return getYearAndmonth();
	}

	/** The date in the given cell (0..41), which may lie in the month before or after. */
	private Date dateAt(int cell) {
		Calendar c = (Calendar) shown.clone();
		c.add(Calendar.DAY_OF_MONTH, cell - (c.get(Calendar.DAY_OF_WEEK) - 1));
		return c.getTime();
	}

	/** Picks the day of the shown month, as a tap on its cell does. */
	public void clickDay(int day) {
		Calendar c = (Calendar) shown.clone();
		c.set(Calendar.DAY_OF_MONTH, day);
		select(c.getTime());
	}

	private void select(Date date) {
		downDate = date;
		if (!selectMore || selectedStart == null || selectedEnd != null) {
			selectedStart = date;
			selectedEnd = selectMore ? null : date;
		} else if (date.before(selectedStart)) {
			selectedEnd = selectedStart;
			selectedStart = date;
		} else {
			selectedEnd = date;
		}
		invalidate();
		if (listener != null) {
			listener.OnItemClick(selectedStart, selectedEnd, downDate);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(width * 6 / 7, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cw = getWidth() / 7f;
		float ch = getHeight() / 6f;
		int month = shown.get(Calendar.MONTH);
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < 42; i++) {
			Date date = dateAt(i);
			c.setTime(date);
			float x = (i % 7) * cw;
			float y = (i / 7) * ch;
			if (downDate != null && date.equals(downDate)) {
				paint.setColor(Color.rgb(0x3d, 0x8e, 0xe8));
				canvas.drawRect(x, y, x + cw, y + ch, paint);
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(c.get(Calendar.MONTH) == month ? Color.BLACK : Color.LTGRAY);
			}
			canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), x + cw / 2, y + ch / 2 + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int col = (int) (event.getX() / (getWidth() / 7f));
			int row = (int) (event.getY() / (getHeight() / 6f));
			if (col >= 0 && col < 7 && row >= 0 && row < 6) {
				select(dateAt(row * 7 + col));
			}
		}
		return true;
	}
}
