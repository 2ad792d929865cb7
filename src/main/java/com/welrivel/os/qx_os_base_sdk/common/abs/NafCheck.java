/*
 * Reports which SDK entry points have not run yet. Twenty-two public static flags cover the
 * Application, game-facing and Activity methods, one flag each, and all start false. check() walks
 * them in a fixed order and logs an error naming each method whose flag is still false. Nothing in
 * this class sets or resets a flag, so check() reflects every call recorded since the class was
 * loaded, and it can be run any number of times.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;

/**
 * 接入检查：每个接口、生命周期方法被调用后置为true，check()列出游戏没有调用的方法
 */
public class NafCheck {

    /**
     * Application-level callbacks; check() reports each under the Application method name, e.g.
     * this one as onApplicationAttachBaseContext.
     */
    public static boolean NAF_APPLICATION_ATTACH_CHECK;
    public static boolean NAF_APPLICATION_CREATE_CHECK;
    public static boolean NAF_APPLICATION_CONFIGURATION_CHANGED_CHECK;
    public static boolean NAF_APPLICATION_TERMINATE_CHECK;

    /**
     * Game-facing SDK calls, reported as nafInit through nafExit.
     */
    public static boolean NAF_INIT_CHECK;
    public static boolean NAF_LOGIN_CHECK;
    public static boolean NAF_LOGOUT_CHECK;
    public static boolean NAF_SUBMIT_DATA_CHECK;
    public static boolean NAF_PAY_CHECK;
    public static boolean NAF_EXIT_CHECK;

    /**
     * Activity lifecycle callbacks, reported under their Activity method names, from
     * onActivityResult to onWindowFocusChanged.
     */
    public static boolean NAF_ON_ACTIVITY_RESULT_CHECK;
    public static boolean NAF_ON_BACK_PRESSED_CHECK;
    public static boolean NAF_ON_CONFIGURATION_CHANGED_CHECK;
    public static boolean NAF_ON_START_CHECK;
    public static boolean NAF_ON_PAUSE_CHECK;
    public static boolean NAF_ON_RESUME_CHECK;
    public static boolean NAF_ON_NEWINTENT_CHECK;
    public static boolean NAF_ON_REQUEST_PERMISSIONS_RESULT_CHECK;
    public static boolean NAF_ON_STOP_CHECK;
    public static boolean NAF_ON_DESTROY_CHECK;
    public static boolean NAF_ON_RESTART_CHECK;
    public static boolean NAF_ON_WINDOW_FOCUS_CHANGED_CHECK;

    /**
     * Logs every entry point that has not been called yet.
     */
    public static void check() {
        report(NAF_APPLICATION_ATTACH_CHECK, "onApplicationAttachBaseContext");
        report(NAF_APPLICATION_CREATE_CHECK, "onApplicationCreate");
        report(NAF_APPLICATION_CONFIGURATION_CHANGED_CHECK, "onApplicationConfigurationChanged");
        report(NAF_APPLICATION_TERMINATE_CHECK, "onApplicationTerminate");
        report(NAF_INIT_CHECK, "nafInit");
        report(NAF_LOGIN_CHECK, "nafLogin");
        report(NAF_LOGOUT_CHECK, "nafLogout");
        report(NAF_SUBMIT_DATA_CHECK, "nafSubmitData");
        report(NAF_PAY_CHECK, "nafPay");
        report(NAF_EXIT_CHECK, "nafExit");
        report(NAF_ON_ACTIVITY_RESULT_CHECK, "onActivityResult");
        report(NAF_ON_BACK_PRESSED_CHECK, "onBackPressed");
        report(NAF_ON_CONFIGURATION_CHANGED_CHECK, "onConfigurationChanged");
        report(NAF_ON_START_CHECK, "onStart");
        report(NAF_ON_PAUSE_CHECK, "onPause");
        report(NAF_ON_RESUME_CHECK, "onResume");
        report(NAF_ON_NEWINTENT_CHECK, "onNewIntent");
        report(NAF_ON_REQUEST_PERMISSIONS_RESULT_CHECK, "onRequestPermissionsResult");
        report(NAF_ON_STOP_CHECK, "onStop");
        report(NAF_ON_DESTROY_CHECK, "onDestroy");
        report(NAF_ON_RESTART_CHECK, "onRestart");
        report(NAF_ON_WINDOW_FOCUS_CHANGED_CHECK, "onWindowFocusChanged");
    }

    /**
     * A true flag logs nothing. A false flag gives one error line under tag naf_sdk, e.g.
     * "NafCheck: nafPay 未调用" when pay was never recorded.
     */
    private static void report(boolean called, String method) {
        if (!called) {
            FLogger.e("naf_sdk", "NafCheck: " + method + " 未调用");
        }
    }
}
