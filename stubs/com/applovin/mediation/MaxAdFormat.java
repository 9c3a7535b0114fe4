// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served): com.applovin.mediation.MaxAdFormat.
package com.applovin.mediation;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(320, 50);
    public static final MaxAdFormat MREC = new MaxAdFormat(300, 250);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat(0, 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat(0, 0);
    public static final MaxAdFormat NATIVE = new MaxAdFormat(0, 0);

    final int width;
    final int height;

    private MaxAdFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
