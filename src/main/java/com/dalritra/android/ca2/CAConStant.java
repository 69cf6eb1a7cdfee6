/*
 * Holds one timeout in milliseconds: 5 * 60 * 1000 = 300000, which is five minutes.
 */
package com.dalritra.android.ca2;

public class CAConStant {
    /**
     * 授权模式使用时的客户端应用程序最长超时
     */
    public final static long SUBTOKENTIMEOUT  = 5 * 60 * 1000;
 
}
