package com.welrivel.os.qx_os_sdk.util;

import android.util.Log;

/**
 * Debug log of the channel SDK, under the tag "welrivel_sdk".
 */
public class Logger {

    private static final String TAG = "welrivel_sdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
