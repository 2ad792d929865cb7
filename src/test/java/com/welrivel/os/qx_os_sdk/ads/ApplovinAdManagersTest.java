/*
 * Drives the four AppLovin ad managers (banner, native/MREC, interstitial, rewarded) through load,
 * show, hide, close and destroy under Robolectric. Every listener callback appends a short tag to
 * the shared events list, so each test checks the whole callback order by comparing the list's
 * printed form. The main looper is idled after each manager call because the asserts only see
 * callbacks once queued work has run. Banner and MREC share one path that watches the view the
 * manager adds to the activity. Full-screen ads are reached through the latest dialog Robolectric
 * recorded, and the last test covers an unknown unit failing to load and a missing unit id failing
 * the build.
 */
package com.welrivel.os.qx_os_sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxBannerAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxInterstitialAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxRewardedAdListener;
import com.welrivel.os.qx_os_sdk.ads.banner.ApplovinBannerManager;
import com.welrivel.os.qx_os_sdk.ads.interstitial.ApplovinInterstitialManager;
import com.welrivel.os.qx_os_sdk.ads.mrec.ApplovinNativeAdManager;
import com.welrivel.os.qx_os_sdk.ads.rewarded.ApplovinRewardedAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplovinAdManagersTest {

    /**
     * The banner and the MREC manager are both built with this id, and both are expected to load,
     * unlike "no-such-unit" in the last test.
     */
    private static final String BANNER_UNIT = "YOUR_BANNER_AD_UNIT_ID";

    /**
     * setup() takes the activity through create, start and resume, so a manager can add its view
     * to the content at build time.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Shared by every listener a test creates; one test that runs two managers must clear it in
     * between, because runViewAd asserts the full list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Runs everything queued on the main looper so far; without it the posted callbacks have not
     * run and the asserts see an empty list.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Codes are appended after a colon, so a failed load with code 204 is recorded as
     * "loadFailed:204".
     */
    private QxBannerAdListener bannerListener() {
        return new QxBannerAdListener() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdFailedToLoad(int code) { events.add("loadFailed:" + code); }
            @Override public void onAdOpened() { events.add("opened"); }
            @Override public void onAdClosed() { events.add("closed"); }
            @Override public void onAdRemove() { events.add("removed"); }
        };
    }

    /**
     * Any click, leave-application or display failure would add its own tag and so break the exact
     * order the interstitial test expects.
     */
    private QxInterstitialAdListener interstitialListener() {
        return new QxInterstitialAdListener() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdFailedToLoad(int code) { events.add("loadFailed:" + code); }
            @Override public void onAdOpened() { events.add("opened"); }
            @Override public void onAdClosed() { events.add("closed"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onAdLeftApplication() { events.add("left"); }
            @Override public void onAdDisplayFailed(int code) { events.add("displayFailed:" + code); }
        };
    }

    /**
     * A reward is recorded as type and count, e.g. "reward:coins:1".
     */
    private QxRewardedAdListener rewardedListener() {
        return new QxRewardedAdListener() {
            @Override public void onRewardedAdLoaded() { events.add("loaded"); }
            @Override public void onRewardedAdFailedToLoad(int code) { events.add("loadFailed:" + code); }
            @Override public void onRewardedAdOpened() { events.add("opened"); }
            @Override public void onRewardedAdClosed() { events.add("closed"); }
            @Override public void onUserEarnedReward(String type, int count) { events.add("reward:" + type + ":" + count); }
            @Override public void onRewardedAdFailedToShow(int code) { events.add("showFailed:" + code); }
        };
    }

    /** The ad view the manager added to the activity's content. */
    private View lastAdView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The manager appends its view after the activity's own content, so the newest child is
        // the ad view.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private void runViewAd(AdManager manager) {
        // Taken before load(), so the view must already exist once the manager is built.
        View view = lastAdView();
        assertEquals(View.GONE, view.getVisibility());
        manager.load();
        idle();
        // "home" is the placement passed to show; the view must then turn VISIBLE.
        manager.show("home");
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        manager.hide();
        idle();
        assertEquals(View.GONE, view.getVisibility());
        manager.destroy();
        idle();
        // The view reference is kept from before destroy(), so a null parent proves that destroy
        // removed it from the content.
        assertNull(view.getParent());
        // hide() reports "closed" and destroy() reports "removed", after the load and the show.
        assertEquals("[loaded, opened, closed, removed]", events.toString());
    }

    @Test
    public void bannerAndMrec_loadShowHideDestroy_reachListenerInOrder() {
        runViewAd(new ApplovinBannerManager.Builder(activity).unitId(BANNER_UNIT).listener(bannerListener()).build());
        // Without this, the MREC run would see the banner's four tags ahead of its own.
        events.clear();
        runViewAd(new ApplovinNativeAdManager.Builder(activity).unitId(BANNER_UNIT).listener(bannerListener()).build());
    }

    @Test
    public void interstitial_loadShowClose_reachListenerInOrder() {
        ApplovinInterstitialManager manager = new ApplovinInterstitialManager.Builder(activity)
                .unitId("YOUR_INTERSTITIAL_AD_UNIT_ID").listener(interstitialListener()).build();
        // Showing before load() with a null placement must produce no callback at all, not even a
        // display failure.
        manager.show(null);
        idle();
        assertEquals("not ready: nothing shows", "[]", events.toString());
        manager.load();
        idle();
        assertTrue(manager.isReady());
        manager.show("level_end");
        idle();
        // The interstitial is shown as a dialog, so the latest dialog Robolectric recorded is the
        // ad.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // the user taps the placeholder to close it
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
        // The tap closes the ad; it adds no "clicked" tag.
        assertEquals("[loaded, opened, closed]", events.toString());
        // A shown ad is used up: after it closes, another load() is needed before isReady() holds
        // again.
        assertFalse(manager.isReady());
    }

    @Test
    public void rewarded_loadShowClose_rewardsThenCloses() {
        ApplovinRewardedAdManager manager = new ApplovinRewardedAdManager.Builder(activity)
                .unitId("YOUR_REWARDED_AD_UNIT_ID").listener(rewardedListener()).build();
        manager.load();
        idle();
        manager.show(null);
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals("[loaded, opened]", events.toString());
        // Back closes the rewarded ad, and the reward ("coins", 1) arrives before "closed".
        ad.onBackPressed();
        idle();
        assertEquals("[loaded, opened, reward:coins:1, closed]", events.toString());
    }

    @Test
    public void unknownUnit_failsToLoad_andEmptyUnit_throws() {
        new ApplovinBannerManager.Builder(activity).unitId("no-such-unit").listener(bannerListener()).build().load();
        new ApplovinInterstitialManager.Builder(activity).unitId("no-such-unit").listener(interstitialListener()).build().load();
        new ApplovinRewardedAdManager.Builder(activity).unitId("no-such-unit").listener(rewardedListener()).build().load();
        // All three loads are queued first, then one idle runs them, so the three failures appear
        // in build order.
        idle();
        assertEquals("[loadFailed:204, loadFailed:204, loadFailed:204]", events.toString());

        // Each builder lacks a usable unit id in a different way: empty, never set, empty, null;
        // none sets a listener, so the check runs inside build().
        Runnable[] builds = {
                () -> new ApplovinBannerManager.Builder(activity).unitId("").build(),
                () -> new ApplovinNativeAdManager.Builder(activity).build(),
                () -> new ApplovinInterstitialManager.Builder(activity).unitId("").build(),
                () -> new ApplovinRewardedAdManager.Builder(activity).unitId(null).build()};
        for (Runnable build : builds) {
            try {
                build.run();
                // fail() throws an AssertionError, which the IllegalArgumentException catch below
                // does not catch, so a build that succeeds fails the test.
                fail("built without a unit id");
            } catch (IllegalArgumentException expected) {
                assertEquals("set unitId first", expected.getMessage());
            }
        }
    }
}
