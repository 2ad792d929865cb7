/*
 * Stand-in for AppLovin MAX SDK (pre-10.3 API): MaxAdViewAdListener, for banner and MREC views.
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
