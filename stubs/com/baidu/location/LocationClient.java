/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClient), written only from the calls this
 * project makes. The real SDK is not available here. start() and requestLocation() report, on a background thread
 * about 300 ms later (the real service also answers after the call has returned), a BDLocation at the position a
 * run sets with the static LocationClient.setPosition(lat, lng, addr): locType 161 (network fix). Before a position
 * is set, the report has locType 62 (no fix).
 */
package com.baidu.location;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    /** Delay of a report after start()/requestLocation(). */
    private static final long REPORT_DELAY_MS = 300;
    /** Shortest allowed time between two requestLocation() calls; a shorter one returns 6. */
    private static final long MIN_REQUEST_INTERVAL_MS = 1000;

    private static volatile boolean positionSet;
    private static volatile double posLatitude;
    private static volatile double posLongitude;
    private static volatile String posAddr;

    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private volatile boolean mStarted;
    private long mLastRequest;

    /**
     * The context is ignored in this stub; the Baidu SDK uses it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    /** 设置替身报告的位置（供运行/测试使用）。 */
    public static void setPosition(double latitude, double longitude, String addr) {
        posLatitude = latitude;
        posLongitude = longitude;
        posAddr = addr;
        positionSet = true;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void start() {
        mStarted = true;
        reportLater();
    }

    public void stop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * @return 0 请求已发出；1 服务没有启动；2 没有监听函数；6 与上次请求的间隔小于 1000ms
     */
    public synchronized int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        if (mListeners.isEmpty()) {
            return 2;
        }
        long now = System.currentTimeMillis();
        if (mLastRequest != 0 && now - mLastRequest < MIN_REQUEST_INTERVAL_MS) {
            return 6;
        }
        mLastRequest = now;
        reportLater();
        return 0;
    }

    private void reportLater() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(REPORT_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
                if (!mStarted) {
                    return;
                }
                BDLocation location = currentLocation();
                for (BDLocationListener listener : mListeners) {
                    listener.onReceiveLocation(location);
                }
            }
        }, "LocationClient-stand-in");
        t.setDaemon(true);
        t.start();
    }

    private BDLocation currentLocation() {
        if (!positionSet) {
            return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null);
        }
        String addr = "all".equals(mOption.addrType) ? posAddr : null;
        return new BDLocation(BDLocation.TypeNetWorkLocation, posLatitude, posLongitude, addr);
    }
}
