/*
 * Gives typed access to the views of the file_native_ad_layout_2 resource: app icon, headline,
 * body, call-to-action button, ad-choices and icon containers, media and label. inflate creates
 * the layout and hands its root to bind, while bind alone wraps a view tree that already exists.
 * bind checks eleven child ids in a fixed order and throws NullPointerException naming the first
 * one it cannot find. It then casts the root to NativeAdView for both rootView and nvAdView.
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

public final class FileNativeAdLayout2Binding implements ViewBinding {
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
   * Same instance as rootView and getRoot, exposed as a public field.
   */
  @NonNull
  public final NativeAdView nvAdView;

  /**
   * Only bind calls this, after every lookup has succeeded, which is what makes each field safe to
   * read without a null check.
   */
  private FileNativeAdLayout2Binding(@NonNull NativeAdView rootView, @NonNull ImageView adAppIcon,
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
  public static FileNativeAdLayout2Binding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and attachToParent false; the returned root is
    // not in any view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileNativeAdLayout2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The attachToParent flag is honoured by the explicit
    // addView, which needs a non-null parent. The parent is still given to the inflater so the
    // root's layout attributes resolve against it.
    View root = inflater.inflate(R.layout.file_native_ad_layout_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If both ad_headline and cv_icon are absent, the headline lookup runs first and breaks out, so
   * only ad_headline appears in the message. A root that holds all ids but is not a NativeAdView
   * fails at the cast with ClassCastException.
   */
  @NonNull
  public static FileNativeAdLayout2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Every null check breaks to the end of this block. The code after it runs only on failure,
    // since the success path returns from inside.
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

      // The same cast is repeated in the constructor call below, so nvAdView and the stored root
      // are one object.
      NativeAdView nvAdView = (NativeAdView) rootView;

      return new FileNativeAdLayout2Binding((NativeAdView) rootView, adAppIcon, adBody,
          adCallToAction, adChoicesContainer, adHeadline, adIconContainer, adMedia, adMediaParent,
          adNative, cvIcon, ivAdLabel, nvAdView);
    }
    // id still holds the value assigned just before the failing lookup, and getResourceName
    // converts it to its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
