package com.welrivel.os.sdk.demo;

import android.app.Activity;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Starts the programs under Robolectric (not a test: its name keeps it out of the normal test run).
 * mainActivity launches the demo with its Application, taps Init and Login, and writes what the
 * screen shows to target/demo-main.png and its log to target/demo-main.txt; appActivity starts the
 * game glue, shows each rewarded zone's ad and writes target/demo-app.png and what the game script
 * heard to target/demo-app.txt. Run with: mvn -B test -Dtest=DemoRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DemoRun {

    @Test
    public void mainActivity() throws Exception {
        DemoDriver.startServer();
        MainActivity main = DemoDriver.startAndInit();
        DemoDriver.login(main);
        write(main, "demo-main", DemoDriver.log(main));
    }

    @Test
    public void appActivity() throws Exception {
        DemoDriver.startServer();
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        String[] zones = {"YOUR_REWARDED_AD_UNIT_ID_A", "YOUR_REWARDED_AD_UNIT_ID_B",
                "YOUR_REWARDED_AD_UNIT_ID_C", "YOUR_REWARDED_AD_UNIT_ID_D"};
        for (String zone : zones) {
            int before = Cocos2dxJavascriptJavaBridge.heard().size();
            DemoDriver.waitFor("ad of " + zone, () -> {
                AppActivity.showRewardedAd(zone, "");
                return DemoDriver.adShowing();
            });
            DemoDriver.closeAd();
            DemoDriver.waitFor("script hears " + zone, () -> Cocos2dxJavascriptJavaBridge.heard().size() > before);
        }
        StringBuilder heard = new StringBuilder();
        for (String line : Cocos2dxJavascriptJavaBridge.heard()) {
            heard.append(line).append('\n');
        }
        write(app, "demo-app", heard.toString());
    }

    private static void write(Activity activity, String name, String text) throws IOException {
        File png = DemoDriver.screenshot(activity, name + ".png");
        File txt = new File(png.getParentFile(), name + ".txt");
        Files.write(txt.toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.out.println("== " + name + ": " + png + ", " + txt + "\n" + text);
    }
}
