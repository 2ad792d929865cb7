/*
 * Part of the stand-in for AppLovin MAX SDK (pre-10.3 API): the one "ad network" behind it. It
 * knows the ad units set up for this app (those the project's code uses), fills any load for them
 * with a plain placeholder ad while the device has a network (NO_NETWORK without one), and answers
 * NO_FILL for any other unit. Events reach the listeners
 * on the main thread, posted, as the real SDK delivers them.
 */
package com.applovin.impl.mediation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class StandInNetwork {

    /** Error codes of the pre-10.3 API (MaxErrorCodes). */
    public static final int NO_FILL = 204;
    public static final int FULLSCREEN_AD_ALREADY_SHOWING = -23;
    public static final int FULLSCREEN_AD_NOT_READY = -24;
    public static final int NO_NETWORK = -1009;

    public static final String NETWORK_NAME = "AppLovin";

    /** The ad units of this app's account. */
    public static final Set<String> AD_UNITS = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(
            "YOUR_BANNER_AD_UNIT_ID", "YOUR_INTERSTITIAL_AD_UNIT_ID", "YOUR_REWARDED_AD_UNIT_ID",
            "YOUR_REWARDED_AD_UNIT_ID_A", "YOUR_REWARDED_AD_UNIT_ID_B", "YOUR_REWARDED_AD_UNIT_ID_C",
            "YOUR_REWARDED_AD_UNIT_ID_D")));

    private StandInNetwork() {
    }

    public static boolean knows(String adUnitId) {
        return AD_UNITS.contains(adUnitId);
    }

    /** The error a load of this ad unit gets now, or 0 when it fills. */
    public static int loadError(String adUnitId, Context context) {
        if (!knows(adUnitId)) {
            return NO_FILL;
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected() ? 0 : NO_NETWORK;
    }

    public static Handler newMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static MaxAd newAd(final String adUnitId, final MaxAdFormat format) {
        return new MaxAd() {
            @Override
            public String getNetworkName() {
                return NETWORK_NAME;
            }

            @Override
            public String toString() {
                return "MaxAd{" + format + ", " + adUnitId + "}";
            }
        };
    }

    public static MaxReward newReward(final String label, final int amount) {
        return new MaxReward() {
            @Override
            public String getLabel() {
                return label;
            }

            @Override
            public int getAmount() {
                return amount;
            }
        };
    }
}
