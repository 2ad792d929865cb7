package com.welrivel.os.qx_os_base_sdk.shell.module;

import android.app.Activity;
import android.content.Context;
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
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;

import java.util.List;

/**
 * 公共类接口包含基础方法
 */

public interface ICommonInterface extends IModule {

    /**
     * Interface fields are implicitly public static final, so this constant is inlined into code
     * that reads it; changing it means recompiling those callers. The methods below mirror
     * INafCommonSdk but some names and parameters differ. Sharing uses sharePhotoContent and
     * shareFacebookUrlContent here, and shareFaceBookPhotoContent and shareFaceBookContentUrl
     * there. Package id is getGamePackageId here and getPackageId there. isSupportQuestionnaire
     * here takes a Context, userId and appKey, while there it takes userId, gameId and listener
     * only. For getAdStatus, conditionTotal uses 11 for count accumulation and 12 for time
     * accumulation.
     */
    int MODULE_TYPE = 1;

    /**
     * 初始化方法
     * @param activity 上下文context
     * @param nafsdkListener 回调接口
     */
    void initModule(Activity activity, INafsdkListener nafsdkListener);

    /**
     * 设置需要申请的权限列表
     * @return {@link List}
     */
    List<String> setNeedRequestPermission();

    /**
     * 登录
     * @param activity 上下文context
     */
    void login(Activity activity);

    /**
     * 登出账号
     * @param bool 是否显示登录界面
     * @param activity 上下文context
     */
    void logout(Activity activity, boolean bool);

    /**
     *支付接口
     * @param activity 上下文context
     * @param nafPayParams 支付参数对象
     */
    void pay(Activity activity, NafPayParams nafPayParams);

    /**
     * 提交数据
     * @param activity 上下文context
     * @param nafUserExtraData 参数对象
     */
    void submitData(Activity activity, NafUserExtraData nafUserExtraData);

    /**退出
     * @param activity 上下文context
     */
    void exit(Activity activity);

    /**
     * 获取当前渠道id
     * @return int
     */
    int getChannelId();

    /**
     * 获取渠道名称
     * @return {@link String}
     */
    String getChannelName();

    /**
     * 获取渠道版本号
     * @return {@link String}
     */
    String getChannelVersion();

    /**
     * 获取接入方的包名
     * @return {@link String}
     */
    String getGamePackageId();

    /**
     * 分享图片
     *
     * @param activity    activity
     * @param bitmap      位图
     */
    void sharePhotoContent(Activity activity, Bitmap bitmap);

    /**
     * 分享视频
     *
     * @param activity    activity
     * @param videoUri    视频uri
     * @param title       标题
     * @param desc        描述
     * @param bitmap      位图
     */
    void shareVideoContent(Activity activity,Uri videoUri, String title, String desc, Bitmap bitmap);

    /**
     * 分享文本
     *
     * @param activity    activity对象
     * @param contentUrl  内容url
     * @param title       标题
     * @param desc        描述
     */
    void shareFacebookUrlContent(Activity activity, String contentUrl,String title, String desc);

    /**
     * 启动客服中心
     *
     * @param activity activity
     */
    void launchCustomerCenter(Activity activity);

    /**
     * 客服反馈
     *
     * @param activity activity
     */
    void launchCustomerFeedback(Activity activity);

    /**
     * 初始化横幅广告
     *
     * @param activity
     * @param channelAdUnitId 多渠道ad单元id
     * @param bannerConfig    横幅广告配置
     * @param l              免费通用广告监听器
     * @return {@link AdManager}
     */
    AdManager initBannerAd(Activity activity, String channelAdUnitId, AdConfig.BannerConfig bannerConfig, QxBannerAdListener l);

    /**
     * 初始化奖励视频
     *
     * @param activity
     * @param channelAdUnitId 多渠道ad单元id
     * @param l  免费通用广告监听器
     * @return {@link AdManager}
     */
    AdManager initRewardedAd(Activity activity, String channelAdUnitId, QxRewardedAdListener l);

    /**
     * 初始化插页广告
     *
     * @param channelAdUnitId 多渠道ad单元id
     * @param l  免费通用广告监听器
     * @return {@link AdManager}
     */
    AdManager initInterstitialAd(Activity activity,String channelAdUnitId, QxInterstitialAdListener l);

    /**
     * 是否支持调查问卷
     *
     * @param context
     * @param userId            用户id
     * @param appKey            应用键
     * @param listener           监听器
     */
    void isSupportQuestionnaire(Context context,String userId, String appKey, IsSupportQuestionnaireListener listener);

    /**
     * 获取调查问卷url
     *
     * @param questionnaireBean 调查问卷bean
     * @return {@link String}
     */
    String getQuestionnaireUrl(QuestionnaireBean questionnaireBean);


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
