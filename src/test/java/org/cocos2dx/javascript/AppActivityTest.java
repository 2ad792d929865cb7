package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.welrivel.os.sdk.demo.DemoDriver;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** The script asks for the zone's ad until it shows. */
    private static void showAd(String zone) {
        // The zone loads asynchronously, so a show before the load finishes displays nothing; the
        // poll repeats the show until an ad is up.
        DemoDriver.waitFor("ad of " + zone, () -> {
            AppActivity.showRewardedAd(zone, "");
            return DemoDriver.ad() != null;
        });
    }

    @Test
    public void eachRewardedZoneShowsAnAdAndTheScriptHearsRewardThenClose() throws Exception {
        DemoDriver.startServer();
        Robolectric.buildActivity(AppActivity.class).setup();
        for (String zone : new String[]{"YOUR_REWARDED_AD_UNIT_ID_A", "YOUR_REWARDED_AD_UNIT_ID_B",
                "YOUR_REWARDED_AD_UNIT_ID_C", "YOUR_REWARDED_AD_UNIT_ID_D"}) {
            // Taken before the show, so the subList below holds only this zone's calls.
            int before = Cocos2dxJavascriptJavaBridge.heard().size();
            showAd(zone);
            DemoDriver.closeAd();
            // Waits for at least two new calls; the assertion then requires exactly the reward
            // call followed by the close call.
            DemoDriver.waitFor("script of " + zone, () -> Cocos2dxJavascriptJavaBridge.heard().size() >= before + 2);
            List<String> heard = Cocos2dxJavascriptJavaBridge.heard();
            assertEquals(zone, Arrays.asList("cc.Mgr.AdsManager.onEarnVideoAds()", "cc.Mgr.AdsManager.onCloseVideoAds()"),
                    heard.subList(before, heard.size()));
        }
    }

    @Test
    public void aZoneThatFailsToLoadOfflineLoadsAgainOnTheNextShow() throws Exception {
        DemoDriver.startServer();
        Robolectric.buildActivity(AppActivity.class).setup();
        String zone = "YOUR_REWARDED_AD_UNIT_ID_A";
        showAd(zone);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        int toasts = ShadowToast.shownToastCount();
        DemoDriver.ad().performClick();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs at most 100 tasks; if the glue kept retrying the failed load, the looper would not
        // go idle and the next assertion fails.
        for (int i = 0; i < 100 && !main.isIdle(); i++) {
            main.runOneTask();
        }
        assertTrue("the zone keeps reloading", main.isIdle());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error. Failed to load ad"));
        // At most two failure toasts for the one failed reload.
        assertTrue(ShadowToast.shownToastCount() - toasts <= 2);

        // Restoring the earlier network lets the next show load again.
        network.setActiveNetworkInfo(online);
        showAd(zone);
        DemoDriver.closeAd();
    }
}
