// Stand-in for Google Mobile Ads (play-services-ads, not served): com.google.android.gms.ads.LoadAdError.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The answer to a request with no ad unit id (the real SDK's "invalid request", code 1). */
    public static LoadAdError invalidRequest() {
        return new LoadAdError(1, "Invalid request: empty ad unit id");
    }
}
