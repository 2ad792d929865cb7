/*
 * Hosts the game and bridges it to the channel SDK. onCreate starts SDK init with a listener that
 * chains the flow: init success starts login, login success submits enter-game role data, a
 * finished logout starts login again, and the exit callback finishes the activity. Every lifecycle
 * callback is passed on to the SDK after super, except onBackPressed, which skips super, and
 * onDestroy, which releases the ads controller and the SDK before super. The static methods reach
 * everything through app, so they work only after onCreate has run.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.welrivel.os.qx_os_base_sdk.shell.callback.INafsdkListener;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity. It sets app before creating ApplovinAdsController, which builds its ad
 * managers against it, and offers static methods the game script calls through the engine's
 * reflection bridge. SDK results are logged under the tag "AppActivity".
 */
public class AppActivity extends Cocos2dxActivity {

    private static final String TAG = "AppActivity";

    /**
     * Static so that script calls, which carry no activity, can find the running instance; each
     * onCreate overwrites it.
     */
    public static AppActivity app;

    private ApplovinAdsController adsController;
    private final Repository mRepository = new Repository();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        adsController = new ApplovinAdsController();
        NafCommonSdk.getInstance().nafInit(this, new INafsdkListener() {
            @Override
            public void initSuc(String msg) {
                Log.i(TAG, "initSuc " + msg);
                // Login starts only after init succeeds; if init fails, the game only logs and
                // stays without a user.
                NafCommonSdk.getInstance().nafLogin(AppActivity.this);
            }

            @Override
            public void initFailed(String msg) {
                Log.e(TAG, "initFailed " + msg);
            }

            @Override
            public void onLoginSuc(String msg) {
                // Type 3 is the enter-game data; the static submitRoleData is used, which reads
                // app, set to this instance in onCreate.
                Log.i(TAG, "onLoginSuc " + msg);
                // 进入游戏
                submitRoleData(3);
            }

            @Override
            public void onLoginFailed(String msg) {
                Log.e(TAG, "onLoginFailed " + msg);
            }

            @Override
            public void onLogout(boolean logOutFinish) {
                Log.i(TAG, "onLogout " + logOutFinish);
                // Only a finished logout starts login again; otherwise the callback only logs.
                if (logOutFinish) {
                    NafCommonSdk.getInstance().nafLogin(AppActivity.this);
                }
            }

            @Override
            public void onPaySuc(String msg) {
                Log.i(TAG, "onPaySuc " + msg);
            }

            @Override
            public void onPayFail(String msg) {
                Log.e(TAG, "onPayFail " + msg);
            }

            @Override
            public void onExit() {
                Log.i(TAG, "onExit");
                // This pairs with onBackPressed: back asks the SDK to exit, and the activity
                // closes only when the SDK calls back here.
                finish();
            }

            @Override
            public void onResult(int code, String msg) {
                Log.i(TAG, "onResult " + code + " " + msg);
            }
        });
    }

    /** Script: shows the rewarded ad of the zone; the result comes back through evalString. */
    public static void showRewardedAd(final String zoneId, final String placement) {
        // Posted to the UI thread so the ad and SDK calls run there, whatever thread the script
        // call comes from.
        app.runOnUiThread(() -> app.adsController.showRewardedAd(zoneId, placement));
    }

    /** Script: opens the SDK's ad test screen. */
    public static void testAdActivity() {
        app.runOnUiThread(() -> app.adsController.TestAdActivity());
    }

    /** Script: submits the sample role data of the given type. */
    public static void submitRoleData(final int dataType) {
        // Posted the same way; the role data comes from the sample Repository for the given type.
        app.runOnUiThread(() -> NafCommonSdk.getInstance().nafSubmitData(app, app.mRepository.createUserPrams(dataType)));
    }

    /** Script: buys the product with the sample pay parameters. */
    public static void pay(final String productId) {
        // The pay parameters are the Repository's sample values, with only the product id coming
        // from the script.
        app.runOnUiThread(() -> NafCommonSdk.getInstance().nafPay(app, app.mRepository.createPayParams(productId)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NafCommonSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the activity by itself; the SDK
        // handles the key and nafExit decides.
        NafCommonSdk.getInstance().onBackPressed(this);
        NafCommonSdk.getInstance().nafExit(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NafCommonSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NafCommonSdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NafCommonSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NafCommonSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NafCommonSdk.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NafCommonSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NafCommonSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NafCommonSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NafCommonSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity is still valid for the ads
        // controller and the SDK.
        adsController.onDestroy();
        NafCommonSdk.getInstance().onDestroy(this);
        super.onDestroy();
    }
}
