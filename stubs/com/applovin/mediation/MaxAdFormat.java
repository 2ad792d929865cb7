/*
 * Stand-in for AppLovin MAX SDK (pre-10.3 API): MaxAdFormat, the formats the project's ad managers use.
 */
package com.applovin.mediation;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER");
    public static final MaxAdFormat LEADER = new MaxAdFormat("LEADER");
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
