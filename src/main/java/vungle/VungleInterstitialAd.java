/*
 * Wraps one Vungle placement as an interstitial that can also serve as a consent ad. loadAd and
 * playAd check that the Vungle SDK is initialized, then call Vungle's load or play. Their
 * callbacks forward each event to the single AdEventListener set by setListener, if there is one.
 * showAd plays without a result callback, while requestConsent passes its function, which learns
 * at the end of the ad whether a reward arrived. Failures that stop a call early are only logged.
 */
package vungle;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import ads.AdExtras;
import ads.AdData;
import ads2.ConsentAd;
import ads2.InterstitialAd;

import app.ad.mediator.AdLog;

import java.util.UUID;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public class VungleInterstitialAd implements InterstitialAd, ConsentAd {
  /**
   * Used only as the ad id in getAdInfo, and only when it is not null.
   */
  public final String adMarkup;
  public final String placementId;
  public AdExtras request;
  public AdEventListener listener;
  /**
   * Random per instance and returned by getAdId, unlike the id in getAdInfo.
   */
  public final String uuid = UUID.randomUUID().toString();
  public final String format;

  public interface AdEventListener {
    void onAdEnd(String str, boolean z, boolean z2);

    void onAdEnd(String str);

    void onAdStart(String str);

    void onError(String str, VungleException vungleException);

    void onAdViewed(String str);

    void onAdClick(String str);

    void creativeId(String str);

    void onAdLeftApplication(String str);

    void onAdRewarded(String str);

    void onAdLoaded(String str);

    void onLoadError(String str, VungleException vungleException);
  }

  @Override
  public void showAd(Context context) {
    // No result function is passed, so the end of playback reports nothing back to the caller.
    playAd(context, null);
  }

  @Override
  public void requestConsent(@NonNull Activity activity, @NonNull Function1<? super Boolean, Unit> onConsentGiven) {
    playAd(activity, onConsentGiven);
  }

  public VungleInterstitialAd(String placementId, AdExtras request, String adMarkup, String format) {
    this.adMarkup = adMarkup;
    this.placementId = placementId;
    this.format = format;
    this.request = request;
  }

  /**
   * The callbacks read this field each time they fire, so replacing the listener during playback
   * redirects later events.
   */
  public void setListener(AdEventListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    // Without initialization nothing is loaded and the listener is never told, so callers waiting
    // on onAdLoaded or onLoadError get no answer.
    if (!Vungle.isInitialized()) {
      AdLog.logError("VungleAds", "Vungle SDK not initialized");
    } else {
      Vungle.loadAd(this.placementId, new LoadAdCallback() {
        @Override // com.vungle.warren.LoadAdCallback
        public void onAdLoad(String placementReferenceId) {
            if (VungleInterstitialAd.this.listener != null) {
                VungleInterstitialAd.this.listener.onAdLoaded(placementReferenceId);
            }
        }

        @Override // com.vungle.warren.LoadAdCallback
        public void onError(String placementReferenceId, VungleException exception) {
            if (VungleInterstitialAd.this.listener != null) {
                VungleInterstitialAd.this.listener.onLoadError(placementReferenceId, exception);
            }
            // Logs the placement, exception code and message after the listener has been notified.
            AdLog.logError("VungleAds", "Vungle interstitial ad : " + placementReferenceId + "  load error " + (" code : " + exception.getExceptionCode()) + "   msg : " + exception.getLocalizedMessage());
        }
      });
    }
  }

  public void playAd(Context context, @Nullable final Function1<? super Boolean, Unit> onConsentGiven) {
    String error;
    // There are three outcomes: when the SDK is not initialized or the ad is not playable, the
    // reason is logged at the end; otherwise playback starts and the method returns before
    // logging.
    if (!Vungle.isInitialized()) {
      error = "Vungle SDK not initialized";
    } else if (!Vungle.canPlayAd(this.placementId)) {
      error = "Vungle ad not playable for " + this.placementId;
    } else {
      AdConfig adConfig = new AdConfig();
      adConfig.setAdOrientation(2);
      // Playback starts with sound on.
      adConfig.setMuted(false);
      Vungle.playAd(this.placementId, adConfig, new PlayAdCallback() {
        // Per-playback flag that stays false until onAdRewarded runs; each playAd call creates a
        // fresh callback, so it never carries over between plays.
        public boolean rewarded;

        @Override
        public void creativeId(String creativeId) {
            if (VungleInterstitialAd.this.listener != null) {
                VungleInterstitialAd.this.listener.creativeId(creativeId);
            }
        }

        @Override // com.vungle.warren.PlayAdCallback
        public void onAdEnd(String placementId) {
            if (VungleInterstitialAd.this.listener != null) {
                VungleInterstitialAd.this.listener.onAdEnd(placementId);
            }
        }

        @Override // com.vungle.warren.PlayAdCallback
        public void onAdEnd(String id, boolean completedView, boolean isCTAClicked) {
            if (VungleInterstitialAd.this.listener != null) {
                VungleInterstitialAd.this.listener.onAdEnd(id, completedView, isCTAClicked);
            }
            // reports whether a reward was granted during playback
            Function1 callback = onConsentGiven;
            // Null when started from showAd; from requestConsent the function gets true only if
            // onAdRewarded came before this end event.
            if (callback != null) {
                callback.invoke(Boolean.valueOf(this.rewarded));
            }
        }

        @Override // com.vungle.warren.PlayAdCallback
        public void onAdStart(String placementId) {
            if (VungleInterstitialAd.this.listener != null) {
                VungleInterstitialAd.this.listener.onAdStart(placementId);
            }
        }

        @Override // com.vungle.warren.PlayAdCallback
        public void onError(String placement, VungleException e) {
            if (VungleInterstitialAd.this.listener != null) {
                VungleInterstitialAd.this.listener.onError(placement, e);
            }
        }

        @Override // com.vungle.warren.PlayAdCallback
        public void onAdViewed(String placementId) {
            if (VungleInterstitialAd.this.listener != null) {
                VungleInterstitialAd.this.listener.onAdViewed(placementId);
            }
        }

        @Override // com.vungle.warren.PlayAdCallback
        public void onAdClick(String placementId) {
            if (VungleInterstitialAd.this.listener != null) {
                VungleInterstitialAd.this.listener.onAdClick(placementId);
            }
        }

        @Override // com.vungle.warren.PlayAdCallback
        public void onAdRewarded(String placementId) {
            if (VungleInterstitialAd.this.listener != null) {
                VungleInterstitialAd.this.listener.onAdRewarded(placementId);
            }
            this.rewarded = true;
        }

        @Override // com.vungle.warren.PlayAdCallback
        public void onAdLeftApplication(String placementId) {
            if (VungleInterstitialAd.this.listener != null) {
                VungleInterstitialAd.this.listener.onAdLeftApplication(placementId);
            }
        }
      });
      return;
    }
    AdLog.logError("VungleAds", error);
  }

  @Override 
  public AdData getAdInfo() {
    // Builds a fresh AdData on each call, taking the ad id from adMarkup and the extras from the
    // request's params only when each is non-null.
    AdData data = new AdData();
    if (this.adMarkup != null) {
      data.setAdId(this.adMarkup);
    }
    AdExtras adExtras = this.request;
    if (adExtras != null && adExtras.getParams() != null) {
      data.setExtras(this.request.getParams());
    }
    return data;
  }

  @Override 
  public String getSource() {
    return "";
  }

  @Override 
  public String getAction() {
    return "";
  }

  @Override 
  public String getPackageName() {
    return "com.vungle.ads";
  }

  @Override 
  public String getPlacementId() {
    // Returns a constant rather than the placementId field that loadAd and playAd use.
    return "vungle";
  }

  @Override 
  public String getAdId() {
    return this.uuid;
  }

  @Override 
  public String getFormat() {
    return this.format;
  }

  @Override 
  public Object getRawAd() {
    // The wrapper itself is the raw ad object.
    return this;
  }
}
