/*
 * Holds one calendar entry, which is a meeting or a task. It is Serializable so it can be passed
 * between components. Besides plain accessors, it maps its type to a display name and a list
 * colour. It also works out whether the entry has already ended or started before today, from its
 * yyyy-MM-dd day strings and HH:mm time strings.
 */
package com.dalritra.android.me.calendar;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 一条日程：会议或事项
 */
public class ScheduleBean implements Serializable {

    /**
     * A fixed version, so serialized copies still read back after fields are added, as long as the
     * change stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 服务器推送删除后本地记下的类型 */
    public static final int TYPE_DELETED = 6;

    /** 本地数据库中的行id */
    private int _id;
    /** 开始日期，yyyy-MM-dd */
    private String startDay;
    /** 结束日期，yyyy-MM-dd */
    private String endDay;
    /** 开始时间，HH:mm */
    private String startTime;
    /** 结束时间，HH:mm */
    private String endTime;
    /** 类型，见CalendarManager的PHONEMEETINGSCHEDULE等，TYPE_DELETED为已取消 */
    private int type;
    /** 主题 */
    private String title;
    /** 备注 */
    private String remarks;
    /** 地点 */
    private String place;
    /** 参会人 */
    private String person;
    /** 参会人账号 */
    private String personPhoneNumber;
    /** 发起人 */
    private String owner;
    /** 发起人账号 */
    private String ownerPhoneNumber;
    /** 服务器上的id（pid） */
    private String scheduleId;
    /** 事项提前提醒的分钟数 */
    private int missionEarlier;
    /** 分类名称 */
    private String missionTypeString;
    /** 是否提前提醒 */
    private boolean alertEnable;
    /** 是否是未读的新日程 */
    private boolean isNew;

    /**
     * Row id in the local database, separate from the server's scheduleId.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getStartDay() {
        return startDay;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public String getEndDay() {
        return endDay;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getPersonPhoneNumber() {
        return personPhoneNumber;
    }

    public void setPersonPhoneNumber(String personPhoneNumber) {
        this.personPhoneNumber = personPhoneNumber;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwnerPhoneNumber() {
        return ownerPhoneNumber;
    }

    public void setOwnerPhoneNumber(String ownerPhoneNumber) {
        this.ownerPhoneNumber = ownerPhoneNumber;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getMissionEarlier() {
        return missionEarlier;
    }

    public void setMissionEarlier(int missionEarlier) {
        this.missionEarlier = missionEarlier;
    }

    public String getMissionTypeString() {
        return missionTypeString;
    }

    public void setMissionTypeString(String missionTypeString) {
        this.missionTypeString = missionTypeString;
    }

    public boolean isAlertEnable() {
        return alertEnable;
    }

    public void setAlertEnable(boolean alertEnable) {
        this.alertEnable = alertEnable;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * The field is named isNew, so the setter follows the boolean-property pattern as setNew.
     */
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * 类型的名称
     */
    public String getTypeString() {
        // Unknown type codes fall through to the generic name rather than failing.
        switch (type) {
            case CalendarManager.PHONEMEETINGSCHEDULE:
                return "电话会议";
            case CalendarManager.ROOMMEETINGSCHEDULE:
                return "会议";
            case CalendarManager.MISSIONSCHEDULE:
                return "事项";
            case TYPE_DELETED:
                return "删除";
            default:
                return "日程";
        }
    }

    /**
     * 列表上按类型区分的颜色
     */
    public int getColor() {
        // Opaque ARGB colours, each with alpha 0xFF; TYPE_DELETED gets the grey and any unknown
        // type the purple default.
        switch (type) {
            case CalendarManager.PHONEMEETINGSCHEDULE:
                return 0xFF4A89DC;
            case CalendarManager.ROOMMEETINGSCHEDULE:
                return 0xFF37BC9B;
            case CalendarManager.MISSIONSCHEDULE:
                return 0xFFF6BB42;
            case TYPE_DELETED:
                return 0xFFAAB2BD;
            default:
                return 0xFF967ADC;
        }
    }

    /**
     * 是否已经结束（结束日期和时间早于现在）；时间不全或格式不对时为false
     */
    public boolean isOutTime() {
        // A missing end falls back to the start, so an entry with only startDay and startTime
        // counts as over once its start has passed.
        String day = isBlank(endDay) ? startDay : endDay;
        String time = isBlank(endTime) ? startTime : endTime;
        // Without both a day and a time there is no moment to compare, so the entry is treated as
        // not over.
        if (isBlank(day) || isBlank(time)) {
            return false;
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat keeps mutable state
            // and must not be shared across threads.
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(day + " " + time);
            return end.before(new Date());
        } catch (ParseException e) {
            // Malformed text, such as a time without a colon, counts as not over rather than
            // throwing.
            return false;
        }
    }

    /**
     * 开始日期是否在今天之前
     */
    public boolean isOutToday() {
        if (isBlank(startDay)) {
            return false;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime());
        // Plain string comparison works because yyyy-MM-dd is zero-padded and ordered from year to
        // day, so a lower string is an earlier day. A day in another format gives a meaningless
        // result.
        return startDay.trim().compareTo(today) < 0;
    }

    /**
     * Whitespace-only strings count as blank, the same as null.
     */
    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
