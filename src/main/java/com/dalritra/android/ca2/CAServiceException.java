/*
 * Checked exception for service errors, built from a message or by wrapping another exception.
 */
package com.dalritra.android.ca2;

public class CAServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public CAServiceException(String msg) {
	    super(msg);
	  }
	
	  public CAServiceException(Exception e) {
	    super(e);
	  }
	
}
