package nativead;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravovio.ad.mediator.publish.NativeAdView;
import com.dravovio.app.android.R;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.UUID;

import ads.AdData;
import ads.AdExtras;
import ads2.NativeAd2;
import app.transfer.task.TaskStarter;

/**
 * An AdMob native ad. bindView moves the layout's views into the SDK's own native ad view (which
 * counts the impression and the clicks), fills the headline, body and call to action, and makes
 * ad_close close the ad.
 */
public class AdmobNativeAd implements NativeAd2 {

    public final NativeAd nativeAd;
    public final AdExtras adSource;
    public final boolean nativeBanner;
    public final TaskStarter.TaskListener listener;
    public final String adUuid = UUID.randomUUID().toString();
    public NativeAdView adView;

    public AdmobNativeAd(NativeAd nativeAd, AdExtras adSource, boolean nativeBanner, TaskStarter.TaskListener listener) {
        this.nativeAd = nativeAd;
        this.adSource = adSource;
        this.nativeBanner = nativeBanner;
        this.listener = listener;
    }

    @Override
    public void bindView(Context context, final NativeAdView nativeAdView) {
        this.adView = nativeAdView;
        // The layout's views go into the SDK's own native ad view, which stays the only child.
        com.google.android.gms.ads.nativead.NativeAdView sdkView;
        if (nativeAdView.getChildCount() == 1 && nativeAdView.getChildAt(0) instanceof com.google.android.gms.ads.nativead.NativeAdView) {
            sdkView = (com.google.android.gms.ads.nativead.NativeAdView) nativeAdView.getChildAt(0);
        } else {
            sdkView = new com.google.android.gms.ads.nativead.NativeAdView(context);
            while (nativeAdView.getChildCount() > 0) {
                View child = nativeAdView.getChildAt(0);
                nativeAdView.removeViewAt(0);
                sdkView.addView(child);
            }
            nativeAdView.addView(sdkView);
        }
        View content = sdkView;

        TextView headline = content.findViewById(R.id.ad_headline);
        if (headline != null) {
            headline.setText(nativeAd.getHeadline());
            sdkView.setHeadlineView(headline);
        }
        TextView body = content.findViewById(R.id.ad_body);
        if (body != null) {
            body.setText(nativeAd.getBody());
            sdkView.setBodyView(body);
        }
        TextView callToAction = content.findViewById(R.id.ad_call_to_action);
        if (callToAction != null) {
            callToAction.setText(nativeAd.getCallToAction());
            sdkView.setCallToActionView(callToAction);
        }
        View close = content.findViewById(R.id.ad_close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onComplete(AdmobNativeAd.this, false);
                    nativeAdView.onAdClosed();
                }
            });
        }
        sdkView.setNativeAd(nativeAd);
    }

    public final void notifyClicked() {
        if (adView != null) {
            adView.onAdClicked();
        }
    }

    @Override
    public void destroy() {
        nativeAd.destroy();
    }

    @Override
    public AdData getAdInfo() {
        if (adSource != null && adSource.getParams() != null) {
            AdData adData = new AdData();
            adData.setExtras(adSource.getParams());
            return adData;
        }
        return null;
    }

    @Override
    public String getAdId() {
        return adUuid;
    }

    @Override
    public String getPlacementId() {
        return "admob";
    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public String getFormat() {
        return nativeBanner ? "native_banner" : "native";
    }

    @Override
    public String getPackageName() {
        return "com.google.android.gms.ads";
    }

    @Override
    public Object getRawAd() {
        return nativeAd;
    }

    @Override
    public String getSource() {
        return "";
    }
}
