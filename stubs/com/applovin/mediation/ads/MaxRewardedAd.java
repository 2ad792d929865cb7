/*
 * Stand-in for AppLovin MAX SDK (pre-10.3 API): MaxRewardedAd, one instance per ad unit. Shows a
 * full-screen placeholder (see StandInFullscreenAd) and reports: loaded; displayed and video
 * started on show; when the user closes it, video completed, the reward, then hidden.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.mediation.StandInFullscreenAd;
import com.applovin.impl.mediation.StandInNetwork;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends StandInFullscreenAd {

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.REWARDED, activity);
    }

    /** The one instance of this ad unit, now showing over the given activity. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            INSTANCES.put(adUnitId, ad);
        }
        ad.activity = activity;
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
        setAdListener(listener);
    }

    @Override
    protected void onShown(MaxAd ad) {
        if (listener != null) {
            listener.onRewardedVideoStarted(ad);
        }
    }

    @Override
    protected void onClosed(MaxAd ad) {
        if (listener != null) {
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, StandInNetwork.newReward("coins", 1));
        }
    }
}
