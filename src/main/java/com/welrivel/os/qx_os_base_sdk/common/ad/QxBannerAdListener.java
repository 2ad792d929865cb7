/*
 * Receives banner and MREC ad events. Every method is an empty default, so a subclass overrides
 * only the events it needs and the rest are ignored.
 */
package com.welrivel.os.qx_os_base_sdk.common.ad;

/**
 * 横幅、MREC广告监听，按需覆写
 */
public class QxBannerAdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdFailedToDisplay(int errorCode) {
    }

    public void onAdRemove() {
    }
}
