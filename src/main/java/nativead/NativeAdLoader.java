package nativead;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import app.ad.mediator.AdLog;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import kotlin.collections.CollectionsKt;

/**
 * AdMob native (and native banner) adapter: loads one native ad for the record's unit id and
 * hands it on as an AdmobNativeAd. Clicks map to onStarted, the impression to onPaused.
 */
public class NativeAdLoader implements TaskStarter {

    public final boolean nativeBanner;

    public NativeAdLoader(boolean nativeBanner) {
        this.nativeBanner = nativeBanner;
    }

    @Override
    public void start(Context context, TaskRecord record, TaskListener listener) {
        new AdLoadTask().load(context, record, listener, nativeBanner);
    }

    public static class AdLoadTask {
        public void load(Context context, final TaskRecord record, final TaskListener listener, boolean nativeBanner) {
            final AdmobNativeAd[] loaded = new AdmobNativeAd[1];
            AdLoader loader = new AdLoader.Builder(context, record.getUrl())
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                            AdLog.logLong("AdMobNativeAdapter", "onNativeAdLoaded");
                            loaded[0] = new AdmobNativeAd(nativeAd, record.getOwner(), nativeBanner, listener);
                            listener.onListLoaded(CollectionsKt.mutableListOf(loaded[0]));
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            AdLog.logLong("AdMobNativeAdapter", "onAdFailedToLoad: " + loadAdError);
                            listener.onError(loadAdError.getCode(), loadAdError.getMessage());
                        }

                        @Override
                        public void onAdClicked() {
                            if (loaded[0] != null) {
                                listener.onStarted(loaded[0]);
                                loaded[0].notifyClicked();
                            }
                        }

                        @Override
                        public void onAdImpression() {
                            if (loaded[0] != null) {
                                listener.onPaused(loaded[0]);
                            }
                        }
                    })
                    .build();
            loader.loadAd(new AdRequest.Builder().build());
        }
    }
}
