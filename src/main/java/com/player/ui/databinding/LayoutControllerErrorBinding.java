/*
 * Collects nine views from an error-state controller layout rooted in a ConstraintLayout: several
 * images, a buffering LinearLayout, a title container with its title text, and retry and tip
 * texts. The inflate overloads build the tree and delegate to bind. bind looks up each view once
 * in a fixed order and either returns a fully populated holder or throws naming the first absent
 * id. Every field is final and set only in the private constructor, so a binding is never partly
 * filled.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class LayoutControllerErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivFullScreen;

  @NonNull
  public final LinearLayout llBuffering;

  @NonNull
  public final TextView playerTitle;

  @NonNull
  public final LinearLayout titlePart;

  @NonNull
  public final TextView tvRetry;

  @NonNull
  public final TextView tvTip;

  /**
   * The constructor takes the nine child views in the same order bind finds them, after the root.
   * It is private, so bind's checks always run first.
   */
  private LayoutControllerErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backBtn, @NonNull ImageView iv, @NonNull ImageView ivClose,
      @NonNull ImageView ivFullScreen, @NonNull LinearLayout llBuffering,
      @NonNull TextView playerTitle, @NonNull LinearLayout titlePart, @NonNull TextView tvRetry,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.iv = iv;
    this.ivClose = ivClose;
    this.ivFullScreen = ivFullScreen;
    this.llBuffering = llBuffering;
    this.playerTitle = playerTitle;
    this.titlePart = titlePart;
    this.tvRetry = tvRetry;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutControllerErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutControllerErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached. If attachToParent is true, parent must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.layout_controller_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutControllerErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ids here keep their underscores (back_btn, player_title, title_part) while the fields are
      // camel case. Searching the code for a field name therefore will not find its id.
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivFullScreen;
      ImageView ivFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreen == null) {
        break missingId;
      }

      id = R.id.llBuffering;
      // llBuffering and titlePart are both LinearLayouts. Each is checked on its own, so a layout
      // missing either still fails with that id's name.
      LinearLayout llBuffering = ViewBindings.findChildViewById(rootView, id);
      if (llBuffering == null) {
        break missingId;
      }

      id = R.id.player_title;
      TextView playerTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerTitle == null) {
        break missingId;
      }

      id = R.id.title_part;
      LinearLayout titlePart = ViewBindings.findChildViewById(rootView, id);
      if (titlePart == null) {
        break missingId;
      }

      id = R.id.tvRetry;
      TextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      // This is the last check. If only tvTip is missing, all eight earlier lookups succeed and
      // the message names tvTip.
      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A top view of another type throws
      // ClassCastException here, after all nine children were found.
      return new LayoutControllerErrorBinding((ConstraintLayout) rootView, backBtn, iv, ivClose,
          ivFullScreen, llBuffering, playerTitle, titlePart, tvRetry, tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
