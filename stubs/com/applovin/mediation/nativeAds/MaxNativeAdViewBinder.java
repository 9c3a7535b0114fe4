// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served): com.applovin.mediation.nativeAds.MaxNativeAdViewBinder.
package com.applovin.mediation.nativeAds;

import android.view.View;

public class MaxNativeAdViewBinder {
    final View mainView;
    final int titleId;
    final int bodyId;
    final int callToActionId;
    final int mediaId;
    final int optionsId;

    MaxNativeAdViewBinder(Builder builder) {
        this.mainView = builder.mainView;
        this.titleId = builder.titleId;
        this.bodyId = builder.bodyId;
        this.callToActionId = builder.callToActionId;
        this.mediaId = builder.mediaId;
        this.optionsId = builder.optionsId;
    }

    public static class Builder {
        private final View mainView;
        private int titleId;
        private int bodyId;
        private int callToActionId;
        private int mediaId;
        private int optionsId;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder setTitleTextViewId(int id) {
            titleId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            bodyId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            return this;
        }

        public Builder setIconContentViewId(int id) {
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            mediaId = id;
            return this;
        }

        public Builder setMediaContentFrameLayoutId(int id) {
            mediaId = id;
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            optionsId = id;
            return this;
        }

        public Builder setOptionsContentFrameLayoutId(int id) {
            optionsId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            callToActionId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
