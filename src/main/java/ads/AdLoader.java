package ads;

import androidx.annotation.Nullable;

import ads2.BaseAd;

import com.dravovio.ad.mediator.entity.AdPlacement;

/**
 * Loads one ad for a unit and reports its lifecycle to a listener.
 */
public interface AdLoader {

    void loadAd();

    BaseAd getAd();

    void resetPlacementInfo(AdPlacement adPlacement, String configVersion);

    void setAdEventListener(AdEventListener listener);

    void setAdExtras(@Nullable AdExtras adExtras);

    interface AdEventListener {
        /**
         * rewarded tells whether the ad earned its reward or ran to its end before it closed.
         */
        void onAdClosed(BaseAd ad, boolean rewarded);

        void onAdFailed(int code, String message);

        void onAdClicked(BaseAd ad);

        void onLoadSuccess();
    }

    interface AdLoadedListener {
        void onAdImpression(BaseAd ad);

    }
}
