/*
 * Builds and loads an AdMob banner for one task record and passes the SDK's ad events on to the
 * TaskListener. The record's path picks the banner size, its url becomes the ad unit id and its
 * owner becomes the ad's extras. Loading starts at once with a default request, so results come
 * back only through the listener.
 */
package ads.admob;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import ad.control.AdSizeUtil;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

import java.util.LinkedList;
import java.util.List;

public class AdMobBannerLoader implements TaskStarter {

    @Override
    public void start(final Context context, TaskRecord taskRecord, final TaskListener listener) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSizeUtil.getBannerAdSize(taskRecord.getPath()));
        adView.setAdUnitId(taskRecord.getUrl());

        final AdMobBannerAd ad = new AdMobBannerAd(adView, taskRecord.getOwner(), listener);

        adView.setAdListener(new AdListener() {
            // The SDK can call onAdLoaded again on later loads of the same view, so this flag
            // makes the listener get the loaded list only once.
            public boolean firstLoad = true;

            @Override
            public void onAdClosed() {
                // Closing the ad reports completion with false as the second argument.
                listener.onComplete(ad, false);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                listener.onError(loadAdError.getCode(), loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded() {
                if(firstLoad){
                    // A raw one-element list holding only this ad.
                    List rs = new LinkedList<>();
                    rs.add(ad);
                    listener.onListLoaded(rs);
                    firstLoad = false;
                }
            }

            @Override
            public void onAdOpened() {
                listener.onStarted(ad);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
