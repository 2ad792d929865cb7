/*
 * Demo screen for loading, showing, hiding and destroying banner, native, rewarded and
 * interstitial ads through the ad SDK. onCreate routes every button and card click to onClick.
 * onClick either dispatches to the matching init, show, hide or destroy method, or expands one
 * card while collapsing the other three. Each init method starts its type's spinner and stores an
 * AdManager obtained from the SDK or a builder; its listener stops the spinner on load or failure
 * and shows failures in a Snackbar. Show, hide and destroy act only on a manager that an init call
 * has set, and onDestroy releases every manager still held.
 */
package com.welrivel.os.sdk.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentActivity;

import com.facebook.R;
import com.google.android.material.snackbar.Snackbar;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConfig;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxBannerAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxInterstitialAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxRewardedAdListener;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;
import com.welrivel.os.qx_os_sdk.SdkCenterManger;
import com.welrivel.os.qx_os_sdk.ads.mrec.ApplovinNativeAdManager;

public class ApplovinActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * banner广告id
     */
    private static final String ZONE_ID_BANNER_TEST = "YOUR_BANNER_AD_UNIT_ID";
    /**
     * 插屏广告id
     */
    private static final String ZONE_ID_INTERSTITIAL_TEST = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    /**
     * 激励广告id
     */
    private static final String ZONE_ID_REWARDED_TEST = "YOUR_REWARDED_AD_UNIT_ID";

    /**
     * banner广告类型
     */
    private static final int TYPE_BANNER = 0;
    /**
     * native广告类型
     */
    private static final int TYPE_NATIVE = 1;
    /**
     * rewarded广告类型
     */
    private static final int TYPE_REWARDED = 2;
    /**
     * interstitial广告类型
     */
    private static final int TYPE_INTERSTITIAL = 3;
    /**
     * 全部广告类型
     */
    private static final int TYPE_ALL = 4;

    /**
     * One manager per ad type, null until its init button is pressed. The show, hide and destroy
     * methods check for null, so pressing them first does nothing.
     */
    private AdManager nativeManager;
    private AdManager bannerManager;
    private AdManager rewardedManager;
    private AdManager interstitialManager;

    private AppCompatTextView mTvBanner;
    /**
     * Collapsed card height in pixels; 100 is used only until the post in onCreate measures the
     * banner title.
     */
    private int collapseHeight = 100;
    private AnimationCardView mCvBanner;
    private AnimationCardView mCvNative;
    private AnimationCardView mCvRewarded;
    private AnimationCardView mCvInterstitial;

    private ContentLoadingProgressBar progressBarBanner;
    private ContentLoadingProgressBar progressBarNative;
    private ContentLoadingProgressBar progressBarInterstitial;
    private ContentLoadingProgressBar progressBarRewarded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_facebook_activity_layout);
        setTitle("Applovin");

        // All buttons and the four cards share this activity as their click listener, and onClick
        // tells them apart by view id.
        findViewById(R.id.home).setOnClickListener(this);
        findViewById(R.id.com_facebook_smart_instructions_0).setOnClickListener(this);
        findViewById(R.id.customPanel).setOnClickListener(this);
        findViewById(R.id.com_facebook_fragment_container).setOnClickListener(this);
        findViewById(com.kaiser.Billionaire.R.id.copy_code).setOnClickListener(this);
        findViewById(R.id.com_facebook_device_auth_instructions).setOnClickListener(this);
        findViewById(com.kaiser.Billionaire.R.id.coordinator).setOnClickListener(this);
        findViewById(com.kaiser.Billionaire.R.id.collapseActionView).setOnClickListener(this);
        findViewById(R.id.chronometer).setOnClickListener(this);
        findViewById(R.id.com_facebook_login_fragment_progress_bar).setOnClickListener(this);
        findViewById(R.id.custom).setOnClickListener(this);
        findViewById(R.id.com_facebook_body_frame).setOnClickListener(this);
        findViewById(com.kaiser.Billionaire.R.id.clear_text).setOnClickListener(this);

        // Each card holds one ad type's controls. The banner card is the only one not collapsed
        // once the height is known.
        mCvBanner = findViewById(com.kaiser.Billionaire.R.id.homeAsUp);
        mCvBanner.setOnClickListener(this);

        mCvNative = findViewById(com.kaiser.Billionaire.R.id.ib_notice);
        mCvNative.setOnClickListener(this);

        mCvRewarded = findViewById(R.id.icon);
        mCvRewarded.setOnClickListener(this);

        mCvInterstitial = findViewById(com.kaiser.Billionaire.R.id.hour);
        mCvInterstitial.setOnClickListener(this);

        mTvBanner = findViewById(com.kaiser.Billionaire.R.id.maintext);

        // Posted so the height is read after layout, because getHeight returns 0 before the first
        // layout pass. The collapsed height is the banner title's height plus its top padding.
        mTvBanner.post(() -> {
            collapseHeight = mTvBanner.getHeight() + mTvBanner.getPaddingTop();
            mCvNative.collapse(collapseHeight);
            mCvRewarded.collapse(collapseHeight);
            mCvInterstitial.collapse(collapseHeight);
        });

        progressBarBanner = findViewById(com.kaiser.Billionaire.R.id.welrivel_et_email);
        progressBarNative = findViewById(com.kaiser.Billionaire.R.id.welrivel_et_oldPassword);
        progressBarInterstitial = findViewById(com.kaiser.Billionaire.R.id.welrivel_et_newpwd);
        progressBarRewarded = findViewById(com.kaiser.Billionaire.R.id.welrivel_et_phone);
        // All spinners start stopped, and each init call starts only its own.
        setLoading(TYPE_ALL, false);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, ApplovinActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The switch is on view id: each button id runs one ad action, and each card id expands
        // that card and collapses the others.
        switch (v.getId()) {
            case R.id.com_facebook_smart_instructions_0:
                initRewardedAd();
                break;
            case R.id.customPanel:
                showRewardedAd();
                break;
            case R.id.com_facebook_fragment_container:
                initInterstitialAd();
                break;
            case com.kaiser.Billionaire.R.id.copy_code:
                showInterstitialAd();
                break;
            case R.id.com_facebook_device_auth_instructions:
                initBannerAd();
                break;
            case com.kaiser.Billionaire.R.id.coordinator:
                showBannerAd();
                break;
            case com.kaiser.Billionaire.R.id.collapseActionView:
                hideBannerAd();
                break;
            case R.id.chronometer:
                destroyBannerAd();
                break;
            case R.id.com_facebook_login_fragment_progress_bar:
                initNativeAd();
                break;
            case R.id.custom:
                showNativeAd();
                break;
            case R.id.com_facebook_body_frame:
                hideNativeAd();
                break;
            case com.kaiser.Billionaire.R.id.clear_text:
                destroyNativeAd();
                break;
            case R.id.home:
                // Opens the SDK's ad test screen through SdkCenterManger.
                SdkCenterManger.getInstance().launchAdTestActivity(this);
                break;

            case com.kaiser.Billionaire.R.id.homeAsUp:
                // The tapped card runs its animation with the collapsed height while the other
                // three are collapsed to it; the three other card cases below follow the same
                // pattern.
                mCvBanner.anim(collapseHeight);
                mCvNative.collapse(collapseHeight);
                mCvRewarded.collapse(collapseHeight);
                mCvInterstitial.collapse(collapseHeight);
                break;

            case com.kaiser.Billionaire.R.id.ib_notice:
                mCvNative.anim(collapseHeight);
                mCvBanner.collapse(collapseHeight);
                mCvRewarded.collapse(collapseHeight);
                mCvInterstitial.collapse(collapseHeight);
                break;

            case R.id.icon:
                mCvRewarded.anim(collapseHeight);
                mCvBanner.collapse(collapseHeight);
                mCvNative.collapse(collapseHeight);
                mCvInterstitial.collapse(collapseHeight);
                break;

            case com.kaiser.Billionaire.R.id.hour:
                mCvInterstitial.anim(collapseHeight);
                mCvBanner.collapse(collapseHeight);
                mCvNative.collapse(collapseHeight);
                mCvRewarded.collapse(collapseHeight);
                break;
        }
    }

    /**
     * 开始native广告
     */
    private void initNativeAd() {
        // The spinner starts first, and the previous native manager is destroyed before the field
        // is replaced by a new one.
        setLoading(TYPE_NATIVE, true);
        destroyNativeAd();
        // Built through ApplovinNativeAdManager.Builder rather than the NafCommonSdk facade; the
        // load call after build starts the request.
        nativeManager =
                new ApplovinNativeAdManager.Builder(this)
                        .unitId(ZONE_ID_BANNER_TEST)
                        .listener(new QxBannerAdListener() {
                            @Override
                            public void onAdLoaded() {
                                // The super call keeps the base listener's behaviour, and the
                                // spinner stops on success and failure alike.
                                super.onAdLoaded();
                                setLoading(TYPE_NATIVE, false);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                showToast("onAdFailedToLoad errorCode = " + errorCode);
                                setLoading(TYPE_NATIVE, false);
                            }
                        }).build();
        nativeManager.load();
    }

    /**
     * 显示native广告
     */
    private void showNativeAd() {
        if (nativeManager != null) {
            // show takes a string argument, and every show call in this class passes an empty one.
            nativeManager.show("");
        }
    }

    /**
     * 隐藏native广告
     */
    private void hideNativeAd() {
        if (nativeManager != null) {
            nativeManager.hide();
        }
    }

    /**
     * 销毁native广告
     */
    private void destroyNativeAd() {
        if (nativeManager != null) {
            nativeManager.destroy();
        }
    }

    /**
     * 开始Banner广告
     */
    private void initBannerAd() {
        setLoading(TYPE_BANNER, true);
        destroyBannerAd();
        // The SDK returns the banner manager directly, with the banner placed at
        // AdConfig.BannerConfig.TOP. No separate load call is made here; the listener reports when
        // loading ends.
        bannerManager = NafCommonSdk.getInstance().initBannerAd(this, ZONE_ID_BANNER_TEST,
                AdConfig.BannerConfig.TOP, new QxBannerAdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        setLoading(TYPE_BANNER, false);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        showToast("onAdFailedToLoad errorCode = " + errorCode);
                        setLoading(TYPE_BANNER, false);
                    }
                });
    }

    /**
     * 显示Banner广告
     */
    private void showBannerAd() {
        if (bannerManager != null) {
            bannerManager.show("");
        }
    }

    /**
     * 隐藏Banner广告
     */
    private void hideBannerAd() {
        if (bannerManager != null) {
            bannerManager.hide();
        }
    }

    /**
     * 销毁Banner广告
     */
    private void destroyBannerAd() {
        if (bannerManager != null) {
            bannerManager.destroy();
        }
    }

    /**
     * 开始激励视频广告
     */
    private void initRewardedAd() {
        setLoading(TYPE_REWARDED, true);
        // Rewarded manager from the SDK. Only the load success and failure callbacks do anything,
        // stopping the spinner; open, close, reward and show-failure callbacks are left empty.
        rewardedManager = NafCommonSdk.getInstance().initRewardedAd(this, ZONE_ID_REWARDED_TEST,
                new QxRewardedAdListener() {
                    @Override
                    public void onRewardedAdLoaded() {
                        setLoading(TYPE_REWARDED, false);
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        showToast("onAdFailedToLoad errorCode = " + errorCode);
                        setLoading(TYPE_REWARDED, false);
                    }

                    @Override
                    public void onRewardedAdOpened() {

                    }

                    @Override
                    public void onRewardedAdClosed() {

                    }

                    @Override
                    public void onUserEarnedReward(String rewardedAdType, int rewardedCount) {

                    }

                    @Override
                    public void onRewardedAdFailedToShow(int errorCode) {

                    }
                });
    }

    /**
     * 显示激励视频广告
     */
    private void showRewardedAd() {
        if (rewardedManager != null) {
            rewardedManager.show("");
        }
    }

    /**
     * 开启插屏广告
     */
    private void initInterstitialAd() {
        setLoading(TYPE_INTERSTITIAL, true);
        // Any existing interstitial manager is destroyed before the field is replaced.
        if (interstitialManager != null) {
            interstitialManager.destroy();
        }
        interstitialManager = NafCommonSdk.getInstance().initInterstitialAd(this, ZONE_ID_INTERSTITIAL_TEST,
                new QxInterstitialAdListener() {

                    @Override
                    public void onAdLoaded() {
                        // Only the load outcome stops the spinner; the open, close, click, leave
                        // and display-failure callbacks are left empty.
                        setLoading(TYPE_INTERSTITIAL, false);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        showToast("onAdFailedToLoad errorCode = " + errorCode);
                        setLoading(TYPE_INTERSTITIAL, false);
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdDisplayFailed(int errorCode) {

                    }
                });
    }

    /**
     * 显示插屏广告
     */
    private void showInterstitialAd() {
        if (interstitialManager != null) {
            interstitialManager.show("");
        }
    }

    /**
     * 弹出SnackBar 调试使用
     */
    private void showToast(String content) {
        // Attached to the window's decor view, so it needs no particular view from the layout.
        Snackbar.make(getWindow().getDecorView(), content, Snackbar.LENGTH_LONG).show();
    }

    /**
     * 设置加载
     */
    private void setLoading(int type, boolean loading) {
        // Maps a TYPE_ constant to its spinner, where indeterminate true means loading. TYPE_ALL
        // sets all four, and any other value changes nothing.
        switch (type) {
            case TYPE_BANNER:
                progressBarBanner.setIndeterminate(loading);
                break;
            case TYPE_NATIVE:
                progressBarNative.setIndeterminate(loading);
                break;
            case TYPE_REWARDED:
                progressBarRewarded.setIndeterminate(loading);
                break;
            case TYPE_INTERSTITIAL:
                progressBarInterstitial.setIndeterminate(loading);
                break;
            case TYPE_ALL:
                progressBarBanner.setIndeterminate(loading);
                progressBarNative.setIndeterminate(loading);
                progressBarRewarded.setIndeterminate(loading);
                progressBarInterstitial.setIndeterminate(loading);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases every manager still held; a null field means that ad type was never started.
        super.onDestroy();
        if (bannerManager != null) {
            bannerManager.destroy();
        }
        if (interstitialManager != null) {
            interstitialManager.destroy();
        }
        if (rewardedManager != null) {
            rewardedManager.destroy();
        }
        if (nativeManager != null) {
            nativeManager.destroy();
        }
    }
}
