/*
 * Binds the views of the download_native_ad_layout resource to typed fields, so callers reach the
 * ad's headline, body, call-to-action button, media, icon and label views without repeated
 * lookups. Both inflate overloads inflate the layout and pass its root to bind. bind can also be
 * called directly on a view inflated elsewhere. bind looks up eleven child ids, casts the root to
 * NativeAdView and builds the instance. A missing id ends bind with a NullPointerException, so an
 * instance exists only when every field is filled.
 */
package com.dravovio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.ad.mediator.publish.MediaView;
import com.dravovio.ad.mediator.publish.NativeAdView;
import com.dravovio.app.android.R;

public final class DownloadNativeAdLayoutBinding implements ViewBinding {
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final ImageView adAppIcon;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final Button adCallToAction;

  @NonNull
  public final FrameLayout adChoicesContainer;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final FrameLayout adIconContainer;

  @NonNull
  public final MediaView adMedia;

  @NonNull
  public final CardView adMediaParent;

  @NonNull
  public final ConstraintLayout adNative;

  @NonNull
  public final CardView cvIcon;

  @NonNull
  public final ImageView ivAdLabel;

  /**
   * Holds the same object as rootView, because bind casts the one root view for both constructor
   * arguments.
   */
  @NonNull
  public final NativeAdView nvAdView;

  /**
   * Private, so its only caller is bind, which reaches it only after all eleven lookups returned
   * non-null views.
   */
  private DownloadNativeAdLayoutBinding(@NonNull NativeAdView rootView, @NonNull ImageView adAppIcon,
      @NonNull TextView adBody, @NonNull Button adCallToAction,
      @NonNull FrameLayout adChoicesContainer, @NonNull TextView adHeadline,
      @NonNull FrameLayout adIconContainer, @NonNull MediaView adMedia,
      @NonNull CardView adMediaParent, @NonNull ConstraintLayout adNative, @NonNull CardView cvIcon,
      @NonNull ImageView ivAdLabel, @NonNull NativeAdView nvAdView) {
    this.rootView = rootView;
    this.adAppIcon = adAppIcon;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adChoicesContainer = adChoicesContainer;
    this.adHeadline = adHeadline;
    this.adIconContainer = adIconContainer;
    this.adMedia = adMedia;
    this.adMediaParent = adMediaParent;
    this.adNative = adNative;
    this.cvIcon = cvIcon;
    this.ivAdLabel = ivAdLabel;
    this.nvAdView = nvAdView;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attaching, so the caller must add getRoot to a view tree itself.
   */
  @NonNull
  public static DownloadNativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadNativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params can be built for it, but attachToRoot stays
    // false and any attaching happens through addView below. When attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.download_native_ad_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, so when several ids are absent, for example ad_body and ad_media,
   * the exception names only the first, ad_body. If every lookup succeeds but rootView is not a
   * NativeAdView, the cast below throws ClassCastException instead.
   */
  @NonNull
  public static DownloadNativeAdLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the constructor call, and lands
    // on the throw with id still set to the id that failed.
    missingId: {
      id = R.id.ad_app_icon;
      ImageView adAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (adAppIcon == null) {
        break missingId;
      }

      id = R.id.ad_body;
      TextView adBody = ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      Button adCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_choices_container;
      FrameLayout adChoicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (adChoicesContainer == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.ad_icon_container;
      FrameLayout adIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (adIconContainer == null) {
        break missingId;
      }

      id = R.id.ad_media;
      MediaView adMedia = ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.ad_media_parent;
      CardView adMediaParent = ViewBindings.findChildViewById(rootView, id);
      if (adMediaParent == null) {
        break missingId;
      }

      id = R.id.ad_native;
      ConstraintLayout adNative = ViewBindings.findChildViewById(rootView, id);
      if (adNative == null) {
        break missingId;
      }

      id = R.id.cv_icon;
      CardView cvIcon = ViewBindings.findChildViewById(rootView, id);
      if (cvIcon == null) {
        break missingId;
      }

      id = R.id.iv_ad_label;
      ImageView ivAdLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivAdLabel == null) {
        break missingId;
      }

      NativeAdView nvAdView = (NativeAdView) rootView;

      return new DownloadNativeAdLayoutBinding((NativeAdView) rootView, adAppIcon, adBody,
          adCallToAction, adChoicesContainer, adHeadline, adIconContainer, adMedia, adMediaParent,
          adNative, cvIcon, ivAdLabel, nvAdView);
    }
    // getResourceName turns the int id back into its package:type/entry name, so the message shows
    // the XML id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
