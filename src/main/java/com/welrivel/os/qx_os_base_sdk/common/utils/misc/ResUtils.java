package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; init(Application) first.
 */
public class ResUtils {

    private static final ResUtils instance = new ResUtils();

    private Context context;

    private ResUtils() {
    }

    public static void init(Context context) {
        instance.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static ResUtils getInstance() {
        return instance;
    }

    /**
     * Returns 0 when there is no such string.
     */
    public int getStringResByName(String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
