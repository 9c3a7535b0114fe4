/*
 * Wraps the file_native_ad_layout resource in typed fields for its body, headline, call-to-action
 * button, ad-choices container, media, media card, constraint container and label. It has no
 * app-icon, icon-container or icon-card fields. inflate creates the layout and passes the root to
 * bind. bind finds eight child ids in order, throws NullPointerException naming the first one
 * missing, and casts the root to NativeAdView.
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

public final class FileNativeAdLayoutBinding implements ViewBinding {
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final Button adCallToAction;

  @NonNull
  public final FrameLayout adChoicesContainer;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final MediaView adMedia;

  @NonNull
  public final CardView adMediaParent;

  @NonNull
  public final ConstraintLayout adNative;

  @NonNull
  public final ImageView ivAdLabel;

  /**
   * Refers to the same view as rootView; both come from one cast of the root in bind.
   */
  @NonNull
  public final NativeAdView nvAdView;

  /**
   * Reached only from bind once all eight views are found, so no field is ever null.
   */
  private FileNativeAdLayoutBinding(@NonNull NativeAdView rootView, @NonNull TextView adBody,
      @NonNull Button adCallToAction, @NonNull FrameLayout adChoicesContainer,
      @NonNull TextView adHeadline, @NonNull MediaView adMedia, @NonNull CardView adMediaParent,
      @NonNull ConstraintLayout adNative, @NonNull ImageView ivAdLabel,
      @NonNull NativeAdView nvAdView) {
    this.rootView = rootView;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adChoicesContainer = adChoicesContainer;
    this.adHeadline = adHeadline;
    this.adMedia = adMedia;
    this.adMediaParent = adMediaParent;
    this.adNative = adNative;
    this.ivAdLabel = ivAdLabel;
    this.nvAdView = nvAdView;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static FileNativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root; the caller attaches getRoot where it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileNativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. When attachToParent is true, the addView call does it and requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.file_native_ad_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With ad_media and iv_ad_label both missing, ad_media is checked first, so the exception names
   * ad_media. If all eight ids are present but rootView is not a NativeAdView, a
   * ClassCastException is thrown at the cast instead.
   */
  @NonNull
  public static FileNativeAdLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Breaking out of this block skips the return and falls through to the throw, carrying the id
    // of the failed lookup.
    missingId: {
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

      id = R.id.iv_ad_label;
      ImageView ivAdLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivAdLabel == null) {
        break missingId;
      }

      NativeAdView nvAdView = (NativeAdView) rootView;

      return new FileNativeAdLayoutBinding((NativeAdView) rootView, adBody, adCallToAction,
          adChoicesContainer, adHeadline, adMedia, adMediaParent, adNative, ivAdLabel, nvAdView);
    }
    // Converts the failed int id to its resource name so the message identifies the layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
