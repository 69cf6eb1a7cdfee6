/*
 * Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener), written only from the calls this
 * project makes. The real SDK is not available here; see LocationClient for how the stand-in reports positions.
 */
package com.baidu.location;

public interface BDLocationListener {

    /** 定位结果回调 */
    void onReceiveLocation(BDLocation location);

    /** POI 结果回调（替身不会调用） */
    void onReceivePoi(BDLocation poiLocation);
}
