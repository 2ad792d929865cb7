/*
 * Stand-in for AppLovin MAX SDK (com.applovin:applovin-sdk, pre-10.3 API): MaxAd, the ad handed to
 * the listeners. Written from the project's calls only.
 */
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();
}
