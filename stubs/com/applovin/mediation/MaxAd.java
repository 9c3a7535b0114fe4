// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served): com.applovin.mediation.MaxAd.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final MaxNativeAd nativeAd;

    public MaxAd(String adUnitId, MaxAdFormat format, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.nativeAd = nativeAd;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** The stand-in serves its own test ads. */
    public String getNetworkName() {
        return "AppLovin";
    }

    public Size getSize() {
        return new Size(format.width, format.height);
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }

    public static class Size {
        private final int width;
        private final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
