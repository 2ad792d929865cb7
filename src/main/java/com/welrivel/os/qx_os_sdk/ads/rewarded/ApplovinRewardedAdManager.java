/*
 * Wraps an AppLovin MAX rewarded ad behind AdManager and turns its callbacks into
 * QxRewardedAdListener events, including the reward label and amount. Builder collects the
 * activity, unit id and optional listener, and build() runs create(). create() checks the unit id,
 * obtains the MaxRewardedAd for that unit and wires the listener if one is present. The caller
 * loads, waits for onRewardedAdLoaded or isReady(), then shows; hide() and destroy() do nothing.
 */
package com.welrivel.os.qx_os_sdk.ads.rewarded;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxRewardedAdListener;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;

public class ApplovinRewardedAdManager implements AdManager {

    private Activity mActivity;
    private String unitId;
    private MaxRewardedAd rewardedAd;
    private QxRewardedAdListener listener;

    /**
     * Throws IllegalArgumentException for a null or empty unit id before any MAX object is
     * requested.
     */
    private ApplovinRewardedAdManager create(Builder builder) {
        this.mActivity = builder.mActivity;
        unitId = builder.unitId;
        listener = builder.listener;

        if (TextUtils.isEmpty(unitId)) {
            FloggerPlus.e("set unitId first");
            throw new IllegalArgumentException("set unitId first");
        }
        if (listener == null) {
            FloggerPlus.i("RewardedAd Listener is null");
        }
        rewardedAd = MaxRewardedAd.getInstance(unitId, mActivity);
        if (listener != null) {
            // Video start, video completion and clicks are only logged. The reward, load,
            // load-failure, display, hide and display-failure events go to the listener. Without a
            // listener nothing here is set, so no events are delivered or logged.
            rewardedAd.setListener(new MaxRewardedAdListener() {

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                    FloggerPlus.i("Applovin rewarded Ad onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                    FloggerPlus.i("Applovin rewarded Ad onRewardedVideoCompleted");
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    // The reward comes as its own event. For example, a reward labelled "coins"
                    // with amount 10 becomes onUserEarnedReward("coins", 10), while the closed
                    // event carries no reward data.
                    FloggerPlus.i("Applovin RewardedAd show onUserRewarded：[Type -> %s] [amount -> %d]", reward.getLabel(), reward.getAmount());
                    if (listener != null) {
                        listener.onUserEarnedReward(reward.getLabel(), reward.getAmount());
                    }
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    FloggerPlus.i("Applovin RewardedAd onAdLoaded," + "From %s", ad.getNetworkName());
                    listener.onRewardedAdLoaded();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, int errorCode) {
                    FloggerPlus.e("Applovin RewardedAd [%s] onAdLoadFailed : [%d]", adUnitId, errorCode);
                    listener.onRewardedAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    FloggerPlus.i("Applovin RewardedAd onAdDisplayed");
                    if (listener != null) {
                        listener.onRewardedAdOpened();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    FloggerPlus.i("Applovin RewardedAd onAdHidden");
                    if (listener != null) {
                        listener.onRewardedAdClosed();
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    FloggerPlus.i("Applovin RewardedAd onAdClicked");
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, int errorCode) {
                    FloggerPlus.i("Applovin RewardedAd onAdDisplayFailed [code -> %d]", errorCode);
                    if (listener != null) {
                        listener.onRewardedAdFailedToShow(errorCode);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public void load() {
        // No guard is needed: create() either assigned rewardedAd or threw, so it is non-null for
        // any manager that build() returned.
        rewardedAd.loadAd();
    }

    @Override
    public void show(String placement) {
        // When the ad is not loaded, show() returns without calling the listener, so callers
        // should check isReady() or wait for onRewardedAdLoaded first.
        if (rewardedAd.isReady()) {
            // A non-empty placement is passed to MAX; null or "" uses the plain showAd().
            if (!TextUtils.isEmpty(placement)) {
                rewardedAd.showAd(placement);
            } else {
                rewardedAd.showAd();
            }
        }
    }

    /**
     * Empty for rewarded ads; closing is reported through onAdHidden, which calls
     * onRewardedAdClosed.
     */
    @Override
    public void hide() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isReady() {
        return rewardedAd.isReady();
    }

    /**
     * unitId() is required before build(), while listener() is optional.
     */
    public static class Builder {

        private Activity mActivity;
        private String unitId;
        private QxRewardedAdListener listener;

        public Builder(Activity mActivity) {
            this.mActivity = mActivity;
        }

        public Builder unitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public Builder listener(QxRewardedAdListener listener) {
            this.listener = listener;
            return this;
        }

        public ApplovinRewardedAdManager build() {
            return new ApplovinRewardedAdManager().create(this);
        }
    }
}
