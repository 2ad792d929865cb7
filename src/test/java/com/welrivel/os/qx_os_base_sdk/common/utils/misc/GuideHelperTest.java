/*
 * Exercises GuideHelper's two jumps into chat apps under Robolectric. guide2Qq copies the number
 * to the clipboard, shows a toast and starts a VIEW intent on a chat URI that carries the number.
 * guide2Wechat shows a toast when no activity can take its intent. Each test idles the main looper
 * so that posted toasts and clipboard work run before the checks.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideHelperTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void copiesTheNumberAndOpensTheChat() {
        // The number passed in must end up in three places: the clip, the toast text and the uin
        // parameter of the URI.
        GuideHelper.guide2Qq(activity, "12345");
        ShadowLooper.idleMainLooper();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("QQ number 12345 copied to the clipboard", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", started.getDataString());
    }

    @Test
    public void toastsWhenTheAppIsMissing() {
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // and the expected toast depends on that failure.
        shadowOf(activity.getApplication()).checkActivities(true);
        GuideHelper.guide2Wechat(activity);
        ShadowLooper.idleMainLooper();

        assertEquals("Please check that WeChat is installed", ShadowToast.getTextOfLatestToast());
    }
}
