/*
 * Mutable holder for one meeting-room booking: time, room, booker, subject, and the booker's
 * account and department id. Every field is a String that starts null, and the setters store
 * values without checks.
 */
package com.dalritra.android.me.calendar;

/**
 * 预约会议Bean
 * 
 */
public class MeetingBookingBean {

	// 预约时间
	private String time;
	// 会议室
	private String place;
	// 预定人
	private String orderPerson;
	// 会议主题
	private String subject;
	//预定人用户名，webService登录使用
	private String userAccount;
	//预定人部门id，webService登录使用
	private String deptId;

	/**
	 * The time is kept as an unparsed string, so any format rules belong to the code that fills or
	 * reads it.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getOrderPerson() {
		return orderPerson;
	}

	public void setOrderPerson(String orderPerson) {
		this.orderPerson = orderPerson;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

}
