/*
 * Stand-in for the app centre's QR scanner (camera + decoder): it is the barcode scanner stand-in
 * (CaptureActivity), which returns at once the code a run sets with CaptureActivity.setCode(code).
 */
package com.dalritra.android;

import com.dalritra.android.widget.barcode.CaptureActivity;

public class MipcaActivityCapture extends CaptureActivity {
}
