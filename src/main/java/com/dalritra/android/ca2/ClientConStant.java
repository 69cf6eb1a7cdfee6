package com.dalritra.android.ca2;

/**
 * 和服务端有关的常量
 */
public class ClientConStant {
	/**
	 * sessionid 的长度
	 */
	public static final int SESSIONIDLENGTH = 32;
	
}
