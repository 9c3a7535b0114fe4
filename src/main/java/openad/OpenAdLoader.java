package openad;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ad.mediator.AdLog;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import kotlin.collections.CollectionsKt;

/**
 * AdMob app-open adapter: loads one app-open ad for the record's unit id and hands it on as an
 * AdmobOpenAd (a splash ad).
 */
public class OpenAdLoader implements TaskStarter {

    @Override
    public void start(Context context, final TaskRecord record, final TaskListener listener) {
        AppOpenAd.load(context, record.getUrl(), new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                AdLog.logLong("AdMobOpenAdapter", "onAdLoaded");
                listener.onListLoaded(CollectionsKt.listOf(new AdmobOpenAd(appOpenAd, record.getOwner(), listener)));
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                AdLog.logLong("AdMobOpenAdapter", "onAdFailedToLoad: " + loadAdError);
                listener.onError(loadAdError.getCode(), loadAdError.getMessage());
            }
        });
    }
}
