/*
 * Rescales an Activity's display metrics so the screen width always equals a fixed number of dp:
 * 250 in portrait and 445 in landscape. The first call records the application's original density
 * and font density, and registers a callback that keeps the font density current when the user
 * changes the font scale. cancelAdaptScreen undoes the scaling by copying the system metrics back
 * into both the activity and the application.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtils {

    private static float appDensity;
    private static float appScaleDensity;

    /**
     * Target screen widths in dp that the scaling maps the full pixel width onto.
     */
    private static final float WIDTH_PORTRAIT = 250;
    private static final float WIDTH_LANDSCAPE = 445;

    public static void setDensity(final Application application, Activity activity) {
        //获取当前app的屏幕显示信息
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        // appDensity is 0 only before the first call, so the originals are captured and the
        // callback is registered once.
        if (appDensity == 0) {
            //初始化的时候赋值
            appDensity = displayMetrics.density;
            appScaleDensity = displayMetrics.scaledDensity;
            //添加字体变化的监听
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    //字体改变后，将appScaleDensity 重新赋值
                    if (newConfig != null && newConfig.fontScale > 0) {
                        // After a font-scale change, the application's scaledDensity is re-read so
                        // later calls keep the user's font ratio.
                        appScaleDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        //计算目标值density,scaledDensity,densityDpi
        float targetDensity = 0;
        if (UIUtil.isOritationVertical(application)) {
            // Example: 1080 pixels wide in portrait gives 1080 / 250 = 4.32 density.
            targetDensity = displayMetrics.widthPixels / WIDTH_PORTRAIT;
        } else {
            targetDensity = displayMetrics.widthPixels / WIDTH_LANDSCAPE;
        }

        // This keeps the user's font scale: with an original ratio of 1.15, the density 4.32 gives
        // a scaledDensity of about 4.97.
        float targetScaleDensity = targetDensity * (appScaleDensity / appDensity);
        // DENSITY_DEFAULT is 160, so 4.32 gives 691.2, which the int cast cuts to 691.
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        //替换Activity的值
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        // Only the activity's metrics are changed here; the application's metrics are left as they
        // were.
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaleDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }


    /**
     * 取消适配
     */
    public static void cancelAdaptScreen(Application application, Activity activity) {
        // Resources.getSystem() gives the device metrics, which the scaling never touches, so they
        // serve as the values to restore.
        DisplayMetrics systemDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics applicationDisplayMetrics = application.getResources().getDisplayMetrics();
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();

        activityDisplayMetrics.density = systemDisplayMetrics.density;
        activityDisplayMetrics.scaledDensity = systemDisplayMetrics.scaledDensity;
        activityDisplayMetrics.densityDpi = systemDisplayMetrics.densityDpi;

        applicationDisplayMetrics.density = systemDisplayMetrics.density;
        applicationDisplayMetrics.scaledDensity = systemDisplayMetrics.scaledDensity;
        applicationDisplayMetrics.densityDpi = systemDisplayMetrics.densityDpi;
    }
}
