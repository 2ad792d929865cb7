/*
 * Relays application and activity lifecycle events to the channel module, but only to the
 * interfaces that module implements (IAppication for application events, IActivityCallback through
 * ActivityCallBacks for activity events). onApplicationAttachBaseContext must run first: it
 * installs MultiDex, sets up assets and logging, obtains the module and registers it. Until that
 * happens, or if no module is obtained, both holders stay null and each relay does nothing.
 * onApplicationCreate also initializes resources and reads the online flag from manifest metadata.
 */
package com.welrivel.os.qx_os_base_sdk.shell.proxy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.welrivel.os.qx_os_base_sdk.common.components.KSMode;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AssetUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ManifestUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ResUtils;
import com.welrivel.os.qx_os_base_sdk.shell.callback.ActivityCallBacks;
import com.welrivel.os.qx_os_base_sdk.shell.callback.IActivityCallback;
import com.welrivel.os.qx_os_base_sdk.shell.callback.IAppication;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;
import com.welrivel.os.qx_os_base_sdk.shell.module.ModuleFactory;

public class NafPlatformLifecycle {


    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile NafPlatformLifecycle instance;

    /**
     * Keeps the first module that implements IAppication; later modules do not replace it.
     */
    private IAppication iAppication;

    /**
     * Created lazily by setActivityLife and stays null if no module was obtained.
     */
    private ActivityCallBacks activityCallBacks;


    private NafPlatformLifecycle() {
    }

    public static NafPlatformLifecycle getInstance() {
        if (instance == null) {
            synchronized (NafPlatformLifecycle.class) {
                if (instance == null) {
                    instance = new NafPlatformLifecycle();
                }
            }
        }
        return instance;
    }

    /**
     * app Life
     */
    public void onApplicationAttachBaseContext(Application app, Context context) {
        Log.v("naf_sdk", "nafApplication attachBaseContext");
        //分方进行的一些环境的 MultiDex 支撑.
        MultiDex.install(app);
        //初始化一些基本组件
        Log.v("naf_sdk", "nafApplication Reading Configs...");
        AssetUtil.init(context);
        FLogger.init(KSMode.SHOW_LOG);

        ICommonInterface iCommonInterface = ModuleFactory.getInstance().getChannelModule(context);
        // On a null module this returns before either holder is set, so every later relay here
        // becomes a no-op.
        if(iCommonInterface == null)
        {
            FloggerPlus.e("渠道sdk对接实例化失败,channelModule is null");
            return;
        }
        FloggerPlus.i("渠道sdk对接实例化成功,类名:"+iCommonInterface.getModuleName());
        setAppliactionLife(app, context, iCommonInterface);

        setActivityLife(iCommonInterface);
    }

    private void setActivityLife(ICommonInterface iCommonInterface) {
        if (activityCallBacks == null) {
            activityCallBacks = new ActivityCallBacks();
        }

        // A module that does not implement IActivityCallback still gets an empty
        // ActivityCallBacks; each attach call adds the module again through addActivityCallBack.
        if (iCommonInterface instanceof IActivityCallback) {
            IActivityCallback iActivityCallback = (IActivityCallback) iCommonInterface;

            activityCallBacks.addActivityCallBack(iActivityCallback);

        }
    }

    private void setAppliactionLife(Application app, Context context, ICommonInterface iCommonInterface) {
        if (iAppication == null && iCommonInterface instanceof IAppication) {
            iAppication = (IAppication) iCommonInterface;
        }

        // The attach event goes to the stored IAppication, which may be from an earlier call.
        if (iAppication != null) {
            iAppication.onAttachBaseContext(app, context);
        }
    }

    public void onApplicationConfigurationChanged(Application app, Configuration newConfig) {

        Log.v("naf_sdk", "nafApplication onConfigurationChanged");
        if (iAppication != null) {
            iAppication.onConfigurationChanged(app, newConfig);
        }
    }

    public void onApplicationCreate(Application app) {

        ResUtils.init(app);
        // A missing "ks_online" meta-data entry defaults to true, and the result is stored in the
        // static KSMode.ON_LINE.
        KSMode.ON_LINE = ManifestUtil.getMetaBoolean(app, "ks_online", true);
        FloggerPlus.i("是否是现网: %s", KSMode.ON_LINE);

        // The module's onCreate runs after ResUtils and the online flag are set up.
        if (iAppication != null) {
            iAppication.onCreate(app);
        }
    }

    public void onTerminate(Application app) {
        Log.v("naf_sdk", "nafApplication onTerminate");
        if (iAppication != null) {
            iAppication.onTerminate(app);
        }
    }

    /**
     * 获取当前进程的名字
     */
    private String getCurrentProcessName(Context context) {
        // Scans the running processes for this pid and returns null if none matches.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        // Each activity relay below checks activityCallBacks, which stays null until
        // onApplicationAttachBaseContext obtains a module.
        if (activityCallBacks != null) {
            activityCallBacks.onActivityResult(activity,requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onBackPressed(activity);
        }
    }

    public void onConfigurationChanged(Activity activity,Configuration newConfig) {
        if (activityCallBacks != null) {
            activityCallBacks.onConfigurationChanged(activity,newConfig);
        }
    }

    public void onStart(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onStart(activity);
        }
    }

    public void onPause(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onPause(activity);
        }

    }

    public void onResume(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onResume(activity);
        }
    }

    public void onNewIntent(Activity activity,Intent newIntent) {
        if (activityCallBacks != null) {
            activityCallBacks.onNewIntent(activity,newIntent);
        }
    }

    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallBacks != null) {
            activityCallBacks.onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
        }
    }

    public void onStop(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onDestroy(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onRestart(activity);
        }
    }

    public void onWindowFocusChanged(Activity activity,boolean hasFocus) {
        if (activityCallBacks != null) {
            activityCallBacks.onWindowFocusChanged(activity,hasFocus);
        }
    }

}
