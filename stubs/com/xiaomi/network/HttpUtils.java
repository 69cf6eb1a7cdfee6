package com.xiaomi.network;

/**
 * Stand-in for the Xiaomi push SDK's HttpUtils (not served here). The group files screen only
 * declares a field of this type and never calls it.
 */
public class HttpUtils {
}
