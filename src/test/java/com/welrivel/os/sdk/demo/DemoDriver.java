package com.welrivel.os.sdk.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kaiser.Billionaire.R;
import com.welrivel.os.qx_os_sdk.WelrivelService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Drives the demo under Robolectric as a user would; used by DemoRun and the demo's tests.
 */
public final class DemoDriver {

    private DemoDriver() {
    }

    /** Starts the server stand-in in this process, unless one already listens on the port. */
    public static void startServer() throws IOException {
        try {
            StubServer.start(18080);
        } catch (BindException e) {
            System.out.println("server stand-in already running on 18080: using it");
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            LockSupport.parkNanos(20_000_000L);
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String log(MainActivity main) {
        return text(main, R.id.txt_mes);
    }

    /** The number of times the text occurs in the main screen's log. */
    public static int count(MainActivity main, String text) {
        return log(main).split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /** Answers a pending permission request as the user tapping Allow. */
    public static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Starts the activity that the app asked to start last, or returns null if none. */
    public static Activity startNext() throws ClassNotFoundException {
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches the demo, taps Init (allowing the permissions asked for) and waits for the result. */
    public static MainActivity startAndInit() {
        // a new process: no session kept from an earlier test
        WelrivelService.mSession = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_init).performClick();
        ShadowLooper.idleMainLooper();
        allowPermissions(main);
        waitFor("init callback", () -> log(main).contains("收到回调初始化"));
        return main;
    }

    /** Taps Login and lets the login screen that opens finish its work. */
    public static void login(MainActivity main) throws ClassNotFoundException {
        int before = count(main, "收到回调登录成功");
        main.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        startNext();
        waitFor("login callback", () -> count(main, "收到回调登录成功") > before);
    }

    /** The full-screen ad showing (the AppLovin stand-in's placeholder), or null. */
    public static View ad() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) : null;
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("Ad ")) {
                return v;
            }
        }
        return null;
    }

    /** Closes the showing ad as the user would, with a tap on it. */
    public static void closeAd() {
        ad().performClick();
        ShadowLooper.idleMainLooper();
    }
}
