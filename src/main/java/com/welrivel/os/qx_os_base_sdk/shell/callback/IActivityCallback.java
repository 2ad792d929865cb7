/*
 * Activity lifecycle and result hooks for a channel module. Each method takes the activity, so one
 * implementation can serve several activities.
 */
package com.welrivel.os.qx_os_base_sdk.shell.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity生命周期，渠道模块需要时实现
 */
public interface IActivityCallback {

    /**
     * The activity and requestCode from here are what PermissionUtils.onActivityResult expects
     * after the settings page.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * The arguments match Activity.onRequestPermissionsResult, so they can go straight to
     * PermissionUtils.onRequestPermissionsResult.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
