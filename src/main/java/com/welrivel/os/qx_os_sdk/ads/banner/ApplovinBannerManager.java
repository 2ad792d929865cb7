/*
 * Wraps an AppLovin MAX banner view behind the shared AdManager interface. Builder collects the
 * unit id, format, layout params and an optional listener. build() runs create(), which checks the
 * unit id, builds the MaxAdView hidden with auto-refresh stopped, forwards SDK callbacks to the
 * listener, and overlays the view on the activity's content. The expected order is build, load,
 * show or hide as needed, and destroy last. After destroy the view reference is null, so load,
 * show and hide do nothing.
 */
package com.welrivel.os.qx_os_sdk.ads.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConfig;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxBannerAdListener;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;

public class ApplovinBannerManager implements AdManager {
    private Activity mActivity;
    private String unitId;
    private MaxAdView adView;
    private MaxAdFormat adFormat;
    private FrameLayout.LayoutParams params;
    private QxBannerAdListener listener;

    /**
     * Copies the builder's settings into this fresh instance and builds the view, returning this
     * so build() can hand back the ready manager.
     */
    private ApplovinBannerManager create(Builder builder){
        this.mActivity = builder.mActivity;
        this.unitId = builder.unitId;
        this.adFormat = builder.adFormat;
        this.params = builder.params;
        this.listener = builder.listener;
        // A null or empty unit id throws IllegalArgumentException, so build() fails before any
        // view is created or added.
        if (TextUtils.isEmpty(this.unitId)){
            FloggerPlus.e("set unitId first");
            throw new IllegalArgumentException("set unitId first");
        }
        if (this.listener == null){
            FloggerPlus.i("BannerConfig Listener is null");
        }
        adView= new MaxAdView( this.unitId, this.adFormat, this.mActivity );
        adView.setLayoutParams(this.params);
        // The banner starts hidden and not refreshing, so load alone fetches an ad without showing
        // it; show turns both on.
        adView.setVisibility(View.GONE);
        adView.stopAutoRefresh();

        // Without a listener, no SDK listener is registered at all, so load and display events are
        // neither logged nor reported.
        if (listener != null){
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {
                    FloggerPlus.i("Applovin Banner Ad onAdExpanded");
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    FloggerPlus.i("Applovin Banner Ad onAdCollapsed");
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    FloggerPlus.i("Applovin Banner Ad onAdLoaded,From %s", ad.getNetworkName());
                    listener.onAdLoaded();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, int errorCode) {
                    FloggerPlus.i("Applovin Banner Ad [%s] onAdLoadFailed [%d] >>> ",adUnitId,errorCode);
                    // The SDK's numeric error code is passed through unchanged.
                    listener.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    FloggerPlus.i("Applovin Banner Ad onAdDisplayed");
                    listener.onAdOpened();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    FloggerPlus.i("Applovin Banner Ad onAdHidden");
                    listener.onAdClosed();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    FloggerPlus.i("Applovin Banner Ad onAdClicked");
                    listener.onAdClicked();
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, int errorCode) {
                    FloggerPlus.i("Applovin Banner Ad onAdDisplayFailed [%d] >>> ",errorCode);
                    listener.onAdFailedToDisplay(errorCode);
                }
            });
        }
        // addContentView overlays the banner on top of the existing layout, placed by the
        // builder's gravity (bottom centre by default).
        mActivity.addContentView(adView, params);
        return this;
    }

    @Override
    public void load() {
        if (adView != null){
            adView.loadAd();
        }
    }

    @Override
    public void show(String placement) {
        if (adView==null) return;
        // A null or empty placement leaves any placement set earlier in place.
        if (!TextUtils.isEmpty(placement)){
            adView.setPlacement(placement);
        }
        adView.setVisibility(View.VISIBLE);
        // Auto-refresh runs only while the banner is visible; hide stops both together.
        adView.startAutoRefresh();
    }

    @Override
    public void hide() {
        if (adView != null){
            adView.setVisibility(View.GONE);
            adView.stopAutoRefresh();
        }
    }

    @Override
    public void destroy() {
        if (adView != null){
            // Detaches the view from its parent before destroying it, reports onAdRemove, then
            // drops the activity, view and listener references. A second call finds adView null
            // and does nothing, so onAdRemove fires at most once per manager.
            if (adView.getParent() != null)
                ((ViewGroup)adView.getParent()).removeView(adView);
            adView.destroy();
            if (listener != null){
                listener.onAdRemove();
            }
            mActivity = null;
            adView = null;
            listener = null;
        }
    }

    /**
     * Returns true without checking whether an ad has loaded.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    public static class Builder{
        private Activity mActivity;
        private String unitId;
        private MaxAdFormat adFormat;
        private FrameLayout.LayoutParams params;
        private QxBannerAdListener listener;
        /**
         * Defaults are BANNER format, full width, 50dp tall converted to pixels with AppLovin's
         * helper, and anchored bottom centre. For example, at density 2 the height is 100 px.
         */
        public Builder(Activity context){
            this.mActivity = context;
            this.adFormat = MaxAdFormat.BANNER;
            int adHeight = AppLovinSdkUtils.dpToPx( context, 50 );
            this.params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,adHeight);
            this.params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }

        public Builder unitId(String unitId){
            this.unitId = unitId;
            return this;
        }

        /**
         * TOP sets top gravity and the LEADER format, and BOTTOM restores the default gravity and
         * BANNER format. Any other value changes nothing. The height stays 50dp in every case.
         */
        public Builder layoutParams(AdConfig.BannerConfig position){
            switch (position){
                case TOP:
                    this.params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    this.adFormat =  MaxAdFormat.LEADER;
                    break;
                case BOTTOM:
                    this.params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    this.adFormat =  MaxAdFormat.BANNER;
                    break;
                default:
                    break;
            }
            return this;
        }

        public Builder listener(QxBannerAdListener al){
            this.listener = al;
            return this;
        }

        /**
         * Each call creates a new manager and adds a new ad view to the activity, so building
         * twice puts two banners on screen.
         */
        public ApplovinBannerManager build(){
            return new ApplovinBannerManager().create(this);
        }
    }
}
