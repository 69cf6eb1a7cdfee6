package com.dalritra.ca.constant;

/**
 * 客户端通用常量
 * @ClassName: ClientConStant 
 * @Description: 客户端常量
 */
public class ClientConStant {

	/**
	 * Evaluates to 32 at compile time.
	 */
	public static final int SESSIONIDLENGTH=4*8;
}
