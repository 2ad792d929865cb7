/*
 * Wraps one AppLovin MAX interstitial behind the shared AdManager interface. Builder gathers the
 * activity, ad unit id and optional listener, and build() hands them to the private create() step.
 * create() checks the unit id, makes the MaxInterstitialAd and, only when a listener was given,
 * forwards each MAX callback to the matching QxInterstitialAdListener method. Callers load(), wait
 * for the loaded callback or isReady(), then show(); show() silently does nothing if the ad is not
 * ready.
 */
package com.welrivel.os.qx_os_sdk.ads.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxInterstitialAdListener;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;

public class ApplovinInterstitialManager implements AdManager {

    private String unitId;
    private Activity mActivity;
    private MaxInterstitialAd interstitialAd;
    private QxInterstitialAdListener listener;


    /**
     * Runs once from Builder.build(). A null or empty unit id throws IllegalArgumentException
     * before any ad object exists, so build() never returns a manager without one.
     */
    private ApplovinInterstitialManager create(Builder builder){
        mActivity = builder.mActivity;
        unitId = builder.unitId;
        listener = builder.listener;
        if (TextUtils.isEmpty(unitId)) {
            FloggerPlus.e("set unitId first");
            throw new IllegalArgumentException("set unitId first");
        }
        if (listener == null) {
            FloggerPlus.i("InterstitialConfig Listener is null");
        }
        interstitialAd = new MaxInterstitialAd( unitId, mActivity );
        // Without a listener no MAX listener is set at all, so not even the log lines below run;
        // loading and showing still work, but no events reach the caller.
        if (listener != null) {
            interstitialAd.setListener(new MaxAdListener() {

                @Override
                public void onAdLoaded(final MaxAd ad) {
                    FloggerPlus.i("Applovin Interstitial Ad onAdLoaded," + "From %s", ad.getNetworkName());
                    listener.onAdLoaded();
                }

                @Override
                public void onAdLoadFailed( final String adUnitId, final int errorCode ) {
                    FloggerPlus.i("Applovin Interstitial Ad [%s] onAdFailedToLoad [%s][%d] >>> ", adUnitId, "", errorCode);
                    listener.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {
                    FloggerPlus.i("Applovin Interstitial Ad onAdDisplayed");
                    // MAX display maps to the Qx opened event and hidden maps to closed; the other
                    // callbacks keep the same meaning under Qx names.
                    listener.onAdOpened();
                }

                @Override
                public void onAdHidden( final MaxAd ad ) {
                    FloggerPlus.i("Applovin Interstitial Ad onAdHidden");
                    listener.onAdClosed();
                }

                @Override
                public void onAdClicked(final MaxAd ad) {
                    FloggerPlus.i("Applovin Interstitial Ad onAdClicked");
                    listener.onAdClicked();
                }

                @Override
                public void onAdDisplayFailed(final MaxAd ad, final int errorCode) {
                    FloggerPlus.i("Applovin Interstitial Ad onAdDisplayFailed [%d] >>> ", errorCode);
                    listener.onAdDisplayFailed(errorCode);
                }
            });
        }
        return this;
    }

    @Override
    public void load(){
        if(interstitialAd != null){
            interstitialAd.loadAd();
        }
    }

    @Override
    public void show(String placement){
        if(interstitialAd == null){
            return ;
        }
        // If the ad is not ready the call is dropped rather than queued, and no listener callback
        // reports it.
        if(interstitialAd.isReady()){
            // A non-empty placement is passed to MAX for reporting; null or "" falls back to the
            // plain showAd().
            if (!TextUtils.isEmpty(placement)) {
                interstitialAd.showAd(placement);
            }else {
                interstitialAd.showAd();
            }
        }
    }

    /**
     * Does nothing for interstitials; closing is reported through onAdHidden, which calls
     * onAdClosed.
     */
    @Override
    public void hide() {

    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean isReady() {
        return interstitialAd.isReady();
    }

    /**
     * Fluent builder: unitId() must be set before build() or create() throws, while listener() is
     * optional.
     */
    public static class Builder{
        private Activity mActivity;
        private String unitId;
        private QxInterstitialAdListener listener;
        public Builder(Activity mActivity){
            this.mActivity = mActivity;
        }

        public Builder unitId(String unitId){
            this.unitId = unitId;
            return this;
        }

        public Builder listener(QxInterstitialAdListener listener){
            this.listener = listener;
            return this;
        }

        public ApplovinInterstitialManager build(){
            return new ApplovinInterstitialManager().create(this);
        }
    }


}
