/*
 * Checked exception for an illegal client ID, thrown locally by validation or deserialized from
 * the server.
 */
package com.dalritra.ca.exception;

/**
 * 客户端ID非法异常
 * @ClassName: ClientIDIllegalException 
 * @Description: 客户端ID非法异常  当客户端调用接口传入非法ID时候,另抛出该异常
 */
public class ClientIDIllegalException  extends Exception{

	
	private static final long serialVersionUID = 1L;
	
	public ClientIDIllegalException(String msg){
		super(msg);
	}
	
	
	 
	
	
}
