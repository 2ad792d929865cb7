/*
 * Small UI helpers: an orientation test, and a toast posted to the activity's UI thread so that it
 * can be called from any thread.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

public class UIUtil {

    /**
     * True in portrait.
     */
    public static boolean isOritationVertical(Context context) {
        // Anything not landscape, including undefined, counts as vertical.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void toastShortOnMain(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
