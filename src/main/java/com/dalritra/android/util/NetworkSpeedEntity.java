/*
 * Mutable holder for a single network speed measurement: the network type, the current, minimum,
 * maximum and average speed, limits on total bytes and time, the bytes finished so far, and the
 * start and end times. No value is computed here; each setter stores its argument as given, and
 * whatever code runs the test fills in and reads the fields. toString joins all the fields into
 * one labelled line for logging.
 */
package com.dalritra.android.util;

/**
 * 监控网络质量的实体
 */
public class NetworkSpeedEntity {
	/**
	 * -1 until a type is set.
	 */
	private int networkType = -1;
	private long speed = 0;
	private long maxSpeed = 0;
	private long minSpeed = 0;
	private long averageSpeed = 0;
	/**
	 * 5 * 1000 * 1000 = 5,000,000 bytes, a decimal limit rather than 5 * 1024 * 1024.
	 */
	private long totalBytesLimit = 5 * 1000 * 1000;//设置总下载大小为5M
	/**
	 * 15 * 1000 = 15,000; read as milliseconds, as the comment says, this is 15 seconds.
	 */
	private long totalTimeLimit = 15*1000;//设置总的下载文件的时间为15s
	/**
	 * A running byte count, 0 until set.
	 */
	private long hasFinishBytes = 0;
	private long startTimeMillions = 0;
	private long endTimeMillions = 0;

	public int getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public long getSpeed() {
		return speed;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public long getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(long maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public long getMinSpeed() {
		return minSpeed;
	}

	public void setMinSpeed(long minSpeed) {
		this.minSpeed = minSpeed;
	}

	public long getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(long averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public long getTotalBytesLimit() {
		return totalBytesLimit;
	}

	public void setTotalBytesLimit(long totalBytesLimit) {
		this.totalBytesLimit = totalBytesLimit;
	}



	public long getTotalTimeLimit() {
		return totalTimeLimit;
	}

	public void setTotalTimeLimit(long totalTimeLimit) {
		this.totalTimeLimit = totalTimeLimit;
	}

	public long getHasFinishBytes() {
		return hasFinishBytes;
	}

	public void setHasFinishBytes(long hasFinishBytes) {
		this.hasFinishBytes = hasFinishBytes;
	}

	public long getStartTimeMillions() {
		return startTimeMillions;
	}

	public void setStartTimeMillions(long startTimeMillions) {
		this.startTimeMillions = startTimeMillions;
	}

	public long getEndTimeMillions() {
		return endTimeMillions;
	}

	public void setEndTimeMillions(long endTimeMillions) {
		this.endTimeMillions = endTimeMillions;
	}

	/**
	 * Starts with Object.toString(), the class name and hash code, then appends every labelled
	 * field with no separators between them.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("网络类型" + this.getNetworkType());
		sb.append("开始时间" + this.getStartTimeMillions());
		sb.append("结束时间" + this.getEndTimeMillions());
		sb.append("下载总时长限制" + this.getTotalTimeLimit());
		sb.append("总下载大小限制" + this.getTotalBytesLimit());
		sb.append("已下载字节数" + this.getHasFinishBytes());
		sb.append("实时速度" + this.getSpeed());
		sb.append("最小下载速度" + this.getMinSpeed());
		sb.append("最大下载速度" + this.getMaxSpeed());
		sb.append("平均速度" + this.getAverageSpeed());
		return super.toString() + sb.toString();

	}
}
