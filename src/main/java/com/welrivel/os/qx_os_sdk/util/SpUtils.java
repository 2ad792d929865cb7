package com.welrivel.os.qx_os_sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int values in the channel SDK's preferences file (e.g. the button counters "log2_1".."log2_7").
 */
public class SpUtils {

    private static final String NAME = "welrivel_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getIntValue(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void setIntValue(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
