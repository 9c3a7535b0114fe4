// Stand-in for Google Mobile Ads (play-services-ads, not served): com.google.android.gms.ads.initialization.AdapterStatus.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    enum State { NOT_READY, READY }

    int getLatency();

    State getInitializationState();
}
