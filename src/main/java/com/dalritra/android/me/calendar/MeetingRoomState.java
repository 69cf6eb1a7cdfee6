package com.dalritra.android.me.calendar;

/**
 * 预约会议-会议室可预约时间的状态
 * 
 */
public class MeetingRoomState {

	// 未被预订
	public static final int UNBOOKED = 0;
	// 已被预订
	public static final int BOOKED = 1;
	// 开始时间
	public static final int STARTSELECTED = 2;
	// 介于开始时间与结束时间之间
	public static final int BETWEENSELECTED = 3;
	// 结束时间
	public static final int ENDSELECTED = 4;
	//超出正常预约时间范围
	public static final int OUTTIME = 5;

}
