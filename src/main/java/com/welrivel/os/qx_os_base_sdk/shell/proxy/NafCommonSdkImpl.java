/*
 * Acts as the SDK's single entry point: it forwards game calls (init, login, pay, share, ads,
 * questionnaires) to a channel module and application/activity lifecycle events to
 * NafPlatformLifecycle. The channel module is created only in onApplicationCreate, so that call
 * must come before nafInit and the other SDK calls. nafInit validates its arguments, asks for
 * runtime permissions through PermissionUtils, and then calls the module's initModule on both
 * grant and deny. Each lifecycle or API call that goes through raises its own NafCheck flag.
 */
package com.welrivel.os.qx_os_base_sdk.shell.proxy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.welrivel.os.qx_os_base_sdk.common.abs.NafCheck;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConditionType;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConfig;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxAdConditionListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxBannerAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxInterstitialAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxRewardedAdListener;
import com.welrivel.os.qx_os_base_sdk.common.bean.IsSupportQuestionnaireListener;
import com.welrivel.os.qx_os_base_sdk.common.bean.QuestionnaireBean;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AppsFlyerUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.PermissionUtils;
import com.welrivel.os.qx_os_base_sdk.shell.callback.INafsdkListener;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;
import com.welrivel.os.qx_os_base_sdk.shell.module.ModuleFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SDK外观
 */

class NafCommonSdkImpl implements INafCommonSdk {

    /**
     * volatile so that under double-checked locking another thread never sees a reference to an
     * object that is only partly constructed.
     */
    private volatile static NafCommonSdkImpl singleton;

    /**
     * Set in onApplicationCreate from ModuleFactory and null before then; most API methods check
     * it and log instead of calling through.
     */
    private ICommonInterface channelModule;

    /**
     * Stored by nafInit, handed to initModule, and returned by getINafSdkListener.
     */
    private INafsdkListener iNafsdkListener;

    /**
     * Written by attachBaseContext, onApplicationCreate and init, so it holds whichever context
     * was written last; isSupportQuestionnaire passes it to the module.
     */
    private Context context;
    private NafCommonSdkImpl() {

    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check stops two threads that both saw null from each creating one.
     */
    public static NafCommonSdkImpl getSingleton() {
        if (singleton == null) {
            synchronized (NafCommonSdkImpl.class) {
                if (singleton == null) {
                    singleton = new NafCommonSdkImpl();
                }
            }
        }
        return singleton;
    }


    @Override
    public void nafInit(Activity activity, INafsdkListener listener) {
        // The listener is stored before init validates anything, so getINafSdkListener returns it
        // (even null) when init returns early.
        iNafsdkListener = listener;
        init(activity, iNafsdkListener);
    }


    /**
     * Checks run in this order: a null activity or listener is only logged, a missing module is
     * reported through listener.initFailed, and only after all three pass is the init flag set and
     * the permission flow started.
     */
    private void init(final Activity activity, INafsdkListener listener) {

        if (activity == null) {
            Log.e("naf_sdk", "NafCommonsdk -> init, activity 参数为空!");
            return;
        }

        if (listener == null) {
            Log.e("naf_sdk", "NafCommonsdk -> init listener 参数为空!");
            return;
        }

        context = activity.getApplicationContext();

        // channelModule is assigned only in onApplicationCreate, so calling nafInit before it ends
        // up here.
        if (channelModule == null) {
            listener.initFailed("拉起 渠道sdk失败");
            return;
        }

        iNafsdkListener = listener;

        NafCheck.NAF_INIT_CHECK = true;

        checkPermissions(activity);

    }

    private void checkPermissions(final Activity activity) {
        // The module supplies its own permission list; null becomes an empty list, and
        // WRITE_EXTERNAL_STORAGE is appended only if it is absent. For example, [CAMERA] becomes
        // [CAMERA, WRITE_EXTERNAL_STORAGE], and a list that already holds it stays unchanged.
        List<String> permissionList = this.channelModule.setNeedRequestPermission();
        if (permissionList == null) {
            permissionList = new ArrayList<>();
        }
        if (!permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String[] permissions = permissionList.toArray(new String[permissionList.size()]);


        // PermissionUtils receives a fresh list built from the array, not the list object returned
        // by the module.
        List<String> permissionArrayList = new ArrayList<>();
        Collections.addAll(permissionArrayList, permissions);
        // Runtime permissions exist from API 23 (M). Below that they are granted at install time,
        // so the module is initialized at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The callback must be registered before checkPermissions so that its result reaches
            // it.
            setPermissionCallback(activity);
            PermissionUtils.getInstance().addPermissions(permissionArrayList);
            PermissionUtils.getInstance().checkPermissions(activity, false);
        } else {
            this.channelModule.initModule(activity, iNafsdkListener);
        }
    }

    /**
     * Replaces the PermissionUtils callback. Granting and denying both lead to initModule, so the
     * channel init goes ahead whatever the user chooses. The callback captures this activity.
     */
    private void setPermissionCallback(final Activity activity) {
        PermissionUtils.getInstance().setPermissionCallback(new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                channelModule.initModule(activity, iNafsdkListener);

            }

            @Override
            public void onDeny() {

                channelModule.initModule(activity, iNafsdkListener);

            }
        });
    }


    @Override
    public void nafExit(Activity activity) {

        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> exit,channelModule == null");
            return;
        }
        // The exit flag is set before the module's exit call, and NafCheck.check() runs after that
        // call returns.
        NafCheck.NAF_EXIT_CHECK = true;
        channelModule.exit(activity);
        NafCheck.check();
    }

    @Override
    public void nafLogin(Activity activity) {

        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> login,channelModule == null");
            return;
        }

        // Like the other NafCheck flags in the API methods, this one is set only once the guard
        // has passed.
        NafCheck.NAF_LOGIN_CHECK = true;
        channelModule.login(activity);
    }

    @Override
    public void nafLogout(Activity activity,boolean isExit) {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> logout,channelModule == null");
            return;
        }

        NafCheck.NAF_LOGOUT_CHECK = true;
        channelModule.logout(activity,isExit);
    }

    @Override
    public void nafSubmitData(Activity activity, NafUserExtraData data) {

        // The argument is checked before the module, so a null argument is logged even when no
        // module exists.
        if (data == null) {
            Log.e("naf_sdk", "NafCommonsdk -> submitData,参数为空!");
            return;
        }

        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> submitExtraData,channelModule == null");
            return;
        }

        NafCheck.NAF_SUBMIT_DATA_CHECK = true;
        channelModule.submitData(activity, data);
    }


    @Override
    public void nafPay(Activity activity, NafPayParams params) {

        if (params == null) {
            Log.e("naf_sdk", "NafCommonsdk -> pay,参数为空!");
            return;
        }

        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> pay,channelModule == null");
            return;
        }

        NafCheck.NAF_PAY_CHECK = true;
        channelModule.pay(activity, params);

    }

    @Override
    public INafsdkListener getINafSdkListener() {
        return iNafsdkListener;
    }

    @Override
    public int getChannelId() {
        // Fallbacks when no module exists: 0 here, "" for the channel name, "0" for the version
        // and package id.
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> getChannelId,channelModule == null");
            return 0;
        }

        return channelModule.getChannelId();
    }

    @Override
    public String getChannelName() {

        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> getChannelName,channelModule == null");
            return "";
        }
        return channelModule.getChannelName();
    }

    @Override
    public String getChannelVersion() {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return channelModule.getChannelVersion();
    }

    @Override
    public String getPackageId() {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return channelModule.getGamePackageId();
    }

    @Override
    public void onApplicationAttachBaseContextInApplication(Application application, Context context) {
        // This context is replaced by the application context once onApplicationCreate runs.
        this.context = context;
        NafPlatformLifecycle.getInstance().onApplicationAttachBaseContext(application, context);
        FloggerPlus.life("onApplicationAttachBaseContext");
        NafCheck.NAF_APPLICATION_ATTACH_CHECK = true;
    }

    @Override
    public void onApplicationCreate(Application application) {
        FloggerPlus.life("onApplicationCreate");
        this.context = application.getApplicationContext();
        // The module must exist before NafPlatformLifecycle.onApplicationCreate and before any
        // later nafInit call.
        channelModule = ModuleFactory.getInstance().getChannelModule(application);

        AppsFlyerUtil.init(application);

        NafPlatformLifecycle.getInstance().onApplicationCreate(application);
        NafCheck.NAF_APPLICATION_CREATE_CHECK = true;

    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        FloggerPlus.life("onApplicationConfigurationChanged");
        NafPlatformLifecycle.getInstance().onApplicationConfigurationChanged(application, newConfig);
        NafCheck.NAF_APPLICATION_CONFIGURATION_CHANGED_CHECK = true;
    }


    @Override
    public void onApplicationTerminate(Application application) {
        FloggerPlus.life("onApplicationTerminate");
        NafPlatformLifecycle.getInstance().onTerminate(application);
        NafCheck.NAF_APPLICATION_TERMINATE_CHECK = true;
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FloggerPlus.life("onActivityResult");

        // The callback is re-registered with this activity, so a permission result that
        // PermissionUtils delivers from here runs initModule with the current activity.
        setPermissionCallback(activity);
        PermissionUtils.getInstance().onActivityResult(activity,requestCode);
        NafPlatformLifecycle.getInstance().onActivityResult(activity,requestCode, resultCode, data);
        NafCheck.NAF_ON_ACTIVITY_RESULT_CHECK = true;
    }

    @Override
    public void onBackPressed(Activity activity) {
        FloggerPlus.life("onBackPressed");
        NafPlatformLifecycle.getInstance().onBackPressed(activity);
        NafCheck.NAF_ON_BACK_PRESSED_CHECK = true;
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        FloggerPlus.life("onConfigurationChanged");
        NafPlatformLifecycle.getInstance().onConfigurationChanged(activity,newConfig);
        NafCheck.NAF_ON_CONFIGURATION_CHANGED_CHECK = true;
    }

    @Override
    public void onStart(Activity activity) {
        FloggerPlus.life("onStart");
        NafPlatformLifecycle.getInstance().onStart(activity);
        NafCheck.NAF_ON_START_CHECK = true;
    }

    @Override
    public void onPause(Activity activity) {
        FloggerPlus.life("onPause");
        NafPlatformLifecycle.getInstance().onPause(activity);
        NafCheck.NAF_ON_PAUSE_CHECK = true;

    }

    @Override
    public void onResume(Activity activity) {
        FloggerPlus.life("onResume");
        NafPlatformLifecycle.getInstance().onResume(activity);
        NafCheck.NAF_ON_RESUME_CHECK = true;

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        FloggerPlus.life("onNewIntent");
        NafPlatformLifecycle.getInstance().onNewIntent(activity,intent);
        NafCheck.NAF_ON_NEWINTENT_CHECK = true;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        FloggerPlus.life("onRequestPermissionsResult");
        // PermissionUtils handles the result first, then the module's activity callbacks receive
        // it.
        PermissionUtils.getInstance().onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
        NafPlatformLifecycle.getInstance().onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
        NafCheck.NAF_ON_REQUEST_PERMISSIONS_RESULT_CHECK = true;
    }

    @Override
    public void onStop(Activity activity) {
        FloggerPlus.life("onStop");
        NafPlatformLifecycle.getInstance().onStop(activity);
        NafCheck.NAF_ON_STOP_CHECK = true;
    }

    @Override
    public void onDestroy(Activity activity) {

        FloggerPlus.life("onDestroy");
        // Unlike the other lifecycle methods, this one sets its flag before forwarding.
        NafCheck.NAF_ON_DESTROY_CHECK = true;
        NafPlatformLifecycle.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        FloggerPlus.life("onRestart");
        NafPlatformLifecycle.getInstance().onRestart(activity);
        NafCheck.NAF_ON_RESTART_CHECK = true;
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        FloggerPlus.life("onWindowFocusChanged");
        NafPlatformLifecycle.getInstance().onWindowFocusChanged(activity,hasFocus);
        NafCheck.NAF_ON_WINDOW_FOCUS_CHANGED_CHECK = true;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * The listener is called only when the module exists and both channelId and userId are
     * non-empty. Otherwise the result is just logged.
     */
    @Override
    public void isSupportQuestionnaire(String channelId, String userId, IsSupportQuestionnaireListener listener) {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> isSupportQuestionnaire,channelModule == null");
            return;
        }
        if(!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(userId)){
            channelModule.isSupportQuestionnaire(getContext(), channelId, userId, listener);
        }else{
            Log.e("naf_sdk", "NafCommonsdk -> isSupportQuestionnaire,roleLevel or roleId is null");
        }


    }

    @Override
    public String getQuestionnaireUrl(QuestionnaireBean questionnaireBean) {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> getQuestionnaireUrl,channelModule == null");
            return "";
        }
        if(questionnaireBean == null){
            Log.e("naf_sdk", "NafCommonsdk -> getQuestionnaireUrl,questionnaireBean == null");
            return "";
        }
        // A missing role or server field is only logged; the URL is still requested from the
        // module.
        if(TextUtils.isEmpty(questionnaireBean.getRoleId()) || TextUtils.isEmpty(questionnaireBean.getRoleName()) || TextUtils.isEmpty(questionnaireBean.getRoleName()) || TextUtils.isEmpty(questionnaireBean.getServerId()) || TextUtils.isEmpty(questionnaireBean.getServerName())){
            Log.e("naf_sdk", "NafCommonsdk -> getQuestionnaireUrl,questionnaireBean参数错误");
        }
        return channelModule.getQuestionnaireUrl(questionnaireBean);
    }

    @Override
    public void shareFaceBookContentUrl(Activity activity, String contentUrl, String title, String desc) {
        // The share, ad, customer-service and ad-status methods call channelModule directly, so
        // they depend on onApplicationCreate having run.
        channelModule.shareFacebookUrlContent(activity,contentUrl,title,desc);
    }

    @Override
    public void shareFaceBookPhotoContent(Activity activity, Bitmap bitmap) {
        channelModule.sharePhotoContent(activity,bitmap);
    }


    @Override
    public void shareVideoContent(Activity activity, Uri videoUri, String title, String desc, Bitmap bitmap) {
        channelModule.shareVideoContent(activity,videoUri,title,desc,bitmap);
    }

   @Override
    public AdManager initBannerAd(Activity activity, String placementCode, final AdConfig.BannerConfig bannerConfig, final QxBannerAdListener bannerAdListener) {
         // Returns the module's AdManager as is.
         return channelModule.initBannerAd(activity, placementCode, bannerConfig, bannerAdListener);

   }


    @Override
    public AdManager initRewardedAd(Activity activity,String placementCode, final QxRewardedAdListener rewardedAdListener){
        return channelModule.initRewardedAd(activity,placementCode,rewardedAdListener);
    }

    @Override
    public AdManager initInterstitialAd(Activity activity,String placementCode, final QxInterstitialAdListener interstitialAdListener){
        return channelModule.initInterstitialAd(activity,placementCode,interstitialAdListener);
    }


    @Override
    public void launchCustomerFeedback(Activity activity){
        channelModule.launchCustomerFeedback(activity);
    }

    @Override
    public void launchCustomerCenter(Activity activity){
        channelModule.launchCustomerCenter(activity);
    }


    @Override
    public void getAdStatus(int lv, AdConditionType condition, int stageId, int gameStart, int interval, QxAdConditionListener listener) {
        // All ad-condition arguments go to the module unchanged; the module alone decides the
        // status and reports it through the listener.
        channelModule.getAdStatus(lv, condition, stageId, gameStart, interval, listener);
    }
}
