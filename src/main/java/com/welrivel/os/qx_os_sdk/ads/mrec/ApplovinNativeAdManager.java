/*
 * Shows a single AppLovin MAX MREC ad view over the host activity through the AdManager interface.
 * Builder fixes the format and a centred 300×250 dp layout, then collects the unit id and optional
 * listener. create() builds the MaxAdView, attaches it hidden to the activity's content and, if a
 * listener exists, relays view callbacks to a QxBannerAdListener. load() fetches an ad, show() and
 * hide() toggle visibility together with auto-refresh, and destroy() detaches the view, fires
 * onAdRemove and drops its references, after which load, show and hide do nothing.
 */
package com.welrivel.os.qx_os_sdk.ads.mrec;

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
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxBannerAdListener;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;

public class ApplovinNativeAdManager implements AdManager {

    private Activity mActivity;
    private MaxAdView adView;
    private FrameLayout.LayoutParams params;
    private QxBannerAdListener listener;
    private MaxAdFormat adFormat;
    private String unitId;


    /**
     * Called only from Builder.build(). A missing unit id throws before any view is created or
     * added to the activity.
     */
    private ApplovinNativeAdManager create(Builder builder) {
        this.mActivity = builder.mActivity;
        this.unitId = builder.unitId;
        this.adFormat = builder.adFormat;
        this.params = builder.params;
        this.listener = builder.listener;
        if (TextUtils.isEmpty(unitId)) {
            FloggerPlus.e("set unitId first");
            throw new IllegalArgumentException("set unitId first");
        }
        if (this.listener == null) {
            FloggerPlus.i("BannerConfig Listener is null");
        }
        adView = new MaxAdView(unitId, adFormat, mActivity);
        adView.setLayoutParams(params);
        // stays hidden and idle until show() is called
        adView.setVisibility(View.GONE);
        adView.stopAutoRefresh();
        if (listener != null) {
            // Expanded and collapsed events are only logged; the other six callbacks each reach
            // the Qx listener. With no listener none of these run, including the logging.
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
                    FloggerPlus.i("Applovin Banner Ad onAdLoaded," + "From %s", ad.getNetworkName());
                    listener.onAdLoaded();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, int errorCode) {
                    FloggerPlus.i("Applovin Banner Ad [%s] onAdLoadFailed [%d] >>> ", adUnitId, errorCode);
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
                    FloggerPlus.i("Applovin Banner Ad onAdDisplayFailed [%d] >>> ", errorCode);
                    listener.onAdFailedToDisplay(errorCode);
                }
            });
        }
        // Attaching here puts the view in the hierarchy from construction. As a result, show()
        // only has to flip visibility, and destroy() must remove it again.
        mActivity.addContentView(adView, this.params);
        return this;
    }

    @Override
    public void load() {
        if (adView != null) {
            adView.loadAd();
        }
    }


    @Override
    public void show(String placement) {

        if (adView == null) {
            return;
        }
        // Placement is applied only when non-empty, so an earlier placement stays on the view when
        // show() is later called with null or "".
        if(!TextUtils.isEmpty(placement)){
            adView.setPlacement(placement);
        }
        adView.setVisibility(View.VISIBLE);
        // Starting refresh here pairs with stopAutoRefresh in create() and hide(), so the ad
        // rotates only while the view is shown.
        adView.startAutoRefresh();
    }

    @Override
    public void hide() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
            adView.stopAutoRefresh();
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            // Detaching before adView.destroy() keeps a destroyed view out of the activity's
            // layout; the null check covers a view that has no parent.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.destroy();
            if (listener != null) {
                listener.onAdRemove();
            }
            // Clearing the references lets the activity be released and makes a second destroy()
            // skip everything, so onAdRemove fires at most once.
            mActivity = null;
            adView = null;
            listener = null;
        }
    }

    @Override
    public boolean isReady() {
        // Returns true unconditionally, even before any ad has loaded or after destroy().
        return true;
    }

    public static class Builder {

        private Activity mActivity;
        private String unitId;
        private MaxAdFormat adFormat;
        private QxBannerAdListener listener;
        private FrameLayout.LayoutParams params;

        /**
         * Defaults are fixed here: MREC format and a centred 300×250 dp layout. Only the unit id
         * and listener can be changed through the builder.
         */
        public Builder(Activity mActivity) {
            this.mActivity = mActivity;
            this.adFormat = MaxAdFormat.MREC;
            // dpToPx scales by screen density; for example, at density 3.0, 300 dp becomes 900 px
            // and 250 dp becomes 750 px.
            int width = AppLovinSdkUtils.dpToPx(mActivity, 300);
            int height = AppLovinSdkUtils.dpToPx(mActivity, 250);
            params = new FrameLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER;
        }

        public Builder unitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public Builder listener(QxBannerAdListener listener) {
            this.listener = listener;
            return this;
        }

        public ApplovinNativeAdManager build() {
            return new ApplovinNativeAdManager().create(this);
        }
    }
}
