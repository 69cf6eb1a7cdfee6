/*
 * Stand-in for the HTTP helper of an outside network library that ActivityGroupData only declares a field of
 * (never calls): the type alone, so the screen compiles.
 */
package com.xiaomi.network;

public class HttpUtils {
}
