/*
 * Caches the views of the layout_video_pause_banner layout so callers avoid repeated lookups. Both
 * inflate overloads build the tree and hand it to bind, which finds three required children by ID
 * and wraps them, with the CardView root, in an immutable instance; a missing child aborts with a
 * NullPointerException naming its ID.
 */
package com.dravovio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.ad.SkinBannerAdView;
import com.dravovio.app.android.R;

public final class LayoutVideoPauseBannerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView adClose;

  @NonNull
  public final FrameLayout adMedia;

  @NonNull
  public final SkinBannerAdView bannerAdView;

  private LayoutVideoPauseBannerBinding(@NonNull CardView rootView, @NonNull ImageView adClose,
      @NonNull FrameLayout adMedia, @NonNull SkinBannerAdView bannerAdView) {
    this.rootView = rootView;
    this.adClose = adClose;
    this.adMedia = adMedia;
    this.bannerAdView = bannerAdView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoPauseBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoPauseBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToRoot false, so the parent only supplies layout parameters;
    // addView then attaches it, which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_video_pause_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoPauseBannerBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ad_close;
      ImageView adClose = ViewBindings.findChildViewById(rootView, id);
      if (adClose == null) {
        break missingId;
      }

      id = R.id.ad_media;
      FrameLayout adMedia = ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.bannerAdView;
      SkinBannerAdView bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      // A root that is not a CardView fails this cast with ClassCastException, not with the
      // missing-view error.
      return new LayoutVideoPauseBannerBinding((CardView) rootView, adClose, adMedia,
          bannerAdView);
    }
    // id holds the first lookup that came back null: if ad_close is found but ad_media is not,
    // ad_media is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
