/*
 * Part of the stand-in for AppLovin MAX SDK (pre-10.3 API): what MaxInterstitialAd and
 * MaxRewardedAd share. loadAd reports onAdLoaded (NO_FILL for an unknown ad unit, NO_NETWORK
 * offline); showAd on a ready ad opens a full-screen placeholder over the activity and reports
 * onAdDisplayed; the user closes it with a tap or Back, which reports onAdHidden. A shown ad is
 * used up: load again.
 * destroy drops the listener and the activity; the ad then neither loads nor reports.
 */
package com.applovin.impl.mediation;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public abstract class StandInFullscreenAd {

    protected final String adUnitId;
    private final MaxAdFormat format;
    protected final Handler handler = StandInNetwork.newMainHandler();
    protected Activity activity;
    private MaxAdListener listener;
    private MaxAd ad;
    private Dialog dialog;

    protected StandInFullscreenAd(String adUnitId, MaxAdFormat format, Activity activity) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.activity = activity;
    }

    protected void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ad != null && dialog == null;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null || activity == null) {
                    return;
                }
                int error = StandInNetwork.loadError(adUnitId, activity);
                if (error != 0) {
                    ad = null;
                    if (listener != null) {
                        listener.onAdLoadFailed(adUnitId, error);
                    }
                    return;
                }
                ad = StandInNetwork.newAd(adUnitId, format);
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }
        });
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        final MaxAd shown = ad;
        if (!isReady() || activity == null || activity.isFinishing()) {
            final int code = dialog != null ? StandInNetwork.FULLSCREEN_AD_ALREADY_SHOWING
                    : StandInNetwork.FULLSCREEN_AD_NOT_READY;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdDisplayFailed(shown, code);
                    }
                }
            });
            return;
        }
        TextView content = new TextView(activity);
        content.setBackgroundColor(Color.rgb(0x3A, 0x24, 0x5E));
        content.setTextColor(Color.WHITE);
        content.setGravity(Gravity.CENTER);
        content.setText("Ad " + format + " (AppLovin MAX stand-in)\n\nTap to close");
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(content);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                ad = null;
                onClosed(shown);
                if (listener != null) {
                    listener.onAdHidden(shown);
                }
            }
        });
        dialog.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDisplayed(shown);
                }
                onShown(shown);
            }
        });
    }

    public void destroy() {
        listener = null;
        activity = null;
        ad = null;
    }

    /** After onAdDisplayed. */
    protected void onShown(MaxAd ad) {
    }

    /** When the user closes the ad, before onAdHidden. */
    protected void onClosed(MaxAd ad) {
    }
}
