/*
 * Holds the landscape VIP controller layout in typed fields, built the same way as
 * LayoutVipControllerBinding. inflate loads the layout and passes its root to bind. bind looks up
 * the same six IDs in the same order and stores them in final fields. The layout resource must
 * therefore define every one of those IDs under a ConstraintLayout root.
 */
package com.dravovio.app.databinding;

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

public final class LayoutVipControllerLandBinding implements ViewBinding {
  /**
   * getRoot returns this view. The bind cast requires the landscape layout's top element to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView ivSubscribe;

  @NonNull
  public final TextView playerTitle;

  @NonNull
  public final LinearLayout titlePart;

  @NonNull
  public final TextView tvSubscribe;

  @NonNull
  public final TextView tvTip;

  private LayoutVipControllerLandBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backBtn, @NonNull ImageView ivSubscribe, @NonNull TextView playerTitle,
      @NonNull LinearLayout titlePart, @NonNull TextView tvSubscribe, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.ivSubscribe = ivSubscribe;
    this.playerTitle = playerTitle;
    this.titlePart = titlePart;
    this.tvSubscribe = tvSubscribe;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVipControllerLandBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attachment returns a detached view with no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVipControllerLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, because attachToRoot is false; attaching happens in
    // the next step. When attachToParent is true and parent is null, addView throws.
    View root = inflater.inflate(R.layout.layout_vip_controller_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVipControllerLandBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this block with id set to that child's ID, and skips all
    // lookups after it.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.ivSubscribe;
      ImageView ivSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (ivSubscribe == null) {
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

      id = R.id.tvSubscribe;
      TextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribe == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // The cast follows the six successful lookups; if the root is not a ConstraintLayout it
      // throws ClassCastException even though every child was found.
      return new LayoutVipControllerLandBinding((ConstraintLayout) rootView, backBtn, ivSubscribe,
          playerTitle, titlePart, tvSubscribe, tvTip);
    }
    // For example, if only tvTip is absent, id is R.id.tvTip and getResourceName puts that ID's
    // full name into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
