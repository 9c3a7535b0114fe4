// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served): com.applovin.sdk.AppLovinSdk.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private boolean initialized;

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    /** Completes at once. */
    public static void initializeSdk(Context context) {
        INSTANCE.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
