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
import com.welrivel.os.qx_os_base_sdk.shell.callback.INafsdkListener;

/**
 * Package-private, so only classes in this package can name it. NafCommonSdk is the public face
 * and forwards every call here unchanged. The activity lifecycle methods get no events unless the
 * host activity calls the matching NafCommonSdk methods itself. The Application hooks work the
 * same way from the host Application. isSupportQuestionnaire is declared as (userId, gameId,
 * listener). Callers pass arguments by position, so whatever comes first is treated as userId
 * whatever the caller calls it. getAdStatus is the same: the order adUnitId, conditionType,
 * conditionTotal, freeCount, surplusCount is what counts, not the caller's parameter names. The
 * three ad init methods return the AdManager made by the implementation, and callers keep it to
 * drive that ad.
 */
interface INafCommonSdk {

    /**
     * 设备初始化
     * @param activity 上下文context
     * @param nafsdkListener 回调接口
     */
    void nafInit(final Activity activity, INafsdkListener nafsdkListener);

    /**
     * 退出游戏
     * @param activity 上下文context
     */
    void nafExit(Activity activity);

    /**
     * 弹出登录界面
     * @param activity
     */
    void nafLogin(Activity activity);

    /**
     * 注销账号跳转登录窗口
     * @param activity
     * @param show 是否显示切换框
     */
    void nafLogout(Activity activity, boolean show);

    /**
     * 上传数据
     * @param context activity
     * @param nafUserExtraData {@link NafUserExtraData}
     */
    void nafSubmitData(Activity context, NafUserExtraData nafUserExtraData);

    /**
     * 支付接口
     * @param activity
     * @param nafPayParams
     */
    void nafPay(final Activity activity, NafPayParams nafPayParams);

    /**
     * 获取回调接口
     */
    INafsdkListener getINafSdkListener();

    /**
     * 获取渠道id
     * @return int
     */
    int getChannelId();

    /**
     * 获取渠道名称
     * @return {@link String}
     */
    String getChannelName();

    /**
     *获取渠道版本号
     * @return {@link String}
     */
    String getChannelVersion();

    /**
     * 获取接入方的包名
     * @return {@link String}
     */
    String getPackageId();

    /**在通用application初始化时调用
     * @param application
     * @param context
     */
    void onApplicationAttachBaseContextInApplication(Application application, Context context);

    /**
     * 通用application oncreate回调
     * @param application
     */
    void onApplicationCreate(Application application);

    /**
     * 通用application configurationChanged回调
     * @param application
     * @param newConfig
     */
    void onApplicationConfigurationChanged(Application application, Configuration newConfig);

    /**
     * 通用application terminate回调
     * @param application
     */
    void onApplicationTerminate(Application application);

    /**
     * onActivityResult通用回调
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * onBackPressed通用回调
     * @param activity
     */
    void onBackPressed(Activity activity);

    /**
     * onConfigurationChanged通用回调
     * @param activity
     * @param newConfig
     */
    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * onStart通用回调
     * @param activity
     */
    void onStart(Activity activity);

    /**
     * onPause通用回调
     * @param activity
     */
    void onPause(Activity activity);

    /**
     * onResume通用回调
     * @param activity
     */
    void onResume(Activity activity);

    /**
     * onNewIntent回调
     * @param activity
     * @param intent
     */
    void onNewIntent(Activity activity, Intent intent);

    /**
     * onRequestPermissionsResult通用回调
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * onStop通用回调
     * @param activity
     */
    void onStop(Activity activity);

    /**
     * onDestory通用回调
     * @param activity
     */
    void onDestroy(Activity activity);

    /**
     * onRestart通用回调
     * @param activity
     */
    void onRestart(Activity activity);

    /**
     * onWindowFocusChanged回调
     * @param activity
     * @param hasFocus
     */
    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * 获取上下文
     * @return {@link Context}
     */
    Context getContext();

    /**
     * 判断调查问卷是否可用
     * @param userId 用户id
     * @param gameId  游戏id
     * @param listener 监听器
     */
    void isSupportQuestionnaire(String userId, String gameId, IsSupportQuestionnaireListener listener);

    /**
     * 获取问卷调查跳转Url
     * @param questionnaireBean 问卷调查bean
     */
    String getQuestionnaireUrl(QuestionnaireBean questionnaireBean);

    /**
     * 分享图片
     * @param activity  activity对象
     * @param bitmap     位图
     */
    void shareFaceBookPhotoContent(Activity activity, Bitmap bitmap);

    /**
     * 分享视频
     * @param activity    activity对象
     * @param videoUri    视频uri
     * @param title       标题
     * @param desc        描述
     * @param bitmap      位图
     */
    void shareVideoContent(Activity activity, Uri videoUri, String title, String desc, Bitmap bitmap);

    /**
     * 分享文本
     *
     * @param activity    activity对象
     * @param contentUrl  内容url
     * @param title       标题
     * @param desc        描述
     */
    void shareFaceBookContentUrl(Activity activity,String contentUrl,String title, String desc);

    /**
     * 初始化横幅广告
     * @param activity
     * @param channelAdUnitId 多渠道ad单元id
     * @param bannerConfig      横幅广告配置
     * @param listener          免费通用广告监听器
     * @return {@link AdManager}
     */
    AdManager initBannerAd(Activity activity, String channelAdUnitId, AdConfig.BannerConfig bannerConfig, QxBannerAdListener listener);

    /**
     * 初始化奖励视频
     * @param activity
     * @param channelAdUnitId 多渠道ad单元id
     * @param listener 免费通用广告监听器
     * @return {@link AdManager}
     */
    AdManager initRewardedAd(Activity activity, String channelAdUnitId, QxRewardedAdListener listener);

    /**
     * 初始化插页广告
     * @param activity
     * @param channelAdUnitId 多渠道ad单元id
     * @param listener 免费通用广告监听器
     * @return {@link AdManager}
     */
    AdManager initInterstitialAd(Activity activity, String channelAdUnitId, QxInterstitialAdListener listener);

    /**
     * 启动客服反馈界面
     * @param activity
     */
    void launchCustomerFeedback(Activity activity);

    /**启动客服中心界面
     * @param activity
     */
    void launchCustomerCenter(Activity activity);

    /**
     * 获取广告状态
     * @param adUnitId     广告id
     * @param conditionType 触发导致 1-进入游戏 2-常规 3-关卡
     * @param conditionTotal   11-次数累计 12-时间累计
     * @param freeCount    免费次数（免费多少次）
     * @param surplusCount 达到次数之后每隔几次
     * @param l 监听器
     */
    void getAdStatus(int adUnitId, AdConditionType conditionType, int conditionTotal, int freeCount, int surplusCount, QxAdConditionListener l);
}
