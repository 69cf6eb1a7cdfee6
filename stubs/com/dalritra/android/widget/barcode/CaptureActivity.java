/*
 * Stand-in for the barcode scanner screen (camera + decoder), which cannot run here. It scans nothing: it returns
 * at once, as the "code" extra with RESULT_OK, the code a run sets with the static CaptureActivity.setCode(code);
 * with no code set it returns RESULT_CANCELED, as a user who backs out of the scanner.
 */
package com.dalritra.android.widget.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    private static volatile String code;

    /** The code the next scan reads (null: the scan is cancelled). */
    public static void setCode(String c) {
        code = c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (code == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("code", code));
        }
        finish();
    }
}
