/*
 * A thin wrapper over android.util.Log at debug level, with one fixed tag. The static flag is
 * checked on every call, and String.valueOf makes a null message log as "null".
 */
package com.dravavel.seller.yhj.util;

import android.util.Log;

/**
 * Debug log that can be switched off as a whole.
 */
public class Logger {
    private static final String TAG = "seller";
    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }
}
