/*
 * Holds one meeting room: the room id and name, and the id and name of the area it is in, as the
 * server labels them.
 */
package com.dalritra.android.me.calendar;

/**
 * 会议室
 */
public class MeetingRoomBean {

    /** 会议室id（roomid） */
    private String pid;
    /** 会议室名称 */
    private String name;
    /** 所在区域id（item_value） */
    private String areaPid;
    /** 所在区域名称（item_name） */
    private String areaName;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaPid() {
        return areaPid;
    }

    public void setAreaPid(String areaPid) {
        this.areaPid = areaPid;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
