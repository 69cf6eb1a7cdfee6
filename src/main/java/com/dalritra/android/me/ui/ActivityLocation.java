package com.dalritra.android.me.ui;

/**
 * Declares no fields or methods.
 */
public class ActivityLocation {}
