package com.welrivel.os.sdk.demo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        screenshot(main.getWindow().getDecorView(), "demo-main.png");
        write("demo-main", DemoDriver.log(main));
    }

    @Test
    public void appActivity() throws Exception {
        DemoDriver.startServer();
        Robolectric.buildActivity(AppActivity.class).setup();
        boolean shot = false;
        String[] zones = {"YOUR_REWARDED_AD_UNIT_ID_A", "YOUR_REWARDED_AD_UNIT_ID_B",
                "YOUR_REWARDED_AD_UNIT_ID_C", "YOUR_REWARDED_AD_UNIT_ID_D"};
        for (String zone : zones) {
            int before = Cocos2dxJavascriptJavaBridge.heard().size();
            DemoDriver.waitFor("ad of " + zone, () -> {
                AppActivity.showRewardedAd(zone, "");
                return DemoDriver.ad() != null;
            });
            if (!shot) {
                ShadowLooper.idleMainLooper();
                screenshot(DemoDriver.ad().getRootView(), "demo-app.png");
                shot = true;
            }
            DemoDriver.closeAd();
            DemoDriver.waitFor("script hears " + zone, () -> Cocos2dxJavascriptJavaBridge.heard().size() > before);
        }
        StringBuilder heard = new StringBuilder();
        for (String line : Cocos2dxJavascriptJavaBridge.heard()) {
            heard.append(line).append('\n');
        }
        write("demo-app", heard.toString());
    }

    /** Writes what the window shows to a PNG in the screenshot folder (target/). */
    private static void screenshot(View root, String name) throws IOException {
        int w = root.getWidth();
        int h = root.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot.dir", "target"), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void write(String name, String text) throws IOException {
        File txt = new File(System.getProperty("screenshot.dir", "target"), name + ".txt");
        Files.write(txt.toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.out.println("== " + name + ".png, " + txt + "\n" + text);
    }
}
