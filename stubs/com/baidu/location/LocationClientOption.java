/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption), written only from the calls this
 * project makes. Only the address type changes what the stand-in reports (no address unless it is "all");
 * the other options are kept and otherwise ignored.
 */
package com.baidu.location;

public class LocationClientOption {

    String addrType;
    String coorType = "gcj02";
    boolean cacheDisabled;
    int poiNumber;
    float poiDistance;
    boolean poiExtraInfo;

    /** "all" 表示定位结果包含地址信息 */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    /** 坐标类型；替身照原样报告设置的坐标，不做换算 */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }

    public void setPoiNumber(int poiNumber) {
        this.poiNumber = poiNumber;
    }

    public void setPoiDistance(float poiDistance) {
        this.poiDistance = poiDistance;
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
        this.poiExtraInfo = poiExtraInfo;
    }
}
