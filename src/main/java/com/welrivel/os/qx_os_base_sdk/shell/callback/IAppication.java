/*
 * Application lifecycle hooks for a channel module; onAttachBaseContext mirrors
 * Application.attachBaseContext, which Android calls before onCreate.
 */
package com.welrivel.os.qx_os_base_sdk.shell.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application生命周期，渠道模块需要时实现
 */
public interface IAppication {

    void onAttachBaseContext(Application app, Context context);

    void onCreate(Application app);

    void onConfigurationChanged(Application app, Configuration newConfig);

    void onTerminate(Application app);
}
