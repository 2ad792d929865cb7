package com.welrivel.os.qx_os_sdk.util;

import android.content.Context;

/**
 * Resource ids by name for the channel SDK. It takes the context given to {@link #init}; before
 * that, the running application's.
 */
public class ResUtils {

    private static ResUtils instance;
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static synchronized ResUtils getInstance() {
        if (instance == null) {
            instance = new ResUtils();
        }
        if (context == null) {
            try {
                init((Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null));
            } catch (Exception e) {
                Logger.d("ResUtils: no application yet, " + e);
            }
        }
        return instance;
    }

    public int getStringResByName(String name) {
        return ResIdManger.getStringResByName(context, name);
    }

    public int getLayoutResByName(String name) {
        return ResIdManger.getLayoutResByName(context, name);
    }
}
