package com.dravovio.ad.mediator.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root of every native ad layout: the network adapters bind their ad into it and report
 * clicks and closes through it to whoever shows the ad.
 */
public class NativeAdView extends FrameLayout {

    public interface OnAdActionListener {
        void onAdAction(boolean byClose);
    }

    private OnAdActionListener onAdActionListener;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAdActionListener(OnAdActionListener listener) {
        this.onAdActionListener = listener;
    }

    public void onAdClicked() {
        if (onAdActionListener != null) {
            onAdActionListener.onAdAction(false);
        }
    }

    public void onAdClosed() {
        if (onAdActionListener != null) {
            onAdActionListener.onAdAction(true);
        }
    }
}
