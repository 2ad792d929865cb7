/*
 * Stand-in for AppLovin MAX SDK (pre-10.3 API): MaxReward, the reward of a rewarded ad.
 */
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
