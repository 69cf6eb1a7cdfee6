package com.dalritra.android.me.app;

/**
 * Plain holder for an app's name, package and download address.
 */
public class MeAppBean {
	private String appName;
	private String parkage;
	private String downloadUrl;
	 
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getParkage() {
		return parkage;
	}
	public void setParkage(String parkage) {
		this.parkage = parkage;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	 
}
