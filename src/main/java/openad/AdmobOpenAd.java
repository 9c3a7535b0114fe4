package openad;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.UUID;

import ad.control.AdShowReporter;
import ads.AdData;
import ads.AdExtras;
import ads2.SplashAd;
import app.transfer.task.TaskStarter;

/**
 * An AdMob app-open ad. Shown as a splash: onComplete runs when it is closed or fails to show;
 * click maps to onStarted, shown to onPaused, close to onComplete(ad, false).
 */
public class AdmobOpenAd implements SplashAd {

    public final AppOpenAd appOpenAd;
    public final AdExtras adSource;
    public final TaskStarter.TaskListener listener;
    public final String adUuid = UUID.randomUUID().toString();

    public AdmobOpenAd(AppOpenAd appOpenAd, AdExtras adSource, TaskStarter.TaskListener listener) {
        this.appOpenAd = appOpenAd;
        this.adSource = adSource;
        this.listener = listener;
    }

    @Override
    public void showWithCallback(Activity activity, final Runnable onComplete) {
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                listener.onStarted(AdmobOpenAd.this);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                listener.onPaused(AdmobOpenAd.this);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onComplete(AdmobOpenAd.this, false);
                onComplete.run();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                AdShowReporter.INSTANCE.reportShowFailure(getFormat(), adError);
                listener.onComplete(AdmobOpenAd.this, false);
                onComplete.run();
            }
        });
        appOpenAd.show(activity);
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
        return "open_ad";
    }

    @Override
    public String getPackageName() {
        return "com.google.android.gms.ads";
    }

    @Override
    public Object getRawAd() {
        return appOpenAd;
    }

    @Override
    public String getSource() {
        return "";
    }
}
