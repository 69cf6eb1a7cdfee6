package com.dalritra.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 常用对话框与提示
 */
public class DialogUtil {

    /**
     * 带“确定”“取消”两个按钮的确认框
     */
    public static AlertDialog createConformDialog(Context context, String title, String message,
            DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // Both buttons also dismiss the dialog after calling their listener.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", cancelListener)
                .create();
    }

    /**
     * 只有“确定”按钮、不能取消的确认框
     */
    public static AlertDialog createConformDialogNoCancelBtn(Context context, String title, String message,
            DialogInterface.OnClickListener okListener) {
        // setCancelable(false) blocks the back key, and setCanceledOnTouchOutside(false) below
        // blocks touches outside. The OK button is then the only way to close it.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", okListener)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 选项列表框，which为所点选项的下标
     */
    public static AlertDialog createListDialog(Context context, String title, String[] items,
            DialogInterface.OnClickListener listener) {
        // Tapping an item calls listener with that item's index in items and dismisses the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, listener)
                .create();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
