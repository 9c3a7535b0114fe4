/*
 * Wraps the VIP controller layout in an object with typed fields. inflate loads the layout
 * resource and passes its root to bind. bind finds six required child views by ID and stores them
 * in final fields, or fails at the first one it cannot find. Callers can also call bind directly
 * on a root they already hold.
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

public final class LayoutVipControllerBinding implements ViewBinding {
  /**
   * getRoot returns this view. bind casts the root to ConstraintLayout, so the layout's top
   * element must be one.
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

  private LayoutVipControllerBinding(@NonNull ConstraintLayout rootView,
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
  public static LayoutVipControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the view is returned detached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVipControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params from parent
    // without adding the view; the next step adds it separately. If attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.layout_vip_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVipControllerBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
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

      // The cast runs only after all six lookups succeed; a root of another type throws
      // ClassCastException here.
      return new LayoutVipControllerBinding((ConstraintLayout) rootView, backBtn, ivSubscribe,
          playerTitle, titlePart, tvSubscribe, tvTip);
    }
    // id still holds the lookup that failed: if backBtn and ivSubscribe are found but playerTitle
    // is not, id is R.id.player_title and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
