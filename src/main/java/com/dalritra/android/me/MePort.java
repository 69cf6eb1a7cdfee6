/*
 * Holds the server port, 38096, as a String constant for building addresses.
 */
package com.dalritra.android.me;

public class MePort {
	public static final String PORT = "38096";
}
