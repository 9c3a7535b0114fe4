// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served): com.facebook.ads.AudienceNetworkAds.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static AudienceNetworkInitializeHelper buildInitSettings(Context context) {
        return new AudienceNetworkInitializeHelper();
    }


    public static class AudienceNetworkInitializeHelper {
        private InitListener listener;

        public AudienceNetworkInitializeHelper withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            initialized = true;
            if (listener != null) listener.onInitialized(new InitResult());
        }
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {

    }
}
