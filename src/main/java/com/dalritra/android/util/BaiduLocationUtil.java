/*
 * Turns the Baidu location SDK's asynchronous callback into a blocking, one-shot lookup for
 * background threads, and adds helpers that format a BDLocation as a string map or JSON and
 * measure distances on a sphere. The constructor builds and starts a LocationClient with this
 * object as its listener. getLastLocation clears the shared cache and signalled pair and asks the
 * client for a fix. It then submits a LocationCallable that waits on this instance until
 * onReceiveLocation or stop sets signalled, and polls the completion queue for up to 50 seconds.
 * stop wakes any waiter and shuts down both the client and the executor, after which
 * getLastLocation throws.
 */
package com.dalritra.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalritra.android.me.telecom.core.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Discription:百度定位
 *
 */

public class BaiduLocationUtil implements BDLocationListener {

	/**
	 * 地球半径（千米）
	 */
	public static final double r = 6371.004;
	
	/**
	 * Keys of the maps built by getLocationByMap; getLocationByJson uses only altitude, longitude,
	 * latitude, radius, poi, satelliteNumber, streetNumber, addrStr and city.
	 */
	public static final String key_longitude = "longitude";//经度
	public static final String key_latitude = "latitude";//纬度
	public static final String key_radius = "radius";//半径
	public static final String key_locType = "locType";//定位方式
	public static final String key_satelliteNumber = "satelliteNumber";//gps打开时，获取gps定位的卫星数。
	public static final String key_altitude = "altitude";//高度
	public static final String key_poi = "poi";
	public static final String key_province = "province";//省
	public static final String key_district = "district";//县
	public static final String key_city = "city";//市
	public static final String key_citycode = "citycode";//城市码
	public static final String key_streetNumber = "streetNumber";//街道号
	public static final String key_addrStr = "addrStr";//地址信息
	
	/**
	 * Built by the constructor; requestLocation rebuilds it only if it is null.
	 */
	private LocationClient mLocationClient = null;
	
	/**
	 * Static, so it holds the context of the most recently constructed instance; the static
	 * getLocTypeStr and getLocationByMap read it and need a constructor call first.
	 */
	private static Context mContext;
	
	/**
	 * Latest location accepted by onReceiveLocation, or null; it is reset to null before and after
	 * each request and by stop, and read by LocationCallable once signalled is set.
	 */
	private BDLocation cache=null;
	
	/**
	 * Set when a result or a wake-up was delivered for the current request; guarded by this.
	 */
	private boolean signalled=false;
	
	/**
	 * A single thread runs one LocationCallable at a time; the object is also the lock that
	 * serializes getLastLocation and stop.
	 */
	private final ExecutorService service = Executors.newSingleThreadExecutor();
	
	/**
	 * Futures come out in completion order, so a callable left over from a timed-out request can
	 * still be queued when the next request polls.
	 */
	private final CompletionService<BDLocation> completion = new ExecutorCompletionService<BDLocation>(service);
	
	/**
	 * Stores the context in the static field and starts location updates at once.
	 */
	public BaiduLocationUtil(Context context){
		mContext = context;
		mLocationClient = createLocationClient();
	}
	
	/**
	 * The listener is registered before start so that every result reaches onReceiveLocation.
	 */
	private LocationClient createLocationClient(){
		//获得知定位对象
		LocationClient locationClient = new LocationClient(mContext);
		//设置监听器 
		locationClient.registerLocationListener(this);
		//设置可选项
		locationClient.setLocOption(createOption());
		//开启定位
		locationClient.start();
		
		return locationClient;
		
	}
	
	public LocationClient getLocationClient(){
		return mLocationClient;
	}
	
	private LocationClientOption createOption(){
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度,默认值gcj02
        option.disableCache(true);//禁止启用缓存定位
        option.setPoiNumber(5);    //最多返回POI个数   
        option.setPoiDistance(1000); //poi查询距离        
        option.setPoiExtraInfo(true); //是否需要POI的电话和地址等详细信息
        
        return option;
        
	}
	
	/**
	 * Makes sure the client exists and is started, then turns the SDK return code into an
	 * exception for every value except 0; the location itself arrives later through
	 * onReceiveLocation.
	 */
	private void requestLocation() throws BaiduLocationException{
		if(mLocationClient==null){
			mLocationClient = createLocationClient();
		}
		if(!mLocationClient.isStarted()){
			mLocationClient.start();
		}
		int result = this.mLocationClient.requestLocation();
		switch(result){
		case 1:
			throw new BaiduLocationException("1：服务没有启动");
		case 2:
			throw new BaiduLocationException("2：没有监听函数。");
		case 6:
			throw new BaiduLocationException("6：请求间隔过短。 前后两次请求定位时间间隔不能小于1000ms");
		case 0:
			break;
		default:
			throw new BaiduLocationException("定位失败 "+result );
		}
	}
	
	/**
	 * Returns the location as a map from getLocationByMap; it throws on the main looper thread,
	 * after stop, after 50 seconds with no result, or when the callback delivered null or an
	 * unlisted type code. Codes 67 and 68 are still returned as a map.
	 */
	public Map<String, String> getLastLocation()throws BaiduLocationException{
		// Holding the service lock keeps concurrent callers in sequence and makes stop wait for
		// its shutdown step until this request ends.
		synchronized(service){
			if (Looper.myLooper() == Looper.getMainLooper()) {
				throw new BaiduLocationException("无法在主线程中执行该方法.");
			} else if(service==null||service.isShutdown()){
				throw new BaiduLocationException("服务已经关闭.");
			}
				
			// The reset comes before requestLocation so that a signal left from an earlier request
			// cannot release the new callable early, and a fast callback from this request is not
			// erased.
			synchronized(this){
				cache=null;
				signalled=false;
			}
			// If this throws, nothing has been submitted yet, so no callable is left waiting.
			requestLocation();
			try {
				Future<BDLocation> future = null;
				// The returned future is kept so the loop below can tell this request's result
				// from a stale one.
				Future<BDLocation> submitted = completion.submit(new LocationCallable());
				// poll returns null when nothing completes within 50 seconds, which leads to the
				// exception in the next branch.
				future = completion.poll(50, TimeUnit.SECONDS);
				// Skips results left in the queue by earlier requests.
				while(future!=null&&future!=submitted){
					future = completion.poll(50, TimeUnit.SECONDS);
				}
				if(future==null){
					throw new BaiduLocationException("未获取任何地理位置信息.");
				}else if(future!=null&&future.get()==null){
					
				}
				// The future has already completed, so get returns at once; it throws
				// ExecutionException if the callable's wait failed.
				BDLocation result = future.get();
				
				// A null result arrives when stop woke the callable, or when the callback had a
				// null location or an unlisted type.
				if (result == null) {
					throw new BaiduLocationException("未获取任何地理位置信息.");
				}
				HashMap<String,String> getLocationByMap = (HashMap<String, String>) getLocationByMap(result);
				
				return getLocationByMap(result);
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw new BaiduLocationException(e);
			} catch (ExecutionException e) {
				e.printStackTrace();
				throw new BaiduLocationException(e);
			} finally {
				synchronized (this) {
					cache = null;
					signalled = true;
					notifyAll();
				}
			}
		}
	}  
	
	
	/**
	 * Waits on the outer instance until onReceiveLocation or stop signals, then returns
	 * whatever cache holds at that moment. A signal sent before the wait starts is kept in
	 * signalled, so it is not lost.
	 */
	private class LocationCallable implements Callable<BDLocation>{

		@Override
		public BDLocation call() throws Exception {
			synchronized (BaiduLocationUtil.this) {
				while(!signalled){
					BaiduLocationUtil.this.wait();
				}
			}
			return cache;
		}		
	}
	
	/**
	 * Shows a non-cancelable reminder dialog whose title and message come from string resources;
	 * both buttons do nothing beyond the dialog's own dismissal, and the context must be able to
	 * show a dialog.
	 */
	public void createDialog(){
		AlertDialog dialog = new AlertDialog.Builder(mContext)
		.setTitle(mContext.getResources().getString(R.string.remind))
		.setMessage(mContext.getResources().getString(R.string.check_location))
		.setCancelable(false)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				
			}
		})
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				
			}
		})
		.create();
		dialog.show();
		
		
	}
	
	
	/**
	 * It first wakes any waiting callable with a null result under this, so a getLastLocation in
	 * progress fails quickly and releases the service lock; it then stops the client and shuts
	 * down the executor under that lock.
	 */
	public void stop(){
		synchronized(this){
			cache=null;
			signalled=true;
			notifyAll();
		}
		synchronized (service) {
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
			if(!service.isShutdown()){
				service.shutdown();
			}
		}
	}
	
	
	/**
	 * Maps the SDK type code to a localized string resource, with any unlisted code giving the
	 * unknown-method string; it reads the static mContext.
	 */
	public static String getLocTypeStr(BDLocation location){
		int type = location.getLocType();
		String result;
		switch(type){
		case 61: // GPS定位结果
			result = mContext.getResources().getString(R.string.gps_positioning);
			break;
		case 66: // 离线定位结果
			result = mContext.getResources().getString(R.string.offline_positioning);
			break;
		case 161: // 网络定位结果
			result = mContext.getResources().getString(R.string.network_location);
			break;
		case 65: // 缓存定位结果
			result = mContext.getResources().getString(R.string.position_buffer);
			break;
		case 67: // 离线定位失败
			result = mContext.getResources().getString(R.string.offline_positioning_failure);
			break;
		case 68: // 网络连接失败
			result = mContext.getResources().getString(R.string.net_fail_check_location);
			break;
		default:
			result = mContext.getResources().getString(R.string.unknown_location_method);
			break;
		}
		return result;
	}



	/**
	 * Every callback sets signalled, even a null or rejected one, so the waiting callable always
	 * wakes; only the six listed codes leave a non-null cache.
	 */
	@Override
	public void onReceiveLocation(final BDLocation location) {
		synchronized (this) {
			signalled = true;
			if(location==null){
				cache=null;
				notifyAll();
				return;
			}
			switch (location.getLocType()) {
			// The cases fall through, so all six codes share the single assignment below.
			case 61:
				// GPS定位结果
			case 161:
				// 网络定位结果
			case 66:
				// 离线定位结果
			case 65:
				// 缓存定位结果
			case 67:
				// 离线定位失败
			case 68:
				// 网络连接失败
				cache = location;
				break;
			default:
				cache=null;								
			}
			notifyAll();
		}
	}

	/**
	 * POI callbacks are ignored; POI text reaches callers only through location.getPoi in the
	 * formatters.
	 */
	@Override
	public void onReceivePoi(BDLocation poiLocation) {
		
	}
	
	/**
	 * Each value is concatenated with an empty string, so a null field such as a missing city is
	 * stored as the text "null"; a null location gives a null map.
	 */
	public static Map<String,String> getLocationByMap(BDLocation location){
		if(location==null){
			return null;
		}
		Map<String,String> result = new HashMap<String,String>();
		result.put(key_altitude, location.getAltitude()+"");
		result.put(key_longitude, location.getLongitude()+"");
		result.put(key_latitude, location.getLatitude()+"");
		result.put(key_radius, location.getRadius()+"");
		result.put(key_poi, location.getPoi()+"");
		result.put(key_satelliteNumber, location.getSatelliteNumber()+"");
		result.put(key_streetNumber, location.getStreetNumber()+"");
		result.put(key_addrStr, location.getAddrStr()+"");
		result.put(key_province, location.getProvince()+"");
		result.put(key_district, location.getDistrict()+"");
		result.put(key_city, location.getCity()+"");
		result.put(key_citycode, location.getCityCode()+"");
		result.put(key_locType, getLocTypeStr(location)+"");

		
		return result ;
		
	}
	
	/**
	 * Altitude, longitude and latitude are cast to float before formatting, so they keep about
	 * seven significant digits; a JSONException makes the method return null.
	 */
	public static JSONObject getLocationByJson(BDLocation location){
		if(location==null){
			return null;
		}
		JSONObject json = new JSONObject();
		try {  
			json.put(key_altitude, (float)location.getAltitude()+"");
			json.put(key_longitude, (float)location.getLongitude()+"");
			json.put(key_latitude, (float)location.getLatitude()+"");
			json.put(key_radius, location.getRadius()+"");
			json.put(key_poi, location.getPoi()+"");
			json.put(key_satelliteNumber, location.getSatelliteNumber()+"");
			json.put(key_streetNumber, location.getStreetNumber()+"");
			json.put(key_addrStr, location.getAddrStr()+"");
			// Stores the city under its own key, next to the address.
			json.put(key_city, location.getCity()+"");
	    } catch (JSONException e) {  
	    	e.printStackTrace();  
	    	return null;
	    }
		return json;
		
	}
	
	/**
	 * @return 到固定坐标点的距离（getDistance的结果再乘以1000）
	 */
	public double getDistanceBetweenCom(double logitude,double latitude){
		// Passes the given point first and a fixed coordinate pair second, both as longitude and
		// then latitude, matching getDistance's parameter order.
		return getDistance(logitude,latitude,116.423651,40.037824)*1000;
	}
	
	/**
	 * @return 到固定坐标点的距离（getDistance的结果再乘以1000）
	 */
	public double getDistanceBetweenCom(String logitude,String latitude){
		// Double.parseDouble throws NumberFormatException on text that is not a number and
		// NullPointerException on null.
		return getDistance(Double.parseDouble(logitude),Double.parseDouble(latitude),116.423651,40.037824)*1000;
	}
	
	/**
	 * 求球面上两点间的距离
	 * @param uiLng1 第一点经度  返回单位：米
	 * @param uiLat1 第一点纬度
	 * @param uiLng2 第二点经度
	 * @param uiLat2 第二点纬度
	 * @return
	 */
	public static double getDistance(double uiLng1, double uiLat1, double uiLng2,double uiLat2) {
		
		// Uses the spherical law of cosines: for two equator points 1 degree apart, value is
		// cos(π/180), the central angle is about 0.017453 rad, and 6371.004 × 0.017453 × 1000
		// gives about 111195 metres.
		double latitude1 = changeToRad(uiLat1);
		double longitude1 = changeToRad(uiLng1);
		double latitude2 = changeToRad(uiLat2);
		double longitude2 = changeToRad(uiLng2);
		double radial;
		double value = Math.cos(latitude1) * Math.cos(latitude2)
				* Math.cos(longitude1 - longitude2) +
				Math.sin(latitude1) * Math.sin(latitude2);
		radial = Math.acos(value);
		if (radial > Math.PI) {
			radial = (2 * Math.PI) - radial;
		}
		// r is in kilometres, so multiplying by 1000 gives metres.
		return r * radial * 1000;
	}

	/**
	 * Converts degrees to radians, for example 90 gives π/2.
	 */
	public static double changeToRad(double v) {
		return v / 180 * Math.PI;
	}


	
	/**
	 * Checked exception for every failure of getLastLocation; interrupts and executor failures are
	 * wrapped as its cause.
	 */
	public static final class BaiduLocationException extends Exception{
		public BaiduLocationException(String detailMessage, Throwable throwable){
			super(detailMessage, throwable);
		}
		public BaiduLocationException(String detailMessage){
			super(detailMessage);
		}
		public BaiduLocationException(Throwable throwable){
			super(throwable);
		}
	}	
}
