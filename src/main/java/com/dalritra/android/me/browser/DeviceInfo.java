/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.dalritra.android.me.browser;

public class DeviceInfo {
}
