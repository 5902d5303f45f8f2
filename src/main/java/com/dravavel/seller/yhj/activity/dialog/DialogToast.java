/*
 * Static helpers that keep at most one loading dialog on screen and throttle repeated toasts.
 * showDialog dismisses any showing dialog before creating a new one. dismissDialog clears the
 * reference whether or not the dialog was showing. Exceptions from these UI calls are caught and
 * not passed to callers.
 */
package com.dravavel.seller.yhj.activity.dialog;

import android.content.Context;
import android.widget.Toast;

import com.dravavel.seller.yhj.activity.dialog2.AnimatedLoadingDialog;

/**
 * Dialog和Toast管理类
 */
public class DialogToast {

    // 当前显示的dialog
    protected static AnimatedLoadingDialog dialog;
    private static String lastToastMessage = "";
    private static long lastToastTime = 0;

    /**
     * 显示Dialog
     *
     * @param context
     * @param cancel
     * @param outSide
     * @param listener
     */
    public static void showDialog(final Context context, boolean cancel, boolean outSide,
                                  AnimatedLoadingDialog.LoadingDialogListener listener) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new AnimatedLoadingDialog(context, cancel, outSide, listener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismissDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {

        }

    }

    public static void showToast(Context context, String message) {
        if (message == null || "".equals(message)) {
            return;
        }
        // 如果短时间内 多次出现同样的toast，则不予显示
        if (System.currentTimeMillis() - lastToastTime < 3000 && message.equals(lastToastMessage)) {
            return;
        }
        lastToastMessage = message;
        lastToastTime = System.currentTimeMillis();
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
