/*
 * Verifies that DensityUtils rescales an activity's display metrics to a density derived from the
 * screen width, and that cancelAdaptScreen puts the system values back. Both calls change the same
 * DisplayMetrics object fetched at the start, so the assertions read that object in place.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DensityUtilsTest {

    @Test
    public void setsAndCancelsTheActivityDensity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The target density is the application's screen width in pixels divided by 250, so a
        // 1000-pixel-wide screen gives a density of 4.0.
        float target = activity.getApplication().getResources().getDisplayMetrics().widthPixels / 250f;
        float system = Resources.getSystem().getDisplayMetrics().density;
        // The target must differ from the system density, or the restore step could not be told
        // apart from the set step.
        assertNotEquals(system, target, 0.001f);

        DensityUtils.setDensity(activity.getApplication(), activity);
        assertEquals(target, metrics.density, 0.001f);
        // densityDpi is expected to be 160 times the density, truncated to an int, so a density of
        // 4.0 gives 640.
        assertEquals((int) (160 * target), metrics.densityDpi);

        DensityUtils.cancelAdaptScreen(activity.getApplication(), activity);
        assertEquals(system, metrics.density, 0.001f);
        assertEquals(Resources.getSystem().getDisplayMetrics().densityDpi, metrics.densityDpi);
    }
}
