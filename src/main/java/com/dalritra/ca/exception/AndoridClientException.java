/*
 * Checked exception for client failures, built from a message or by wrapping another exception.
 */
package com.dalritra.ca.exception;

/**
 * 客户端异常类
 * @ClassName: AndoridClientException 
 * @Description: 客户端异常类
 */
public class AndoridClientException extends Exception {
	private static final long serialVersionUID = 1L;

	public AndoridClientException(Exception e) {
		super(e);
	}
	public AndoridClientException(String msg) {
		super(msg);
	}
	
	
	
}
