/*
 * Receives rewarded video events; onUserEarnedReward carries the reward type and count, and load
 * and show failures carry an error code.
 */
package com.welrivel.os.qx_os_base_sdk.common.ad;

/**
 * 激励视频广告监听
 */
public interface QxRewardedAdListener {

    void onRewardedAdLoaded();

    void onRewardedAdFailedToLoad(int errorCode);

    void onRewardedAdOpened();

    void onRewardedAdClosed();

    void onUserEarnedReward(String rewardedAdType, int rewardedCount);

    void onRewardedAdFailedToShow(int errorCode);
}
