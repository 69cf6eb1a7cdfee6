package com.dalritra.android.me.ui;

import android.app.Activity;

/**
 * The screen the IM kit's location provider starts (RongCloudAssortMessageManager.onStartLocation).
 */
public class ActivityLocation extends Activity {}
