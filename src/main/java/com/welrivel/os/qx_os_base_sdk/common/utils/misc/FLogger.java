package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.util.Log;

/**
 * Logger of the base SDK, tag "naf_sdk" unless one is given. init(false) silences d and i;
 * errors are always logged.
 */
public class FLogger {

    public static final String TAG = "naf_sdk";

    private static boolean showLog = true;

    public static void init(boolean show) {
        showLog = show;
    }

    public static boolean isShowLog() {
        return showLog;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (showLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (showLog) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void Ex(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
