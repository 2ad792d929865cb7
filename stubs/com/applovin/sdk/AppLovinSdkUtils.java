/*
 * Stand-in for AppLovin SDK (com.applovin.sdk.AppLovinSdkUtils): dp to pixel conversion.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
