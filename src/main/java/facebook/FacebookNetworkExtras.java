package facebook;

import android.os.Bundle;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdRequest;

import extras.FacebookExtrasBuilder;
import app.ads.request.ExtrasProvider;

/**
 * Adds a flagged extras bundle for the Facebook adapter only when enabled; a null builder is
 * skipped.
 */
public final class FacebookNetworkExtras implements ExtrasProvider {
  @Override
  public void addExtras(AdRequest.Builder builder, boolean enabled) {
    if (enabled) {
      Bundle bundle = new FacebookExtrasBuilder().setFlag(true).build();
      if (builder != null) {
        builder.addNetworkExtrasBundle(FacebookAdapter.class, bundle);
      }
    }
  }
}
