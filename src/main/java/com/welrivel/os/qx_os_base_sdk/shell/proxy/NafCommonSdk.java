package com.welrivel.os.qx_os_base_sdk.shell.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;

import com.welrivel.os.qx_os_base_sdk.common.ad.AdConditionType;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConfig;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxAdConditionListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxBannerAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxInterstitialAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxRewardedAdListener;
import com.welrivel.os.qx_os_base_sdk.common.bean.IsSupportQuestionnaireListener;
import com.welrivel.os.qx_os_base_sdk.common.bean.QuestionnaireBean;
import com.welrivel.os.qx_os_base_sdk.common.utils.walle.StandAloneRepository;
import com.welrivel.os.qx_os_base_sdk.shell.callback.INafsdkListener;

/**
 * sdk基础统一接口类代理。
 */
public class NafCommonSdk {

    /**
     * Bound once in the constructor and never reassigned; every public method forwards to it.
     */
    private INafCommonSdk nafCommonSdk;
    /**
     * volatile is needed for the double-checked locking below. Without it, another thread could
     * see a non-null reference before construction has finished.
     */
    private static volatile NafCommonSdk instance;

    /**
     * Created lazily on first call. Later calls skip the lock once the field is set.
     */
    public static NafCommonSdk getInstance(){
        if (instance == null) {
            synchronized (NafCommonSdk.class) {
                // Checked again under the lock. Two threads that both passed the outer check would
                // otherwise each build an instance.
                if (instance == null) {
                    instance = new NafCommonSdk();
                }
            }
        }
        return instance;
    }

    private NafCommonSdk() {
        // Takes whatever getSingleton returns at this moment. The proxy is never rebuilt, so it
        // keeps this delegate for the life of the process.
        nafCommonSdk = NafCommonSdkImpl.getSingleton();

    }

    /**设备初始化
     * @param activity
     * @param nafsdkListener
     */
    public void nafInit(final Activity activity, INafsdkListener nafsdkListener) {
        nafCommonSdk.nafInit(activity, nafsdkListener);
    }

    /**退出游戏
     * @param activity
     */
    public void nafExit (Activity activity) {
        nafCommonSdk.nafExit(activity);
    }

    /**弹出登录界面
     * @param activity
     */
    public void nafLogin(Activity activity) {
        nafCommonSdk.nafLogin(activity);
    }

    /**注销账号跳转登录窗口
     * @param activity
     * @param show
     */
    public void nafLogout(Activity activity, boolean show) {
        nafCommonSdk.nafLogout(activity, show);
    }

    /**上传数据接口
     * @param context
     * @param nafUserExtraData
     */
    public void nafSubmitData(final Activity context, NafUserExtraData nafUserExtraData) {
        nafCommonSdk.nafSubmitData(context, nafUserExtraData);
    }

    /**
     * 支付接口
     * @param activity
     * @param nafPayParams
     */
    public void nafPay(final Activity activity, NafPayParams nafPayParams) {
        nafCommonSdk.nafPay(activity, nafPayParams);
    }

    /**
     * 单机模式支付
     *
     * @param activity    activity
     * @param price       价格
     * @param productId   产品id
     * @param productName 产品名称
     */
    public void nafStandAlonePay(Activity activity,int price,
                                 String productId, String productName) {
        // Stand-alone payment builds default params from price, productId and productName, then
        // takes the same nafPay path as a normal payment.
        NafPayParams nafPayParams = StandAloneRepository.buildDefaultPayParams(price,productId,productName);
        nafCommonSdk.nafPay(activity, nafPayParams);
    }

    /**获取回调接口
     */
    public INafsdkListener getINafsdkListener() {
        return nafCommonSdk.getINafSdkListener();
    }

    /**获取当前渠道
     * @return int
     */
    public int getChannelId() {
        return nafCommonSdk.getChannelId();
    }

    /**获取当前渠道的名称
     * @return {@link String}
     */
    public String getChannelName() {
        return nafCommonSdk.getChannelName();
    }

    /**获取当前渠道版本号
     * @return {@link String}
     */
    public String getChannelVersion() {
        return nafCommonSdk.getChannelVersion();
    }
    /**获取接入方的包名
     * @return {@link String}
     */
    public String getPackageId() {
        return nafCommonSdk.getPackageId();
    }

    /**
     * Application attach base context
     * @param application
     * @param base
     */
    public void onApplicationAttachBaseContextInApplication(Application application, Context base) {
        // Nothing in this class hooks the Application, so the host Application must call these
        // hooks for the delegate to see them.
        nafCommonSdk.onApplicationAttachBaseContextInApplication(application, base);
    }

    /**
     * Application on create
     * @param application
     */
    public void onApplicationCreate(Application application) {
        nafCommonSdk.onApplicationCreate(application);
    }

    /**
     * Application configuration changed
     * @param application
     * @param newConfig
     */
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        nafCommonSdk.onApplicationConfigurationChanged(application, newConfig);
    }

    /**
     * Application terminate
     * @param application
     */
    public void onApplicationTerminate(Application application) {
        nafCommonSdk.onApplicationTerminate(application);
    }

    /**
     *onActivityResult通用回调
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The lifecycle forwarders below only reach the delegate if the host activity calls each
        // one from its matching Android callback.
        nafCommonSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * onBackPressed
     * @param activity
     */
    public void onBackPressed(Activity activity) {
        nafCommonSdk.onBackPressed(activity);
    }

    /**
     * onConfigurationChanged
     * @param activity
     * @param newConfig
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        nafCommonSdk.onConfigurationChanged(activity, newConfig);
    }

    /**
     * onStart
     * @param activity
     */
    public void onStart(Activity activity) {
        nafCommonSdk.onStart(activity);
    }

    /**
     * OnPause
     * @param activity
     */
    public void onPause(Activity activity) {
        nafCommonSdk.onPause(activity);
    }

    /**
     * onResume
     * @param activity
     */
    public void onResume(Activity activity) {
        nafCommonSdk.onResume(activity);
    }

    /**
     * onNewIntent
     * @param activity
     * @param intent
     */
    public void onNewIntent(Activity activity, Intent intent) {
        nafCommonSdk.onNewIntent(activity, intent);
    }

    /**
     * onRequestPermissionsResult
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
        // The arrays are passed straight through to the delegate.
        nafCommonSdk.onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
    }

    /**
     * onStop
     * @param activity
     */
    public void onStop(Activity activity) {
        nafCommonSdk.onStop(activity);
    }

    /**
     * onDestroy
     * @param activity
     */
    public void onDestroy(Activity activity) {
        nafCommonSdk.onDestroy(activity);
    }

    /**
     * onRestart
     * @param activity
     */
    public void onRestart(Activity activity) {
        nafCommonSdk.onRestart(activity);
    }

    /**
     * onWindowFocusChanged
     * @param activity
     * @param hasFocus
     */
    public void onWindowFocusChanged(Activity activity,boolean hasFocus) {
        nafCommonSdk.onWindowFocusChanged(activity,hasFocus);
    }

    /**
     * 获取上下文
     * @return {@link Context}
     */
    public Context getContext() {
        return nafCommonSdk.getContext();
    }

    /**
     * 判断是否支持调查问卷接口
     * @param channelId 渠道id
     * @param userId 用户id
     * @param listener 监听器
     */
    public void isSupportQuestionnaire(String channelId, String userId, IsSupportQuestionnaireListener listener) {
        // Forwarded by position: channelId arrives as the delegate's userId, and userId arrives as
        // its gameId.
        nafCommonSdk.isSupportQuestionnaire(channelId, userId, listener);
    }

    /**获取问卷调查跳转url
     * @param questionnaireBean 问卷调查bean
     * @return {@link String}
     */
    public String getQuestionnaireUrl(QuestionnaireBean questionnaireBean) {
        return nafCommonSdk.getQuestionnaireUrl(questionnaireBean);
    }

    /**
     * 分享文本或者链接
     *
     * @param activity    activity对象
     * @param contentUrl  内容url
     * @param title       标题
     * @param desc        描述
     */
    public void shareFaceBookContentUrl(Activity activity,String contentUrl,String title, String desc) {
        // Called shareFacebookUrlContent in ICommonInterface.
        nafCommonSdk.shareFaceBookContentUrl(activity, contentUrl, title, desc);
    }

    /**
     * 分享图片
     *
     * @param activity   activity对象
     * @param bitmap     位图
     */
    public void shareFaceBookPhotoContent(Activity activity, Bitmap bitmap) {
        // Called sharePhotoContent in ICommonInterface.
        nafCommonSdk.shareFaceBookPhotoContent(activity, bitmap);
    }

    /**
     * 分享视频内容
     *
     * @param activity    activity
     * @param videoUri    视频uri
     * @param title       标题
     * @param desc        描述
     * @param bitmap      位图
     */
    public void shareVideoContent(Activity activity,Uri videoUri, String title, String desc, Bitmap bitmap) {
        nafCommonSdk.shareVideoContent(activity, videoUri, title, desc, bitmap);
    }

    /**
     * 初始化横幅广告
     * @param activity
     * @param channelAdUnitId 多渠道ad单元id
     * @param bannerConfig    横幅广告配置
     * @param listener        免费通用广告监听器
     * @return {@link AdManager}
     */
    public AdManager initBannerAd(Activity activity, String channelAdUnitId, AdConfig.BannerConfig bannerConfig, QxBannerAdListener listener) {
        // Returns the delegate's AdManager directly; this proxy keeps no reference to it.
        return nafCommonSdk.initBannerAd(activity,channelAdUnitId,bannerConfig,listener);
    }

    /**
     * 初始化奖励视频
     * @param activity
     * @param channelAdUnitId 多渠道ad单元id
     * @param l 免费通用广告监听器
     * @return {@link AdManager}
     */
    public AdManager initRewardedAd(Activity activity, String channelAdUnitId, QxRewardedAdListener l) {
        return nafCommonSdk.initRewardedAd(activity,channelAdUnitId,l);
    }

    /**
     * 初始化插页广告
     * @param activity
     * @param channelAdUnitId 多渠道ad单元id
     * @param l 免费通用广告监听器
     * @return {@link AdManager}
     */
    public AdManager initInterstitialAd(Activity activity, String channelAdUnitId, QxInterstitialAdListener l) {
        return nafCommonSdk.initInterstitialAd(activity, channelAdUnitId, l);
    }

    /**启动客服反馈界面
     * @param activity
     */
    public void launchCustomerFeedback(Activity activity) {
        nafCommonSdk.launchCustomerFeedback(activity);
    }

    /**启动客服中心界面
     * @param activity
     */
    public void launchCustomerCenter(Activity activity) {
        nafCommonSdk.launchCustomerCenter(activity);
    }

    /**
     * 获取激励广告状态
     *
     * @param channelAdUnitId 广告单元标识符
     * @param conditionType   触发条件方式 1-进入游戏 2-常规 3-关卡
     * @param adType          广告类型   11-次数累计 12-时间累计
     * @param initialCount    首次在多少次之后开始展示广告
     * @param finishCount     已经完成了多少关，或者多久
     * @param listener        监听器
     */
    public void getAdStatus(int channelAdUnitId, AdConditionType conditionType, int adType, int initialCount, int finishCount, QxAdConditionListener listener) {
        // Forwarded by position to the delegate's getAdStatus: adType becomes conditionTotal (11
        // count, 12 time), initialCount becomes freeCount, and finishCount becomes surplusCount.
        nafCommonSdk.getAdStatus(channelAdUnitId,conditionType,adType,initialCount,finishCount,listener);
    }
}
