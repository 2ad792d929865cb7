package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.welrivel.os.sdk.demo.DemoDriver;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void eachRewardedZoneShowsAnAdAndTheScriptHearsRewardThenClose() throws Exception {
        DemoDriver.startServer();
        Robolectric.buildActivity(AppActivity.class).setup();
        for (String zone : new String[]{"YOUR_REWARDED_AD_UNIT_ID_A", "YOUR_REWARDED_AD_UNIT_ID_B",
                "YOUR_REWARDED_AD_UNIT_ID_C", "YOUR_REWARDED_AD_UNIT_ID_D"}) {
            int before = Cocos2dxJavascriptJavaBridge.heard().size();
            DemoDriver.waitFor("ad of " + zone, () -> {
                AppActivity.showRewardedAd(zone, "");
                return DemoDriver.ad() != null;
            });
            DemoDriver.closeAd();
            DemoDriver.waitFor("script of " + zone, () -> Cocos2dxJavascriptJavaBridge.heard().size() >= before + 2);
            List<String> heard = Cocos2dxJavascriptJavaBridge.heard();
            assertEquals(zone, Arrays.asList("cc.Mgr.AdsManager.onEarnVideoAds()", "cc.Mgr.AdsManager.onCloseVideoAds()"),
                    heard.subList(before, heard.size()));
        }
    }
}
