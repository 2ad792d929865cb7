/*
 * Implements the channel side of a game SDK as one process-wide object that the game calls for
 * init, login, logout, pay, role data, sharing, ads and questionnaires. It also serves as the view
 * for the presenter it owns. Most game calls record the latest activity and hand the work to that
 * presenter. The presenter's results come back through the view methods further down, which open
 * dialogs or screens and pass outcomes to the INafsdkListener stored by initModule. Login state
 * lives in WelrivelService's static session: currentUser reads it, and OnLogoutChannel clears it.
 * Channel settings come from AssetUtil's SDK params and from manifest meta-data.
 */
package com.welrivel.os.qx_os_sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.welrivel.os.qx_os_base_sdk.common.abs.AbsChannelContract;
import com.welrivel.os.qx_os_base_sdk.common.abs.AbsChannelPersenterImpl;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IinitListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IloginStateListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IverifyListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConditionType;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConfig;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxAdConditionListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxBannerAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxInterstitialAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxRewardedAdListener;
import com.welrivel.os.qx_os_base_sdk.common.api.request.OrderParams;
import com.welrivel.os.qx_os_base_sdk.common.api.response.DowntimeResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.response.InitResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.response.LoginResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.response.SubmitDataResponse;
import com.welrivel.os.qx_os_base_sdk.common.bean.IOrder;
import com.welrivel.os.qx_os_base_sdk.common.bean.IsSupportQuestionnaireListener;
import com.welrivel.os.qx_os_base_sdk.common.bean.QuestionnaireBean;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AppsFlyerUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AssetUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GsonUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ManifestUtil;
import com.welrivel.os.qx_os_base_sdk.shell.callback.IActivityCallback;
import com.welrivel.os.qx_os_base_sdk.shell.callback.IAppication;
import com.welrivel.os.qx_os_base_sdk.shell.callback.INafsdkListener;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;
import com.welrivel.os.qx_os_sdk.ads.banner.ApplovinBannerManager;
import com.welrivel.os.qx_os_sdk.ads.interstitial.ApplovinInterstitialManager;
import com.welrivel.os.qx_os_sdk.ads.rewarded.ApplovinRewardedAdManager;
import com.welrivel.os.qx_os_sdk.api.InitCallBack;
import com.welrivel.os.qx_os_sdk.api.LoginCallBack;
import com.welrivel.os.qx_os_sdk.customer_service.CustomerServiceActivity;
import com.welrivel.os.qx_os_sdk.entry.Session;
import com.welrivel.os.qx_os_sdk.other_login.OtherLoginProxyActivity;
import com.welrivel.os.qx_os_sdk.other_share.OtherShareActivity;
import com.welrivel.os.qx_os_sdk.pay.GooglePayWay;
import com.welrivel.os.qx_os_sdk.pay.PayProcedure;
import com.welrivel.os.qx_os_sdk.pay.PayWay;
import com.welrivel.os.qx_os_sdk.pay.QooAppPayWay;
import com.welrivel.os.qx_os_sdk.question.QuestionContract;
import com.welrivel.os.qx_os_sdk.question.QuestionModelImpl;
import com.welrivel.os.qx_os_sdk.question.QuestionPresenterImpl;
import com.welrivel.os.qx_os_sdk.ui.dialog.TipsDialog;
import com.welrivel.os.qx_os_sdk.ui.stackview.AccountLoginView;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The channel module (WFConfigs ks_channel_module): the one ICommonInterface, made by ModuleFactory
 * through getInstance(). It is the view of the AbsChannelPersenterImpl it owns; the presenter runs
 * the server steps and calls back here, and this class drives the channel screens (LoginActivity,
 * pay ways, ads, share, customer service) and answers the game through INafsdkListener.
 */
public class SdkCenterManger implements ICommonInterface, AbsChannelContract.AbsChannelView, IAppication,
        IActivityCallback {

    /**
     * Volatile so that the double-checked locking in getInstance cannot hand another thread a
     * reference before the constructor's writes are visible.
     */
    private static volatile SdkCenterManger instance;

    /**
     * Built once with this manager as its view, so every presenter result reaches the
     * AbsChannelView overrides of this same instance.
     */
    private final AbsChannelContract.AbsChannelPersenter presenter = new AbsChannelPersenterImpl(this);
    /**
     * Set only by initModule; exit is the one place that checks whether it has been set.
     */
    private INafsdkListener nafsdkListener;
    /** The game activity of the latest call; dialogs and screens open on it. */
    private Activity activity;
    /**
     * Fallback for context() when no activity has been seen yet; filled by the Application
     * callbacks or by isSupportQuestionnaire.
     */
    private Context appContext;
    /**
     * Rebuilt on each onLoginChannel; onLoginVerifyFail reports through it when present, else
     * straight to the game listener.
     */
    private IverifyListener verifyListener;
    /**
     * At most one timer at a time: startCountDownTime cancels any running one first, and onFinish
     * clears this field.
     */
    private CountDownTimer countDownTimer;
    /**
     * Kept so that a second force-logout request while the first dialog is still up does not stack
     * another dialog.
     */
    private Dialog forceLogoutDialog;
    /** Customer-service app id the server gave at init. */
    private String customerServiceChannelId;
    /** The role the game reported last (any data type). */
    private NafUserExtraData roleData;
    /**
     * Language tag chosen by changeLanguage; while empty, applyLanguage leaves the device locale
     * alone.
     */
    private String language;
    /**
     * Created lazily by questionPresenter() and dropped in onCreate, so it is rebuilt against the
     * current context.
     */
    private QuestionPresenterImpl questionPresenter;
    /**
     * One view object shared by every questionnaire call; its listener, userId and url are
     * overwritten on each call.
     */
    private final QuestionView questionView = new QuestionView();

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from each creating one.
     */
    public static SdkCenterManger getInstance() {
        if (instance == null) {
            synchronized (SdkCenterManger.class) {
                if (instance == null) {
                    instance = new SdkCenterManger();
                }
            }
        }
        return instance;
    }

    private SdkCenterManger() {
    }

    /** Opens the ad SDK's test screen (AppLovin's mediation debugger). */
    public void launchAdTestActivity(Context context) {
        AppLovinSdk.getInstance(context).showMediationDebugger();
    }

    /**
     * Never returns null: a missing params map or a missing key both give "", so callers can call
     * trim or isEmpty directly.
     */
    private static String config(String key) {
        Map<String, String> params = AssetUtil.getSDKParams();
        return params == null || params.get(key) == null ? "" : params.get(key);
    }

    private Context context() {
        // Prefers the latest game activity's application context. It falls back to appContext,
        // which stays null until an Application callback or isSupportQuestionnaire sets it.
        return activity != null ? activity.getApplicationContext() : appContext;
    }

    private String string(String name) {
        // Looks the string resource up by name through ResIdManger, so it follows whatever locale
        // applyLanguage last set on those resources.
        return context().getString(ResIdManger.getStringResByName(context(), name));
    }

    /** The logged-in user as the server knows it (session id, else user id). */
    private static String currentUser() {
        Session s = WelrivelService.mSession;
        if (s == null) {
            return "";
        }
        // Example: sessionId "" and userId "42" give "42"; with no session at all the result is
        // "", which pay and submitData then send as the user.
        return TextUtils.isEmpty(s.sessionId) ? s.userId : s.sessionId;
    }

    @Override
    public String getModuleName() {
        return getClass().getName();
    }

    @Override
    public void initModule(Activity activity, INafsdkListener nafsdkListener) {
        // Activity and listener are stored before the presenter starts, because the presenter's
        // callbacks into this view read both.
        this.activity = activity;
        this.nafsdkListener = nafsdkListener;
        presenter.initModule(activity, nafsdkListener);
    }

    /** The saved-account file lives on external storage. */
    @Override
    public List<String> setNeedRequestPermission() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions;
    }

    @Override
    public void login(Activity activity) {
        // Every game entry point refreshes activity first, so later dialogs and screens open on
        // the activity the game is currently using.
        this.activity = activity;
        presenter.loginChannel(activity);
    }

    /** bool is handed back unchanged in onLogout; the game logs in again when it is true. */
    @Override
    public void logout(Activity activity, boolean bool) {
        this.activity = activity;
        presenter.logoutChannel(activity, bool);
    }

    @Override
    public void pay(Activity activity, NafPayParams nafPayParams) {
        this.activity = activity;
        // Copies the game's pay request into the channel order request. The server id is turned
        // into a string, and the user comes from the session.
        OrderParams orderParams = new OrderParams();
        orderParams.setUser_id(currentUser());
        orderParams.setCp_order_id(nafPayParams.getOrderId());
        orderParams.setProduct_id(nafPayParams.getProductId());
        orderParams.setProduct_name(nafPayParams.getProductName());
        orderParams.setAmount(nafPayParams.getTotalPrice());
        orderParams.setRole_id(nafPayParams.getRoleId());
        orderParams.setServer_id(String.valueOf(nafPayParams.getServerId()));
        orderParams.setExtension(nafPayParams.getExtension());
        // PayOrder.class names the type the order answer is read into, and this manager is passed
        // as the view that receives the order results.
        presenter.order(activity, nafPayParams, orderParams, this, PayOrder.class);
    }

    @Override
    public void submitData(Activity activity, NafUserExtraData nafUserExtraData) {
        this.activity = activity;
        // The current user travels with the role data so that the server can tie the role to the
        // account.
        presenter.submitChannelData(activity, nafUserExtraData, currentUser(), this);
    }

    @Override
    public void exit(final Activity activity) {
        this.activity = activity;
        // Only the confirm button gets a listener; cancel just closes the dialog and the game
        // keeps running.
        TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(activity, string("ks_Notice"), string("ks_exit_tip"),
                string("ks_exit_confirm"), string("ks_module_cancel"));
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                // Before init there is no game listener yet: the back key's exit ends the activity.
                if (nafsdkListener == null) {
                    activity.finish();
                } else {
                    nafsdkListener.onExit();
                }
            }
        });
    }

    @Override
    public int getChannelId() {
        try {
            // Example: " 7 " trims to 7. A missing key gives "", and any text that is not a number
            // also fails to parse, so both return 0.
            return Integer.parseInt(config("ks_channel_id").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getChannelName() {
        return config("ks_channel");
    }

    @Override
    public String getChannelVersion() {
        return config("ks_channel_version");
    }

    @Override
    public String getGamePackageId() {
        // The manifest meta-data value is read as an int and handed back as its decimal string.
        return String.valueOf(ManifestUtil.getMetaInt(context(), "ks_package_id"));
    }

    @Override
    public void sharePhotoContent(Activity activity, Bitmap bitmap) {
        // Wraps the bitmap as a one-photo Facebook share and hands it to OtherShareActivity, which
        // carries out the share.
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        OtherShareActivity.lauchWithPhotocontent(activity, new SharePhotoContent.Builder().addPhoto(photo).build());
    }

    @Override
    public void shareVideoContent(Activity activity, Uri videoUri, String title, String desc, Bitmap bitmap) {
        ShareVideoContent.Builder builder = new ShareVideoContent.Builder()
                .setVideo(new ShareVideo.Builder().setLocalUrl(videoUri).build())
                .setContentTitle(title)
                .setContentDescription(desc);
        // The preview image is optional; without a bitmap the video is shared with no preview
        // photo.
        if (bitmap != null) {
            builder.setPreviewPhoto(new SharePhoto.Builder().setBitmap(bitmap).build());
        }
        OtherShareActivity.lauchWithVideocontent(activity, builder.build());
    }

    @Override
    public void shareFacebookUrlContent(Activity activity, String contentUrl, String title, String desc) {
        // desc fills both the link description and the quote shown with the shared link.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(contentUrl))
                .setContentTitle(title)
                .setContentDescription(desc)
                .setQuote(desc)
                .build();
        OtherShareActivity.lauchWithUrlcontent(activity, content);
    }

    @Override
    public void launchCustomerCenter(Activity activity) {
        CustomerServiceActivity.lauch(activity);
    }

    @Override
    public void launchCustomerFeedback(Activity activity) {
        CustomerServiceActivity.lauchFeedback(activity);
    }

    @Override
    public AdManager initBannerAd(Activity activity, String channelAdUnitId, AdConfig.BannerConfig bannerConfig, QxBannerAdListener l) {
        // Layout params are applied only when a banner config is given. Each ad manager starts
        // loading at once and is returned so that the game can show it later.
        ApplovinBannerManager.Builder builder = new ApplovinBannerManager.Builder(activity).unitId(channelAdUnitId).listener(l);
        if (bannerConfig != null) {
            builder.layoutParams(bannerConfig);
        }
        ApplovinBannerManager manager = builder.build();
        manager.load();
        return manager;
    }

    @Override
    public AdManager initRewardedAd(Activity activity, String channelAdUnitId, QxRewardedAdListener l) {
        ApplovinRewardedAdManager manager = new ApplovinRewardedAdManager.Builder(activity).unitId(channelAdUnitId).listener(l).build();
        manager.load();
        return manager;
    }

    @Override
    public AdManager initInterstitialAd(Activity activity, String channelAdUnitId, QxInterstitialAdListener l) {
        ApplovinInterstitialManager manager = new ApplovinInterstitialManager.Builder(activity).unitId(channelAdUnitId).listener(l).build();
        manager.load();
        return manager;
    }

    /**
     * NafCommonSdk hands on (channel id, user id) in these two places. The questionnaire model
     * checks that it can be offered here (a user, the ids); the server then rules on the role.
     */
    @Override
    public void isSupportQuestionnaire(Context context, String channelId, String userId, IsSupportQuestionnaireListener listener) {
        // Covers a questionnaire check made before the Application callbacks have given this
        // module a context.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        questionView.listener = listener;
        // An empty user id from the caller falls back to the logged-in user's session or user id.
        questionView.userId = TextUtils.isEmpty(userId) ? currentUser() : userId;
        // Passes the game id from the asset config, the one from the manifest, and the channel
        // name. The model's answer returns to questionView, whose supportQuestion goes on to the
        // channel presenter for the server check.
        questionPresenter().isSupportQuestion(config("ks_game_id"),
                String.valueOf(ManifestUtil.getMetaInt(context(), "ks_game_id")), getChannelName());
    }

    @Override
    public String getQuestionnaireUrl(QuestionnaireBean questionnaireBean) {
        // The role named in the request is saved first, because the URL request is built from the
        // saved role.
        QuestionModelImpl.saveRole(context(), questionnaireBean.getRoleId(), questionnaireBean.getRoleName(),
                questionnaireBean.getServerId(), questionnaireBean.getServerName());
        // The URL is reset to "" before asking. The value returned is whatever
        // getQuestionUrlSuccess has stored by the time getQuestionUrl returns, and "" otherwise.
        questionView.url = "";
        questionPresenter().getQuestionUrl();
        return questionView.url;
    }

    private QuestionPresenterImpl questionPresenter() {
        // Bound to questionView once, on first use, with whatever context() gives at that moment.
        if (questionPresenter == null) {
            questionPresenter = new QuestionPresenterImpl(context());
            questionPresenter.setView(questionView);
        }
        return questionPresenter;
    }

    @Override
    public void getAdStatus(int adUnitId, AdConditionType conditionType, int conditionTotal, int freeCount, int surplusCount, QxAdConditionListener l) {
        // This manager is passed as the view, so the presenter's answer arrives in
        // getAdStatusSuccess or getAdStatusFailed, which pass it on to the listener l.
        presenter.getAdStatus(adUnitId, conditionType, conditionTotal, freeCount, surplusCount, this, l);
    }

    /** Channel init: the channel server's init data (notice, float menus, saved user). */
    @Override
    public void initChannel(final Activity activity, final IinitListener listener) {
        // A callback code of 0 means success, and the channel and sub-channel from the asset
        // config are then reported to the init listener. Any other code passes msg on as the
        // failure.
        WelrivelService.getInitData(true, activity, config("ks_channel"), config("ks_sub_channel"), new InitCallBack() {
            @Override
            public void callback(int code, String msg) {
                if (code == 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("channel", config("ks_channel"));
                    params.put("sub_channel", config("ks_sub_channel"));
                    listener.initSuc(params);
                } else {
                    listener.initFailed(msg);
                }
            }
        });
    }

    @Override
    public void connectServer() {
        // Uses the activity recorded by the latest game call; the presenter answers through
        // connectServerSuccess, connectServerFail or showDowntimeDialog.
        presenter.connectServer(activity);
    }

    @Override
    public void connectServerSuccess(DowntimeResponse downtimeResponse) {
        // The language sent is the default Locale's string form, for example "en_US", so an
        // earlier applyLanguage call decides what the server sees.
        Map<String, String> params = new HashMap<>();
        params.put("package_name", activity.getPackageName());
        params.put("language", Locale.getDefault().toString());
        presenter.initNaf(activity, this, params);
    }

    @Override
    public void connectServerFail(String errorMessage) {
        // Reported to the game as an init failure, with the server's error appended to a fixed
        // prefix.
        initFailed("连接服务器失败 ：" + errorMessage);
    }

    /** The maintenance notice; init does not go on, so confirming reports the failure. */
    @Override
    public void showDowntimeDialog(final String message) {
        // The dialog has no close or cancel button, so confirming is the only way out.
        TipsDialog dialog = DialogHelper.showTipsNoCloseAndNoCancel(activity, string("ks_downtime_title"), message, string("ks_Ensure"));
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                initFailed(message);
            }
        });
    }

    @Override
    public void changeLanguage(String language) {
        // The language is stored even when no context exists yet, so that onConfigurationChanged
        // can apply it later.
        this.language = language;
        applyLanguage(context());
    }

    /** A language set in WFConfigs (ks_language) wins over the device's. */
    @Override
    public void checkAssetLanguage() {
        if (!TextUtils.isEmpty(config("ks_language"))) {
            changeLanguage(config("ks_language"));
        }
    }

    private void applyLanguage(Context context) {
        // With no language chosen, or no context, the locale is left as it is.
        if (TextUtils.isEmpty(language) || context == null) {
            return;
        }
        // forLanguageTag needs hyphens, so the underscore form is converted first; for example
        // "zh_TW" becomes "zh-TW", which gives the Locale zh_TW.
        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        // Setting the JVM default too makes later Locale.getDefault() calls, such as the one in
        // connectServerSuccess, report the same language.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        // Rewrites the shared resources' configuration so that string resources looked up
        // afterwards resolve in the new locale.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    @Override
    public void setCustomerServiceChannelId(String channelId) {
        this.customerServiceChannelId = channelId;
    }

    @Override
    public void initNafSuccess(InitResponse initResponse) {
        FLogger.d("naf_sdk", "naf init ok, customer service id " + customerServiceChannelId);
        // The logger task starts only after the platform init succeeds; a failure is only logged
        // by initNafFail.
        WelrivelService.startLoggerTask(context());
    }

    @Override
    public void initSuccess(InitResponse initResponse) {
        // The whole InitResponse is serialized to JSON for the game.
        nafsdkListener.initSuc(GsonUtil.GsonToString(initResponse));
    }

    @Override
    public void initNafFail(String msg) {
        // Logged only: the game hears of init failures through initFailed, not here.
        FLogger.e("naf_sdk", "naf init failed, code " + msg);
    }

    @Override
    public void initFailed(String message) {
        nafsdkListener.initFailed(message);
    }

    /**
     * Opens the login screen; its success (WelrivelService.loginCallBack) goes to the server to be
     * verified. After a logout the saved account is loaded again, so the screen offers it.
     */
    @Override
    public void onLoginChannel(Activity activity, final IloginStateListener listener) {
        this.activity = activity;
        // With no session in memory, the saved account is loaded so that the login screen can
        // offer it.
        if (WelrivelService.mSession == null) {
            WelrivelService.autoLoadUser(activity);
        }
        // Wraps the game listener so that a verified login goes to onLoginSuc and a rejected one
        // goes to onLoginFailed.
        verifyListener = new IverifyListener() {
            @Override
            public void onVerifySuccess(String json) {
                nafsdkListener.onLoginSuc(json);
            }

            @Override
            public void onVerifyFailed(String msg) {
                nafsdkListener.onLoginFailed(msg);
            }
        };
        // A static slot that this call replaces, so only the latest login request receives the
        // screen's result.
        WelrivelService.loginCallBack = new LoginCallBack() {
            @Override
            public void loginSuccess(Session session) {
                // The session's ids and name become the map that the base layer sends to the
                // server for verification.
                Map<String, String> map = new HashMap<>();
                map.put("user_id", session.userId);
                map.put("session_id", session.sessionId);
                map.put("user_name", session.userName);
                listener.onLoginSuc(map, verifyListener);
            }

            @Override
            public void loginFail(String msg) {
                listener.onLoginFailed(msg);
            }
        };
        // Starts LoginActivity on the game activity; the result comes back through the static
        // loginCallBack set above.
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    public void showLoginDialog() {
        // Reopens login on the last recorded activity, so it needs a game call to have set one
        // first.
        login(activity);
    }

    @Override
    public void onChannelLoginSuccess(Map<String, String> contentMap, IverifyListener listener) {
        // The listener passed in is carried through verification and called by
        // onLoginVerifySuccess.
        presenter.loginVerify(activity, this, contentMap, listener);
    }

    @Override
    public void onChannelLoginFail(String msg) {
        nafsdkListener.onLoginFailed(msg);
    }

    @Override
    public void onLoginVerifySuccess(LoginResponse verifyParams, IverifyListener listener) {
        // Builds the user JSON for the game. If a put throws, the error is logged and the partly
        // filled object is still sent.
        JSONObject user = new JSONObject();
        try {
            user.put("user_id", verifyParams.getUser_id());
            user.put("kn_user_id", verifyParams.getKn_user_id());
            user.put("user_name", verifyParams.getUser_name());
            // The session id comes from the static session, not from the server answer, and is ""
            // when there is no session.
            user.put("session_id", WelrivelService.mSession == null ? "" : WelrivelService.mSession.sessionId);
            user.put("timestamp", verifyParams.getTimestamp());
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
        // A login event is sent on every verified login; the registration event is sent only when
        // the session is marked as a new account.
        AppsFlyerUtil.submitEvent(context(), AppsFlyerUtil.EVENT_TYPE.LOGIN, AppsFlyerUtil.buildLoginParams(verifyParams));
        if (WelrivelService.mSession != null && WelrivelService.mSession.newAccount) {
            AppsFlyerUtil.submitEvent(context(), AppsFlyerUtil.EVENT_TYPE.REGIST, AppsFlyerUtil.buildRegistParams(verifyParams, getChannelName()));
        }
        listener.onVerifySuccess(user.toString());
    }

    @Override
    public void onLoginVerifyFail(String msg) {
        // Prefers the wrapper made by onLoginChannel; without one, the failure goes straight to
        // the game.
        if (verifyListener != null) {
            verifyListener.onVerifyFailed(msg);
        } else {
            nafsdkListener.onLoginFailed(msg);
        }
    }

    /** A minor's remaining play time (seconds); when it runs out the user is logged out. */
    @Override
    public void startCountDownTime(long countDownTime, final String startTime) {
        cancelCountDown();
        // The time is given in seconds: 600 becomes 600000 ms, with a tick every second. onTick
        // does nothing, so only the finish matters.
        countDownTimer = new CountDownTimer(countDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Cleared before the dialog is shown, so that a later cancelCountDown does not act
                // on a finished timer.
                countDownTimer = null;
                // startTime is passed as the dialog message, which fills the force-logout text.
                showForceLogoutDialog(activity, startTime);
            }
        }.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /** message is the next time the user may play; confirming logs out. */
    @Override
    public void showForceLogoutDialog(final Activity activity, String message) {
        // A dialog that is still showing is reused rather than stacked; a dismissed one is
        // replaced.
        if (forceLogoutDialog != null && forceLogoutDialog.isShowing()) {
            return;
        }
        // The force-logout string resource is a format string; message fills its argument.
        TipsDialog dialog = DialogHelper.showTipsNoCloseAndNoCancel(activity, string("ks_Notice"),
                context().getString(ResIdManger.getStringResByName(context(), "ks_force_logout_tip"), message), string("ks_Ensure"));
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                // Logs out with isForce true, which OnLogoutChannel passes on to the game's
                // onLogout.
                presenter.logoutChannel(activity, true);
            }
        });
        forceLogoutDialog = dialog;
    }

    @Override
    public void OnLogoutChannel(Activity activity, boolean isForce) {
        // Stops any play-time countdown and clears the static login state before telling the game,
        // so currentUser returns "" from then on.
        cancelCountDown();
        WelrivelService.isLogin = false;
        WelrivelService.mSession = null;
        onChannelLogoutSuccess(isForce);
    }

    @Override
    public void onChannelLogoutSuccess(boolean isForce) {
        nafsdkListener.onLogout(isForce);
    }

    /** Every data type is kept here; types 2, 3 and 4 also go to the server (the presenter). */
    @Override
    public void OnSubmitChannelData(Activity activity, NafUserExtraData nafUserExtraData) {
        // The role is kept for QuestionView's server id and saved for the questionnaire model, so
        // later questionnaire calls can use it without the game passing it again.
        roleData = nafUserExtraData;
        QuestionModelImpl.saveRole(activity, nafUserExtraData.getRoleId(), nafUserExtraData.getRoleName(),
                String.valueOf(nafUserExtraData.getServerId()), nafUserExtraData.getServerName());
    }

    @Override
    public void onSubmitDataSuccess(Activity activity, SubmitDataResponse submitDataResponse, NafUserExtraData nafUserExtraData) {
        // Logging only; the game is not told whether role data was saved.
        FLogger.d("naf_sdk", "role data type " + nafUserExtraData.getDataType() + " saved: " + submitDataResponse);
    }

    @Override
    public void onSubmitDataFail(String code) {
        FLogger.e("naf_sdk", "role data not saved: " + code);
    }

    @Override
    public void orderSuccess(Activity activity, IOrder order, NafPayParams payParams) {
        // The order answer itself is not used here. Only the game's pay params and the channel
        // name go on to choosing a pay channel.
        presenter.selectPayChannel(activity, this, payParams, getChannelName());
    }

    @Override
    public void orderFail(Activity activity, String msg) {
        // The error is shown as a toast and also reported to the game as a pay failure.
        showToast(activity, msg);
        nafsdkListener.onPayFail(msg);
    }

    /** The channel's pay way: QooApp on the qooapp channel, else Google Play. */
    @Override
    public void payByChannel(final Activity activity, final NafPayParams nafpay, final AbsChannelPersenterImpl.PayListener listener) {
        // Both game ids, the asset config's and the manifest's, travel with the order. The channel
        // check ignores case, so "QooApp" also picks the QooApp way.
        String gameId = config("ks_game_id");
        String sdkGameId = String.valueOf(ManifestUtil.getMetaInt(activity, "ks_game_id"));
        String channel = getChannelName();
        PayWay payWay = "qooapp".equalsIgnoreCase(channel)
                ? new QooAppPayWay(nafpay.getOrderId(), nafpay.getProductId(), gameId, sdkGameId, channel)
                : new GooglePayWay(nafpay.getOrderId(), nafpay.getProductId(), gameId, sdkGameId, channel);
        new PayProcedure(activity, payWay, new PayProcedure.OnResultListener() {
            @Override
            public void onSuccess(Bundle purchaseInfo) {
                // The buy count and order id are added to the purchase bundle before the analytics
                // event. The bundle's productId is what the listener receives.
                purchaseInfo.putInt("buy_number", nafpay.getBuyNum());
                purchaseInfo.putString("order_id", nafpay.getOrderId());
                AppsFlyerUtil.submitEvent(activity, AppsFlyerUtil.EVENT_TYPE.PURCHASE, AppsFlyerUtil.buildPurchaseParams(purchaseInfo));
                listener.onPaySuc(purchaseInfo.getString("productId"));
            }

            @Override
            public void onFail(String errorCode) {
                listener.onPayFail(errorCode);
            }

            @Override
            public void onCancel() {
                // A cancel is reported as a pay failure that carries the localized cancel message.
                listener.onPayFail(string("ks_pay_cancel"));
            }
        }).start();
    }

    @Override
    public void onPaySuccess(String cpOrderId) {
        nafsdkListener.onPaySuc(cpOrderId);
    }

    @Override
    public void onPayFail(String msg) {
        nafsdkListener.onPayFail(msg);
    }

    /** Paying needs a real name first: the dialog leads to the real-name page. */
    @Override
    public void showRealNameDialog(final Activity activity) {
        TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(activity, string("ks_Notice"), string("ks_pay_real_name_tip"),
                string("ks_pay_real_name_go"), string("ks_module_cancel"));
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                AccountActivity.startAccountActivity(activity, 3, 1, "2");
            }
        });
    }

    @Override
    public void showLimitDialog(Activity activity, String message) {
        // No listener is set, so confirming only closes the notice.
        DialogHelper.showTipsNoCloseAndNoCancel(activity, string("ks_Notice"), message, string("ks_Ensure"));
    }

    @Override
    public void showToast(Activity activity, String msg) {
        ToastUitl.ToastMessage(activity, msg);
    }

    @Override
    public void getAdStatusSuccess(boolean isAdAvailable, QxAdConditionListener listener) {
        listener.onFinish(isAdAvailable);
    }

    @Override
    public void getAdStatusFailed(String msg, QxAdConditionListener listener) {
        listener.onFailed(msg);
    }

    @Override
    public void supportQuestionnaire(IsSupportQuestionnaireListener listener) {
        listener.support();
    }

    @Override
    public void notSupportQuestionnaire(String message, IsSupportQuestionnaireListener listener) {
        listener.notSupport(message);
    }

    @Override
    public void onAttachBaseContext(Application app, Context context) {
        // Called before onCreate; the base context is used until onCreate replaces it with the
        // application context.
        appContext = context;
    }

    @Override
    public void onCreate(Application app) {
        appContext = app.getApplicationContext();
        // Dropped so that the next questionnaire call builds its presenter against this
        // application's context.
        questionPresenter = null;
    }

    /** A configuration change puts the device language back; the SDK's is applied again. */
    @Override
    public void onConfigurationChanged(Application app, Configuration newConfig) {
        applyLanguage(app);
    }

    @Override
    public void onTerminate(Application app) {
        // Only the countdown needs stopping; the other state is not released here.
        cancelCountDown();
    }

    /**
     * A third-party login started over the game's activity (the account switch dialog) comes back
     * here through NafPlatformLifecycle; it is finished as LoginActivity finishes one.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only successful results from the third-party login proxy that carry data are handled;
        // all other results are ignored.
        if (requestCode == OtherLoginProxyActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            this.activity = activity;
            // The proxy activity puts the login parameters into the result intent as a
            // serializable Map.
            Map otherLoginParams = (Map) data.getSerializableExtra("otherLoginParams");
            // A throwaway AccountLoginView runs the same third-party login step that the login
            // screen uses, on the current activity.
            new AccountLoginView(activity, null).otherLogin(activity, otherLoginParams);
        }
    }

    /**
     * This hook and the activity hooks after it have no work for this channel and are left empty.
     */
    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    /** The channel's order answer (ApiManager.order parses the server's JSON into it). */
    public static class PayOrder implements IOrder {
        private int code;
        private String msg;
        private String order_id;
        private String cp_order_id;
        private String product_id;
        private int amount;

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }

        public String getOrder_id() {
            return order_id;
        }

        @Override
        public String toString() {
            // Puts every field into one line for log output.
            return "PayOrder{code=" + code + ", msg=" + msg + ", order_id=" + order_id + ", cp_order_id=" + cp_order_id
                    + ", product_id=" + product_id + ", amount=" + amount + "}";
        }
    }

    /** Questionnaire results: the model's check goes on to the server's; the URL is kept for the caller. */
    private class QuestionView implements QuestionContract.QuestionView {
        /**
         * listener and userId are set by isSupportQuestionnaire just before each check; url is set
         * by the URL callbacks and read by getQuestionnaireUrl.
         */
        IsSupportQuestionnaireListener listener;
        String userId;
        String url;
        private QuestionContract.QuestionPresenter questionPresenter;
        private Dialog progress;

        @Override
        public void supportQuestion() {
            // The server id comes from the last role the game reported, and is "" when no role has
            // been reported yet.
            presenter.isSupportQuestionnaire(getChannelName(), userId,
                    roleData == null ? "" : String.valueOf(roleData.getServerId()), listener);
        }

        @Override
        public void noSupportQuestion(String error) {
            listener.notSupport(error);
        }

        @Override
        public void getQuestionUrlSuccess(String url) {
            this.url = url;
        }

        @Override
        public void getQuestionUrlFail() {
            // Cleared again so that getQuestionnaireUrl returns "" instead of a stale URL.
            url = "";
            FLogger.e("naf_sdk", "no questionnaire url: no user or role yet");
        }

        @Override
        public void showLoadingBar(String msg) {
            // Shown on the latest game activity.
            progress = DialogHelper.showProgress(activity, msg, false);
        }

        @Override
        public void dismissLoadingBar() {
            // Guarded because a dismiss can arrive with no progress dialog shown, or after it has
            // already closed.
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }

        @Override
        public void showMsg(String msg) {
            ToastUitl.ToastMessage(getCurrentContext(), msg);
        }

        @Override
        public void setPresenter(QuestionContract.QuestionPresenter presenter) {
            this.questionPresenter = presenter;
        }

        @Override
        public Context getCurrentContext() {
            // Prefers the activity itself over its application context, and falls back to
            // context() when no activity has been seen.
            return activity != null ? activity : context();
        }
    }
}
