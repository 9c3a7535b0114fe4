/*
 * Binds the player_ui_layout_volume_brightness layout, whose FrameLayout root has a
 * ConstraintLayout, an ImageView, a ProgressBar and two TextViews below it. The inflate overloads
 * build the tree and hand its root to bind, which resolves five children by id and fails on the
 * first missing one. flVolumeBrightness is not looked up but cast from the root, so it is the same
 * object getRoot returns.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class PlayerUiLayoutVolumeBrightnessBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clVolumeBrightness;

  @NonNull
  public final FrameLayout flVolumeBrightness;

  @NonNull
  public final ImageView ivVolumeBrightness;

  @NonNull
  public final ProgressBar pbVolumeBrightness;

  @NonNull
  public final TextView tvBrightness;

  @NonNull
  public final TextView tvVolume;

  private PlayerUiLayoutVolumeBrightnessBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clVolumeBrightness, @NonNull FrameLayout flVolumeBrightness,
      @NonNull ImageView ivVolumeBrightness, @NonNull ProgressBar pbVolumeBrightness,
      @NonNull TextView tvBrightness, @NonNull TextView tvVolume) {
    this.rootView = rootView;
    this.clVolumeBrightness = clVolumeBrightness;
    this.flVolumeBrightness = flVolumeBrightness;
    this.ivVolumeBrightness = ivVolumeBrightness;
    this.pbVolumeBrightness = pbVolumeBrightness;
    this.tvBrightness = tvBrightness;
    this.tvVolume = tvVolume;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerUiLayoutVolumeBrightnessBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerUiLayoutVolumeBrightnessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's FrameLayout root; when
    // attachToParent is true, addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.player_ui_layout_volume_brightness, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerUiLayoutVolumeBrightnessBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clVolumeBrightness;
      ConstraintLayout clVolumeBrightness = ViewBindings.findChildViewById(rootView, id);
      if (clVolumeBrightness == null) {
        break missingId;
      }

      // Cast from the root because the lookup helper never matches the root itself; a root that is
      // not a FrameLayout throws ClassCastException here, after clVolumeBrightness has already
      // been found.
      FrameLayout flVolumeBrightness = (FrameLayout) rootView;

      id = R.id.ivVolumeBrightness;
      ImageView ivVolumeBrightness = ViewBindings.findChildViewById(rootView, id);
      if (ivVolumeBrightness == null) {
        break missingId;
      }

      id = R.id.pbVolumeBrightness;
      ProgressBar pbVolumeBrightness = ViewBindings.findChildViewById(rootView, id);
      if (pbVolumeBrightness == null) {
        break missingId;
      }

      id = R.id.tvBrightness;
      TextView tvBrightness = ViewBindings.findChildViewById(rootView, id);
      if (tvBrightness == null) {
        break missingId;
      }

      id = R.id.tvVolume;
      TextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      // The root fills both the rootView and flVolumeBrightness parameters, so those two fields
      // always hold one object.
      return new PlayerUiLayoutVolumeBrightnessBinding((FrameLayout) rootView, clVolumeBrightness,
          flVolumeBrightness, ivVolumeBrightness, pbVolumeBrightness, tvBrightness, tvVolume);
    }
    // With tvVolume absent, the four earlier lookups succeed, id is left holding the tvVolume id,
    // and the message ends in id/tvVolume.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
