/*
 * Configures an ad request so the Facebook mediation adapter serves native banners, and does
 * nothing when disabled.
 */
package facebook;

import android.os.Bundle;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdRequest;

import com.google.ads.mediation.facebook.FacebookExtras;
import app.ads.request.AdRequestConfigurer;

public final class FacebookNetworkExtras implements AdRequestConfigurer {
  @Override
  public void configure(AdRequest.Builder builder, boolean enabled) {
    if (enabled) {
      Bundle bundle = new FacebookExtras().setNativeBanner(true).build();
      // A null builder is tolerated: the bundle is still built, then discarded.
      if (builder != null) {
        builder.addNetworkExtrasBundle(FacebookAdapter.class, bundle);
      }
    }
  }
}
