/*
 * Receives interstitial ad events; an implementer must handle all seven, including load and
 * display failures with an error code.
 */
package com.welrivel.os.qx_os_base_sdk.common.ad;

/**
 * 插屏广告监听
 */
public interface QxInterstitialAdListener {

    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClosed();

    void onAdClicked();

    void onAdLeftApplication();

    void onAdDisplayFailed(int errorCode);
}
