/*
 * Reads values from the app's manifest meta-data. Each getter fetches the meta-data Bundle again,
 * with no caching. A missing package or a manifest without meta-data yields an empty Bundle, so
 * the getters fall back to their defaults instead of failing.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data.
 */
public class ManifestUtil {

    /**
     * Queries PackageManager on every call; GET_META_DATA is needed or metaData stays null.
     */
    private static Bundle metaData(Context context) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data.
            return data == null ? new Bundle() : data;
        } catch (PackageManager.NameNotFoundException e) {
            FLogger.e("naf_sdk", "ManifestUtil: " + e);
            return new Bundle();
        }
    }

    /**
     * parseBoolean is true only for "true", ignoring case: a stored Boolean true gives "true" and
     * true, but an Integer 1 gives "1" and false.
     */
    public static boolean getMetaBoolean(Context context, String key, boolean defValue) {
        Object value = metaData(context).get(key);
        return value == null ? defValue : Boolean.parseBoolean(value.toString());
    }

    /**
     * Returns 0 when the key is missing or not a number.
     */
    public static int getMetaInt(Context context, String key) {
        Object value = metaData(context).get(key);
        // Manifest numbers arrive as Integer or Float; a Float 2.7 truncates to 2.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // A String " 42 " is trimmed and parses to 42; "abc" throws and falls to 0.
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
