/*
 * Stand-in for AppLovin MAX SDK (pre-10.3 API): MaxAdView, the banner / leader / MREC view. It is a
 * plain placeholder: a coloured box with a label. loadAd reports onAdLoaded (NO_FILL for an ad unit
 * the stand-in does not know); a loaded ad reports onAdDisplayed when the view becomes visible and
 * onAdHidden when it is hidden again; a tap on a loaded ad reports onAdClicked.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.impl.mediation.StandInNetwork;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private final MaxAdFormat format;
    private final Handler handler = StandInNetwork.newMainHandler();
    private MaxAdViewAdListener listener;
    private MaxAd ad;
    private boolean displayed;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = adFormat;
        setBackgroundColor(adFormat == MaxAdFormat.MREC ? Color.rgb(0x2E, 0x5E, 0x3E) : Color.rgb(0x1E, 0x3A, 0x5F));
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setText("Ad " + adFormat + " (AppLovin MAX stand-in)");
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null && listener != null) {
                    listener.onAdClicked(ad);
                }
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /** Placements only tag reports in the real SDK; nothing is reported here. */
    public void setPlacement(String placement) {
    }

    /** No timed reloads here. */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!StandInNetwork.knows(adUnitId)) {
                    if (listener != null) {
                        listener.onAdLoadFailed(adUnitId, StandInNetwork.NO_FILL);
                    }
                    return;
                }
                ad = StandInNetwork.newAd(adUnitId, format);
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
                updateDisplayed();
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (ad != null && !destroyed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateDisplayed();
                }
            });
        }
    }

    private void updateDisplayed() {
        boolean visible = getVisibility() == VISIBLE;
        if (destroyed || ad == null || visible == displayed) {
            return;
        }
        displayed = visible;
        if (listener != null) {
            if (visible) {
                listener.onAdDisplayed(ad);
            } else {
                listener.onAdHidden(ad);
            }
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        listener = null;
        ad = null;
    }
}
