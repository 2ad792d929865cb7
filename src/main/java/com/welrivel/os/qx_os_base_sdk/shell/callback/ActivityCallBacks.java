/*
 * Fans out every activity event to each registered IActivityCallback, in the order the callbacks
 * were added. Each forwarded call has its own try/catch, so an exception from one listener is
 * logged under the "naf_sdk" tag and the remaining listeners still run. Because the class
 * implements IActivityCallback itself, the whole group can be passed wherever one callback is
 * expected. Dispatch uses a for-each iterator over the shared list, so a listener that calls
 * addActivityCallBack during dispatch causes a ConcurrentModificationException outside the try
 * blocks.
 */
package com.welrivel.os.qx_os_base_sdk.shell.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity callbacks
 */
public class ActivityCallBacks implements IActivityCallback {
    /**
     * Holds each listener at most once. Nothing in this class removes entries, so listeners stay
     * registered after onDestroy.
     */
    private List<IActivityCallback> activityCallbacks = new ArrayList<>();

    /**
     * Duplicates are detected with equals through contains, which scans the whole list on every
     * add. A null argument is silently ignored.
     */
    public void addActivityCallBack(IActivityCallback activityCallback) {
        if (activityCallbacks == null) {
            activityCallbacks = new ArrayList<>();
        }
        if (!activityCallbacks.contains(activityCallback) && activityCallback != null) {
            activityCallbacks.add(activityCallback);
        }
    }

    /**
     * Every listener receives every result unchanged, so each listener must filter on its own
     * requestCode.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try{
                    activityCallback.onActivityResult(activity, requestCode, resultCode, data);
                }catch (Exception e){
                    // Only the exception's message is passed to the logger, not the exception
                    // itself.
                    FLogger.e("naf_sdk",e.getMessage());
                }
            }
        }
    }

    /**
     * The method returns nothing, so no listener can mark the back press as handled. All listeners
     * are told about every press.
     */
    @Override
    public void onBackPressed(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try{
                    activityCallback.onBackPressed(activity);
                }catch (Exception e){
                    FLogger.e("naf_sdk",e.getMessage());
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try{
                    activityCallback.onConfigurationChanged(activity, newConfig);
                }catch (Exception e){
                    FLogger.e("naf_sdk",e.getMessage());
                }
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try{
                    activityCallback.onStart(activity);
                }catch (Exception e){
                    FLogger.e("naf_sdk",e.getMessage());
                }
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try{
                    activityCallback.onPause(activity);
                }catch (Exception e){
                    FLogger.e("naf_sdk",e.getMessage());
                }
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try{
                    activityCallback.onResume(activity);
                }catch (Exception e){
                    FLogger.e("naf_sdk",e.getMessage());
                }
            }
        }
    }

    /**
     * All listeners receive the same Intent instance, so extras changed by one listener are
     * visible to those called after it.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try{
                    activityCallback.onNewIntent(activity, intent);
                }catch (Exception e){
                    FLogger.e("naf_sdk",e.getMessage());
                }
            }
        }
    }

    /**
     * The same permissions and grantResults arrays are shared by every listener, so writing into
     * them affects the listeners that follow.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try{
                    activityCallback.onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
                }catch (Exception e){
                    FLogger.e("naf_sdk",e.getMessage());
                }
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try{
                    activityCallback.onStop(activity);
                }catch (Exception e){
                    FLogger.e("naf_sdk",e.getMessage());
                }
            }
        }
    }

    /**
     * Dispatching onDestroy does not clear the list. The same listeners are notified again for any
     * later activity.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try{
                    activityCallback.onDestroy(activity);
                }catch (Exception e){
                    FLogger.e("naf_sdk",e.getMessage());
                }
            }
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try{
                    activityCallback.onRestart(activity);
                }catch (Exception e){
                    FLogger.e("naf_sdk",e.getMessage());
                }
            }
        }
    }

    /**
     * hasFocus is forwarded as received. Listeners get both gaining and losing focus and must
     * check the flag themselves.
     */
    @Override
    public void onWindowFocusChanged(Activity activity,boolean hasFocus) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try{
                    activityCallback.onWindowFocusChanged(activity,hasFocus);
                }catch (Exception e){
                    FLogger.e("naf_sdk",e.getMessage());
                }
            }
        }
    }
}
