/*
 * Binds the home_card_ad_layout resource's ad views to typed fields: app icon, headline, body,
 * call-to-action button, ad-choices and icon containers, media, icon and media cards, and label.
 * Either inflate overload builds the view tree and forwards its root to bind. bind wraps an
 * existing tree: it looks up eleven child ids in declaration order, stops with a
 * NullPointerException at the first that is missing, and otherwise casts the root to NativeAdView
 * and constructs the binding.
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

public final class HomeCardAdLayoutBinding implements ViewBinding {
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
   * Holds the same object as rootView; bind casts the single root once for each of the two
   * arguments.
   */
  @NonNull
  public final NativeAdView nvAdView;

  /**
   * Private, with bind as the only caller and only after all eleven views were found, so every
   * field is non-null.
   */
  private HomeCardAdLayoutBinding(@NonNull NativeAdView rootView, @NonNull ImageView adAppIcon,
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

  @NonNull
  public static HomeCardAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the returned root has to be placed in a layout by
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCardAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; attaching is left to the addView call, which
    // throws when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.home_card_ad_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the first absent id is reported. For example, missing ad_app_icon and iv_ad_label yields
   * a message about ad_app_icon, since it is checked first. A root that has every child but is not
   * a NativeAdView fails at the cast with ClassCastException.
   */
  @NonNull
  public static HomeCardAdLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each failed check breaks out of this block past the return, leaving id set to the lookup
    // that failed.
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

      return new HomeCardAdLayoutBinding((NativeAdView) rootView, adAppIcon, adBody, adCallToAction,
          adChoicesContainer, adHeadline, adIconContainer, adMedia, adMediaParent, adNative, cvIcon,
          ivAdLabel, nvAdView);
    }
    // Maps the numeric id to its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
