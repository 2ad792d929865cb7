/*
 * Stand-in for AppLovin MAX SDK (pre-10.3 API, with the video start/complete callbacks):
 * MaxRewardedAdListener.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
