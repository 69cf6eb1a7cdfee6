/*
 * Checked exception for client-side errors, built from either a message or a wrapped exception.
 */
package com.dalritra.android.ca2;

public class AndoridClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public AndoridClientException(final String msg) {
	    super(msg);
	  }
	
	  public AndoridClientException(final Exception e) {
	    super(e);
	  }
	
}
