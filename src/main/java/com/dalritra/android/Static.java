/*
 * Integer timeout constants, each named after its own value, with no unit attached.
 */
package com.dalritra.android;

public class Static {
    public static final int CALLBACK_TIME_OUT_20 = 20;
    public static final int CALLBACK_TIME_OUT_10 = 10;
    public static final int CALLBACK_TIME_OUT_1 = 1;
}
