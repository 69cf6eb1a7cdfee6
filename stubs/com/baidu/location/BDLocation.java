/*
 * Stand-in for the Baidu location SDK (com.baidu.location.BDLocation), written only from the calls this project
 * makes. Instances are made by the stand-in LocationClient from the position a run sets with
 * LocationClient.setPosition; the fields the stand-in does not know are 0 or null.
 */
package com.baidu.location;

public class BDLocation {

    /** 网络定位结果 */
    static final int TypeNetWorkLocation = 161;
    /** 无法定位（替身：还没有设置位置） */
    static final int TypeCriteriaException = 62;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(int locType, double latitude, double longitude, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public double getAltitude() {
        return 0;
    }

    /**
     * Always 0 in this stub; the Baidu SDK gives the accuracy radius of the fix.
     */
    public float getRadius() {
        return 0;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public String getPoi() {
        return null;
    }

    public String getStreetNumber() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getCityCode() {
        return null;
    }
}
