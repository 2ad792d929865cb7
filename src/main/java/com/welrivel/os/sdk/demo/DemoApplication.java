/*
 * Passes each Application lifecycle event on to the NafCommonSdk singleton, always after the
 * superclass has handled it.
 */
package com.welrivel.os.sdk.demo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;

/**
 * The demo's Application: hands the Application events to the SDK, which loads its channel module
 * in onApplicationCreate.
 */
public class DemoApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // super runs first so the base context is attached to this Application before the SDK
        // receives both.
        NafCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate comes after attachBaseContext, so the SDK gets the attach call before
        // onApplicationCreate.
        NafCommonSdk.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NafCommonSdk.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NafCommonSdk.getInstance().onApplicationTerminate(this);
    }
}
