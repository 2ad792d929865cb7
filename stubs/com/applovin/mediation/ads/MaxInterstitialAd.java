/*
 * Stand-in for AppLovin MAX SDK (pre-10.3 API): MaxInterstitialAd. Loads and shows a full-screen
 * placeholder (see StandInFullscreenAd): loaded, displayed, then hidden when the user closes it.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.mediation.StandInFullscreenAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends StandInFullscreenAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL, activity);
    }

    public void setListener(MaxAdListener listener) {
        setAdListener(listener);
    }
}
